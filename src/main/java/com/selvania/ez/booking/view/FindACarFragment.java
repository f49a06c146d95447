/*
 * Collects a car search: pick-up and drop-off locations, pick-up and return date-times and up to
 * four promo codes, then validates them and hands them to FindACarPresenter to request rates. The
 * shared BookingInfo is taken from the HomeActivity host in setupUI, filled as the user picks
 * values, and handed back to the host in onPause, so a new instance restores the fields from it.
 * Each location field keeps the visible name as text and the location id or code as its view tag,
 * and the tags are what the rates request receives. Locations arrive from
 * SearchLocationsByBrandActivity through onActivityResult, from fragment arguments in onResume, or
 * from a member's loyalty profile, whose completeness also decides the express checkout switch.
 * onCreateView must run setupUI before onActivityCreated and onResume, because both use the bound
 * views and the booking info.
 */
package com.selvania.ez.booking.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selvania.ez.R;
import com.selvania.ez.app.AEZApplication;
import com.selvania.ez.booking.model.BookingInfo;
import com.selvania.ez.booking.model.RespgetLoyaltyProfileMobile;
import com.selvania.ez.booking.model.findLocationById.RespgetLocationNameFromId;
import com.selvania.ez.booking.presenter.FindACarPresenter;
import com.selvania.ez.ezprofile.EZProfileActivity;
import com.selvania.ez.framework.analytics.AnalyticsManager;
import com.selvania.ez.framework.base.BaseFragment;
import com.selvania.ez.framework.common.Util;
import com.selvania.ez.framework.data.SharedPreferencesWrapper;
import com.selvania.ez.framework.network.ApiClient;
import com.selvania.ez.framework.network.ApiInterface;
import com.selvania.ez.home.HomeActivity;
import com.selvania.ez.search_location.SearchLocationByBrandResponse;
import com.selvania.ez.search_location.SearchLocationsByBrandActivity;
import com.selvania.ez.user.UserActivity;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Handles taps on the two date fields, the two location fields and the search button through one
 * onClick switch, and receives the picked date from the bottom-sheet picker through
 * onDateSelected.
 */
public class FindACarFragment extends BaseFragment implements View.OnClickListener, SingleDateAndTimePickerDialog.Listener {

    /**
     * Set by setRentalDateTime just before a picker opens and read in onDateSelected, so the
     * chosen date goes to the pick-up field when true and to the return field when false.
     */
    private boolean IS_START_DATE_TIME = false;
    private boolean isCalenderVisible = false;
    /**
     * Created once in onCreate and shared by the loyalty-profile and location-name requests.
     */
    ApiInterface apiInterface;
    private Button mBtnSearch, mBtnExpressCheckoutLogin;
    private EditText mEtPickUp, mEtDropTo, mEtRentalDate, mEtReturnDate;
    private FindACarPresenter mFindACarPresenter;
    private BookingInfo mBookingInfo;
    private LinearLayout mLLayoutPromoCode;
    private LayoutInflater mLayoutInflater;
    /**
     * Null until a date is accepted or restored from the booking info, and reset to null when
     * onDateSelected rejects a pick; the picker defaults and searchCars read them.
     */
    private Calendar mCalendarFrom, mCalendarTo;
    /**
     * Elapsed-realtime stamp of the last accepted tap; starting at 0 lets the first tap through.
     */
    private long mLastClickTime = 0;
    private Switch mSwitchExpCheckOut;
    TextView mTxtPickUp, mTxtReturn, mTxtPickUpDate, mTxtReturnDate, mTxtPromoCode,mTvExpressCheckoutText;
    private ProgressBar mProgressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics.setCurrentScreen(getViewContext(), "search_view", "search_view");
        // The Retrofit service is built here, before any view exists, so every later call can use
        // it.
        apiInterface = ApiClient.INSTANCE.getClient().create(ApiInterface.class);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The memberNumber argument decides whether the express checkout area is shown for a
        // logged-in member or as a login invitation.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // A non-empty member number hides the login button, shows the spinner and fetches the
            // profile; tapping the label then opens the profile screen with the
            // NAVIGATE_TO_PROFILE_SCREEN extra set.
            if (bundle.getString("memberNumber", "").length() > 0 ) {
                mBtnExpressCheckoutLogin.setVisibility(View.GONE);
                mSwitchExpCheckOut.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mTvExpressCheckoutText.setText(Html.fromHtml("<font size='3' color='#000000'>Express Checkout with</font> <font size='2' color='#99CC01'><u> E-Z Money Member Preferences</u></font>"));

                mtdGetLoyaltyProfile(bundle.getString("memberNumber", ""));
                mTvExpressCheckoutText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), EZProfileActivity.class);
                        intent.putExtra("NAVIGATE_TO_PROFILE_SCREEN",true);
                        startActivity(intent);
                    }
                });
            } else {
                // With arguments but an empty member number, the label only shows text and the
                // login button is made visible.
                mTvExpressCheckoutText.setText("E-Z Money Member LOGIN for instant benefits");
                mBtnExpressCheckoutLogin.setVisibility(View.VISIBLE);
            }
        } else {
            // With no arguments at all, tapping the label opens the login screen and finishes the
            // host activity.
            mTvExpressCheckoutText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), UserActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            });
        }

        // The login button opens the login screen and finishes the host, so the booking screen is
        // rebuilt when the user comes back.
        mBtnExpressCheckoutLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        final View view = inflater.inflate(R.layout.fragment_find_acar, container, false);
        hideSoftKeyboard();
        mLayoutInflater = LayoutInflater.from(getActivity());
        // Binds every view and loads mBookingInfo; onActivityCreated and onResume rely on both.
        setupUI(view);
        return view;
    }

    @Override
    public void onResume() {
        // The flag is set when the member logged in from another screen; the profile is fetched
        // with the stored member number and the flag is cleared so the next resume does not fetch
        // it again.
        if(mBookingInfo.getLoggedInOnReservationScreen()) {
            mtdGetLoyaltyProfile(SharedPreferencesWrapper.getInstance().getString("memberNumber",""));
            mTvExpressCheckoutText.setText(Html.fromHtml("<font size='3' color='#000000'>Express Checkout with</font> <font size='2' color='#99CC01'><u> E-Z Money Member Preferences</u></font>"));
            mBookingInfo.setLoggedInOnReservationScreen(false);
            mTvExpressCheckoutText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), EZProfileActivity.class);
                    intent.putExtra("NAVIGATE_TO_PROFILE_SCREEN",true);
                    startActivity(intent);
                }
            });
        }
        // An argument location is applied on the first resume only, so a location picked later in
        // the search screen is kept. The drop-off field is copied from the pick-up choice only
        // while it is still empty.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            final boolean IS_PICK_UP_LOCATION = bundle.getBoolean("IS_PICK_UP_LOCATION");
            final SearchLocationByBrandResponse searchLocationByBrandResponse = (SearchLocationByBrandResponse) bundle.getSerializable("LOCATION_INFO");
            if (searchLocationByBrandResponse != null) {
                if (IS_PICK_UP_LOCATION) {
                    mEtPickUp.setText(searchLocationByBrandResponse.getText());
                    mEtPickUp.setTag(searchLocationByBrandResponse.getId());
                    mBookingInfo.setPickUpLocationName(searchLocationByBrandResponse.getText());
                    mBookingInfo.setPickUpLocationNameId(searchLocationByBrandResponse.getId());
                    if(TextUtils.isEmpty(mEtDropTo.getText())) {
                        mEtDropTo.setText(searchLocationByBrandResponse.getText());
                        mEtDropTo.setTag(searchLocationByBrandResponse.getId());
                        mBookingInfo.setDropLocationName(searchLocationByBrandResponse.getText());
                        mBookingInfo.setDropLocationNameId(searchLocationByBrandResponse.getId());
                    }

                } else {
                    mEtDropTo.setText(searchLocationByBrandResponse.getText());
                    mEtDropTo.setTag(searchLocationByBrandResponse.getId());
                    mBookingInfo.setDropLocationName(searchLocationByBrandResponse.getText());
                    mBookingInfo.setDropLocationNameId(searchLocationByBrandResponse.getId());
                }
                // Removing the entry is what limits the argument location to one resume; left in
                // place, it would overwrite a location chosen later through onActivityResult.
                bundle.remove("LOCATION_INFO");
            }
        }
        super.onResume();
    }

    /**
     * Hides the login button and shows the spinner until the profile arrives. The answer, or a
     * failure, hides the spinner again.
     */
    private void mtdGetLoyaltyProfile(String memberNumber) {

        mBtnExpressCheckoutLogin.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        // The request runs in the background; on Android, Retrofit delivers both callbacks on the
        // main thread, so they may touch views directly.
        apiInterface.getLoyaltyProfileObj(memberNumber).enqueue(new Callback<RespgetLoyaltyProfileMobile>() {
            @Override
            public void onResponse(Call<RespgetLoyaltyProfileMobile> call, final Response<RespgetLoyaltyProfileMobile> response) {

                // An error status has no body and is handled as a failure.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // A preferred rental code starts the name lookups. With rental A and drop-off A,
                // one lookup fills both fields; with rental A and drop-off B, two lookups fill one
                // field each; with rental A and an empty drop-off, one lookup fills both.
                if (response.body().getPreferredRentalLocationCode().length() != 0) {
                    if (response.body().getPreferredDropoffLocationCode().equals(response.body().getPreferredRentalLocationCode())) {
                        mtdGetLocationFromId(response.body().getPreferredRentalLocationCode(), true, true);
                    } else if (response.body().getPreferredDropoffLocationCode().length() > 0) {

                        mtdGetLocationFromId(response.body().getPreferredRentalLocationCode(), true, false);
                        mtdGetLocationFromId(response.body().getPreferredDropoffLocationCode(), false, false);
                    } else {
                        mtdGetLocationFromId(response.body().getPreferredRentalLocationCode(), true, true);
                    }
                }

                // All four profile values must be non-empty: then the switch is shown checked and
                // the profile is stored in the booking info; otherwise the switch is shown
                // unchecked and disabled and nothing is stored.
                if (!response.body().getAdditionalOption().isEmpty()&&!response.body().getCarSpecification().isEmpty()&&!response.body().getPreferredDropoffLocationCode().isEmpty()&&!response.body().getPreferredRentalLocationCode().isEmpty()){
                    mSwitchExpCheckOut.setChecked(true);
                    mSwitchExpCheckOut.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    mBtnExpressCheckoutLogin.setVisibility(View.GONE);
                    mBookingInfo.setRespgetLoyaltyProfileMobile(response.body());
                }else {
                    mSwitchExpCheckOut.setChecked(false);
                    mSwitchExpCheckOut.setEnabled(false);
                    mSwitchExpCheckOut.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<RespgetLoyaltyProfileMobile> call, Throwable t) {

                // As for an incomplete profile, the switch is shown unchecked and disabled.
                mSwitchExpCheckOut.setChecked(false);
                mSwitchExpCheckOut.setEnabled(false);
                mSwitchExpCheckOut.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                // The toast text is read through the progress bar's context.
                AEZApplication.showToastMsg(mProgressBar.getContext().getString(R.string.error_check_connection));
            }
        });

    }

    /**
     * Fills location fields from a location code: (true, true) sets both fields, (true, false)
     * sets only pick-up, and false as the first flag sets only drop-off. Only the fields' text and
     * tags change; the booking info names and ids are left as they were.
     */
    private void mtdGetLocationFromId(String locationCode, final Boolean IS_PICK_UP_LOCATION_AVAILABLE, final Boolean IS_DROP_LOCATION_AVAILABLE) {
        apiInterface.getLocationNameFromIdModel(locationCode).enqueue(new Callback<RespgetLocationNameFromId>() {
            @Override
            public void onResponse(Call<RespgetLocationNameFromId> call, final Response<RespgetLocationNameFromId> response) {

                // An error status or no result leaves the fields as they are.
                if (!response.isSuccessful() || response.body().getResults().isEmpty()) {
                    return;
                }

                // The first result's text is shown, and the tag becomes the code that was looked
                // up.
                if (IS_PICK_UP_LOCATION_AVAILABLE) {
                    if (!IS_DROP_LOCATION_AVAILABLE) {
                        mEtPickUp.setText(response.body().getResults().get(0).getText());
                        mEtPickUp.setTag(locationCode);
                    } else {
                        mEtPickUp.setText(response.body().getResults().get(0).getText());
                        mEtPickUp.setTag(locationCode);
                        mEtDropTo.setText(response.body().getResults().get(0).getText());
                        mEtDropTo.setTag(locationCode);
                    }
                } else {
                    mEtDropTo.setText(response.body().getResults().get(0).getText());
                    mEtDropTo.setTag(locationCode);
                }

            }

            // A failed lookup does nothing, so the fields keep their earlier values.
            @Override
            public void onFailure(Call<RespgetLocationNameFromId> call, Throwable t) {

            }
        });
    }


    @Override
    public void onPause() {
        // Handing the booking info back to the host lets the next instance of this fragment
        // restore the search in setupUI.
        super.onPause();
        ((HomeActivity) getActivity()).setBookingInfo(mBookingInfo);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void setupUI(final View view) {
        // The cast means this fragment works only inside HomeActivity, whose booking info it
        // shares.
        mBookingInfo = ((HomeActivity) getActivity()).getBookingInfo();
        // The presenter is obtained through getInstance with the host activity.
        mFindACarPresenter = FindACarPresenter.getInstance(getActivity());
        mEtPickUp = view.findViewById(R.id.etPickUpLocation_FindACarFragment);
        mEtDropTo = view.findViewById(R.id.etDropLocation_FindACarFragment);
        mEtRentalDate = view.findViewById(R.id.etDateRental_FindACarFragment);
        mEtReturnDate = view.findViewById(R.id.etDateReturn_FindACarFragment);
        mBtnSearch = view.findViewById(R.id.btnSearch_FindACarFragment);
        mBtnExpressCheckoutLogin = view.findViewById(R.id.btn_expresscheckout_login);
        mTxtPickUp = view.findViewById(R.id.txt_pick_up);
        mTxtReturn = view.findViewById(R.id.txt_return);
        mTxtPickUpDate = view.findViewById(R.id.txt_pick_up_date);
        mTxtReturnDate = view.findViewById(R.id.txt_return_date);
        mTxtPromoCode = view.findViewById(R.id.txt_promo_code);
        mTvExpressCheckoutText = view.findViewById(R.id. tv_express_checkout);
        mSwitchExpCheckOut = view.findViewById(R.id.switch_express_checkout);

        mProgressBar = view.findViewById(R.id.progressBar_exp_check_out);
        mTxtPickUp.setTypeface(AEZApplication.getFontMontserratRegular());
        mTxtReturn.setTypeface(AEZApplication.getFontMontserratRegular());
        mTxtPickUpDate.setTypeface(AEZApplication.getFontMontserratRegular());
        mTxtReturnDate.setTypeface(AEZApplication.getFontMontserratRegular());
        mTxtPromoCode.setTypeface(AEZApplication.getFontMontserratRegular());


        mLLayoutPromoCode = (LinearLayout) view.findViewById(R.id.lLayoutPromoCode_FindACarFragment);

        mEtPickUp.setTypeface(AEZApplication.getFontMontserratLight());
        mEtDropTo.setTypeface(AEZApplication.getFontMontserratLight());
        mEtRentalDate.setTypeface(AEZApplication.getFontMontserratLight());
        mEtReturnDate.setTypeface(AEZApplication.getFontMontserratLight());
        mBtnSearch.setTypeface(AEZApplication.getFontMontserratMedium());
        // These five views route their taps to this fragment's onClick.
        mEtRentalDate.setOnClickListener(this);
        mEtReturnDate.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        mEtDropTo.setOnClickListener(this);
        mEtPickUp.setOnClickListener(this);

        // Fields are restored from the booking info, including the tags, because the rates request
        // later reads the ids from the tags.
        if (!TextUtils.isEmpty(mBookingInfo.getPickUpLocationName())) {
            mEtPickUp.setText(mBookingInfo.getPickUpLocationName());
            mEtPickUp.setTag(mBookingInfo.getPickUpLocationNameId());
        }

        if (!TextUtils.isEmpty(mBookingInfo.getDropLocationName())) {
            mEtDropTo.setText(mBookingInfo.getDropLocationName());
            mEtDropTo.setTag(mBookingInfo.getDropLocationNameId());
        }

        // Restoring the calendars as well as the text lets the picker defaults and searchCars work
        // without picking the dates again.
        if (mBookingInfo.getRenterDateTime() != null) {
            mEtRentalDate.setText(Util.convertToDateTimeFormat(mBookingInfo.getRenterDateTime()));
            mCalendarFrom = mBookingInfo.getRenterDateTime();
        }

        if (mBookingInfo.getReturnDateTime() != null) {
            mEtReturnDate.setText(Util.convertToDateTimeFormat(mBookingInfo.getReturnDateTime()));
            mCalendarTo = mBookingInfo.getReturnDateTime();
        }

        // Stored promo codes are one comma-separated string; "A,B" becomes two rows, and an empty
        // value gives one blank row with a plus icon.
        if (!TextUtils.isEmpty(mBookingInfo.getmPromCode())) {
            ArrayList<String> PromoCode = new ArrayList<>();
            String[] tempPromoCode = mBookingInfo.getmPromCode().split(",");
            for (int index = 0; index < tempPromoCode.length; index++) {
                PromoCode.add(tempPromoCode[index]);
            }
            showPromoCodes(PromoCode);
        } else {
            addPromoCode(true, "");
        }
    }

    @Override
    public void onClick(View v) {

        // The intent is built before the tap filter, but only the two location cases use it.
        final Intent mIntent = new Intent(getActivity(), SearchLocationsByBrandActivity.class);
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // Location taps open the search screen with request code 1000 and IS_PICK_UP_LOCATION, and
        // the choice comes back through onActivityResult.
        switch (v.getId()) {
            case R.id.etDateRental_FindACarFragment:
                hideSoftKeyboard();
                setRentalDateTime(true);
                break;
            case R.id.etDateReturn_FindACarFragment:
                hideSoftKeyboard();
                setRentalDateTime(false);
                break;
            case R.id.btnSearch_FindACarFragment:
                hideSoftKeyboard();
                searchCars();
                break;
            case R.id.etDropLocation_FindACarFragment:
                mIntent.putExtra("IS_PICK_UP_LOCATION", false);
                startActivityForResult(mIntent, 1000);
                break;
            case R.id.etPickUpLocation_FindACarFragment:
                mIntent.putExtra("IS_PICK_UP_LOCATION", true);
                startActivityForResult(mIntent, 1000);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDateSelected(Date date) {
        // A pick-up time must be later than the moment of the pick; otherwise the field and
        // calendar are cleared and a toast explains why. Any dots are removed from the formatted
        // text.
        if (IS_START_DATE_TIME) {
            mCalendarFrom = Calendar.getInstance();
            mCalendarFrom.setTime(date);
            if (mCalendarFrom.after(Calendar.getInstance())) {
                mEtRentalDate.setText(Util.convertToDateTimeFormat(mCalendarFrom).replace(".", ""));
            } else {
                mEtRentalDate.setText("");
                mCalendarFrom = null;
                AEZApplication.showToastMsg(getString(R.string.start_time_before_current_time));
            }
        } else {
            // A return time is accepted if no pick-up is set yet or if it is strictly after the
            // pick-up; a pick-up chosen later is not checked against it here, only in searchCars.
            mCalendarTo = Calendar.getInstance();
            mCalendarTo.setTime(date);
            if (mCalendarFrom == null) {
                mEtReturnDate.setText(Util.convertToDateTimeFormat(mCalendarTo).replace(".", ""));
            } else if (mCalendarFrom != null && mCalendarTo.after(mCalendarFrom)) {
                mEtReturnDate.setText(Util.convertToDateTimeFormat(mCalendarTo).replace(".", ""));
            } else {
                mCalendarTo = null;
                mEtReturnDate.setText("");
                AEZApplication.showToastMsg(getString(R.string.return_date_cannot_set_before_rental_date));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1000 with data is applied, the same way as an
        // argument location in onResume: a pick-up choice also fills an empty drop-off field.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            final Bundle bundle = data.getExtras();
            final boolean IS_PICK_UP_LOCATION = bundle.getBoolean("IS_PICK_UP_LOCATION");
            final SearchLocationByBrandResponse searchLocationByBrandResponse = (SearchLocationByBrandResponse) bundle.getSerializable("LOCATION_INFO");
            if (searchLocationByBrandResponse != null) {
                hideSoftKeyboard();
                if (IS_PICK_UP_LOCATION) {
                    mEtPickUp.setText(searchLocationByBrandResponse.getText());
                    mEtPickUp.setTag(searchLocationByBrandResponse.getId());
                    mBookingInfo.setPickUpLocationName(searchLocationByBrandResponse.getText());
                    mBookingInfo.setPickUpLocationNameId(searchLocationByBrandResponse.getId());
                    if(TextUtils.isEmpty(mEtDropTo.getText())) {
                        mEtDropTo.setText(searchLocationByBrandResponse.getText());
                        mEtDropTo.setTag(searchLocationByBrandResponse.getId());
                        mBookingInfo.setDropLocationName(searchLocationByBrandResponse.getText());
                        mBookingInfo.setDropLocationNameId(searchLocationByBrandResponse.getId());
                    }

                } else {
                    mEtDropTo.setText(searchLocationByBrandResponse.getText());
                    mEtDropTo.setTag(searchLocationByBrandResponse.getId());
                    mBookingInfo.setDropLocationName(searchLocationByBrandResponse.getText());
                    mBookingInfo.setDropLocationNameId(searchLocationByBrandResponse.getId());
                }
            }
        }
    }

    /**
     * Opens the date-time picker for pick-up (true) or return (false) and records which one in the
     * field, so onDateSelected knows where the date goes.
     */
    private void setRentalDateTime(boolean IS_START_DATE_TIME) {
        this.IS_START_DATE_TIME = IS_START_DATE_TIME;
        Calendar mCalendar = Calendar.getInstance();
        // Round the earliest selectable time up to the next half hour
        int currentMinute = mCalendar.get(Calendar.MINUTE);
        // The hour fields are raised together so the calendar gets the same hour whichever one it
        // resolves from: at 10:40 the earliest time becomes 11:00, and at 10:10 it becomes 10:30.
        // Seconds and milliseconds are left unchanged.
        int currentHour = mCalendar.get(Calendar.HOUR);
        int currentHourOfDay = mCalendar.get(Calendar.HOUR_OF_DAY);
        if (currentMinute >= 30) {
            currentHour++;
            currentHourOfDay++;
            currentMinute = 0;
        } else {
            currentMinute = 30;
        }
        mCalendar.set(Calendar.HOUR_OF_DAY, currentHourOfDay);
        mCalendar.set(Calendar.HOUR, currentHour);
        mCalendar.set(Calendar.MINUTE, currentMinute);
        // Day rows show the weekday, day of month and short month name in the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM", Locale.getDefault());
        // The picker offers only 30-minute steps, starting no earlier than the rounded time and
        // only in the future.
        SingleDateAndTimePickerDialog.Builder mBuilder = new SingleDateAndTimePickerDialog
                .Builder(getActivity())
                .bottomSheet()
                .minutesStep(30)
                .displayMinutes(true)
                .minDateRange(new Date(mCalendar.getTimeInMillis()))
                .mustBeOnFuture()
                .setDayFormatter(dateFormat)
                .titleTextColor(ContextCompat.getColor(getActivity(), R.color.font_green));

        // A pick-up picker opens on the earlier pick-up if there is one, else on the rounded
        // current time.
        if (IS_START_DATE_TIME) {
            mBuilder.title(getString(R.string.pick_up_date_title));
            if (mCalendarFrom != null) {
                mBuilder.defaultDate(new Date(mCalendarFrom.getTime().getTime()));
            } else {
                mBuilder.defaultDate(new Date(mCalendar.getTime().getTime()));
            }
        } else {
            // A return picker with a pick-up set cannot go earlier than pick-up plus 30 minutes.
            // With pick-up on Monday 10:00 and no return, it opens on Wednesday 10:00 with Monday
            // 10:30 as the earliest; with neither date set, it opens two days after the rounded
            // current time.
            mBuilder.title(getString(R.string.return_date_title));
            if (mCalendarTo != null) {
                if (mCalendarFrom != null) {
                    mBuilder.minDateRange(new Date(mCalendarFrom.getTimeInMillis() + TimeUnit.MINUTES.toMillis(30)));
                }
                mBuilder.defaultDate(new Date(mCalendarTo.getTimeInMillis()));
            } else if (mCalendarFrom != null) {
                mBuilder.defaultDate(new Date(mCalendarFrom.getTimeInMillis() + TimeUnit.DAYS.toMillis(2)));
                mBuilder.minDateRange(new Date(mCalendarFrom.getTimeInMillis() + TimeUnit.MINUTES.toMillis(30)));
            } else {
                mBuilder.defaultDate(new Date(mCalendar.getTime().getTime() + TimeUnit.DAYS.toMillis(2)));
            }
        }
        // The fragment is the listener, so the chosen date arrives in onDateSelected.
        mBuilder.listener(this).display();
    }

    /**
     * Checks in order that all four fields are filled, that pick-up is more than a minute ahead,
     * that return is after pick-up and that the gap is at least 29 minutes, and only then, if the
     * network is available, sends the rates request; each failure shows its own toast.
     */
    private void searchCars() {

        String MESSAGE = null;
        if (TextUtils.isEmpty(mEtRentalDate.getText()) || TextUtils.isEmpty(mEtReturnDate.getText()) || TextUtils.isEmpty(mEtPickUp.getText()) || TextUtils.isEmpty(mEtDropTo.getText())) {
            MESSAGE = getString(R.string.please_enter_all_the_fields);
            AEZApplication.showToastMsg(MESSAGE);
        } else if (mCalendarFrom.getTimeInMillis() > System.currentTimeMillis() + 60000L) {
            if (mCalendarTo.getTime().compareTo(mCalendarFrom.getTime()) > 0) {
                final Date dateStart = mCalendarFrom.getTime();
                final Date dateEnd = mCalendarTo.getTime();
                final long diff = dateEnd.getTime() - dateStart.getTime();
                final long minutesDisplay = TimeUnit.MILLISECONDS.toMinutes(diff);
                // The gap is counted in whole minutes: pick-up 10:00 with return 10:20 gives 20
                // and is refused, while a return at 10:30 gives 30 and goes through, so one
                // 30-minute picker step is enough.
                if (minutesDisplay < 29) {
                MESSAGE = getString(R.string.return_datetime_can_not_be_earlier_than_pick_up_datetime);
                    AEZApplication.showToastMsg(MESSAGE);
                } else {
                    if (Util.isNetworkAvailable(getActivity())) {
                        // The analytics events take the location names and ids from the booking
                        // info, not from the fields.
                        mFirebaseAnalytics.logEvent("pick_up_location_select", AnalyticsManager.getLocationSelectionBundle(null, mBookingInfo.getPickUpLocationName(), mBookingInfo.getPickUpLocationNameId()));
                        mFirebaseAnalytics.logEvent("drop_off_location_select", AnalyticsManager.getLocationSelectionBundle(null, mBookingInfo.getDropLocationName(), mBookingInfo.getDropLocationNameId()));
                        ((HomeActivity) getActivity()).showLoadingDialog();

                        // Promo codes are read from the rows in the promo layout at the moment of
                        // the search.
                        String mPromoCode = Util.getPromoCodeString(mLLayoutPromoCode);

                        // The dates go to the booking info first because the time arguments below
                        // are read back from it.
                        mBookingInfo.setRenterDateTime(mCalendarFrom);
                        mBookingInfo.setReturnDateTime(mCalendarTo);
                        mFindACarPresenter.setRenterDateTime(mCalendarFrom);
                        mFindACarPresenter.setReturnDateTime(mCalendarTo);
                        // The presenter gets the location names from the field text and the ids
                        // from the field tags.
                        mFindACarPresenter.setPickUpLocationName(mEtPickUp.getText().toString());
                        mFindACarPresenter.setPickUpLocationNameId((String) mEtPickUp.getTag());
                        mFindACarPresenter.setDropLocationName(mEtDropTo.getText().toString());
                        mFindACarPresenter.setDropLocationNameId((String) mEtDropTo.getTag());

                        // The switch state is copied to the booking info, so an unchecked or
                        // disabled switch records express checkout as off.
                        if (mSwitchExpCheckOut.isChecked()) {
                            mBookingInfo.setExpressCoEnabled(true);
                        } else {
                            mBookingInfo.setExpressCoEnabled(false);
                        }


                        // The ids come from the field tags, and the dates and times are formatted
                        // by Util with spaces and dots removed before being sent with the promo
                        // codes.
                        mFindACarPresenter.invokeGetRates((String) mEtPickUp.getTag(),
                                (String) mEtDropTo.getTag(),
                                Util.convertDateToDateFormatWithoutSlash(Util.convertDateFormat(mCalendarFrom)).trim().replace(" ", "").replace(".", ""),
                                Util.convertTimeFormat(mBookingInfo.getRenterDateTime()).replace(" ", "").replace(".", ""),
                                Util.convertDateToDateFormatWithoutSlash(Util.convertDateFormat(mCalendarTo)).trim().replace(" ", "").replace(".", ""),
                                Util.convertTimeFormat(mBookingInfo.getReturnDateTime()).replace(" ", "").replace(".", ""),
                                mPromoCode);


                        Log.d("urlfind","called");

                    }else {
                        String error_message=getResources().getString(R.string.error_check_connection);
                        AEZApplication.showToastMsg(error_message);
                    }
                }
            } else {
                MESSAGE = getString(R.string.return_date_cannot_be_set_before_rental_date);
                AEZApplication.showToastMsg(MESSAGE);
            }

        } else {
            MESSAGE = getString(R.string.rental_date_cannot_be_earlier_than_the_current_date);
            AEZApplication.showToastMsg(MESSAGE);
        }
    }

    /**
     * addPromoCode inserts each row at the top, so the codes are added last to first to keep their
     * order from top to bottom. For [A, B, C], C and then B are added as minus rows and A last
     * with a plus, giving A, B, C with the plus on A. Four codes get no plus row, and an empty
     * list or more than four codes get a single blank plus row.
     */
    private void showPromoCodes(ArrayList<String> PromoCode) {
        mLLayoutPromoCode.removeAllViews();
        if (PromoCode != null) {
            switch (PromoCode.size()) {
                case 0:
                    addPromoCode(true, null);
                    break;
                case 1:
                    addPromoCode(true, PromoCode.get(0));
                    break;
                case 2:
                    addPromoCode(false, PromoCode.get(1));
                    addPromoCode(true, PromoCode.get(0));
                    break;
                case 3:
                    addPromoCode(false, PromoCode.get(2));
                    addPromoCode(false, PromoCode.get(1));
                    addPromoCode(true, PromoCode.get(0));
                    break;
                case 4:
                    addPromoCode(false, PromoCode.get(3));
                    addPromoCode(false, PromoCode.get(2));
                    addPromoCode(false, PromoCode.get(1));
                    addPromoCode(false, PromoCode.get(0));
                    break;
                default:
                    addPromoCode(true, null);
                    break;
            }
        } else {
            addPromoCode(true, null);
        }
    }

    /**
     * Inflates one promo row, sets its text and makes its icon either a plus, which adds a row, or
     * a minus, which removes this row; the click listener compares the icon's tag with POSITIVE
     * and NEGATIVE without regard to case.
     */
    private void addPromoCode(boolean IS_PLUS_CARD, String PromoCode) {

        final View view = mLayoutInflater.inflate(R.layout.promo_code_view, null);
        EditText etPromoCode = view.findViewById(R.id.etPromoCode_PromoCodeView);
        final ImageView imgPlus = view.findViewById(R.id.imgPlus_PromoCodeView);
        etPromoCode.setTypeface(AEZApplication.getFontMontserratLight());
        etPromoCode.setTextSize(15);
        etPromoCode.setTextColor(ContextCompat.getColor(getActivity(), R.color.bg_darkblack));
        if (!TextUtils.isEmpty(etPromoCode.toString())) {
            // PromoCode may be null or empty, and either gives an empty field.
            etPromoCode.setText(PromoCode);
        }

        // The tag starts as positive, and a row built as a minus row switches to the close icon
        // and the negative tag.
        imgPlus.setTag(getString(R.string.positive));
        if (!IS_PLUS_CARD) {
            imgPlus.setBackgroundResource(R.mipmap.close_icon);
            imgPlus.setTag(getString(R.string.negative));
        }

        imgPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mTag = (String) imgPlus.getTag();
                // A plus tap turns this row into a minus row and adds a new row at the top. With
                // three rows already, the new fourth row is also a minus, so four rows have no
                // plus; with fewer rows, the new top row gets the plus.
                if (mTag.equalsIgnoreCase("POSITIVE")) {
                    if (mLLayoutPromoCode.getChildCount() == 3) {
                        imgPlus.setBackgroundResource(R.mipmap.close_icon);
                        imgPlus.setTag(getString(R.string.negative));
                        addPromoCode(false, "");
                    } else {
                        imgPlus.setBackgroundResource(R.mipmap.close_icon);
                        imgPlus.setTag(getString(R.string.negative));
                        addPromoCode(true, "");
                    }
                } else if (mTag.equalsIgnoreCase("NEGATIVE")) {
                    // Four rows means none has a plus, so after removing this row the top row is
                    // turned back into a plus; with fewer rows, this row is just removed.
                    if (mLLayoutPromoCode.getChildCount() == 4) {
                        final View promoView = (View) view.getTag();
                        mLLayoutPromoCode.removeView(promoView);
                        final View mView = mLLayoutPromoCode.getChildAt(0);
                        final ImageView imgPlus = mView.findViewById(R.id.imgPlus_PromoCodeView);
                        imgPlus.setBackgroundResource(R.mipmap.add_icon);
                        imgPlus.setTag(getString(R.string.positive));
                    } else {
                        final View promoView = (View) view.getTag();
                        mLLayoutPromoCode.removeView(promoView);
                    }
                }
            }
        });
        // The row stores itself as its tag so the click listener can find the row to remove.
        view.setTag(view);
        // New rows go to the top of the layout, above any existing ones.
        mLLayoutPromoCode.addView(view, 0);
    }
}
