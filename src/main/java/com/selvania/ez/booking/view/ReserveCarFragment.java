/*
 * Runs the reservation screen, where the renter reviews the chosen car and locations, fills in
 * driver details, picks pay now or pay at the counter, enters promo codes and accepts the policies
 * before booking. setupUI binds every view from the BookingInfo and ProfileInfo held by
 * BookingActivity, then onCreateView fills the form and asks BookingPresenter for a "Y" and an "N"
 * bill. Public methods such as setPromoCodeInfo, renderProfileInfo, setStateField, showDialog and
 * showTaxBreakUpDetailsView are the entry points that put fetched data on screen. Continue
 * validates with Saripaar, sorts the driver into an age band and requests the final bills.
 * Confirming the tax breakdown dialog adds the reservation and, for members who chose to, saves
 * profile preferences. mBookingInfo, mAgeIs and flagCreditCard are the state these paths share.
 */
package com.selvania.ez.booking.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvania.ez.ChangePasssword.jsonResp.repgetCardDetails.D;
import com.selvania.ez.ChangePasssword.jsonResp.repgetCardDetails.RespgetCardDetails;
import com.selvania.ez.R;
import com.selvania.ez.app.AEZApplication;
import com.selvania.ez.booking.adapter.CountryStateListAdapter;
import com.selvania.ez.booking.adapter.CreditCardListAdapter;
import com.selvania.ez.booking.adapter.SelectedExtraOptionAdapter;
import com.selvania.ez.booking.model.BookingInfo;
import com.selvania.ez.booking.model.ExtraOptionsResponse;
import com.selvania.ez.booking.model.GetCountriesResponse;
import com.selvania.ez.booking.model.GetLoyaltyProfileResponse;
import com.selvania.ez.booking.model.GetRatesResponse;
import com.selvania.ez.booking.model.GetStatesResponse;
import com.selvania.ez.booking.model.ProfileInfo;
import com.selvania.ez.booking.model.RequestBillResponse;
import com.selvania.ez.booking.presenter.BookingPresenter;
import com.selvania.ez.booking.view.Jsonresupdatepreference.ResUpdatePreference;
import com.selvania.ez.framework.base.BaseFragment;
import com.selvania.ez.framework.common.CustomTypefaceSpan;
import com.selvania.ez.framework.common.RoundedBorderedTextInputLayout;
import com.selvania.ez.framework.common.Util;
import com.selvania.ez.framework.data.SharedPreferencesWrapper;
import com.selvania.ez.framework.network.ApiClient;
import com.selvania.ez.framework.network.ApiInterface;
import com.selvania.ez.home.HomeActivity;
import com.selvania.ez.user.login.ILoginView;
import com.selvania.ez.user.login.LoginPresentor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Besides being the screen, the fragment is the Saripaar listener for the full pay-now form, the
 * checked-change listener for the two payment switches, the ILoginView that receives login
 * results, and the callback target for the extras adapter (all items removed) and the saved-card
 * list (card chosen). Each of these roles reads and writes the same mBookingInfo.
 */
public class ReserveCarFragment extends BaseFragment implements View.OnClickListener,
        Validator.ValidationListener, CompoundButton.OnCheckedChangeListener,
        ILoginView, SelectedExtraOptionAdapter.onSelectedExtraOptionAdapterCallBack, CreditCardListAdapter.SelectedCreditCard {

    /**
     * Becomes true in the checkcarddetails callback when the saved-cards response holds at least
     * one card with a last-four value, and false when it holds none. It decides whether the card
     * list shows while pay now is chosen. The request is asynchronous, so code that reads the flag
     * right after starting it sees the value from before that request; the callback sets the
     * list's visibility again itself when the answer arrives.
     */
    public Boolean flagCreditCard = false;
    String selectedCard;
    private LinearLayout creditCard;
    private ListView creditCardList;
    /**
     * Built in the saved-cards callback over the server's cards plus a synthetic "New Card" entry
     * at position 0. Selections come back through onActionPerformed.
     */
    CreditCardListAdapter creditCardListAdapter;
    private TextView tvExpressBanner;
    /**
     * Small/ Compact view.
     */
    private LinearLayout mLLayoutCompact;
    /**
     * Expand view.
     */
    private LinearLayout mLLayoutExpand;
    /**
     * The save-to-profile section. It is shown only when an access token is stored at setup time
     * or after a successful login, and hidden for guests.
     */
    private RelativeLayout layoutUpdatepreference;
    private ImageView mImgCollapseExpand, mImgEditCar;
    /**
     * Car name in expanded and compact view.
     */
    private TextView mTxtCarName, mTxtCarNameCompact;
    /**
     * Login Card View.
     */
    private CardView mLoginCardView;
    private CardView cardViewSelectedChooseOptions;
    /**
     * Expand view of Login.
     */
    private LinearLayout mLLayoutLogin;
    /**
     * Edit text of user name, password and street address 2.
     */
    private TextInputEditText mEtLoginUserName, mEtLoginPassword, mEtStreetAddress2;
    private BookingPresenter mBookingPresenter;
    /**
     * The most recent loyalty profile passed to renderProfileInfo. The form fields are copied from
     * it when it arrives.
     */
    private GetLoyaltyProfileResponse mGetLoyaltyProfileResponse;
    /**
     * Dialog box.
     */
    private AlertDialog mAlertDialog;
    /**
     * Validator use to validate the whole reserve car fragment.
     */
    private com.mobsandgeeks.saripaar.Validator mValidator;
    /**
     * TextInputEditText which use to give us error and also hint animation.
     */
    private RoundedBorderedTextInputLayout mTilFirstName, mTilLastName, mTilPhoneNumber, mTilEmail,
            mTilStreetAddress1, mTilCity, mTilPostalCode, mTilDateOfBirth, mTilState, mTilLoginUserName, mTilLoginPassword;
    /**
     * The booking shared with BookingActivity, taken from it in setupUI. This screen writes the
     * payment mode, promo string, state id, card token, enhanced car and extra options list into
     * it, so those changes are what the presenter and the activity see later.
     */
    private BookingInfo mBookingInfo;
    private NestedScrollView mScrollView;
    private LayoutInflater mLayoutInflater;
    private SharedPreferencesWrapper mSharedPreferencesWrapper;
    /**
     * Edit text of first name, last name, phone number, email, state, street address 1,
     * city, postal code and date of birth.
     */
    @NotEmpty(messageResId = R.string.error_field_first_name, trim = true)
    @Order(value = 2)
    private TextInputEditText mEtFirstName;
    @NotEmpty(messageResId = R.string.error_field_last_name, trim = true)
    @Order(value = 3)
    private TextInputEditText mEtLastName;
    @NotEmpty(messageResId = R.string.error_field_phone_number, trim = true)
    @Order(value = 4)
    private TextInputEditText mEtPhoneNumber;
    @Email(messageResId = R.string.error_field_email)
    @Order(value = 5)
    private TextInputEditText mEtEmail;
    @NotEmpty(messageResId = R.string.error_field_street_address)
    @Order(value = 6)
    private TextInputEditText mEtStreetAddress1;
    @NotEmpty(messageResId = R.string.error_field_city)
    @Order(value = 8)
    private TextInputEditText mEtCity;
    @NotEmpty(messageResId = R.string.error_field_postal_code)
    @Order(value = 7)
    private TextInputEditText mEtPostalCode;
    @NotEmpty(messageResId = R.string.error_field_state)
    @Order(value = 9)
    private TextInputEditText mEtState;
    /**
     * The Order values fix the sequence in which Saripaar reports errors: date of birth (1), first
     * name, last name, phone, email, street (6), postal code (7) before city (8), then state (9).
     * onValidationFailed gives focus to the first reported field, so this order decides where the
     * screen jumps after a failed Continue.
     */
    @NotEmpty(messageResId = R.string.error_field_dob, trim = true)
    @Order(value = 1)
    private TextInputEditText mEtDateOfBirth;
    @Order(value = 10)
    private Switch mSwitchPayNowTotal, mSwitchPayLater;
    /**
     * Text view of pay now and total, pay at the counter.
     */
    private TextView mTxtPayNowTotal, mTxtPayLater;
    /**
     * Text view which give required red star.
     */
    private TextView mTxtDateOfBirthMyProfile, mTxtFirstNameMyProfile, mTxtLastNameMyProfile,
            mTxtPhoneNumberMyProfile, mTxtEmailMyProfile, mTxtStreetAddress1MyProfile,
            mTxtStreetAddress2MyProfile, mTxtCountryMyProfile, mTxtCityMyProfile, mTxtStateMyProfile,
            mTxtPostalCodeMyProfile;
    /**
     * Switch of accepting I have read location rental policy.
     */
    public Switch mSwitchLocationRentalPolicy, mSwitchIAgreeWithTermsAndCondition;
    public Switch mSaveProfilePreferences;
    /**
     * Age of an driver
     */
    private int mAgeIs = 0;
    /**
     * Layout in which Promo code edit text and ImageView get added.
     */
    public LinearLayout mLLayoutPromoCode;
    private View viewSelectedCarEnhance;
    /**
     * Comma-joined list of promo codes, such as "A,B". makeRequestBillCall sets it from the
     * booking's entered codes, and setAppliedPromoCode sets it from a bill response.
     */
    private String mAppliedPromoCode;
    /**
     * The driver profile taken from BookingActivity in setupUI. It may be null there, which is why
     * onCreateView checks it before calling setUserData. On a valid Continue it is filled from the
     * form and later sent with the reservation.
     */
    private ProfileInfo mProfileInfo;
    JsonObject updatePreferencesObj = new JsonObject();
    private Button btnChooseOptiosn, btnUpgradeCar;
    private RecyclerView recyclerViewChooseOptions;
    private ImageView imgModifySelectedExtraOptions, imgModifySelectedCar;
    private TextView txtSelectedUpgradedAndOptions;

    /**
     * Date for date picker dialog.
     */
    DatePickerDialog.OnDateSetListener mDatePicker = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Builds the chosen birth date on a calendar that starts at the current instant, so
            // the time of day is kept and only year, month and day are replaced. The month from
            // the picker is zero-based, the same as Calendar.MONTH, so no shift is needed.
            Calendar mCalendarForCurrentDate;
            mCalendarForCurrentDate = Calendar.getInstance();
            mCalendarForCurrentDate.set(Calendar.YEAR, year);
            mCalendarForCurrentDate.set(Calendar.MONTH, monthOfYear);
            mCalendarForCurrentDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Date dateOfBirth = mCalendarForCurrentDate.getTime();
            // time between the pickup date and the chosen date of birth
            long mDiffInMillies = mBookingInfo.getRenterDateTime().getTime().getTime() - dateOfBirth.getTime();
            Calendar mCalendarForAge = Calendar.getInstance();
            // The gap in milliseconds is placed as an instant counted from the 1970 epoch, and the
            // calendar year minus 1970 is read as full years. For example, a gap of 22 years and 3
            // months lands in the 22nd year after the epoch, giving 22. Whole years are counted
            // only; the months are dropped.
            mCalendarForAge.setTimeInMillis(mDiffInMillies);
            // Get the age by subtracting the 1970 as this is when the time zero of calendar
            mAgeIs = mCalendarForAge.get(Calendar.YEAR) - 1970;
            // Only an age of 21 or more fills the field. At 20 or below the field stays empty,
            // because onClick cleared it before opening the picker, and a toast explains why. The
            // date of birth therefore stays blank until an allowed date is picked.
            if (mAgeIs > 20) {
                mEtDateOfBirth.setText(Util.convertDateFormat(mCalendarForCurrentDate));
                mTilDateOfBirth.setError(null);
                mTilDateOfBirth.setErrorEnabled(false);
            } else {
                AEZApplication.showToastMsg(getString(R.string.driver_under_21));
            }
        }
    };
    /**
     * Document type code that showDialog compares against. A value equal to it means terms and
     * conditions; any other value means the location rental policy.
     */
    private int TERMS_AND_CONDITION = 100;

    // keeps the extra options when the booking info has none
    private ArrayList<ExtraOptionsResponse.ExtraOptions> extraOptionsTemp = new ArrayList<>();

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this fragment instance across configuration changes. Fields such as mBookingInfo,
        // mAgeIs, flagCreditCard and extraOptionsTemp survive, while onCreateView and setupUI
        // rebuild and rebind every view.
        setRetainInstance(true);

        /**
         * Firebase logs the user activity for google analytics
         *
         */
        mFirebaseAnalytics.setCurrentScreen(getViewContext(), "reservation_reserve",
                "reservation_reserve");

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reserve_car, container, false);
        getActivity().setTitle(getString(R.string.reserve_your_car));
        ((AppCompatActivity) getActivity()).getSupportActionBar();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        mSharedPreferencesWrapper = SharedPreferencesWrapper.getInstance();
        setHasOptionsMenu(false);
        mLayoutInflater = LayoutInflater.from(getActivity());
        // setupUI has to run first. It loads mBookingInfo and mProfileInfo from the activity and
        // binds the edit texts that setUserData, showPromoCodes and makeRequestBillCall use right
        // after it.
        setupUI(view);
        if (mProfileInfo != null) {
            setUserData();
        }
        // Shows one promo row per code already entered in the booking. A null or empty list gives
        // a single blank row with a plus sign.
        showPromoCodes(mBookingInfo.getPromoCodeEnteredList());

        // Fetches fresh bills so the totals and promo code verdicts match this booking. With no
        // network the totals set in setupUI, which come from the selected car's rate, stay on
        // screen.
        if (Util.isNetworkAvailable(getActivity())) {
            makeRequestBillCall();
        } else {
            AEZApplication.showToastMsg(getString(R.string.error_check_connection));
        }

        return view;

    }

    /**
     * Requests the "Y" and the "N" bill for the current booking, with the under-age "UAGE"
     * surcharge when the date of birth gives an age below 25. The bill calls send the promo string
     * held in mBookingInfo; the codes joined here are only stored in mAppliedPromoCode. Both
     * onCreateView and the Apply Code button call it.
     */
    private void makeRequestBillCall() {

        ArrayList<GetRatesResponse.PromoCodeEntered> promoCodeEnteredArrayList = mBookingInfo.getPromoCodeEnteredList();

        StringBuilder builder = new StringBuilder();

        if (promoCodeEnteredArrayList != null && promoCodeEnteredArrayList.size() > 0) {
            for (int i = 0; i < promoCodeEnteredArrayList.size(); i++) {
                builder.append(promoCodeEnteredArrayList.get(i).getPromoCode());
                builder.append(",");
            }
        }

        String mPromoCode = builder.toString();
        // Strips the trailing separator left by the loop above. For example, codes SAVE and WEEK
        // give "SAVE,WEEK," and then "SAVE,WEEK". An empty list gives "", which skips this step.
        if (null != mPromoCode && mPromoCode.length() > 0 && mPromoCode.charAt(mPromoCode.length() - 1) == ',') {
            mPromoCode = mPromoCode.substring(0, mPromoCode.length() - 1);
        }

        // Recomputes mAgeIs from the date in the field, so the age band used below matches what is
        // on screen. If parsing fails, the calendar stays at the current time and the age comes
        // out as the years between now and the pickup.
        if(!TextUtils.isEmpty(mEtDateOfBirth.getText())) {
            DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            Calendar dobCalendar = Calendar.getInstance();
            try {
                dobCalendar.setTime(dateFormat.parse(mEtDateOfBirth.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // time between the pickup date and the date of birth
            long mDiffInMillies = mBookingInfo.getRenterDateTime().getTime().getTime() - dobCalendar.getTime().getTime();

            Calendar mCalendarForAge = Calendar.getInstance();
            mCalendarForAge.setTimeInMillis(mDiffInMillies);

            // Get the age by subtracting the 1970 as this is when the time zero of calendar
            mAgeIs = mCalendarForAge.get(Calendar.YEAR) - 1970;
        }

        // For express checkout the loading dialog is not shown here; setupUI instead opens Choose
        // Options after a delay.
        if (!mBookingInfo.getExpressCoEnabled()){
            showLoadingDialog();
        }

        mAppliedPromoCode = mPromoCode;
        // The surcharge branch needs both a non-empty date of birth and an age below 25. An empty
        // field keeps mAgeIs at its last value, but the emptiness test sends such a booking down
        // the plain branch.
        if(!TextUtils.isEmpty(mEtDateOfBirth.getText().toString()) &&  mAgeIs < 25) {
            mBookingPresenter.invokeRequestBill("Y", mBookingInfo, mBookingInfo.getmPromCode(), true, "UAGE", false);
            mBookingPresenter.invokeRequestBill("N", mBookingInfo, mBookingInfo.getmPromCode(), true, "UAGE", false);
        }
        else {

            mBookingPresenter.invokeRequestBill("Y", mBookingInfo, mBookingInfo.getmPromCode(), false, "", false);
            mBookingPresenter.invokeRequestBill("N", mBookingInfo, mBookingInfo.getmPromCode(), false, "", false);
        }
    }

    /**
     * Reloads the loyalty profile and the selected options when the fragment comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Fetched again because the fragment can resume after the presenter instance was replaced.
        // This call runs after onCreateView on first display.
        mBookingPresenter = BookingPresenter.getInstance(getActivity());
        // The loyalty profile is requested only when an access token is stored, that is, for a
        // logged-in member. Guests keep whatever they typed.
        if(!TextUtils.isEmpty(mSharedPreferencesWrapper.getString("access_token", ""))) {
            mBookingPresenter.invokeGetLoyaltyProfile();
        }
        // Redraws the selected extras card each time the screen returns, for example after the
        // options drawer changed which options are selected.
        if (mBookingInfo.getExtraOptionsArrayList()!=null){
            showSelectedChooseOptions();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Copies every form field into a new ProfileInfo and gives it to BookingActivity. setupUI
        // takes mProfileInfo from the activity, and onCreateView refills the form from it through
        // setUserData, so typed details survive leaving and returning. Names, address lines and
        // city are trimmed; phone, email, state and date of birth are stored as typed.
        ProfileInfo lProfileInfo = new ProfileInfo();
        lProfileInfo.setmDOB(mEtDateOfBirth.getText().toString());
        lProfileInfo.setmFirstName(mEtFirstName.getText().toString().trim());
        lProfileInfo.setmLastName(mEtLastName.getText().toString().trim());
        lProfileInfo.setmMobileNumber(mEtPhoneNumber.getText().toString());
        lProfileInfo.setEmail(mEtEmail.getText().toString());
        lProfileInfo.setmAddressLine1(mEtStreetAddress1.getText().toString().trim());
        lProfileInfo.setmAddressLine2(mEtStreetAddress2.getText().toString().trim());
        lProfileInfo.setmCity(mEtCity.getText().toString().trim());
        lProfileInfo.setmState(mEtState.getText().toString());

        // An empty postal code leaves it unset on the saved profile. Any other text is parsed as a
        // long, so it is read back padded to five digits.
        if (!TextUtils.isEmpty(mEtPostalCode.getText().toString())) {
            lProfileInfo.setmPostalCode(Long.parseLong(mEtPostalCode.getText().toString()));
        }
        ((BookingActivity) getActivity()).setmProfileInfo(lProfileInfo);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The logout menu item is consumed here and does nothing on this screen. Every other item
        // goes to the base class.
        int itemID = item.getItemId();
        if (itemID != R.id.logout_AEZMenu) {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Setup View: find id of each and every views here and do the implementation.
     *
     * @param view which is root view of this fragment.
     */
    @Override
    protected void setupUI(View view) {
        // The presenter is fetched here as well as in onResume, because setupUI runs from
        // onCreateView before onResume, and the clickable spans and makeRequestBillCall already
        // need it.
        mBookingPresenter = BookingPresenter.getInstance(getActivity());

        mLLayoutPromoCode = (LinearLayout) view.findViewById(R.id.lLayoutPromoCode_ReserveFragment);

        // The Validator scans this fragment's annotated fields, the pay-now rules above. Pay at
        // the counter uses PayLaterController's own validator instead.
        mValidator = new com.mobsandgeeks.saripaar.Validator(this);
        mValidator.setValidationListener(this);

        // get the booking and profile info from the booking activity.
        mBookingInfo = ((BookingActivity) getActivity()).getBookingInfo();
        mProfileInfo = ((BookingActivity) getActivity()).getProfileInfo();

        mScrollView = (NestedScrollView) view.findViewById(R.id.scrollView_ReserveCarFragment);
        ImageView imgCollapseButton = (ImageView) view.findViewById(R.id.imgCollapse_ReservationDetails);
        ImageView imgExpandButton = (ImageView) view.findViewById(R.id.imgExpand_ReservationDetails);
        imgCollapseButton.setOnClickListener(this);
        imgExpandButton.setOnClickListener(this);

        mLLayoutCompact = (LinearLayout) view.findViewById(R.id.lLayoutReservationDetailsCompact_ReservationDetails);
        mLLayoutExpand = (LinearLayout) view.findViewById(R.id.lLayoutReservationDetailsFull_ReservationDetails);

        RelativeLayout rLayoutCarNameExpandedView = (RelativeLayout) view.findViewById(R.id.rLayoutCarNameExpandedView_ReservationDetails);
        LinearLayout lLayoutCarNameCompactView = (LinearLayout) view.findViewById(R.id.lLayoutCarNameCompactView_ReservationDetails);

        mTxtCarName = (TextView) view.findViewById(R.id.txtCarNameExpandedView_ReservationDetails);
        mTxtCarName.setTypeface(AEZApplication.getFontMontserratMedium());
        TextView txtCarCategoryExpandedView = (TextView) view.findViewById(R.id.txtCarCategoryExpandedView_ReservationDetails);
        txtCarCategoryExpandedView.setTypeface(AEZApplication.getFontMontserratRegular());

        mTxtCarNameCompact = (TextView) view.findViewById(R.id.txtCarNameCompactView_ReservationDetails);
        mTxtCarNameCompact.setTypeface(AEZApplication.getFontMontserratMedium());
        TextView txtCarCategoryCompactView = (TextView) view.findViewById(R.id.txtCarCategoryCompactView_ReservationDetails);
        txtCarCategoryCompactView.setTypeface(AEZApplication.getFontMontserratRegular());

        TextView txtPickupFrom = (TextView) view.findViewById(R.id.txtPickupFrom_ReservationDetails);
        TextView txtPickupLocation = (TextView) view.findViewById(R.id.txtPickupLocation_ReservationDetails);
        TextView txtPickupAddress = (TextView) view.findViewById(R.id.txtPickupAddress_ReservationDetails);
        TextView txtPickupDateAndTime = (TextView) view.findViewById(R.id.txtPickupDateTime_ReservationDetails);
        txtPickupFrom.setTypeface(AEZApplication.getFontMontserratRegular());
        txtPickupAddress.setTypeface(AEZApplication.getFontMontserratRegular());
        txtPickupDateAndTime.setTypeface(AEZApplication.getFontMontserratRegular());
        txtPickupLocation.setTypeface(AEZApplication.getFontMontserratMedium());

        TextView txtReturnTo = (TextView) view.findViewById(R.id.txtReturnTo_ReservationDetails);
        TextView txtReturnToLocation = (TextView) view.findViewById(R.id.txtReturnToLocation_ReservationDetails);
        TextView txtReturnToAddress = (TextView) view.findViewById(R.id.txtReturnToAddress_ReservationDetails);
        TextView txtReturnToDateAndTime = (TextView) view.findViewById(R.id.txtReturnToDateTime_ReservationDetails);
        txtReturnTo.setTypeface(AEZApplication.getFontMontserratRegular());
        txtReturnToAddress.setTypeface(AEZApplication.getFontMontserratRegular());
        txtReturnToDateAndTime.setTypeface(AEZApplication.getFontMontserratRegular());
        txtReturnToLocation.setTypeface(AEZApplication.getFontMontserratMedium());

        TextView txtPickupFromCompact = (TextView) view.findViewById(R.id.txtPickupFrom_Compact_ReservationDetails);
        TextView txtPickupLocationCompact = (TextView) view.findViewById(R.id.txtPickupLocationCompact_ReservationDetails);
        TextView txtPickupDateAndTimeCompact = (TextView) view.findViewById(R.id.txtPickupDateTimeCompact_ReservationDetails);
        txtPickupLocationCompact.setTypeface(AEZApplication.getFontMontserratMedium());
        txtPickupDateAndTimeCompact.setTypeface(AEZApplication.getFontMontserratRegular());
        txtPickupFromCompact.setTypeface(AEZApplication.getFontMontserratRegular());

        TextView txtReturnToCompact = (TextView) view.findViewById(R.id.txtReturnTo_Compact_ReservationDetails);
        TextView txtReturnToLocationCompact = (TextView) view.findViewById(R.id.txtReturnToLocationCompact_ReservationDetails);
        TextView txtReturnToDateAndTimeCompact = (TextView) view.findViewById(R.id.txtReturnToDateTimeCompact_ReservationDetails);

        creditCard = (LinearLayout) view.findViewById(R.id.creditCContainer);
        creditCardList = (ListView) view.findViewById(R.id.creditCardList);

        txtReturnToLocationCompact.setTypeface(AEZApplication.getFontMontserratMedium());
        txtReturnToDateAndTimeCompact.setTypeface(AEZApplication.getFontMontserratRegular());
        txtReturnToCompact.setTypeface(AEZApplication.getFontMontserratRegular());

        ImageView imgEditLocation = (ImageView) view.findViewById(R.id.imgEditLocation_ReservationDetails);

        mImgEditCar = (ImageView) view.findViewById(R.id.imgEditCar_ReservationDetails);
        mImgEditCar.setOnClickListener(this);
        imgEditLocation.setOnClickListener(this);
        layoutUpdatepreference = (RelativeLayout) view.findViewById(R.id.layout_update_preference);

        ArrayList<GetRatesResponse.LocationDetails> lLocationDetailsArrayList = mBookingInfo.getmLocationDetailsArrayList();
        // Entry 0 of the location list is always read as the pickup location, so the list must
        // hold at least one entry.
        GetRatesResponse.LocationDetails lLocationDetails = lLocationDetailsArrayList.get(0);
        txtPickupLocation.setText(lLocationDetails.getAddressLine1());

        // Joins the pickup address parts with commas before Util.rectifyAddress formats them. The
        // state and zip code are joined by "," with no space, unlike the other parts.
        String pPickupAddress = Util.rectifyAddress(lLocationDetails.getAddressLine2() + ", " + lLocationDetails.getAddressCity() + ", " +
                lLocationDetails.getAddressState() + "," + lLocationDetails.getAddressZipCode() + ", " + lLocationDetails.getAddressCountry());
        txtPickupAddress.setText(pPickupAddress);
        txtPickupDateAndTime.setText(Util.convertToDateTimeFormat(mBookingInfo.getRenterDateTime()));

        // Two entries mean a separate return location at index 1. With any other count the return
        // rows repeat the pickup address, and only the return time differs.
        if (lLocationDetailsArrayList.size() == 2) {
            GetRatesResponse.LocationDetails lLocationDetailsTemp = lLocationDetailsArrayList.get(1);
            txtReturnToLocation.setText(lLocationDetailsTemp.getAddressLine1());
            String pDropAddress = Util.rectifyAddress(lLocationDetailsTemp.getAddressLine2() + ", " + lLocationDetailsTemp.getAddressCity() + ", " +
                    lLocationDetailsTemp.getAddressState() + "," + lLocationDetailsTemp.getAddressZipCode() + ", " + lLocationDetailsTemp.getAddressCountry());
            txtReturnToAddress.setText(pDropAddress);
            txtReturnToDateAndTime.setText(Util.convertToDateTimeFormat(mBookingInfo.getReturnDateTime()));
            txtPickupLocationCompact.setText(lLocationDetails.getAddressLine1());
            txtReturnToLocationCompact.setText(lLocationDetailsTemp.getAddressLine1());
            txtPickupDateAndTimeCompact.setText(Util.convertToDateTimeFormat(mBookingInfo.getRenterDateTime()));
            txtReturnToDateAndTimeCompact.setText(Util.convertToDateTimeFormat(mBookingInfo.getReturnDateTime()));
        } else {
            txtReturnToLocation.setText(lLocationDetails.getAddressLine1());
            txtReturnToAddress.setText(pPickupAddress);
            txtReturnToDateAndTime.setText(Util.convertToDateTimeFormat(mBookingInfo.getReturnDateTime()));
            txtPickupLocationCompact.setText(lLocationDetails.getAddressLine1());
            txtReturnToLocationCompact.setText(lLocationDetails.getAddressLine1());
            txtPickupDateAndTimeCompact.setText(Util.convertToDateTimeFormat(mBookingInfo.getRenterDateTime()));
            txtReturnToDateAndTimeCompact.setText(Util.convertToDateTimeFormat(mBookingInfo.getReturnDateTime()));
        }

        GetRatesResponse.RateProductDetails lRateProductDetails = mBookingInfo.getSelectedCarInfo();
        if (lRateProductDetails != null) {
            mTxtCarName.setText(lRateProductDetails.getModelDesc());
            txtCarCategoryExpandedView.setText(getString(R.string.or_similar));
            mTxtCarNameCompact.setText(lRateProductDetails.getModelDesc());
            txtCarCategoryCompactView.setText(getString(R.string.or_similar));
        }

        // The reservation details start in the compact layout. The expand and collapse icons
        // switch between the two layouts in onClick.
        mLLayoutCompact.setVisibility(View.VISIBLE);
        mLLayoutExpand.setVisibility(View.GONE);
        rLayoutCarNameExpandedView.setVisibility(View.VISIBLE);
        lLayoutCarNameCompactView.setVisibility(View.VISIBLE);

        mLoginCardView = (CardView) view.findViewById(R.id.cardViewLogin_ReserveFragment);
        mLLayoutLogin = (LinearLayout) view.findViewById(R.id.lLayoutExpandLogin_ReserveFragment);

        TextView txtLoginToAdvantage = (TextView) view.findViewById(R.id.txtLoginToAdvantage_ReserveFragment);
        txtLoginToAdvantage.setTypeface(AEZApplication.getFontMontserratMedium());

        mImgCollapseExpand = (ImageView) view.findViewById(R.id.imgExpand_ReserveFragment);
        mImgCollapseExpand.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.dropdown_icon));
        mImgCollapseExpand.setOnClickListener(this);

        TextView txtGetFreeAward = (TextView) view.findViewById(R.id.txtGetFreeAward_ReserveFragment);
        txtGetFreeAward.setTypeface(AEZApplication.getFontMontserratMedium());

        TextView txtOr = (TextView) view.findViewById(R.id.txtOr_ReserveFragment);
        txtOr.setTypeface(AEZApplication.getFontMontserratRegular());

        TextView txtContinueBelow = (TextView) view.findViewById(R.id.txtContinueBelow_ReserveFragment);
        txtContinueBelow.setTypeface(AEZApplication.getFontMontserratBold());

        mEtLoginUserName = (TextInputEditText) view.findViewById(R.id.etUserName_ReserveFragment);
        mEtLoginPassword = (TextInputEditText) view.findViewById(R.id.etPassword_ReserveFragment);

        Button btnLogin = (Button) view.findViewById(R.id.btnLogin_ReserveFragment);
        btnLogin.setOnClickListener(this);

        // Set the font of all widget.
        mEtLoginUserName.setTypeface(AEZApplication.getFontMontserratLight());
        mEtLoginPassword.setTypeface(AEZApplication.getFontMontserratLight());

        btnLogin.setTypeface(AEZApplication.getFontMontserratRegular());
        // A stored access token means a logged-in member. The login card is hidden, the
        // save-to-profile section shows, and saved cards are requested. The card list's visibility
        // is set here from the flag as it stands and set again when the response arrives.
        if (!TextUtils.isEmpty(mSharedPreferencesWrapper.getString("access_token", ""))) {
            mLoginCardView.setVisibility(View.GONE);
            layoutUpdatepreference.setVisibility(View.VISIBLE);
            checkcarddetails();
            if(flagCreditCard){
                creditCard.setVisibility(View.VISIBLE);
            }else{
                creditCard.setVisibility(View.GONE);
            }
        } else {
            layoutUpdatepreference.setVisibility(View.GONE);
        }

        TextView txtMyProfile = (TextView) view.findViewById(R.id.txtMyProfile_MyProfile);
        TextView txtUserName = (TextView) view.findViewById(R.id.txtUserName_Label_ReserveFragment);
        TextView txtPassword = (TextView) view.findViewById(R.id.txtPassword_Label_ReserveFragment);

        mTxtDateOfBirthMyProfile = (TextView) view.findViewById(R.id.txtDateOfBirth_MyProfile);
        mTxtFirstNameMyProfile = (TextView) view.findViewById(R.id.txtFirstName_MyProfile);
        mTxtLastNameMyProfile = (TextView) view.findViewById(R.id.txtLastName_MyProfile);
        mTxtPhoneNumberMyProfile = (TextView) view.findViewById(R.id.txtPhoneNumber_MyProfile);
        mTxtEmailMyProfile = (TextView) view.findViewById(R.id.txtEmail_MyProfile);
        mTxtStreetAddress1MyProfile = (TextView) view.findViewById(R.id.txtStreetAddress1_MyProfile);
        mTxtStreetAddress2MyProfile = (TextView) view.findViewById(R.id.txtStreetAddress2_MyProfile);
        mTxtPostalCodeMyProfile = (TextView) view.findViewById(R.id.txtPostalCode_MyProfile);
        mTxtCityMyProfile = (TextView) view.findViewById(R.id.txtCity_MyProfile);
        mTxtStateMyProfile = (TextView) view.findViewById(R.id.txtState_MyProfile);
        mTxtCountryMyProfile = (TextView) view.findViewById(R.id.txtCountry_MyProfile);

        txtUserName.setTypeface(AEZApplication.getFontMontserratRegular());
        txtPassword.setTypeface(AEZApplication.getFontMontserratRegular());

        txtMyProfile.setTypeface(AEZApplication.getFontMontserratMedium());

        mTxtDateOfBirthMyProfile.setTypeface(AEZApplication.getFontMontserratRegular());
        mTxtFirstNameMyProfile.setTypeface(AEZApplication.getFontMontserratRegular());
        mTxtLastNameMyProfile.setTypeface(AEZApplication.getFontMontserratRegular());
        mTxtPhoneNumberMyProfile.setTypeface(AEZApplication.getFontMontserratRegular());
        mTxtEmailMyProfile.setTypeface(AEZApplication.getFontMontserratRegular());
        mTxtStreetAddress1MyProfile.setTypeface(AEZApplication.getFontMontserratRegular());
        mTxtStreetAddress2MyProfile.setTypeface(AEZApplication.getFontMontserratRegular());
        mTxtPostalCodeMyProfile.setTypeface(AEZApplication.getFontMontserratRegular());
        mTxtCityMyProfile.setTypeface(AEZApplication.getFontMontserratRegular());
        mTxtStateMyProfile.setTypeface(AEZApplication.getFontMontserratRegular());
        mTxtCountryMyProfile.setTypeface(AEZApplication.getFontMontserratRegular());


        mTilDateOfBirth = (RoundedBorderedTextInputLayout)
                view.findViewById(R.id.tilDateOfBirth_MyProfile);
        mTilFirstName = (RoundedBorderedTextInputLayout)
                view.findViewById(R.id.tilFirstName_MyProfile);
        mTilLastName = (RoundedBorderedTextInputLayout)
                view.findViewById(R.id.tilLastName_MyProfile);
        mTilPhoneNumber = (RoundedBorderedTextInputLayout)
                view.findViewById(R.id.tilPhoneNumber_MyProfile);
        mTilEmail = (RoundedBorderedTextInputLayout)
                view.findViewById(R.id.tilEmail_MyProfile);
        mTilStreetAddress1 = (RoundedBorderedTextInputLayout)
                view.findViewById(R.id.tilStreetAddress1_MyProfile);
        mTilPostalCode = (RoundedBorderedTextInputLayout)
                view.findViewById(R.id.tilPostalCode_MyProfile);
        mTilCity = (RoundedBorderedTextInputLayout)
                view.findViewById(R.id.tilCity_MyProfile);
        mTilState = (RoundedBorderedTextInputLayout)
                view.findViewById(R.id.tilState_MyProfile);

        mTilLoginUserName = (RoundedBorderedTextInputLayout)
                view.findViewById(R.id.tilUserName_ReserveFragment);
        mTilLoginPassword = (RoundedBorderedTextInputLayout)
                view.findViewById(R.id.tilPassword_ReserveFragment);
        tvExpressBanner = (TextView) view.findViewById(R.id.tv_express_checkout_banner);

        mEtDateOfBirth = (TextInputEditText) view.findViewById(R.id.etDateOfBirth_MyProfile);
        mEtFirstName = (TextInputEditText) view.findViewById(R.id.etFirstName_MyProfile);
        mEtLastName = (TextInputEditText) view.findViewById(R.id.etLastName_MyProfile);
        mEtPhoneNumber = (TextInputEditText) view.findViewById(R.id.etPhoneNumber_MyProfile);
        mEtEmail = (TextInputEditText) view.findViewById(R.id.etEmail_MyProfile);
        mEtStreetAddress1 = (TextInputEditText) view.findViewById(R.id.etStreetAddress1_MyProfile);
        mEtStreetAddress2 = (TextInputEditText) view.findViewById(R.id.etStreetAddress2_MyProfile);
        mEtPostalCode = (TextInputEditText) view.findViewById(R.id.etPostalCode_MyProfile);
        mEtCity = (TextInputEditText) view.findViewById(R.id.etCity_MyProfile);
        mEtState = (TextInputEditText) view.findViewById(R.id.etState_MyProfile);

        // Set the font of all widget.
        mEtDateOfBirth.setTypeface(AEZApplication.getFontMontserratLight());
        mEtFirstName.setTypeface(AEZApplication.getFontMontserratLight());
        mEtLastName.setTypeface(AEZApplication.getFontMontserratLight());
        mEtPhoneNumber.setTypeface(AEZApplication.getFontMontserratLight());
        mEtEmail.setTypeface(AEZApplication.getFontMontserratLight());
        mEtStreetAddress1.setTypeface(AEZApplication.getFontMontserratLight());
        mEtStreetAddress2.setTypeface(AEZApplication.getFontMontserratLight());
        mEtPostalCode.setTypeface(AEZApplication.getFontMontserratLight());
        mEtCity.setTypeface(AEZApplication.getFontMontserratLight());
        mEtState.setTypeface(AEZApplication.getFontMontserratLight());

        // Set the TextChangeListener for the login views.
        mEtLoginUserName.addTextChangedListener(new TextChangeListener(mEtLoginUserName));
        mEtLoginPassword.addTextChangedListener(new TextChangeListener(mEtLoginPassword));

        mEtLoginUserName.setHint(R.string.enter_username);
        mEtLoginPassword.setHint(R.string.enter_password);
        mTilLoginUserName.setHintAnimationEnabled(false);
        mTilLoginPassword.setHintAnimationEnabled(false);


        // Text change listeners that clear the error of the profile views.
        mEtFirstName.addTextChangedListener(new TextChangeListener(mEtFirstName));
        mEtLastName.addTextChangedListener(new TextChangeListener(mEtLastName));
        mEtPhoneNumber.addTextChangedListener(new TextChangeListener(mEtPhoneNumber));
        mEtEmail.addTextChangedListener(new TextChangeListener(mEtEmail));
        mEtStreetAddress1.addTextChangedListener(new TextChangeListener(mEtStreetAddress1));
        mEtStreetAddress2.addTextChangedListener(new TextChangeListener(mEtStreetAddress2));
        mEtPostalCode.addTextChangedListener(new TextChangeListener(mEtPostalCode));
        mEtCity.addTextChangedListener(new TextChangeListener(mEtCity));

        // so that next date of birth is not focusable to edittext
        mEtDateOfBirth.setOnClickListener(this);
        // Touching the date of birth field makes it non-focusable before the click is handled, so
        // the soft keyboard does not open and onClick shows the date picker instead. The state and
        // date of birth fields get no TextChangeListener; their errors are cleared in their
        // onClick cases and in the date picker callback.
        mEtDateOfBirth.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEtDateOfBirth.setFocusable(false);
                mEtDateOfBirth.setFocusableInTouchMode(false);
                return false;
            }
        });
        // The state field works as a button: a tap loads the state list and opens a chooser dialog
        // instead of taking typed text.
        mEtState.setOnClickListener(this);

        Button btnContinue = (Button) view.findViewById(R.id.btnContinue_ReserveFragment);
        btnContinue.setTypeface(AEZApplication.getFontMontserratMedium());
        btnContinue.setOnClickListener(this);

        Button btnApplyCode = (Button) view.findViewById(R.id.btnApplyCode_ReserveFragment);
        btnApplyCode.setTypeface(AEZApplication.getFontMontserratRegular());
        btnApplyCode.setOnClickListener(this);

        //set hint for editext according to payment method selected
        setHintForPaymentOption();

        TextView txtPaymentDetails = (TextView) view.findViewById(R.id.txtPaymentDetails_ReserveFragment);
        txtPaymentDetails.setTypeface(AEZApplication.getFontMontserratMedium());

        mTxtPayNowTotal = (TextView) view.findViewById(R.id.txtPayNowTotal_ReserveFragment);
        mTxtPayNowTotal.setTypeface(AEZApplication.getFontMontserratRegular());
        mTxtPayLater = (TextView) view.findViewById(R.id.txtPayLater_ReserveFragment);
        mTxtPayLater.setTypeface(AEZApplication.getFontMontserratRegular());

        mSwitchPayNowTotal = (Switch) view.findViewById(R.id.switchPayNowTotal_ReserveFragment);
        mSwitchPayNowTotal.setTypeface(AEZApplication.getFontMontserratMedium());
        mSwitchPayLater = (Switch) view.findViewById(R.id.switchPayLater_ReserveFragment);
        mSwitchPayLater.setTypeface(AEZApplication.getFontMontserratMedium());

        // When the selected car has no prepaid rate, the pay-now row is hidden and the pay-later
        // switch is made unclickable, so pay at the counter cannot be switched off.
        LinearLayout llPayNowTotal = (LinearLayout) view.findViewById(R.id.lLayoutPayNowTotal_ReserveFragment);

        // show/hide pay now
        if (mBookingInfo.getSelectedCarInfo().getIsPrepaidAvailable()) {
            mSwitchPayLater.setClickable(true);
            mSwitchPayLater.setFocusable(true);
            llPayNowTotal.setVisibility(View.VISIBLE);
        } else {
            mSwitchPayLater.setClickable(false);
            mSwitchPayLater.setFocusable(false);
            llPayNowTotal.setVisibility(View.GONE);
        }

        String payNowTotalWithTaxText, payLaterWithTaxText;
        payNowTotalWithTaxText = getString(R.string.pay_now_total_nenter_payment_information_nduring_confirmation);

        payLaterWithTaxText = getString(R.string.pay_later_total);
        /*Span Strings*/
        SpannableString payNowTotalWithTaxSpannable = new SpannableString(payNowTotalWithTaxText);
        SpannableString payLaterWithTaxSpannable = new SpannableString(payLaterWithTaxText);

        // The size spans cover fixed character ranges of the two string resources (0 to 14 and 0
        // to 15). Changing those strings' text means changing these indices, and the color spans
        // below, to match.
        payNowTotalWithTaxSpannable.setSpan(new RelativeSizeSpan(1.2f), 0, 14, 0);
        payLaterWithTaxSpannable.setSpan(new RelativeSizeSpan(1.2f), 0, 15, 0);

        // Each switch shows a currency symbol followed by the total from the selected car's rates.
        // setPromoCodeInfo and onCheckedChanged later swap in the bill totals once bills exist.
        SpannableString payNowTotalRateSpannable = new SpannableString(Util.getCurrencySymbol(mBookingInfo.getSelectedCarInfo().
                getmCurrencyCode()) + mBookingInfo.getSelectedCarInfo().getPrepaidTotalCharges());
        SpannableString payLaterRateSpannable = new SpannableString(Util.getCurrencySymbol(mBookingInfo.getSelectedCarInfo().
                getmCurrencyCode()) + mBookingInfo.getSelectedCarInfo().getTotalCharges());

        // The booking's payment mode decides which switch starts checked. The chosen option is
        // drawn in font_black_1 and the other in font_darkgray, and the field labels switch
        // between the pay-at-counter and pay-now sets.
        if (mBookingInfo.isPayAtCounter()) {
            mSwitchPayNowTotal.setChecked(false);
            mSwitchPayLater.setChecked(true);
            payLaterRateSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_black_1)), 0, payLaterRateSpannable.length(), 0);
            payNowTotalRateSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_darkgray)), 0, payNowTotalRateSpannable.length(), 0);
            mSwitchPayNowTotal.setText(payNowTotalRateSpannable);
            mSwitchPayLater.setText(payLaterRateSpannable);
            payLaterWithTaxSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_black_1)), 0, 15, 0);
            payNowTotalWithTaxSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_darkgray)), 0, 14, 0);
            mTxtPayNowTotal.setText(payNowTotalWithTaxSpannable);
            mTxtPayLater.setText(payLaterWithTaxSpannable);
            setupRequiredFieldsForPayAtCounter();
        } else {
            mSwitchPayNowTotal.setChecked(true);
            mSwitchPayLater.setChecked(false);
            payLaterRateSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_darkgray)), 0, payLaterRateSpannable.length(), 0);
            payNowTotalRateSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_black_1)), 0, payNowTotalRateSpannable.length(), 0);
            mSwitchPayNowTotal.setText(payNowTotalRateSpannable);

            mSwitchPayLater.setText(payLaterRateSpannable);

            payLaterWithTaxSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_darkgray)), 0, 15, 0);
            payNowTotalWithTaxSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_black_1)), 0, 14, 0);
            mTxtPayNowTotal.setText(payNowTotalWithTaxSpannable);
            mTxtPayLater.setText(payLaterWithTaxSpannable);

            // Saved cards are fetched only when a member number is stored. A guest choosing pay
            // now never sees the card list.
            if(!TextUtils.isEmpty(mSharedPreferencesWrapper.getString("memberNumber",""))) {
                Log.d("MEMBER_NUMBER", mSharedPreferencesWrapper.getString("memberNumber",""));
                checkcarddetails();
                if(flagCreditCard){
                    creditCard.setVisibility(View.VISIBLE);
                }else{
                    creditCard.setVisibility(View.GONE);
                }
            }else{
                creditCard.setVisibility(View.GONE);
            }

            setupRequiredFieldsForPayNow();
        }

        // The listeners are attached after the setChecked calls above, so the initial state does
        // not trigger onCheckedChanged.
        mSwitchPayNowTotal.setOnCheckedChangeListener(this);
        mSwitchPayLater.setOnCheckedChangeListener(this);

        TextView txtPromoCode = (TextView) view.findViewById(R.id.txtPromoCode_ReserveFragment);
        txtPromoCode.setTypeface(AEZApplication.getFontMontserratMedium());

        TextView txtTermsAndPolicies = (TextView) view.findViewById(R.id.txtTermsAndPolicies_ReserveFragment);
        txtTermsAndPolicies.setTypeface(AEZApplication.getFontMontserratMedium());

        TextView txtIHaveRead = (TextView) view.findViewById(R.id.txtIHaveRead_ReserveFragment);
        txtIHaveRead.setTypeface(AEZApplication.getFontMontserratRegular());

        // We create the span string to adding the clickable url to certain text.
        SpannableString mSpannableStringLocationRentalPolicy = new SpannableString(getString(R.string.i_have_read_the_location_rental_policies));

        // Tapping the linked part of the rental policy sentence loads the policy for the pickup
        // location through the presenter. showDialog then displays it, with a loading dialog shown
        // in the meantime.
        ClickableSpan mClickableSpanLocationRentalPolicy = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                if (Util.isNetworkAvailable(getActivity())) {
                    hideSoftKeyboard();
                    showLoadingDialog();
                    mBookingPresenter.invokeGetPolicy(mBookingInfo.getPickUpLocationNameId());
                } else {
                    showMessage(getResources().getString(R.string.error_check_connection));
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

        };
        int color = ContextCompat.getColor(getActivity(), R.color.font_terms_policy);
        ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(color);
        // The link and color cover characters 30 to 54 of the policy string resource. The range is
        // tied to that text and has to change with it.
        mSpannableStringLocationRentalPolicy.setSpan(mClickableSpanLocationRentalPolicy, 30, 54, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannableStringLocationRentalPolicy.setSpan(mForegroundColorSpan, 30, 54, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // According to user perspective we set the location rental policy to text String.
        txtIHaveRead.setText(mSpannableStringLocationRentalPolicy);
        txtIHaveRead.setMovementMethod(LinkMovementMethod.getInstance());
        txtIHaveRead.setHighlightColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));

        mSwitchLocationRentalPolicy = (Switch) view.findViewById(R.id.switchLocationRentalPolicy_ReserveFragment);

        TextView txtIAgreeWithTermsAndCondition = (TextView) view.findViewById(R.id.txtIAgreeWithTermsAndCondition_ReserveFragment);
        txtIAgreeWithTermsAndCondition.setTypeface(AEZApplication.getFontMontserratRegular());

        String mLabelHaveReadTermsAndCondition = getString(R.string.terms_and_condition_1);

        SpannableString mSpannableString = new SpannableString(mLabelHaveReadTermsAndCondition);
        // Same pattern for terms and conditions. Its link covers characters 30 to 50 of its own
        // string and reuses the same color span object.
        ClickableSpan mClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                if (Util.isNetworkAvailable(getActivity())) {
                    showLoadingDialog();
                    mBookingPresenter.invokeTermsAndConditionsAPI(mBookingInfo.getPickUpLocationNameId());
                } else {
                    showMessage(getResources().getString(R.string.error_check_connection));
                }

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

        };

        mSpannableString.setSpan(mClickableSpan, 30, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannableString.setSpan(mForegroundColorSpan, 30, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSwitchIAgreeWithTermsAndCondition = (Switch) view.findViewById(R.id.switchIAgreeWithTermsAndCondition_ReserveFragment);
        mSaveProfilePreferences = (Switch) view.findViewById(R.id.switch_save_to_profile);
        txtIAgreeWithTermsAndCondition.setText(mSpannableString);
        txtIAgreeWithTermsAndCondition.setMovementMethod(LinkMovementMethod.getInstance());
        txtIAgreeWithTermsAndCondition.setHighlightColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));

        // The state field's tag holds the state key, not the display name. setStateField uses the
        // tag to find the name once the state list is loaded.
        if (mProfileInfo != null) {
            if(!TextUtils.isEmpty(mProfileInfo.getmState())){
                mEtState.setTag(mProfileInfo.getmState());
            }
        }

        btnUpgradeCar = (Button) view.findViewById(R.id.btnUpgradeYourCar_ReserveFragment);
        btnChooseOptiosn = (Button) view.findViewById(R.id.btnChooseOptions_ReserveFragment);

        // For express checkout, Choose Options is clicked automatically after Util.delay with 2,
        // and the express banner appears at the same moment.
        if (mBookingInfo.getExpressCoEnabled()){
            Util.delay(2, () -> {
                btnChooseOptiosn.performClick();
                tvExpressBanner.setVisibility(View.VISIBLE);
            });
        }
        btnUpgradeCar.setOnClickListener(ReserveCarFragment.this);
        btnChooseOptiosn.setOnClickListener(ReserveCarFragment.this);


        // The Choose Options button shows only when the booking has at least one extra option.
        if (mBookingInfo.getExtraOptionsArrayList()!=null &&
                mBookingInfo.getExtraOptionsArrayList().size()>0){
            btnChooseOptiosn.setVisibility(View.VISIBLE);
        }else{
            btnChooseOptiosn.setVisibility(View.GONE);
        }

        // Upgrade is offered when either an upgrade car or a live-a-little car exists in the
        // booking.
        if (mBookingInfo.getUpgradeCar() != null || mBookingInfo.getLiveALittleCar() != null) {
            btnUpgradeCar.setVisibility(View.VISIBLE);
        } else {
            btnUpgradeCar.setVisibility(View.GONE);
        }


        viewSelectedCarEnhance = view.findViewById(R.id.selectedCarEnhance_ReserveFragment);
        cardViewSelectedChooseOptions = (CardView) view.findViewById(R.id.cardViewSelectedChooseOptions_ReserveFragment);
        recyclerViewChooseOptions = (RecyclerView) view.findViewById(R.id.recyclerViewSelectedChooseOption_ReserveFragment);

        imgModifySelectedExtraOptions = (ImageView) view.findViewById(R.id.imgModifySelectedExtraOptions_ChooseCarRow);
        imgModifySelectedCar = (ImageView) view.findViewById(R.id.imgModifySelectedCar_ChooseCarRow);
        txtSelectedUpgradedAndOptions = (TextView) view.findViewById(R.id.txtSelectedUpgradedOptions_ReserveFragment);

        //set on click listeners
        imgModifySelectedExtraOptions.setOnClickListener(this);
        imgModifySelectedCar.setOnClickListener(this);


    }


    /**
     * Fetches the member's saved cards for the stored member number. If any card has a last-four
     * value, the list is shown with a "New Card" entry on top; otherwise it is hidden. The loading
     * dialog shows from the request until either callback runs.
     */
    public void checkcarddetails(){
        showLoadingDialog();
        ApiInterface apiInterface = ApiClient.INSTANCE.getClient().create(ApiInterface.class);
        Call<RespgetCardDetails> savedCardsCall = apiInterface.rf_getSavedCards(mSharedPreferencesWrapper.getString("memberNumber",""),
                "https://api.rental.example/webapi/service.asmx", "https://api.rental.example/logging", "E-Z");
        savedCardsCall.enqueue(new Callback<RespgetCardDetails>() {
            @Override
            public void onResponse(Call<RespgetCardDetails> call, Response<RespgetCardDetails> response) {

                if (response.isSuccessful()) {
                    String json = new Gson().toJson(response.body());
                    // Tests the serialized body for the LastFour key instead of walking the list.
                    // Gson leaves null fields out by default, so the key appears only when at
                    // least one card carries a last-four value.
                    boolean contains = json.contains("LastFour");

                    if (contains) {
                        ArrayList<Boolean> mList = new ArrayList<>();
                        List<D> savedCards = response.body().getD();
                        // Builds one selection flag per row, with the synthetic entry checked and
                        // every saved card unchecked. Two saved cards give [true, false, false],
                        // matching the three rows after the insert below.
                        mList.add(0, true);
                        for (int i = 1; i <= savedCards.size(); i++) {
                            mList.add(i, false);
                        }
                        // first entry lets the user enter a new card
                        D newCard = new D();
                        // Position 0 becomes a "New Card" entry with token "0000".
                        // onActionPerformed treats position 0 as this entry, and the booking token
                        // is set to "0000" to match the preselected row.
                        newCard.setLastFour("New Card");
                        newCard.setCardTokenID("0000");
                        savedCards.add(0, newCard);
                        mBookingInfo.setCreditCardTokenID("0000");
                        if (getActivity() != null) {
                            creditCardListAdapter = new CreditCardListAdapter(getActivity(), savedCards, ReserveCarFragment.this,mList);
                        }
                        Log.d("savedcard", ""+savedCards.size()*100);
                        creditCardList.setAdapter(creditCardListAdapter);
                        // The list sits inside a scrolling layout, so its height is set from the
                        // item count rather than left to scroll on its own.
                        setListViewHeightBasedOnChildren(creditCardList);
                        flagCreditCard=true;
                    }else{
                        flagCreditCard=false;
                        creditCard.setVisibility(View.GONE);
                    }
                    // The list is shown only while pay now is chosen; pay at the counter keeps it
                    // hidden even when cards exist.
                    if(mSwitchPayNowTotal.isChecked()){
                        if(flagCreditCard){
                            creditCard.setVisibility(View.VISIBLE);
                        }else{
                            creditCard.setVisibility(View.GONE);
                        }
                    }
                }
                hideLoadingDialog();
            }

            @Override
            public void onFailure(Call<RespgetCardDetails> call, Throwable t) {
                Toast.makeText(getViewContext(),"Failed!Try again..",Toast.LENGTH_LONG).show();
                hideLoadingDialog();
            }
        });
    }

    /**
     * Refills the form from mProfileInfo and recomputes mAgeIs from its date of birth in the same
     * way as makeRequestBillCall. If the date cannot be parsed, the age is measured from the
     * current time.
     */
    private void setUserData() {
        mEtDateOfBirth.setText(mProfileInfo.getmDOB());

        if (!TextUtils.isEmpty(mProfileInfo.getmDOB())) {
            DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            Calendar dobCalendar = Calendar.getInstance();
            try {
                dobCalendar.setTime(dateFormat.parse(mProfileInfo.getmDOB()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // time between the pickup date and the date of birth
            long mDiffInMillies = mBookingInfo.getRenterDateTime().getTime().getTime() - dobCalendar.getTime().getTime();

            Calendar mCalendarForAge = Calendar.getInstance();
            mCalendarForAge.setTimeInMillis(mDiffInMillies);

            // Get the age by subtracting the 1970 as this is when the time zero of calendar
            mAgeIs = mCalendarForAge.get(Calendar.YEAR) - 1970;
        }


        mEtFirstName.setText(mProfileInfo.getmFirstName());
        mEtLastName.setText(mProfileInfo.getmLastName());
        mEtPhoneNumber.setText(mProfileInfo.getmMobileNumber());

        // The email stored in shared preferences on a valid Continue wins over the profile's
        // email. The profile email is used only when none is stored.
        if (!TextUtils.isEmpty(mSharedPreferencesWrapper.getString("EMAIL", ""))) {
            mEtEmail.setText(mSharedPreferencesWrapper.getString("EMAIL", ""));
        } else {
            if (!TextUtils.isEmpty(mProfileInfo.getEmail())) {
                mEtEmail.setText(mProfileInfo.getEmail());
            }
        }

        mEtStreetAddress1.setText(mProfileInfo.getmAddressLine1());
        mEtStreetAddress2.setText(mProfileInfo.getmAddressLine2());

        // The stored postal code is a number, so leading zeros come back through %05d. For
        // example, 2134 shows as "02134". Zero or below leaves the field empty.
        if (mProfileInfo.getmPostalCode() > 0) {
            mEtPostalCode.setText(String.format(Locale.US, "%05d", mProfileInfo.getmPostalCode()));
        }
        mEtCity.setText(mProfileInfo.getmCity());
        mEtState.setText(mProfileInfo.getmState());


    }

    /**
     * Shows the bill totals on both switches and the promo verdicts for the chosen payment mode. A
     * bill with an empty total falls back to the selected car's rate total. The promo list comes
     * from the pay-later bill for pay at the counter and from the pay-now bill otherwise, and is
     * null when that bill has not arrived.
     */
    public void setPromoCodeInfo() {
        String mPayNowTotalRate, mPayLaterRate;
        if (mBookingInfo.getRequestBillResponsePayNow() != null &&
                !TextUtils.isEmpty(mBookingInfo.getRequestBillResponsePayNow().getTotalCharges())) {
            mPayNowTotalRate = mBookingInfo.getRequestBillResponsePayNow().getTotalCharges();
        } else {
            mPayNowTotalRate = mBookingInfo.getSelectedCarInfo().getPrepaidTotalCharges();
        }

        SpannableString payNowTotalRateSpannable = new SpannableString(Util.getCurrencySymbol(mBookingInfo.getSelectedCarInfo().
                getmCurrencyCode()) + mPayNowTotalRate);

        if (mBookingInfo.getRequestBillResponsePayLater() != null &&
                !TextUtils.isEmpty(mBookingInfo.getRequestBillResponsePayLater().getTotalCharges())) {
            mPayLaterRate = mBookingInfo.getRequestBillResponsePayLater().getTotalCharges();
        } else {
            mPayLaterRate = mBookingInfo.getSelectedCarInfo().getTotalCharges();
        }
        /*SpannableString*/
        SpannableString payLaterRateSpannable = new SpannableString(Util.getCurrencySymbol(mBookingInfo.getSelectedCarInfo().
                getmCurrencyCode()) + mPayLaterRate);

        ArrayList<GetRatesResponse.PromoCodeEntered> promoCodeEnteredArrayList = null;
        if (mBookingInfo.isPayAtCounter()) {
            mSwitchPayNowTotal.setChecked(false);
            mSwitchPayLater.setChecked(true);
            payLaterRateSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_black_1)), 0, payLaterRateSpannable.length(), 0);
            payNowTotalRateSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_darkgray)), 0, payNowTotalRateSpannable.length(), 0);
            mSwitchPayNowTotal.setText(payNowTotalRateSpannable);
            mSwitchPayLater.setText(payLaterRateSpannable);

            if (mBookingInfo.getRequestBillResponsePayLater() != null) {
                promoCodeEnteredArrayList = mBookingInfo.getRequestBillResponsePayLater().getPromoCodeArrayList();
            }

        } else {
            mSwitchPayNowTotal.setChecked(true);
            mSwitchPayLater.setChecked(false);
            payLaterRateSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_darkgray)), 0, payLaterRateSpannable.length(), 0);
            payNowTotalRateSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_black_1)), 0, payNowTotalRateSpannable.length(), 0);
            mSwitchPayNowTotal.setText(payNowTotalRateSpannable);
            mSwitchPayLater.setText(payLaterRateSpannable);

            if (mBookingInfo.getRequestBillResponsePayNow() != null) {
                promoCodeEnteredArrayList = mBookingInfo.getRequestBillResponsePayNow().getPromoCodeArrayList();
            }
        }
        // mAppliedPromoCode must be updated before the rows are rebuilt, so both reflect the same
        // bill's promo list.
        setAppliedPromoCode(promoCodeEnteredArrayList);
        showPromoCodes(promoCodeEnteredArrayList);

        hideLoadingDialog();
    }

    /**
     * Joins the non-empty codes of a bill's promo list with commas. For example, SAVE, an empty
     * code and WEEK give "SAVE,WEEK". A null list clears the applied codes to "".
     */
    private void setAppliedPromoCode(ArrayList<GetRatesResponse.PromoCodeEntered> promoCodeEnteredArrayList) {
        if (promoCodeEnteredArrayList != null) {
            StringBuilder stringBuilderPromoCode = new StringBuilder();
            for (int i = 0; i < promoCodeEnteredArrayList.size(); i++) {
                String promoCodeElement = promoCodeEnteredArrayList.get(i).getPromoCode();
                if (!TextUtils.isEmpty(promoCodeElement)) {
                    stringBuilderPromoCode.append(promoCodeElement);
                    stringBuilderPromoCode.append(",");
                }
            }

            String mPromoCode = stringBuilderPromoCode.toString();
            if (mPromoCode.length() > 0 && mPromoCode.charAt(mPromoCode.length() - 1) == ',') {
                mPromoCode = mPromoCode.substring(0, mPromoCode.length() - 1);
            }

            mAppliedPromoCode = mPromoCode;
        } else {
            mAppliedPromoCode = "";
        }
    }

    /**
     * Show promo codes sub view on the basis of array list.
     *
     * @param pPromoCodeEnteredArrayList .
     */
    private void showPromoCodes(ArrayList<GetRatesResponse.PromoCodeEntered> pPromoCodeEnteredArrayList) {
        // Rebuilds the promo rows. Each addPromoCode call inserts at the top, so rows are added
        // from the last code to the first, leaving code 0 on top. Lists with more than four codes
        // add no rows at all.
        mLLayoutPromoCode.removeAllViews();
        if (pPromoCodeEnteredArrayList != null) {
            switch (pPromoCodeEnteredArrayList.size()) {
                case 0: {
                    addPromoCode(true, null);
                    break;
                }
                case 1: {
                    addPromoCode(true, pPromoCodeEnteredArrayList.get(0));
                    break;
                }
                // With two codes the second gets a close sign and the first, which ends up on top,
                // keeps the plus sign for adding another row.
                case 2: {
                    addPromoCode(false, pPromoCodeEnteredArrayList.get(1));
                    addPromoCode(true, pPromoCodeEnteredArrayList.get(0));
                    break;
                }
                case 3: {
                    addPromoCode(false, pPromoCodeEnteredArrayList.get(2));
                    addPromoCode(false, pPromoCodeEnteredArrayList.get(1));
                    addPromoCode(true, pPromoCodeEnteredArrayList.get(0));
                    break;
                }
                // Four is the most rows the screen allows, so every row gets a close sign and none
                // can add more.
                case 4: {
                    addPromoCode(false, pPromoCodeEnteredArrayList.get(3));
                    addPromoCode(false, pPromoCodeEnteredArrayList.get(2));
                    addPromoCode(false, pPromoCodeEnteredArrayList.get(1));
                    addPromoCode(false, pPromoCodeEnteredArrayList.get(0));
                    break;
                }
            }
        } else {
            addPromoCode(true, null);
        }
    }

    /**
     * Add promo code edit text with image plus and minus sign here to perform a specific add and delete task.
     *
     * @param pIsPlus True add plus sign else negative sign.
     */
    private void addPromoCode(final boolean pIsPlus, GetRatesResponse.PromoCodeEntered pPromoCodeEntered) {

        // Inflates one promo row with its code, its status line and a plus-or-close icon. The
        // icon's tag, "POSITIVE" or "NEGATIVE", records which action the icon performs.
        final View promoCodeView = mLayoutInflater.inflate(R.layout.promo_code_view, null);
        final EditText etPromoCode = (EditText) promoCodeView.findViewById(R.id.etPromoCode_PromoCodeView);
        final ImageView imgPlus = (ImageView) promoCodeView.findViewById(R.id.imgPlus_PromoCodeView);
        final TextView txtPromoCodeStatus = (TextView) promoCodeView.findViewById(R.id.txtPromoCodeStatus_PromoCodeView);
        etPromoCode.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.edittext_reserve_page_bg));
        etPromoCode.setTypeface(AEZApplication.getFontMontserratMedium());
        txtPromoCodeStatus.setTypeface(AEZApplication.getFontMontserratRegular());

        if (pPromoCodeEntered != null && !TextUtils.isEmpty(pPromoCodeEntered.getPromoCode())) {
            etPromoCode.setText(pPromoCodeEntered.getPromoCode());
        }


        // Status "OK", in any case, shows the message in green under a black code. Any other
        // status shows the message and the code in red, but only when a message exists.
        if (pPromoCodeEntered != null) {
            if (!TextUtils.isEmpty(pPromoCodeEntered.getPromoStatus())
                    && pPromoCodeEntered.getPromoStatus().equalsIgnoreCase("OK")) {
                etPromoCode.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_black));
                txtPromoCodeStatus.setVisibility(View.VISIBLE);
                txtPromoCodeStatus.setText(pPromoCodeEntered.getPromoMessage());
                txtPromoCodeStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_green));
            } else {
                if (!TextUtils.isEmpty(pPromoCodeEntered.getPromoMessage())) {
                    etPromoCode.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_red));
                    txtPromoCodeStatus.setVisibility(View.VISIBLE);
                    txtPromoCodeStatus.setText(pPromoCodeEntered.getPromoMessage());
                    txtPromoCodeStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_red));
                }

            }
        }


        imgPlus.setTag("POSITIVE");

        if (!pIsPlus) {
            imgPlus.setBackgroundResource(R.mipmap.close_icon);
            imgPlus.setTag("NEGATIVE");
        }


        // Editing a code clears its verdict and turns the text black, since the old result no
        // longer applies to the new text.
        etPromoCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                etPromoCode.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_black));
                txtPromoCodeStatus.setText("");
                txtPromoCodeStatus.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A plus tap turns the row's icon into a close sign and adds a new row on top. With three
        // rows already, the new fourth row gets a close sign, so no further rows can be added. A
        // close tap removes the row; if there were four, the top remaining row gets the plus sign
        // back.
        imgPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String imageSign = (String) imgPlus.getTag();
                if (imageSign.equalsIgnoreCase("POSITIVE")) {
                    if (mLLayoutPromoCode.getChildCount() == 3) {
                        imgPlus.setBackgroundResource(R.mipmap.close_icon);
                        imgPlus.setTag("NEGATIVE");
                        addPromoCode(false, null);
                    } else {
                        // The new promo code view is added at the first position (0).
                        imgPlus.setBackgroundResource(R.mipmap.close_icon);
                        imgPlus.setTag("NEGATIVE");
                        addPromoCode(true, null);
                    }
                } else if (imageSign.equalsIgnoreCase("NEGATIVE")) {
                    if (mLLayoutPromoCode.getChildCount() == 4) {
                        View parentView;
                        parentView = (View) promoCodeView.getTag();
                        mLLayoutPromoCode.removeView(parentView);

                        ImageView imgPlusCorrect = (ImageView) mLLayoutPromoCode.getChildAt(0).findViewById(R.id.imgPlus_PromoCodeView);
                        imgPlusCorrect.setBackgroundResource(R.mipmap.add_icon);
                        imgPlusCorrect.setTag("POSITIVE");
                    } else {
                        View parentView;
                        parentView = (View) promoCodeView.getTag();
                        mLLayoutPromoCode.removeView(parentView);
                    }
                }
            }
        });

        // The row stores itself as its tag, so the close handler can remove exactly this row
        // through the tag.
        promoCodeView.setTag(promoCodeView);
        mLLayoutPromoCode.addView(promoCodeView, 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoginSuccess() {
        // Runs only while the fragment is attached, since the login result can come back after the
        // user left the screen. It switches to the member layout and then requests the loyalty
        // profile.
        if (getActivity() != null && isAdded()) {
            mLoginCardView.setVisibility(View.GONE);
            layoutUpdatepreference.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(mSharedPreferencesWrapper.getString("memberNumber",""))) {
                checkcarddetails();
                if(flagCreditCard){
                    creditCard.setVisibility(View.VISIBLE);
                }else{
                    creditCard.setVisibility(View.GONE);
                }
                layoutUpdatepreference.setVisibility(View.VISIBLE);
            }else{
                creditCard.setVisibility(View.GONE);
            }
            setHasOptionsMenu(false);
            if (Util.isNetworkAvailable(getActivity())) {

                mFirebaseAnalytics.logEvent("login",null);
                mBookingPresenter.invokeGetLoyaltyProfile();
            } else {
                AEZApplication.showToastMsg(getResources().getString(R.string.error_check_connection));
            }
        }
    }


    @Override
    public void onLoginFailed(@NotNull String pErrorMessage) {
        // Hides the loading dialog that LoginController showed before the request, and reports the
        // error in an alert.
        hideLoadingDialog();
        mLLayoutLogin.requestFocus();
        showAlert("Login Failed..!", pErrorMessage, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void navigateToForgotPassword() {
        // Not need to implement in our apps.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void navigateToSignUp() {
        // Not need to implement in our apps.
    }

    void mtdUpdateProfileDetails() {
    }


    //Show Country & State List
    public void showCountryStateList(String pTitle, final ArrayList<?> pArrayList) {
        // Shows a country or state list in a dialog stored in mAlertDialog. Choosing a state
        // copies its name to the field, its key to the field's tag and to the booking's state id,
        // and clears the state error. A country choice only closes the dialog.
        hideLoadingDialog();
        AlertDialog.Builder mBuilder;

        mBuilder = new AlertDialog.Builder(getActivity());
        View mDialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_state_country, null);
        mBuilder.setView(mDialogView);
        mBuilder.setTitle(pTitle);

        final ListView mListView = (ListView) mDialogView.findViewById(R.id.listView_DialogStateCountry);
        mListView.setAdapter(new CountryStateListAdapter(getActivity(), pArrayList));

        mAlertDialog = mBuilder.create();
        mAlertDialog.show();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // The first element decides the list type. A click can only happen on an existing
                // row, so the list holds at least one element whenever this runs.
                if (!(pArrayList.get(0) instanceof GetCountriesResponse)) {
                    GetStatesResponse lInfo = (GetStatesResponse) mListView.getItemAtPosition(position);
                    mEtState.setText(lInfo.getValue());
                    mEtState.setTag(lInfo.getKey());
                    mBookingInfo.setStateId(lInfo.getKey());
                    mTilState.setError(null);
                    mTilState.setErrorEnabled(false);
                }
                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * Render the profile info from the method of get loyalty profile info.
     *
     * @param pGetLoyaltyProfileResponse member info.
     */
    public void renderProfileInfo(GetLoyaltyProfileResponse pGetLoyaltyProfileResponse) {
        // Copies the member's loyalty profile into the form, replacing what is typed, and
        // recomputes mAgeIs from its date of birth. Field errors are cleared first through
        // setHintForPaymentOption.
        setHintForPaymentOption();
        mGetLoyaltyProfileResponse = pGetLoyaltyProfileResponse;
        mEtDateOfBirth.setText(mGetLoyaltyProfileResponse.getmDob());

        // The loyalty profile's date is month first, like the date field. On a parse failure the
        // age falls back to the current time, as in makeRequestBillCall.
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        Calendar dobCalendar = Calendar.getInstance();
        try {
            dobCalendar.setTime(dateFormat.parse(mGetLoyaltyProfileResponse.getmDob()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // time between the pickup date and the date of birth
        long mDiffInMillies = mBookingInfo.getRenterDateTime().getTime().getTime() - dobCalendar.getTime().getTime();

        Calendar mCalendarForAge = Calendar.getInstance();
        mCalendarForAge.setTimeInMillis(mDiffInMillies);

        // Get the age by subtracting the 1970 as this is when the time zero of calendar
        mAgeIs = mCalendarForAge.get(Calendar.YEAR) - 1970;

        mEtFirstName.setText(mGetLoyaltyProfileResponse.getmFirstName());
        mEtLastName.setText(mGetLoyaltyProfileResponse.getmLastName());
        String mMobileNumber;
        if (!TextUtils.isEmpty(mGetLoyaltyProfileResponse.getmMobileNumber())) {
            // Keeps only the digits of the stored mobile number. For example, "(555) 123-4567"
            // becomes "5551234567", which passes the 10-character check on Continue.
            mMobileNumber = mGetLoyaltyProfileResponse.getmMobileNumber().replaceAll("\\D+", "");
        } else {
            mMobileNumber = "";
        }
        mEtPhoneNumber.setText(mMobileNumber);
        mEtEmail.setText(mSharedPreferencesWrapper.getString("EMAIL", ""));
        mEtStreetAddress1.setText(mGetLoyaltyProfileResponse.getmAddressLine1());
        mEtStreetAddress2.setText(mGetLoyaltyProfileResponse.getmAddressLine2());
        // A postal code of "0" counts as none and leaves the field as it was.
        if (!mGetLoyaltyProfileResponse.getmPostalcode().equalsIgnoreCase("0")) {
            mEtPostalCode.setText(mGetLoyaltyProfileResponse.getmPostalcode());
        }

        mEtCity.setText(mGetLoyaltyProfileResponse.getmCity());
        // The profile's state key goes into the tag, and the state list is requested without
        // opening the chooser; setStateField is the method that maps the tag to a state name using
        // the presenter's list.
        mEtState.setTag(mGetLoyaltyProfileResponse.getmState());
        mBookingPresenter.invokeStatesAPI(false);
    }

    /**
     * Override the OnClick method of view for this fragment.
     */
    @Override
    public void onClick(View view) {
        // Each case matches a view id that setupUI registered with this fragment as click
        // listener.
        switch (view.getId()) {
            case R.id.imgCollapse_ReservationDetails: {
                mLLayoutCompact.setVisibility(View.VISIBLE);
                mLLayoutExpand.setVisibility(View.GONE);
                mImgEditCar.setVisibility(View.GONE);
                break;
            }
            case R.id.imgExpand_ReservationDetails: {
                mLLayoutCompact.setVisibility(View.GONE);
                mLLayoutExpand.setVisibility(View.VISIBLE);
                mImgEditCar.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.imgExpand_ReserveFragment: {
                if (mLLayoutLogin.isShown()) {
                    mLLayoutLogin.setVisibility(View.GONE);
                    mImgCollapseExpand.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.dropdown_icon));
                } else {
                    mLLayoutLogin.setVisibility(View.VISIBLE);
                    mImgCollapseExpand.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.up_icon));
                }
                break;
            }
            case R.id.imgEditCar_ReservationDetails:
            case R.id.imgModifySelectedCar_ChooseCarRow:{
                // Before going back to car selection, the typed promo codes are saved into the
                // booking so they can be shown again.
                mBookingInfo.setmPromCode(Util.getPromoCodeString(mLLayoutPromoCode));
                getFragmentManager().popBackStack();
                getActivity().onBackPressed();
                break;
            }
            case R.id.imgEditLocation_ReservationDetails: {
                mBookingInfo.setmPromCode(Util.getPromoCodeString(mLLayoutPromoCode));
                // Editing the location restarts from HomeActivity and closes this activity. The
                // promo string is saved into the booking first.
                startActivity(new Intent(getActivity(), HomeActivity.class));
                getActivity().finish();
                break;
            }
            case R.id.etState_MyProfile: {
                hideSoftKeyboard();

                // Hide the error if already present.
                mTilState.setError(null);
                mTilState.setErrorEnabled(false);
                // Opens the state chooser only with a network connection, since the list comes
                // from the presenter.
                if (Util.isNetworkAvailable(getActivity())) {
                    showLoadingDialog();
                    mBookingPresenter.invokeStatesAPI(true);
                } else {
                    AEZApplication.showToastMsg(getString(R.string.error_check_connection));
                }

                break;
            }
            case R.id.etDateOfBirth_MyProfile: {
                hideSoftKeyboard();
                mTilDateOfBirth.setError(null);
                mTilDateOfBirth.setErrorEnabled(false);
                // The picker opens on the date already in the field, or 25 years before today when
                // the field is empty. A parse failure leaves it on today.
                Calendar mCalendarForCurrentDate = Calendar.getInstance();
                DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
                try {

                    if (!TextUtils.isEmpty(mEtDateOfBirth.getText().toString())) {
                        mCalendarForCurrentDate.setTimeInMillis(dateFormat.parse(mEtDateOfBirth.getText().toString()).getTime());
                    }
                    else{
                        mCalendarForCurrentDate.add(Calendar.YEAR,-25);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Clears the date and age before the picker opens. A cancelled picker therefore
                // leaves no date, and only an accepted age of 21 or more fills the field again.
                mEtDateOfBirth.setText("");
                mAgeIs = 0;
                DatePickerDialog mDatePickerDialog = new DatePickerDialog(getActivity(),
                        mDatePicker, mCalendarForCurrentDate.get(Calendar.YEAR), mCalendarForCurrentDate
                        .get(Calendar.MONTH), mCalendarForCurrentDate.get(Calendar.DAY_OF_MONTH));


                Calendar mCalendarMinDate = Calendar.getInstance();
                // The earliest pickable date is January 1, 1900; month 0 is January in Calendar.
                mCalendarMinDate.set(1900, 0, 1);
                mDatePickerDialog.getDatePicker().setMinDate(mCalendarMinDate.getTimeInMillis());


                mDatePickerDialog.show();
                break;
            }
            case R.id.imgModifySelectedExtraOptions_ChooseCarRow:{
                hideSoftKeyboard();
                showChooseOptions();
                break;
            }
            case R.id.btnChooseOptions_ReserveFragment:{
                hideSoftKeyboard();
                showChooseOptions();
                break;
            }
            case R.id.btnUpgradeYourCar_ReserveFragment:{
                hideSoftKeyboard();
                showUpgradedCar();
                break;
            }

            case R.id.btnContinue_ReserveFragment: {
                hideSoftKeyboard();
                // Pay at the counter validates only first name, last name, phone and email through
                // a new PayLaterController. Pay now runs the fragment's validator over every
                // annotated field.
                if (mBookingInfo.isPayAtCounter()) {
                    new PayLaterController(mEtFirstName,mEtLastName,mEtPhoneNumber,mEtEmail).mValidator.validate();
                } else {
                    mValidator.validate();
                }
                break;
            }

            case R.id.btnApplyCode_ReserveFragment: {
                hideSoftKeyboard();
                // The typed codes go out with both bills, as Continue sends them; setPromoCodeInfo
                // then shows each code's verdict and the new totals.
                if (Util.isNetworkAvailable(getActivity())) {
                    mBookingInfo.setmPromCode(Util.getPromoCodeString(mLLayoutPromoCode));
                    makeRequestBillCall();
                } else {
                    AEZApplication.showToastMsg(getString(R.string.error_check_connection));
                }
                break;
            }

            case R.id.btnLogin_ReserveFragment: {
                if (Util.isNetworkAvailable(getActivity())) {
                    new LoginController(mEtLoginUserName, mEtLoginPassword).mLoginValidator.validate();
                } else {
                    AEZApplication.showToastMsg(getResources().getString(R.string.error_check_connection));
                }
                break;
            }
        }
    }

    /**
     * Makes sure the booking has an option list before the drawer opens. A non-empty list is
     * remembered in extraOptionsTemp; an empty or null list is replaced by the last remembered
     * one, which starts empty.
     */
    private void showChooseOptions() {
        //add extra options if null
        if (mBookingInfo.getExtraOptionsArrayList() != null) {
            if (mBookingInfo.getExtraOptionsArrayList().size() > 0) {
                extraOptionsTemp = mBookingInfo.getExtraOptionsArrayList();
            } else {
                mBookingInfo.setExtraOptionsArrayList(extraOptionsTemp);
            }
        } else {
            mBookingInfo.setExtraOptionsArrayList(extraOptionsTemp);
        }
        ((BookingActivity) getViewContext()).serLeftDrawerView(mBookingInfo.getExtraOptionsArrayList(), getResources().getString(R.string.choose_options));

        mFirebaseAnalytics.setCurrentScreen(getViewContext(),
                "extra_option", "extra_option");
    }

    /**
     * Opens the same drawer with a null list and the upgrade title, which selects the upgrade
     * content rather than extras.
     */
    private void showUpgradedCar() {
        ((BookingActivity) getViewContext()).serLeftDrawerView(null, getResources().getString(R.string.upgrade_your_car));
        mFirebaseAnalytics.setCurrentScreen(getViewContext(),
                "enhanced_car", "enhanced_car");
    }


    /**
     * code to show selected choose options
     */
    public void showSelectedChooseOptions() {

        // Collects the options marked selected. When any exist, they are listed in the card and
        // the Choose Options button is hidden; with none, the button comes back.
        ArrayList<ExtraOptionsResponse.ExtraOptions> selectedChooseOptionList = new ArrayList<>();
        for (int i = 0; i < mBookingInfo.getExtraOptionsArrayList().size(); i++) {
            if (mBookingInfo.getExtraOptionsArrayList().get(i).isOptionSelected()) {
                selectedChooseOptionList.add(mBookingInfo.getExtraOptionsArrayList().get(i));
            }
        }

        if (selectedChooseOptionList.size() > 0) {
            cardViewSelectedChooseOptions.setVisibility(View.VISIBLE);
            btnChooseOptiosn.setVisibility(View.GONE);
            setVisibilityOfSelectedUpgradeText();
            final SelectedExtraOptionAdapter adapter = new SelectedExtraOptionAdapter(selectedChooseOptionList, ReserveCarFragment.this, mBookingInfo.getSelectedCarInfo().getmCurrencyCode());
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getViewContext());
            recyclerViewChooseOptions.setLayoutManager(layoutManager);
            recyclerViewChooseOptions.setItemViewCacheSize(mBookingInfo.getExtraOptionsArrayList().size());
            recyclerViewChooseOptions.addItemDecoration(new DividerItemDecoration(recyclerViewChooseOptions.getContext(), DividerItemDecoration.VERTICAL));
            recyclerViewChooseOptions.setAdapter(adapter);
        } else {
            cardViewSelectedChooseOptions.setVisibility(View.GONE);
            btnChooseOptiosn.setVisibility(View.VISIBLE);
            setVisibilityOfSelectedUpgradeText();
        }
    }

    /**
     * The "selected upgrades and options" label is hidden only while both the Choose Options and
     * the Upgrade buttons are visible. Any selection, or a button that was never offered, makes
     * the label show.
     */
    private void setVisibilityOfSelectedUpgradeText() {
        if (btnChooseOptiosn.getVisibility() != View.GONE && btnUpgradeCar.getVisibility() != View.GONE) {
            txtSelectedUpgradedAndOptions.setVisibility(View.GONE);
        } else {
            txtSelectedUpgradedAndOptions.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the chosen upgraded car in place of the Upgrade button and stores it in the booking as
     * the enhanced car. The upgrade car wins when both it and the live-a-little car are marked
     * enhanced. The reservation headers switch to its model name.
     */
    public void applySelectedCar() {
        viewSelectedCarEnhance.setVisibility(View.VISIBLE);
        btnUpgradeCar.setVisibility(View.GONE);
        setVisibilityOfSelectedUpgradeText();
        ImageView carImageIcon = (ImageView) viewSelectedCarEnhance.findViewById(R.id.imgCarImage_ChooseCarListItem);
        ImageView imgRemoveSelectedCar = (ImageView) viewSelectedCarEnhance.findViewById(R.id.imgRemoveSelectedCar_ChooseCarListItem);
        TextView txtCarName = (TextView) viewSelectedCarEnhance.findViewById(R.id.txtCarName_ChooseCarListItem);
        TextView txtCarTransmissionSeries = (TextView) viewSelectedCarEnhance.findViewById(R.id.txtCarDetails_ChooseCarListItem);

        TextView txtPayAtTheCounter = (TextView) viewSelectedCarEnhance.findViewById(R.id.txtPayAtTheCounter_ChooseCarListItem);
        TextView txtPayAtTheCounterTotal = (TextView) viewSelectedCarEnhance.findViewById(R.id.txtPayAtTheCounterTotal_ChooseCarListItem);

        TextView txtPayOnline = (TextView) viewSelectedCarEnhance.findViewById(R.id.txtPayOnline_ChooseCarListItem);
        TextView txtPayOnlineTotal = (TextView) viewSelectedCarEnhance.findViewById(R.id.txtPayOnlineTotal_ChooseCarListItem);

        TextView txtTransmission = (TextView) viewSelectedCarEnhance.findViewById(R.id.txtTransmission_ChooseCarListItem);
        TextView txtMPG = (TextView) viewSelectedCarEnhance.findViewById(R.id.txtMPG_ChooseCarListItem);
        TextView txtNoOfPassenger = (TextView) viewSelectedCarEnhance.findViewById(R.id.txtNoOfPassenger_ChooseCarListItem);
        TextView txtLuggage = (TextView) viewSelectedCarEnhance.findViewById(R.id.txtLuggage_ChooseCarListItem);

        txtCarName.setTypeface(AEZApplication.getFontMontserratBold());
        txtCarTransmissionSeries.setTypeface(AEZApplication.getFontMontserratRegular());
        txtPayOnlineTotal.setTypeface(AEZApplication.getFontMontserratRegular());
        txtPayAtTheCounterTotal.setTypeface(AEZApplication.getFontMontserratRegular());
        txtTransmission.setTypeface(AEZApplication.getFontMontserratRegular());
        txtMPG.setTypeface(AEZApplication.getFontMontserratRegular());
        txtNoOfPassenger.setTypeface(AEZApplication.getFontMontserratRegular());
        txtLuggage.setTypeface(AEZApplication.getFontMontserratRegular());

        final LinearLayout llPayAtCounter = (LinearLayout) viewSelectedCarEnhance.findViewById(R.id.ll_pay_at_the_counter);
        LinearLayout llBestRatePayOnline = (LinearLayout) viewSelectedCarEnhance.findViewById(R.id.ll_best_rate_pay_online);

        TextView txtPayAtCounterPrice = (TextView) viewSelectedCarEnhance.findViewById(R.id.txt_pay_at_the_counter_price_ChooseCarListItem);
        TextView txtPayOnlinePrice = (TextView) viewSelectedCarEnhance.findViewById(R.id.txt_best_rate_pay_online_price_ChooseCarListItem);
        TextView txtRatePlanPayAtCounter = (TextView) viewSelectedCarEnhance.findViewById(R.id.txt_Rate_Plan_Pay_At_Counter_ChooseCarListItem);
        TextView txtRatePlanPayOnline = (TextView) viewSelectedCarEnhance.findViewById(R.id.txt_Rate_Plan_Pay_Online_ChooseCarListItem);

        LinearLayout llPayNowLater = (LinearLayout) viewSelectedCarEnhance.findViewById(R.id.lLayoutBtnPayNowLater_ChooseCarRow);
        RelativeLayout rlSelectedCarEnhance = (RelativeLayout) viewSelectedCarEnhance.findViewById(R.id.lLayoutSelectedCarEnhance_ChooseACarRow);

        // Set the typeface for the all above widget.
        txtPayAtTheCounter.setTypeface(AEZApplication.getFontMontserratRegular());
        txtPayOnline.setTypeface(AEZApplication.getFontMontserratRegular());

        txtPayAtCounterPrice.setTypeface(AEZApplication.getFontMontserratMedium());
        txtPayOnlinePrice.setTypeface(AEZApplication.getFontMontserratMedium());
        txtRatePlanPayAtCounter.setTypeface(AEZApplication.getFontMontserratMedium());
        txtRatePlanPayOnline.setTypeface(AEZApplication.getFontMontserratMedium());

        GetRatesResponse.RateProductDetails selectedCarEnhance = null;
        if (mBookingInfo.getUpgradeCar() != null && mBookingInfo.getUpgradeCar().isSelectedCarEnhanced()) {
            selectedCarEnhance = mBookingInfo.getUpgradeCar();
        } else if (mBookingInfo.getLiveALittleCar() != null && mBookingInfo.getLiveALittleCar().isSelectedCarEnhanced()) {
            selectedCarEnhance = mBookingInfo.getLiveALittleCar();
        }

        mBookingInfo.setSelectedEnhanceCar(selectedCarEnhance);

        //Car Name Span
        SpannableString carNameSpannable = new SpannableString(selectedCarEnhance.getModelDesc() + " or Similar");
        // The suffix " or Similar" is 11 characters, and positions len+1 to len+11 cover "or
        // Similar". For example, model "Sedan" (5 characters) gives a 16-character text: bold on 0
        // to 5, smaller gray regular type on 6 to 16.
        carNameSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getViewContext(), R.color.font_darkgray)), selectedCarEnhance.getModelDesc().length() + 1, selectedCarEnhance.getModelDesc().length() + 11, 0);
        carNameSpannable.setSpan(new RelativeSizeSpan(0.6f), selectedCarEnhance.getModelDesc().length() + 1, selectedCarEnhance.getModelDesc().length() + 11, 0);
        carNameSpannable.setSpan(new CustomTypefaceSpan("", AEZApplication.getFontMontserratBold()), 0, selectedCarEnhance.getModelDesc().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        carNameSpannable.setSpan(new CustomTypefaceSpan("", AEZApplication.getFontMontserratRegular()), selectedCarEnhance.getModelDesc().length() + 1, selectedCarEnhance.getModelDesc().length() + 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        txtCarName.setText(carNameSpannable);

        //Transmission Details
        txtCarTransmissionSeries.setText(selectedCarEnhance.getClassDesc() + " | " + selectedCarEnhance.getClassCode());
        //Transmission
        if (selectedCarEnhance.getTransmission().equalsIgnoreCase(getString(R.string.automatic))) {
            // The transmission is compared case-insensitively with the automatic and manual
            // strings and shown as one letter; any other value leaves the view's text unchanged.
            txtTransmission.setText("A");
        } else if (selectedCarEnhance.getTransmission().equalsIgnoreCase(getString(R.string.manual))) {
            txtTransmission.setText("M");
        }

        //MPG
        String MPGCity, MPGHighway, MPG;
        // Builds "city/highway" followed by the mpg string, with a zero value shown as the dash
        // string. For example, city 28 and highway 0 give "28/", then the dash, then the mpg text.
        if (!TextUtils.isEmpty(String.valueOf(selectedCarEnhance.getMpgCity()))) {
            if (String.valueOf(selectedCarEnhance.getMpgCity()).equals("0")) {
                MPGCity = "" + getString(R.string.dash);
            } else {
                MPGCity = "" + selectedCarEnhance.getMpgCity();
            }
        } else {
            MPGCity = getString(R.string.dash);
        }
        if (!TextUtils.isEmpty(String.valueOf(selectedCarEnhance.getMpgHighway()))) {
            if (String.valueOf(selectedCarEnhance.getMpgHighway()).equals("0")) {
                MPGHighway = MPGCity + "/" + getString(R.string.dash);
            } else {
                MPGHighway = MPGCity + "/" + selectedCarEnhance.getMpgHighway();
            }
        } else {
            MPGHighway = MPGCity + "/" + getString(R.string.dash);
        }
        MPG = MPGHighway + getString(R.string.mpg);
        txtMPG.setText(MPG);

        //No of Passengers
        txtNoOfPassenger.setText(selectedCarEnhance.getPassengers());

        //Luggage
        if (selectedCarEnhance.getLuggage().equalsIgnoreCase("0")) {
            // A luggage count of "0" is shown as "NA".
            txtLuggage.setText("NA");
        } else {
            txtLuggage.setText(selectedCarEnhance.getLuggage());
        }


        // Loads the car image with Glide, showing the no-image icon while loading and on error,
        // and caching on disk.
        Glide.with(getViewContext()).load(selectedCarEnhance.getClassImageUrl2()).placeholder(R.mipmap.no_image_icon).error(R.mipmap.no_image_icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(carImageIcon);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 2.0f);
        imgRemoveSelectedCar.setVisibility(View.VISIBLE);
        mTxtCarName.setText(selectedCarEnhance.getModelDesc());
        mTxtCarNameCompact.setText(selectedCarEnhance.getModelDesc());
        // Removing the upgrade clears the enhanced car from the booking, restores the original
        // model name in both headers and brings the Upgrade button back.
        imgRemoveSelectedCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // go back to the originally selected car
                mBookingInfo.setSelectedEnhanceCar(null);
                mTxtCarName.setText(mBookingInfo.getSelectedCarInfo().getModelDesc());
                mTxtCarNameCompact.setText(mBookingInfo.getSelectedCarInfo().getModelDesc());

                viewSelectedCarEnhance.setVisibility(View.GONE);
                btnUpgradeCar.setVisibility(View.VISIBLE);
                setVisibilityOfSelectedUpgradeText();
            }
        });

        llPayNowLater.setVisibility(View.GONE);

        rlSelectedCarEnhance.setVisibility(View.VISIBLE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        // Treats the two switches as a pair: turning one on turns the other off, and turning one
        // off turns the other on. It updates the booking's payment mode, the card list, the colors
        // and the field labels to match, and recomputes both totals from the bills, falling back
        // to the car rates.
        String payNowTotalWithTaxText, payLaterWithTaxText;
        payNowTotalWithTaxText = getString(R.string.pay_now_total_nenter_payment_information_nduring_confirmation);
        payLaterWithTaxText = getString(R.string.pay_later_total);

        /*Get Values from RequestBillDetails*/
        String mPayNowTotalRate, mPayLaterRate;
        if (mBookingInfo.getRequestBillResponsePayNow() != null &&
                !TextUtils.isEmpty(mBookingInfo.getRequestBillResponsePayNow().getTotalCharges())) {
            mPayNowTotalRate = mBookingInfo.getRequestBillResponsePayNow().getTotalCharges();
        } else {
            mPayNowTotalRate = mBookingInfo.getSelectedCarInfo().getPrepaidTotalCharges();
        }
        SpannableString payNowTotalRateSpannable = new SpannableString(Util.getCurrencySymbol(mBookingInfo.getSelectedCarInfo().getmCurrencyCode()) + mPayNowTotalRate);

        if (mBookingInfo.getRequestBillResponsePayLater() != null &&
                !TextUtils.isEmpty(mBookingInfo.getRequestBillResponsePayLater().getTotalCharges())) {
            mPayLaterRate = mBookingInfo.getRequestBillResponsePayLater().getTotalCharges();
        } else {
            mPayLaterRate = mBookingInfo.getSelectedCarInfo().getTotalCharges();
        }
        SpannableString payLaterRateSpannable = new SpannableString(Util.getCurrencySymbol(mBookingInfo.getSelectedCarInfo().getmCurrencyCode()) + mPayLaterRate);

        SpannableString payNowTotalWithTaxSpannable = new SpannableString(payNowTotalWithTaxText);
        SpannableString payLaterWithTaxSpannable = new SpannableString(payLaterWithTaxText);
        payNowTotalWithTaxSpannable.setSpan(new RelativeSizeSpan(1.2f), 0, 14, 0);
        payLaterWithTaxSpannable.setSpan(new RelativeSizeSpan(1.2f), 0, 15, 0);
        // Find which widget triggered the event.
        //pay now or Total
        if (compoundButton == mSwitchPayLater
                && compoundButton.isPressed()) {

            // Only a switch the user is pressing acts. The setChecked calls inside change the
            // other, unpressed switch, so its change event falls through both tests and cannot
            // start a second round.
            if (isChecked) {
                mBookingInfo.setPayAtCounter(true);
                creditCard.setVisibility(View.GONE);
                mSwitchPayNowTotal.setChecked(false);
                mSwitchPayLater.setChecked(true);
                payLaterRateSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_black_1)), 0, payLaterRateSpannable.length(), 0);
                payNowTotalRateSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_darkgray)), 0, payNowTotalRateSpannable.length(), 0);
                mSwitchPayNowTotal.setText(payNowTotalRateSpannable);
                mSwitchPayLater.setText(payLaterRateSpannable);
                setHintForPaymentOption();
                payLaterWithTaxSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_black_1)), 0, 15, 0);
                payNowTotalWithTaxSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_darkgray)), 0, 14, 0);
                mTxtPayNowTotal.setText(payNowTotalWithTaxSpannable);
                mTxtPayLater.setText(payLaterWithTaxSpannable);
                setupRequiredFieldsForPayAtCounter();
            } else {
                // Switching to pay now shows the card list only for a member whose saved-cards
                // lookup found cards.
                mBookingInfo.setPayAtCounter(false);
                mSwitchPayNowTotal.setChecked(true);
                // Saved cards are shown only to logged in members.
                if(!TextUtils.isEmpty(mSharedPreferencesWrapper.getString("memberNumber",""))) {
                    if(flagCreditCard){
                        creditCard.setVisibility(View.VISIBLE);
                    }else{
                        creditCard.setVisibility(View.GONE);
                    }
                }else{
                    creditCard.setVisibility(View.GONE);
                }
                mSwitchPayLater.setChecked(false);
                payLaterRateSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_darkgray)), 0, payLaterRateSpannable.length(), 0);
                payNowTotalRateSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_black_1)), 0, payNowTotalRateSpannable.length(), 0);
                mSwitchPayNowTotal.setText(payNowTotalRateSpannable);
                mSwitchPayLater.setText(payLaterRateSpannable);
                setHintForPaymentOption();
                payLaterWithTaxSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_darkgray)), 0, 15, 0);
                payNowTotalWithTaxSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_black_1)), 0, 14, 0);
                mTxtPayNowTotal.setText(payNowTotalWithTaxSpannable);
                mTxtPayLater.setText(payLaterWithTaxSpannable);
                setupRequiredFieldsForPayNow();
            }
        } else if (compoundButton == mSwitchPayNowTotal
                && compoundButton.isPressed()) {
            // The same two outcomes as the pay-later switch, reached from the pay-now switch.
            if (isChecked) {
                mBookingInfo.setPayAtCounter(false);
                mSwitchPayNowTotal.setChecked(true);
                if(!TextUtils.isEmpty(mSharedPreferencesWrapper.getString("memberNumber",""))) {
                    if(flagCreditCard){
                        creditCard.setVisibility(View.VISIBLE);
                    }else{
                        creditCard.setVisibility(View.GONE);
                    }
                }else{
                    creditCard.setVisibility(View.GONE);
                }
                mSwitchPayLater.setChecked(false);
                payLaterRateSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_darkgray)), 0, payLaterRateSpannable.length(), 0);
                payNowTotalRateSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_black_1)), 0, payNowTotalRateSpannable.length(), 0);
                mSwitchPayNowTotal.setText(payNowTotalRateSpannable);
                mSwitchPayLater.setText(payLaterRateSpannable);
                setHintForPaymentOption();
                payLaterWithTaxSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_darkgray)), 0, 15, 0);
                payNowTotalWithTaxSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_black_1)), 0, 14, 0);
                mTxtPayNowTotal.setText(payNowTotalWithTaxSpannable);
                mTxtPayLater.setText(payLaterWithTaxSpannable);
                setupRequiredFieldsForPayNow();
            } else {
                mBookingInfo.setPayAtCounter(true);
                mSwitchPayNowTotal.setChecked(false);
                creditCard.setVisibility(View.GONE);
                mSwitchPayLater.setChecked(true);
                payLaterRateSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_black_1)), 0, payLaterRateSpannable.length(), 0);
                payNowTotalRateSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_darkgray)), 0, payNowTotalRateSpannable.length(), 0);
                mSwitchPayNowTotal.setText(payNowTotalRateSpannable);
                mSwitchPayLater.setText(payLaterRateSpannable);
                setHintForPaymentOption();
                payLaterWithTaxSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_black_1)), 0, 15, 0);
                payNowTotalWithTaxSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_darkgray)), 0, 14, 0);
                mTxtPayNowTotal.setText(payNowTotalWithTaxSpannable);
                mTxtPayLater.setText(payLaterWithTaxSpannable);
                setupRequiredFieldsForPayAtCounter();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onValidationSucceeded() {


        // Runs after the pay-now field rules pass. It then requires a phone of at least 10
        // characters, a postal code of exactly 5 characters and both policy switches, in that
        // order, stopping at the first unmet check.
        String promoCodeString = Util.getPromoCodeString(mLLayoutPromoCode);
        if (!(mEtPhoneNumber.getText().toString().trim().length() >= 10)) {
            AEZApplication.showToastMsg(getString(R.string.please_enter_10_digit_phone_number));
            mEtPhoneNumber.requestFocus();
        }else if(!(mEtPostalCode.getText().toString().length() == 5)){
            AEZApplication.showToastMsg(getString(R.string.please_enter_5_digit_postal_code));
            mEtPostalCode.requestFocus();
        } else if (mSwitchIAgreeWithTermsAndCondition.isChecked() && mSwitchLocationRentalPolicy.isChecked()) {

            // Copies the form into mProfileInfo for the reservation. The state is the key in the
            // booking's state id, not the displayed name, and the country is fixed to "US". The
            // email goes to shared preferences, which setUserData reads first.
            mProfileInfo.setmDOB(mEtDateOfBirth.getText().toString());
            mProfileInfo.setmFirstName(mEtFirstName.getText().toString().trim());
            mProfileInfo.setmLastName(mEtLastName.getText().toString().trim());
            mProfileInfo.setmMobileNumber(mEtPhoneNumber.getText().toString());
            mProfileInfo.setmAddressLine1(mEtStreetAddress1.getText().toString().trim());
            mProfileInfo.setmAddressLine2(mEtStreetAddress2.getText().toString().trim());
            mProfileInfo.setmCity(mEtCity.getText().toString().trim());
            mProfileInfo.setmState(mBookingInfo.getStateId());
            mProfileInfo.setmPostalCode(Long.parseLong(mEtPostalCode.getText().toString()));
            mProfileInfo.setmCountry("US");
            mSharedPreferencesWrapper.putString("EMAIL", mEtEmail.getText().toString().trim());

            // Age bands: below 21 is refused, 21 to 24 adds the "UAGE" code, 25 and over is billed
            // plainly. For example, mAgeIs 23 takes the surcharge branch. The "Y" bill is
            // requested only when the car offers prepaid; the "N" bill always is.
            if (Util.isNetworkAvailable(getActivity())) {
                showLoadingDialog();
                // Under age drivers are billed with the "UAGE" charge
                if (mAgeIs < 21) {
                    AEZApplication.showToastMsg(getActivity().getString(R.string.driver_under_21));
                    hideLoadingDialog();
                } else if ((20 < mAgeIs) && (mAgeIs < 25)) {
                    if (mBookingInfo.getSelectedCarInfo().getIsPrepaidAvailable()) {
                        mBookingPresenter.invokeRequestBill("Y", mBookingInfo, promoCodeString, true, "UAGE", true);
                    }
                    mBookingPresenter.invokeRequestBill("N", mBookingInfo, promoCodeString, true, "UAGE", true);
                } else {

                    if (mBookingInfo.getSelectedCarInfo().getIsPrepaidAvailable()) {
                        mBookingPresenter.invokeRequestBill("Y", mBookingInfo, promoCodeString, false, "", true);
                    }
                    mBookingPresenter.invokeRequestBill("N", mBookingInfo, promoCodeString, false, "", true);
                }
            } else {
                AEZApplication.showToastMsg(getString(R.string.error_check_connection));
            }
        } else if (!mSwitchLocationRentalPolicy.isChecked()) {

            // The policy switch is made focusable so that requestFocus can move the screen to it
            // before the toast explains what is missing.
            mSwitchLocationRentalPolicy.setFocusableInTouchMode(true);
            mSwitchLocationRentalPolicy.setFocusable(true);
            mSwitchLocationRentalPolicy.requestFocus();
            AEZApplication.showToastMsg(getString(R.string.i_have_read_the_location_rental_policies_1));
        } else if (!mSwitchIAgreeWithTermsAndCondition.isChecked()) {
            mSwitchIAgreeWithTermsAndCondition.setFocusableInTouchMode(true);
            mSwitchIAgreeWithTermsAndCondition.setFocusable(true);
            mSwitchIAgreeWithTermsAndCondition.requestFocus();
            AEZApplication.showToastMsg(getString(R.string.terms_and_condition_2));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onValidationFailed(List<ValidationError> pErrorsList) {
        // Shows every field error, but focuses, scrolls to and toasts only for the first field
        // that accepts focus, which the Order annotations decide. Errors on views other than
        // TextInputEditText are not shown.
        boolean isFocusRequested = false;
        for (ValidationError error : pErrorsList) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());
            if (view instanceof TextInputEditText) {

                // Display error messages according to the text input layout.
                setErrorMessage(view, message);

                // set valid focus on the appropriate view.
                if (!isFocusRequested) {
                    view.setFocusableInTouchMode(true);
                    view.setFocusable(true);
                    isFocusRequested = view.requestFocus();

                    // scroll to the view where the control is available.
                    mScrollView.scrollTo(view.getScrollX(), view.getScrollY());

                    // Display Toast message only if focus is requested
                    if (isFocusRequested) {
                        AEZApplication.showToastMsg(getString(R.string.please_enter_all_the_fields));
                    }
                }
            }
        }
    }

    /**
     * Text view change listener to recede the error message (if any) is displayed in text input layout.
     * With the use of switch case we determine with which view the text change listener event is
     * triggered.
     */
    private class TextChangeListener implements TextWatcher {

        /**
         * The edit text this watcher clears the error for; setErrorMessage picks the matching
         * input layout by its id.
         */
        private View lView;

        /**
         * The constructor which hold the view for which the text change listener is attached.
         *
         * @param pView the view for which the text change listener is attached.
         */
        private TextChangeListener(View pView) {
            this.lView = pView;
        }

        /**
         * This methods is called to notify you that, somewhere within s, the text has been changed.
         *
         * @param s The changed text.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // Clears the field's error once it holds any text. An empty field keeps its error.
            if (s.length() > 0) {
                setErrorMessage(lView, null);
            }
        }

        /**
         * This method is called to notify you that, within s, the count characters beginning at
         * start are about to be replaced by new text with length after.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * This method is called to notify you that, within s, the count characters beginning
         * at start have just replaced old text that had length before.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * This method sets the error message based on the text filed has the error or not. Use this if
     * instance of TextInputEditText and setError message according with this method.
     *
     * @param pView  The view for which the error message has to be set/recede.
     * @param pError The error message.
     */
    private void setErrorMessage(View pView, String pError) {
        // Maps an edit text's id to its input layout. A non-null message turns the error on; a
        // null message clears it only when the field has text. Ids not listed are ignored.
        switch (pView.getId()) {
            case R.id.etUserName_ReserveFragment: {

                if (pError == null) {
                    if (!TextUtils.isEmpty(mEtLoginUserName.getText())) {
                        mTilLoginUserName.setError(null);
                        mTilLoginUserName.setErrorEnabled(false);
                    }
                } else {
                    mTilLoginUserName.setErrorEnabled(true);
                    mTilLoginUserName.setError(pError);
                }
                break;
            }
            case R.id.etPassword_ReserveFragment: {
                if (pError == null) {
                    if (!TextUtils.isEmpty(mEtLoginPassword.getText())) {
                        mTilLoginPassword.setError(null);
                        mTilLoginPassword.setErrorEnabled(false);
                    }
                } else {
                    mTilLoginPassword.setErrorEnabled(true);
                    mTilLoginPassword.setError(pError);
                }
                break;
            }


            case R.id.etState_MyProfile: {
                if (pError == null) {
                    if (!TextUtils.isEmpty(mEtState.getText())) {
                        mTilState.setError(null);
                        mTilState.setErrorEnabled(false);
                    }
                } else {
                    mTilState.setErrorEnabled(true);
                    mTilState.setError(pError);
                }
                break;
            }

            case R.id.etDateOfBirth_MyProfile: {
                // Date of birth is the exception: the message is always applied, so a null message
                // clears the error even with the field empty.
                mTilDateOfBirth.setErrorEnabled(true);
                mTilDateOfBirth.setError(pError);
                break;
            }
            case R.id.etFirstName_MyProfile: {
                if (pError == null) {
                    if (!TextUtils.isEmpty(mEtFirstName.getText())) {
                        mTilFirstName.setError(null);
                        mTilFirstName.setErrorEnabled(false);
                    }
                } else {
                    mTilFirstName.setErrorEnabled(true);
                    mTilFirstName.setError(pError);
                }
                break;
            }
            case R.id.etLastName_MyProfile: {
                if (pError == null) {
                    if (!TextUtils.isEmpty(mEtLastName.getText())) {
                        mTilLastName.setError(null);
                        mTilLastName.setErrorEnabled(false);
                    }
                } else {
                    mTilLastName.setErrorEnabled(true);
                    mTilLastName.setError(pError);
                }
                break;
            }
            case R.id.etPhoneNumber_MyProfile: {
                if (pError == null) {
                    if (!TextUtils.isEmpty(mEtPhoneNumber.getText())) {
                        mTilPhoneNumber.setError(null);
                        mTilPhoneNumber.setErrorEnabled(false);
                    }
                } else {
                    mTilPhoneNumber.setErrorEnabled(true);
                    mTilPhoneNumber.setError(pError);
                }
                break;
            }
            case R.id.etEmail_MyProfile: {
                if (pError == null) {
                    if (!TextUtils.isEmpty(mEtEmail.getText())) {
                        mTilEmail.setError(null);
                        mTilEmail.setErrorEnabled(false);
                    }
                } else {
                    mTilEmail.setErrorEnabled(true);
                    mTilEmail.setError(pError);
                }
                break;
            }
            case R.id.etPostalCode_MyProfile: {
                if (pError == null) {
                    if (!TextUtils.isEmpty(mEtPostalCode.getText())) {
                        mTilPostalCode.setError(null);
                        mTilPostalCode.setErrorEnabled(false);
                    }
                } else {
                    mTilPostalCode.setErrorEnabled(true);
                    mTilPostalCode.setError(pError);
                }
                break;
            }
            case R.id.etCity_MyProfile: {
                if (pError == null) {
                    if (!TextUtils.isEmpty(mEtCity.getText())) {
                        mTilCity.setError(null);
                        mTilCity.setErrorEnabled(false);
                    }
                } else {
                    mTilCity.setErrorEnabled(true);
                    mTilCity.setError(pError);
                }
                break;
            }
            case R.id.etStreetAddress1_MyProfile: {
                if (pError == null) {
                    if (!TextUtils.isEmpty(mEtStreetAddress1.getText())) {
                        mTilStreetAddress1.setError(null);
                        mTilStreetAddress1.setErrorEnabled(false);
                    }
                } else {
                    mTilStreetAddress1.setErrorEnabled(true);
                    mTilStreetAddress1.setError(pError);
                }
                break;
            }
        }
    }

    /**
     * Displays the terms and conditions or the location rental policy in a dialog.
     *
     * @param pMessageBody            The HTML body of the dialog.
     * @param pDocumentType TERMS_AND_CONDITION for terms and conditions, otherwise location rental policy.
     */
    public void showDialog(String pMessageBody, int pDocumentType) {

        // Shows the terms or policy HTML in a dialog. Cancel unchecks the matching switch and I
        // Agree checks it, which onValidationSucceeded then tests. Nothing happens if the fragment
        // was detached before the text arrived.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        hideLoadingDialog();

        android.app.AlertDialog.Builder mBuilder = new android.app.AlertDialog.Builder(getActivity());

        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        final View mDialogView = mInflater.inflate(R.layout.location_policy_dialog, null);

        mBuilder.setView(mDialogView);

        TextView mTxtDialogTitle = (TextView) mDialogView.findViewById(R.id.txtTitle_LocationPolicyDialog);
        mTxtDialogTitle.setTypeface(AEZApplication.getFontMontserratMedium());
        ImageView imgCloseButton = (ImageView) mDialogView.findViewById(R.id.imgCloseButtonIcon_LocationPolicyDialog);
        Button btnCancel = (Button) mDialogView.findViewById(R.id.btnCancel_LocationRentalPolicy);
        Button btnIagree = (Button) mDialogView.findViewById(R.id.btnIAgree_LocationRentalPolicy);
        btnCancel.setTypeface(AEZApplication.getFontMontserratRegular());
        btnIagree.setTypeface(AEZApplication.getFontMontserratRegular());

        if (pDocumentType == TERMS_AND_CONDITION) {
            mTxtDialogTitle.setText(getActivity().getString(R.string.terms_and_condition_text));
        } else {
            mTxtDialogTitle.setText(getActivity().getString(R.string.location_rental_policy));
        }
        WebView webView = (WebView) mDialogView.findViewById(R.id.webViewTermsAndConditions);

        // Both document types load the same way; only the title set above differs.
        if (pDocumentType == TERMS_AND_CONDITION) { // Means Terms And Condition
            webView.setVisibility(View.VISIBLE);
            webView.loadData(pMessageBody, "text/html; charset=UTF-8", null);
        } else {  // Means LocationRentalPolicy
            webView.setVisibility(View.VISIBLE);
            webView.loadData(pMessageBody, "text/html; charset=UTF-8", null);
        }


        imgCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mAlertDialog is assigned just before show below, so by the time any button is
                // pressed it refers to this dialog. The field is shared with the state chooser and
                // always holds the dialog created last.
                mAlertDialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pDocumentType == TERMS_AND_CONDITION) {
                    mSwitchIAgreeWithTermsAndCondition.setChecked(false);
                } else {
                    mSwitchLocationRentalPolicy.setChecked(false);
                }
                mAlertDialog.dismiss();
            }
        });

        btnIagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pDocumentType == TERMS_AND_CONDITION) {
                    mSwitchIAgreeWithTermsAndCondition.setChecked(true);
                } else {
                    mSwitchLocationRentalPolicy.setChecked(true);
                }
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog = mBuilder.create();
        mAlertDialog.show();
    }

    /**
     * This method simply set the state name according with the id.
     */
    public void setStateField() {
        // Finds the state in the presenter's list, first by the key in the field's tag and, when
        // there is no tag, by the displayed name, both case-insensitive. The match sets the name,
        // the tag and the booking's state id. With no match nothing changes.
        hideLoadingDialog();
        /* fetch states list from the presenter*/
        ArrayList<GetStatesResponse> lStateList = mBookingPresenter.getmStateLIst();

        /*set the state name according with the id*/
        for (int index = 0; index < lStateList.size(); index++) {
            // check state tag may be null or empty.
            if (!TextUtils.isEmpty((String) mEtState.getTag())) {
                if (((String) mEtState.getTag()).equalsIgnoreCase(lStateList.get(index).getKey())) {
                    mEtState.setText(lStateList.get(index).getValue());
                    mEtState.setTag(lStateList.get(index).getKey());
                    mBookingInfo.setStateId(lStateList.get(index).getKey());
                    break; // This break the loop because we get the state value according to the our given key name.
                }
            } else if (!TextUtils.isEmpty(mEtState.getText().toString()) &&
                    mEtState.getText().toString().equalsIgnoreCase(lStateList.get(index).getValue())) {
                // here we determine value equal to our text box or not. if equal then we set the key of state to the tag.
                mEtState.setText(lStateList.get(index).getValue());
                mEtState.setTag(lStateList.get(index).getKey());
                mBookingInfo.setStateId(lStateList.get(index).getKey());
                break; // this condition also break because we get the key for our state.
            }
        }
    }

    public void showTaxBreakUpDetailsView() {
        // Shows the charge breakdown of the bill for the chosen payment mode, and on Yes adds the
        // reservation. Nothing happens if the fragment is no longer attached.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        hideLoadingDialog();

        final android.app.AlertDialog taxBreakUpDialog;
        RequestBillResponse requestBillResponse;
        if (mBookingInfo.isPayAtCounter()) {
            requestBillResponse = mBookingInfo.getRequestBillResponsePayLater();//get payAtCounter charges if pay at counter is opted
        } else {
            requestBillResponse = mBookingInfo.getRequestBillResponsePayNow();//get payNow charges if payNow is opted
        }

        taxBreakUpDialog = new android.app.AlertDialog.Builder(getActivity()).create();
        View mDialogView = mLayoutInflater.inflate(R.layout.tax_break_up_details_view, null);

        taxBreakUpDialog.setView(mDialogView);
        Button btnYes = (Button) mDialogView.findViewById(R.id.btnYes_TaxBreakUpDetailsView);
        Button btnNo = (Button) mDialogView.findViewById(R.id.btnNo_TaxBreakUpDetailsView);

        ScrollView scrollViewTaxBreakUp = (ScrollView) mDialogView.findViewById(R.id.scrollViewTaxBreakUp);
        TextView txtFeesAndOptions = (TextView) mDialogView.findViewById(R.id.txtFeesAndOptions_TaxBreakUpDetailsView);
        txtFeesAndOptions.setTypeface(AEZApplication.getFontMontserratMedium());

        TextView txtVehicleRental = (TextView) mDialogView.findViewById(R.id.txtVehicleRental_TaxBreakUpDetailsView);
        txtVehicleRental.setTypeface(AEZApplication.getFontMontserratRegular());

        TextView txtVehicleRentalRate = (TextView) mDialogView.findViewById(R.id.txtVehicleRentalRate_TaxBreakUpDetailsView);
        txtVehicleRentalRate.setTypeface(AEZApplication.getFontMontserratRegular());

        TextView txtDiscount = (TextView) mDialogView.findViewById(R.id.txtDiscount_TaxBreakUpDetailsView);
        txtDiscount.setTypeface(AEZApplication.getFontMontserratRegular());

        TextView txtDiscountRate = (TextView) mDialogView.findViewById(R.id.txtDiscountRate_TaxBreakUpDetailsView);
        txtDiscountRate.setTypeface(AEZApplication.getFontMontserratMedium());

        TextView txtDoYouWantToContinueBooking = (TextView) mDialogView.findViewById(R.id.txtDoYouWantToContinueBooking_TaxBreakUpDetailsView);
        txtDoYouWantToContinueBooking.setTypeface(AEZApplication.getFontMontserratRegular());
        RelativeLayout rLayoutDiscount = (RelativeLayout) mDialogView.findViewById(R.id.rLayoutDiscount_TaxBreakUpDetailsView);

        TextView txtTaxesAndFeesTotal = (TextView) mDialogView.findViewById(R.id.txtTaxesAndFeesTotal_TaxBreakUpDetailsView);
        txtTaxesAndFeesTotal.setTypeface(AEZApplication.getFontMontserratRegular());
        TextView txtTaxesAndFeesTotalRate = (TextView) mDialogView.findViewById(R.id.txtTaxesAndFeesTotalRate_TaxBreakUpDetailsView);
        txtTaxesAndFeesTotalRate.setTypeface(AEZApplication.getFontMontserratRegular());
        TextView txtDailyExtraTotal = (TextView) mDialogView.findViewById(R.id.txtDailyExtraTotal_TaxBreakUpDetailsView);
        txtDailyExtraTotal.setTypeface(AEZApplication.getFontMontserratRegular());
        TextView txtDailyExtraTotalRate = (TextView) mDialogView.findViewById(R.id.txtDailyExtraTotalRate_TaxBreakUpDetailsView);
        txtDailyExtraTotalRate.setTypeface(AEZApplication.getFontMontserratRegular());
        TextView txtUnderLineAfterTotalTaxes = (TextView) mDialogView.findViewById(R.id.txtUnderLineAfterTotalTaxes_TaxBreakUpDetailsView);

        RelativeLayout rLayoutExtra = (RelativeLayout) mDialogView.findViewById(R.id.rLayoutExtra_TaxBreakUpDetailsView);
        LinearLayout lLayoutDailyExtraDetails = (LinearLayout) mDialogView.findViewById(R.id.lLayoutDailyExtraDetails_TaxBreakUpDetailsView);
        RelativeLayout rLayoutDailyExtraDetails = (RelativeLayout) mDialogView.findViewById(R.id.rLayoutDailyExtraDetails_TaxBreakUpDetailsView);

        String mVehicleRentalRate = null, mRatePlanName = null, mShowRatePlanWithPrice = null;

        final int mIndexOfRatePlanName;
        // DAILY and WEEKEND show the per-day rate with the daily label, WEEKLY shows the per-week
        // amount with the weekly label.
        if (mBookingInfo.getSelectedCarInfo().getmRatePlan().equalsIgnoreCase("DAILY")) {
            mVehicleRentalRate = requestBillResponse.getmRate1PerDay();
            mRatePlanName = getString(R.string.daily);
            mShowRatePlanWithPrice = Util.getCurrencySymbol(mBookingInfo.getSelectedCarInfo().getmCurrencyCode()) + mVehicleRentalRate + " " + mRatePlanName;
            mIndexOfRatePlanName = mShowRatePlanWithPrice.indexOf(" D");
        } else if (mBookingInfo.getSelectedCarInfo().getmRatePlan().equalsIgnoreCase("WEEKLY")) {
            mVehicleRentalRate = requestBillResponse.getmAmtPerWeek();
            mRatePlanName = getString(R.string.weekly);
            mShowRatePlanWithPrice = Util.getCurrencySymbol(mBookingInfo.getSelectedCarInfo().getmCurrencyCode()) + mVehicleRentalRate + " " + mRatePlanName;
            mIndexOfRatePlanName = mShowRatePlanWithPrice.indexOf((" W"));
        } else if (mBookingInfo.getSelectedCarInfo().getmRatePlan().equalsIgnoreCase("WEEKEND")) {
            mVehicleRentalRate = requestBillResponse.getmRate1PerDay();
            mRatePlanName = getString(R.string.daily);
            mShowRatePlanWithPrice = Util.getCurrencySymbol(mBookingInfo.getSelectedCarInfo().getmCurrencyCode()) + mVehicleRentalRate + " " + mRatePlanName;
            mIndexOfRatePlanName = mShowRatePlanWithPrice.indexOf(" D");
        } else {
            // Other rate plans leave the index at 0, so the color span below covers no characters.
            mIndexOfRatePlanName = 0;
        }

        SpannableString vehicleRentalRateSpannable = new SpannableString(Util.getCurrencySymbol(mBookingInfo.getSelectedCarInfo().getmCurrencyCode()) + mVehicleRentalRate + " " + mRatePlanName);

        // The CAD prefix is four characters long, other currency symbols two.
        if (Util.getCurrencySymbol(mBookingInfo.getSelectedCarInfo().getmCurrencyCode()).equals("CAD ")) {
            vehicleRentalRateSpannable.setSpan(new RelativeSizeSpan(0.8f), 0, 4, 0);
        } else {
            vehicleRentalRateSpannable.setSpan(new RelativeSizeSpan(0.8f), 0, 2, 0);
        }

        // Colors the part of the text before the rate plan label: currency and amount in
        // font_black_1, the label in its default color.
        vehicleRentalRateSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.font_black_1)), 0, mIndexOfRatePlanName, 0);
        txtVehicleRentalRate.setText(vehicleRentalRateSpannable);
        if (TextUtils.isEmpty(requestBillResponse.getmRateDiscount())) {
            rLayoutDiscount.setVisibility(View.GONE);
        } else {
            rLayoutDiscount.setVisibility(View.VISIBLE);
            txtDiscountRate.setText(Util.getCurrencySymbol(mBookingInfo.getSelectedCarInfo().getmCurrencyCode()) + requestBillResponse.getmRateDiscount());
            Log.d("freedayvalue", requestBillResponse.getmRateDiscount());
        }

        txtTaxesAndFeesTotalRate.setText(Util.getCurrencySymbol(mBookingInfo.getSelectedCarInfo().getmCurrencyCode()) + requestBillResponse.getmTotalTaxes());

        LinearLayout lLayoutTaxesDetails = (LinearLayout) mDialogView.findViewById(R.id.lLayoutTaxesDetails_TaxBreakUpDetailsView);

        TextView txtTotal = (TextView) mDialogView.findViewById(R.id.txtTotal_TaxBreakUpDetailsView);
        txtTotal.setTypeface(AEZApplication.getFontMontserratRegular());

        TextView txtTotalCharges = (TextView) mDialogView.findViewById(R.id.txtTotalCharges_TaxBreakUpDetailsView);
        txtTotalCharges.setTypeface(AEZApplication.getFontMontserratRegular());
        txtTotalCharges.setText(Util.getCurrencySymbol(mBookingInfo.getSelectedCarInfo().getmCurrencyCode()) + requestBillResponse.getTotalCharges());

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        ArrayList<RequestBillResponse.Taxes> lTaxesArrayList = requestBillResponse.getmTaxesList();
        // Each tax becomes a row inserted at the top, so the rows appear in reverse list order.
        // Rows whose description contains "UNDER AGE DRIVER" are drawn in font_black_1.
        for (int index = 0; index < lTaxesArrayList.size(); index++) {
            View taxesDetailsView = inflater.inflate(R.layout.taxes_details, null);
            TextView txtTaxName = (TextView) taxesDetailsView.findViewById(R.id.txtTaxName_FragmentTaxesDetails);
            txtTaxName.setTypeface(AEZApplication.getFontMontserratRegular());
            txtTaxName.setText(lTaxesArrayList.get(index).getmTaxDesc());

            TextView txtTaxRate = (TextView) taxesDetailsView.findViewById(R.id.txtTaxRate_FragmentTaxesDetails);
            txtTaxRate.setTypeface(AEZApplication.getFontMontserratRegular());
            txtTaxRate.setText(Util.getCurrencySymbol(mBookingInfo.getSelectedCarInfo().getmCurrencyCode()) + lTaxesArrayList.get(index).getmTaxCharge());
            if (lTaxesArrayList.get(index).getmTaxDesc().contains("UNDER AGE DRIVER")) {
                txtTaxName.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_black_1));
                txtTaxRate.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_black_1));
            }

            taxesDetailsView.setTag(taxesDetailsView);
            lLayoutTaxesDetails.addView(taxesDetailsView, 0);
        }

        ArrayList<RequestBillResponse.DailyExtra> dailyExtraArrayList = requestBillResponse.getDailyExtraList();
        for (int i = 0; i < dailyExtraArrayList.size(); i++) {
            View taxesDetailsView = inflater.inflate(R.layout.taxes_details, null);
            TextView txtTaxName = (TextView) taxesDetailsView.findViewById(R.id.txtTaxName_FragmentTaxesDetails);
            txtTaxName.setTypeface(AEZApplication.getFontMontserratRegular());
            txtTaxName.setText(dailyExtraArrayList.get(i).getExtraDesc());

            TextView txtTaxRate = (TextView) taxesDetailsView.findViewById(R.id.txtTaxRate_FragmentTaxesDetails);
            txtTaxRate.setTypeface(AEZApplication.getFontMontserratRegular());
            // Daily extra amounts use a euro sign for EUR and "$ " for every other currency,
            // instead of Util.getCurrencySymbol.
            if (mBookingInfo.getSelectedCarInfo().getmCurrencyCode().equalsIgnoreCase("EUR")) {
                txtTaxRate.setText("\u20AC " + dailyExtraArrayList.get(i).getExtraAmount());
            } else {
                txtTaxRate.setText("$ " + dailyExtraArrayList.get(i).getExtraAmount());
            }
            taxesDetailsView.setTag(taxesDetailsView);
            lLayoutDailyExtraDetails.addView(taxesDetailsView, 0);
        }


        txtDailyExtraTotalRate.setText(Util.getCurrencySymbol(mBookingInfo.getSelectedCarInfo().getmCurrencyCode()) + requestBillResponse.getmTotalExtras());

        // Limit the height of the break up list according to the screen height.
        scrollViewTaxBreakUp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the height is capped only once, after the
                // first layout has measured the list.
                scrollViewTaxBreakUp.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
                int height = scrollViewTaxBreakUp.getMeasuredHeight();

                DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();

                int width = displayMetrics.widthPixels;
                int screenHeight = displayMetrics.heightPixels;
                // Caps the breakdown's height in pixels by screen height band. For example, a
                // screen 1080 pixels tall with a measured height of 600 falls in the up-to-1200
                // band and is capped at 450; a shorter list keeps its own height.
                if (screenHeight <= 900) {
                    if (height > 400) {
                        height = 400;
                    }
                } else if (screenHeight <= 1200) {
                    if (height > 450) {
                        height = 450;
                    }
                } else if (screenHeight <= 1500) {
                    if (height > 500) {
                        height = 500;
                    }
                } else {
                    if (height > 650) {
                        height = 650;
                    }
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height);
                scrollViewTaxBreakUp.setLayoutParams(params);
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taxBreakUpDialog.dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taxBreakUpDialog.dismiss();
                if (Util.isNetworkAvailable(getActivity())) {
                    showLoadingDialog();
                    // The reservation carries the under-age flag only when a date of birth is
                    // entered and the age is 21 to 24, the same band that added the "UAGE" code to
                    // the bills.
                    if (!(TextUtils.isEmpty(mEtDateOfBirth.getText())) && (20 < mAgeIs) && (mAgeIs < 25)) {
                        mBookingPresenter.invokeAddReservation(mBookingInfo, mProfileInfo, Util.getPromoCodeString(mLLayoutPromoCode),
                                true);
                    } else {
                        mBookingPresenter.invokeAddReservation(mBookingInfo, mProfileInfo, Util.getPromoCodeString(mLLayoutPromoCode),
                                false);
                    }

                } else {
                    AEZApplication.showToastMsg(getString(R.string.error_check_connection));
                }

                // For a member who left the save switch on, the form's details and choices are
                // also written to the loyalty profile, whether or not the reservation call was
                // started.
                if (!mSharedPreferencesWrapper.getString("memberNumber", "")
                        .isEmpty() && mSaveProfilePreferences.isChecked()) check();
            }
        });
        taxBreakUpDialog.show();
    }

    /**
     * set the hint for the edit text according to the selected payment option
     */
    private void setHintForPaymentOption() {

        // Clears every field error, then sets the hints. Both payment modes set the same hint
        // strings here.
        mTilDateOfBirth.setError(null);
        mTilDateOfBirth.setErrorEnabled(false);
        mTilFirstName.setError(null);
        mTilFirstName.setErrorEnabled(false);
        mTilLastName.setError(null);
        mTilLastName.setErrorEnabled(false);
        mTilPhoneNumber.setError(null);
        mTilPhoneNumber.setErrorEnabled(false);
        mTilEmail.setError(null);
        mTilEmail.setErrorEnabled(false);
        mTilStreetAddress1.setError(null);
        mTilStreetAddress1.setErrorEnabled(false);
        mTilCity.setError(null);
        mTilCity.setErrorEnabled(false);
        mTilState.setError(null);
        mTilState.setErrorEnabled(false);
        mTilPostalCode.setError(null);
        mTilPostalCode.setErrorEnabled(false);

        if (mBookingInfo.isPayAtCounter()) {
            mEtDateOfBirth.setHint(getString(R.string.date_of_birth_pay_later));
            mEtFirstName.setHint(getString(R.string.first_name_));
            mEtLastName.setHint(getString(R.string.last_name_));
            mEtPhoneNumber.setHint(getString(R.string.phone_number_));
            mEtEmail.setHint(getString(R.string.email_));
            mEtStreetAddress1.setHint(getString(R.string.street_address_1_pay_later));
            mEtStreetAddress2.setHint(getString(R.string.street_address_2));
            mEtCity.setHint(getString(R.string.city_pay_later));
            mEtState.setHint(getString(R.string.state_pay_later));
            mEtPostalCode.setHint(getString(R.string.postal_code_pay_later));
        } else {
            mEtDateOfBirth.setHint(getString(R.string.date_of_birth_pay_later));
            mEtFirstName.setHint(getString(R.string.first_name_));
            mEtLastName.setHint(getString(R.string.last_name_));
            mEtPhoneNumber.setHint(getString(R.string.phone_number_));
            mEtEmail.setHint(getString(R.string.email_));
            mEtStreetAddress1.setHint(getString(R.string.street_address_1_pay_later));
            mEtStreetAddress2.setHint(getString(R.string.street_address_2));
            mEtCity.setHint(getString(R.string.city_pay_later));
            mEtState.setHint(getString(R.string.state_pay_later));
            mEtPostalCode.setHint(getString(R.string.postal_code_pay_later));
        }
    }

    /**
     * Pay Now required fields information set here
     */
    void setupRequiredFieldsForPayNow() {
        // Labels for pay now: the street address 1, email and state labels use the star strings,
        // and the others use the plain field names.
        mTxtDateOfBirthMyProfile.setText(getString(R.string.date_of_birth));
        mTxtFirstNameMyProfile.setText(getString(R.string.first_name));
        mTxtLastNameMyProfile.setText(getString(R.string.last_name));
        mTxtPhoneNumberMyProfile.setText(getString(R.string.phone_number));
        mTxtEmailMyProfile.setText(getString(R.string.email_star));
        mTxtStreetAddress1MyProfile.setText(getString(R.string.street_address_1_star));
        mTxtStreetAddress2MyProfile.setText(getString(R.string.street_address_2));
        mTxtCityMyProfile.setText(getString(R.string.city));
        mTxtStateMyProfile.setText(getString(R.string.state_star));
        mTxtPostalCodeMyProfile.setText(getString(R.string.postal_code));

    }

    /**
     * Pay Later required fields information set here
     */
    void setupRequiredFieldsForPayAtCounter() {
        // Labels for pay at the counter: the date of birth, address, city, state and postal code
        // labels use the pay-later strings.
        mTxtDateOfBirthMyProfile.setText(getString(R.string.date_of_birth_pay_later));
        mTxtFirstNameMyProfile.setText(getString(R.string.first_name));
        mTxtLastNameMyProfile.setText(getString(R.string.last_name));
        mTxtPhoneNumberMyProfile.setText(getString(R.string.phone_number));
        mTxtEmailMyProfile.setText(getString(R.string.email_));
        mTxtStreetAddress1MyProfile.setText(getString(R.string.street_address_1_pay_later));
        mTxtStreetAddress2MyProfile.setText(getString(R.string.street_address_2));
        mTxtPostalCodeMyProfile.setText(getString(R.string.postal_code_pay_later));
        mTxtCityMyProfile.setText(getString(R.string.city_pay_later));
        mTxtStateMyProfile.setText(getString(R.string.state_pay_later));
    }

    @Override
    public void onAllItemRemoved() {
        // Called by the selected extras adapter when its last option is removed; the card hides
        // and Choose Options returns.
        cardViewSelectedChooseOptions.setVisibility(View.GONE);
        btnChooseOptiosn.setVisibility(View.VISIBLE);
        setVisibilityOfSelectedUpgradeText();
    }

    @Override
    public void onActionPerformed(int position, List<D> arrayList) {
        // Position 0 is the synthetic "New Card" row, so only its token "0000" is stored. Any
        // other position copies that saved card's last four, token and type into the booking.
        if(position!=0) {
            mBookingInfo.setCardLastFour(arrayList.get(position).getLastFour());
            mBookingInfo.setCreditCardTokenID(arrayList.get(position).getCardTokenID());
            mBookingInfo.setCardType(arrayList.get(position).getCardType());
            Log.d("checkbooking", "saved card selected at position " + position);
        }else{
            mBookingInfo.setCreditCardTokenID("0000");
            Log.d("checkbooking",mBookingInfo.getCreditCardTokenID());
        }


    }

    public void check(){
        // Request shape: {"services_url": ..., "inputvalue": [inputValue]}. It is put in the array
        // before checkpreference fills it; the array keeps the same object, so the fields added
        // later are still sent.
        JsonObject mainobj = new JsonObject();
        JsonObject inputValue = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        mainobj.addProperty("services_url", "https://api.rental.example/webapi/service.asmx");
        mainobj.add("inputvalue", jsonArray);
        jsonArray.add(inputValue);
        inputValue.addProperty("memberNumber", mSharedPreferencesWrapper.getString("memberNumber",""));
        inputValue.addProperty("BrandName", "E-Z");
        checkpreference(inputValue);
        // The update is asynchronous. The reservation flow does not wait for it, and its outcome
        // is only logged or shown as a toast.
        ApiClient.INSTANCE.getClient().create(ApiInterface.class).rf_updateLoyaltyAccount_Reserve(mainobj).enqueue(new Callback<ResUpdatePreference>() {
            @Override
            public void onResponse(Call<ResUpdatePreference> call, Response<ResUpdatePreference> response) {
                // A status of "ok", in any case, counts as saved. Anything else, an error status
                // included, shows a toast, as does a failure.
                if (response.isSuccessful() && response.body().getD().getStatus().equalsIgnoreCase("ok")){
                    Log.d("Success","RECORD SAVED SUCCESSFULLY");
                }else{
                    Toast.makeText(getViewContext(),"something went wrong!!",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResUpdatePreference> call, Throwable t) {
                Toast.makeText(getViewContext(),"something went wrong!!",Toast.LENGTH_LONG).show();
            }
        });
    }

    public void checkpreference(JsonObject inputValue){
        // Each profile field is added under the tests shown. Empty date, address, city and state
        // fields are left out, and the state is sent as the booking's state id rather than the
        // displayed name.
        if(!mEtDateOfBirth.getText().toString().isEmpty() && !mProfileInfo.getmDOB().equals(mEtDateOfBirth.getText())) {
            inputValue.addProperty("DOB", mEtDateOfBirth.getText().toString());
        }
        if(!(mProfileInfo.getmMobileNumber().equals(mEtPhoneNumber.getText()))) {
            inputValue.addProperty("MobileNumber", mEtPhoneNumber.getText().toString());
        }
        if(!mEtStreetAddress1.getText().toString().isEmpty() && !mProfileInfo.getmAddressLine1().equals(mEtStreetAddress1.getText())) {
            inputValue.addProperty("AddressLine1", mEtStreetAddress1.getText().toString());
        }
        if(!mEtStreetAddress2.getText().toString().isEmpty() && !mProfileInfo.getmAddressLine2().equals(mEtStreetAddress2.getText())) {
            inputValue.addProperty("AddressLine2", mEtStreetAddress2.getText().toString());
        }
        if(!mEtCity.getText().toString().isEmpty() && !mProfileInfo.getmCity().equals(mEtCity.getText())) {
            inputValue.addProperty("City", mEtCity.getText().toString());
        }
        if(!mEtState.getText().toString().isEmpty() && !mProfileInfo.getmState().equals(mEtState.getText())) {
            inputValue.addProperty("State", mBookingInfo.getStateId());
        }
        // The postal code is sent whenever it has text.
        if(!mEtPostalCode.getText().toString().isEmpty()){
            inputValue.addProperty("PostalCode", mEtPostalCode.getText().toString());
        }
        // Pickup and drop-off location ids from the booking are saved as the preferred locations.
        inputValue.addProperty("PreferredRentalLocationCode", mBookingInfo.getPickUpLocationNameId());
        inputValue.addProperty("PreferredDropoffLocationCode", mBookingInfo.getDropLocationNameId());
        // The class code of the upgraded car is sent when one was applied, otherwise that of the
        // originally selected car.
        if(mBookingInfo.getSelectedEnhanceCar() != null) {
            inputValue.addProperty("CarSpecification", mBookingInfo.getSelectedEnhanceCar().getClassCode());
        }else{
            inputValue.addProperty("CarSpecification", mBookingInfo.getSelectedCarInfo().getClassCode());
        }
        // Pay at the counter is sent as "0", pay now as "1".
        if(mBookingInfo.isPayAtCounter()){
            inputValue.addProperty("PaymentPreference","0");
        }else{
            inputValue.addProperty("PaymentPreference","1");
        }

        ArrayList<ExtraOptionsResponse.ExtraOptions> selectedChooseOptionList = new ArrayList<>();
        // The list is null when the car had no extras.
        for (int i = 0; mBookingInfo.getExtraOptionsArrayList() != null && i < mBookingInfo.getExtraOptionsArrayList().size(); i++) {
            if (mBookingInfo.getExtraOptionsArrayList().get(i).isOptionSelected()) {
                selectedChooseOptionList.add(mBookingInfo.getExtraOptionsArrayList().get(i));
            }
        }

        // Codes are trimmed before the match below, so padded codes from the options list still
        // match.
        ArrayList<String> mAdditionalEQ = new ArrayList<>();
        if(!selectedChooseOptionList.isEmpty()){
            for (ExtraOptionsResponse.ExtraOptions i : selectedChooseOptionList) {
                mAdditionalEQ.add(i.getExtraCode().trim());
            }
        }
        // only these option codes are saved to the profile
        ArrayList<String> mOriginalEq = new ArrayList<>();
        mOriginalEq.clear();
        // Keeps only the eight codes named in the switch. For example, selected GPS, XYZ and
        // SKIRACK produce [GPS, SKIRACK].
        for(int i=0 ; i < mAdditionalEQ.size(); i++) {
            Log.d("Addtional options", mAdditionalEQ.get(i));
            switch (mAdditionalEQ.get(i)) {
                case "STRO":
                    mOriginalEq.add("STRO");
                    break;
                case "HCL":
                    mOriginalEq.add("HCL");
                    break;
                case "HCR":
                    mOriginalEq.add("HCR");
                    break;
                case "ADDDR":
                    mOriginalEq.add("ADDDR");
                    break;
                case "GPS":
                    mOriginalEq.add("GPS");
                    break;
                case "CHILDSEAT":
                    mOriginalEq.add("CHILDSEAT");
                    break;
                case "MTECH":
                    mOriginalEq.add("MTECH");
                    break;
                case "SKIRACK":
                    mOriginalEq.add("SKIRACK");
                    break;
            }
        }
        // The list's text loses its brackets and spaces. For example, [GPS, SKIRACK] becomes
        // "GPS,SKIRACK", and an empty list becomes "".
        inputValue.addProperty("AdditionalOption",mOriginalEq.toString().replace("[", "").replace("]", "").replace(" ",""));
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Fixes the list's height to fit its rows, since it sits inside a scrolling layout. On SDK
        // 23 and above the height is 80 plus 150 pixels per row: three rows give 530. Older
        // versions add up measured row heights plus the dividers between rows.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
            int totalHeight = 0;
            View view = null;
            int count = listAdapter.getCount();
            for (int i = 0; i < listAdapter.getCount(); i++) {
                view = listAdapter.getView(i, view, listView);
                // Only the first row gets layout params; the same view is passed back to getView
                // for reuse, so later rows keep them.
                if (i == 0)
                    view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

                view.measure(View.MeasureSpec.makeMeasureSpec(desiredWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
                totalHeight += view.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            if(Build.VERSION.SDK_INT>22) {
                params.height = 80 + count*150;
            }else{
                params.height = totalHeight+(listView.getDividerHeight() * (listAdapter.getCount() - 1));
            }
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
    }

    /**
     * Validator for pay at the counter, which requires only name, phone and email. It checks the
     * fragment's own edit texts, passed in by onClick, and shares the rest of
     * onValidationSucceeded's flow with small differences. A new instance is created for each
     * Continue tap.
     */
    private class PayLaterController implements Validator.ValidationListener {
        @NotEmpty(messageResId = R.string.error_field_first_name)
        @Order(value = 1)
        private EditText mFirstNameEditText;

        @NotEmpty(messageResId = R.string.error_field_last_name)
        @Order(value = 2)
        private EditText mLastNameEditText;

        @NotEmpty(messageResId = R.string.error_field_phone_number)
        @Order(value = 3)
        private EditText mPhoneEditText;

        @Email(messageResId = R.string.error_field_email)
        @Order(value = 4)
        private EditText mEmailEditText;

        private Validator mValidator;

        public PayLaterController(@NonNull EditText pFirstNameEditText, @NonNull EditText pLastNameEditText, @NonNull EditText pPhoneEditText, @NonNull EditText pEmailEditText) {
            mFirstNameEditText = pFirstNameEditText;
            mLastNameEditText = pLastNameEditText;
            mPhoneEditText = pPhoneEditText;
            mEmailEditText = pEmailEditText;

            mValidator = new Validator(PayLaterController.this);
            mValidator.setValidationListener(PayLaterController.this);
        }

        @Override
        public void onValidationSucceeded() {
            String promoCodeString = Util.getPromoCodeString(mLLayoutPromoCode);
            // Phone needs at least 10 characters. The postal code may be empty, but if given it
            // must be exactly 5 characters. Either failure also marks the edit text itself.
            if (!(mEtPhoneNumber.getText().toString().trim().length() >= 10)) {
                AEZApplication.showToastMsg(getString(R.string.please_enter_10_digit_phone_number));
                mEtPhoneNumber.setError(getString(R.string.please_enter_10_digit_phone_number));
                mEtPhoneNumber.requestFocus();
            } else if((!TextUtils.isEmpty(mEtPostalCode.getText().toString())) && !(mEtPostalCode.getText().toString().length() == 5)){
                AEZApplication.showToastMsg(getString(R.string.please_enter_5_digit_postal_code));
                mEtPostalCode.setError(getString(R.string.please_enter_5_digit_postal_code));
                mEtPostalCode.requestFocus();
            } else if (mSwitchIAgreeWithTermsAndCondition.isChecked() && mSwitchLocationRentalPolicy.isChecked()) {

                mProfileInfo.setmDOB(mEtDateOfBirth.getText().toString());
                mProfileInfo.setmFirstName(mEtFirstName.getText().toString().trim());
                mProfileInfo.setmLastName(mEtLastName.getText().toString().trim());
                mProfileInfo.setmMobileNumber(mEtPhoneNumber.getText().toString());
                mProfileInfo.setmAddressLine1(mEtStreetAddress1.getText().toString().trim());
                mProfileInfo.setmAddressLine2(mEtStreetAddress2.getText().toString().trim());
                mProfileInfo.setmCity(mEtCity.getText().toString().trim());

                // State and postal code are copied only when entered, so an empty field keeps the
                // profile's earlier value.
                if (!TextUtils.isEmpty(mEtState.getText())) {
                    mProfileInfo.setmState(mBookingInfo.getStateId());
                }
                if (!TextUtils.isEmpty(mEtPostalCode.getText().toString())) {
                    mProfileInfo.setmPostalCode(Long.parseLong(mEtPostalCode.getText().toString()));
                }
                mProfileInfo.setmCountry("US");
                mSharedPreferencesWrapper.putString("EMAIL", mEtEmail.getText().toString().trim());

                if (Util.isNetworkAvailable(getActivity())) {
                    // The age bands apply only when a date of birth is entered. With none, the
                    // plain bills are requested; for example, an empty date with a stale mAgeIs of
                    // 19 is not refused.
                    showLoadingDialog();
                    // Under age drivers are billed with the "UAGE" charge
                    if (!TextUtils.isEmpty(mEtDateOfBirth.getText()) && (mAgeIs < 21)) {
                        AEZApplication.showToastMsg(getActivity().getString(R.string.driver_under_21));
                        hideLoadingDialog();
                    } else if (!(TextUtils.isEmpty(mEtDateOfBirth.getText())) && (20 < mAgeIs) && (mAgeIs < 25)) {
                        if (mBookingInfo.getSelectedCarInfo().getIsPrepaidAvailable()) {
                            mBookingPresenter.invokeRequestBill("Y", mBookingInfo, promoCodeString, true, "UAGE", true);
                        }
                        mBookingPresenter.invokeRequestBill("N", mBookingInfo, promoCodeString, true, "UAGE", true);
                    } else {
                        if (mBookingInfo.getSelectedCarInfo().getIsPrepaidAvailable()) {
                            mBookingPresenter.invokeRequestBill("Y", mBookingInfo, promoCodeString, false, "", true);
                        }
                        mBookingPresenter.invokeRequestBill("N", mBookingInfo, promoCodeString, false, "", true);
                    }
                } else {
                    AEZApplication.showToastMsg(getString(R.string.error_check_connection));
                }
            } else if (!mSwitchLocationRentalPolicy.isChecked()) {

                mSwitchLocationRentalPolicy.setFocusableInTouchMode(true);
                mSwitchLocationRentalPolicy.setFocusable(true);
                mSwitchLocationRentalPolicy.requestFocus();
                // Missing policy consent is reported in an alert here, where the pay-now path uses
                // a toast.
                showAlert("Error", getString(R.string.i_have_read_the_location_rental_policies_1), false);
            } else if (!mSwitchIAgreeWithTermsAndCondition.isChecked()) {
                mSwitchIAgreeWithTermsAndCondition.setFocusableInTouchMode(true);
                mSwitchIAgreeWithTermsAndCondition.setFocusable(true);
                mSwitchIAgreeWithTermsAndCondition.requestFocus();
                showAlert("Error", getString(R.string.terms_and_condition_2), false);
            }
        }

        @Override
        public void onValidationFailed(List<ValidationError> errors) {
            boolean isFocusRequested = false;
            for (ValidationError error : errors) {
                View view = error.getView();
                String message = error.getCollatedErrorMessage(getActivity());
                if (view instanceof TextInputEditText) {

                    // Display error messages according to the text input layout.
                    setErrorMessage(view, message);

                    // set valid focus on the appropriate view.
                    if (!isFocusRequested) {
                        view.setFocusableInTouchMode(true);
                        view.setFocusable(true);
                        isFocusRequested = view.requestFocus();

                        // scroll to the view where the control is available.
                        mScrollView.scrollTo(view.getScrollX(), view.getScrollY());

                        // Display Toast message only if focus is requested
                        if (isFocusRequested) {
                            AEZApplication.showToastMsg(getString(R.string.please_enter_all_the_fields));
                        }
                    }
                }
            }
        }
    }

    /**
     * Validates the login form, which requires an email-shaped user name and a non-empty password,
     * before signing in. The errors use setErrorMessage's login cases.
     */
    private class LoginController implements Validator.ValidationListener {
        @Email(messageResId = R.string.error_field_email)
        @Order(value = 1)
        private TextInputEditText mEtUserName;

        @NotEmpty(messageResId = R.string.error_field_password)
        @Order(value = 2)
        private TextInputEditText mEtPassword;

        private com.mobsandgeeks.saripaar.Validator mLoginValidator;

        public LoginController(@NonNull TextInputEditText pEtUserName, @NonNull TextInputEditText pEtPassword) {
            mEtUserName = pEtUserName;
            mEtPassword = pEtPassword;

            mLoginValidator = new com.mobsandgeeks.saripaar.Validator(LoginController.this);
            mLoginValidator.setValidationListener(LoginController.this);
        }

        @Override
        public void onValidationSucceeded() {
            hideSoftKeyboard();
            showLoadingDialog();
            // The fragment is passed as the presenter's view and implements ILoginView, so the
            // result arrives through onLoginSuccess or onLoginFailed. Only the password is
            // trimmed.
            LoginPresentor loginPresentor = new LoginPresentor(ReserveCarFragment.this);
            loginPresentor.onLoginClicked(mEtLoginUserName.getText().toString(), mEtLoginPassword.getText().toString().trim());
        }

        @Override
        public void onValidationFailed(List<ValidationError> errors) {
            boolean isFocusRequested = false;
            for (ValidationError error : errors) {
                View view = error.getView();
                String message = error.getCollatedErrorMessage(getViewContext());
                if (view instanceof TextInputEditText) {

                    // Display error messages according to the text input layout.
                    setErrorMessage(view, message);

                    // set valid focus on the appropriate view.
                    if (!isFocusRequested) {
                        view.setFocusableInTouchMode(true);
                        view.setFocusable(true);
                        isFocusRequested = view.requestFocus();

                        // scroll to the view where the control is available.
                        mScrollView.scrollTo(view.getScrollX(), view.getScrollY());

                        // Display Toast message only if focus is requested
                        if (isFocusRequested) {
                            AEZApplication.showToastMsg(getString(R.string.please_enter_all_the_fields));
                        }
                    }
                }
            }
        }
    }
}
