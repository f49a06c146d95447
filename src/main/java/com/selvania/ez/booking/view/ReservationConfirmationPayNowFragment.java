/*
 * Shows a summary of the booking (pickup and return places and times, and the chosen car) in a
 * compact or expanded panel, and loads a payment page into an embedded WebView. When the network
 * is up, onCreateView takes the reservation response stored in the arguments under "PAY_NOW".
 * makePayment turns it into an HTML form that submits itself, posting the auth token and
 * reservation data, and loads that form into the WebView. The page reports back through a
 * JavaScript bridge registered as "Android". On an "OK" status the bridge logs selected extras to
 * analytics and passes a rebuilt reservation response to the booking presenter; on any other
 * status it shows the page's error message.
 */
package com.selvania.ez.booking.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.selvania.ez.R;
import com.selvania.ez.app.AEZApplication;
import com.selvania.ez.booking.model.AddReservationResponse;
import com.selvania.ez.booking.model.BookingInfo;
import com.selvania.ez.booking.model.ExtraOptionsResponse;
import com.selvania.ez.booking.model.GetRatesResponse;
import com.selvania.ez.booking.presenter.BookingPresenter;
import com.selvania.ez.framework.analytics.AnalyticsManager;
import com.selvania.ez.framework.base.BaseFragment;
import com.selvania.ez.framework.common.Util;
import com.selvania.ez.framework.network.ApiClient;
import com.selvania.ez.home.HomeActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

/**
 * Expand fragment for Reservation details(After taking pickup and return location)
 */


public class ReservationConfirmationPayNowFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the payment page; setupUI assigns it, so it must run before makePayment, which
     * onCreateView guarantees by calling setupUI first.
     */
    private WebView mWebView;
    /**
     * Shown only while the expanded panel is open and hidden again on collapse, so the car can be
     * changed only from the full details view.
     */
    private ImageView mImgEditCar;
    /**
     * After setupUI and after every expand or collapse click, exactly one of these two panels is
     * visible.
     */
    private LinearLayout mLLayoutCompact, mLLayoutExpand;
    /**
     * Taken from the hosting BookingActivity in setupUI; it supplies the rendered details and the
     * bridge's analytics data, and the edit-car action clears its selections.
     */
    private BookingInfo mBookingInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the analytics field inherited from BaseFragment to record this screen once per
        // fragment creation.
        mFirebaseAnalytics.setCurrentScreen(getViewContext(), "reservation_pay_now", "reservation_pay_now");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reservation_confirmation_pay_now, container, false);
        // Assumes the host is an AppCompatActivity with a support action bar; the later casts also
        // require it to be a BookingActivity.
        getActivity().setTitle(getString(R.string.payment_details));
        ((AppCompatActivity) getActivity()).getSupportActionBar();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        // With no options menu requested, this fragment contributes no items to the action bar.
        setHasOptionsMenu(false);
        ((BookingActivity) getActivity()).hideSoftKeyboard();
        // Must come before makePayment, which dereferences mWebView assigned inside setupUI.
        setupUI(view);
        // When offline, only a toast is shown; the WebView stays empty and nothing here retries
        // the payment load.
        if (Util.isNetworkAvailable(getActivity())) {
            // The arguments must carry an AddReservationResponse under "PAY_NOW"; makePayment
            // dereferences it straight away, so a missing entry fails there.
            AddReservationResponse addReservationResponse = (AddReservationResponse) getArguments().getSerializable("PAY_NOW");
            makePayment(addReservationResponse);
        } else {
            AEZApplication.showToastMsg(getString(R.string.error_check_connection));
        }
        return view;
    }

    /**
     * Binds the summary views, applies fonts, fills in location, time and car text from
     * mBookingInfo, and leaves the compact panel showing.
     */
    @Override
    protected void setupUI(View view) {
        // Stored in the field so that onClick and the JavaScript bridge share the same BookingInfo
        // instance.
        mBookingInfo = ((BookingActivity) getActivity()).getBookingInfo();
        mWebView = (WebView) view.findViewById(R.id.webView_ReservationConfirmationPayNowFragment);
        ImageView imgCollapse = (ImageView) view.findViewById(R.id.imgCollapse_ReservationDetails);
        ImageView imgExpand = (ImageView) view.findViewById(R.id.imgExpand_ReservationDetails);
        imgCollapse.setOnClickListener(this);
        imgExpand.setOnClickListener(this);

        mLLayoutCompact = (LinearLayout) view.findViewById(R.id.lLayoutReservationDetailsCompact_ReservationDetails);
        mLLayoutExpand = (LinearLayout) view.findViewById(R.id.lLayoutReservationDetailsFull_ReservationDetails);

        // expanded view car layout at Top

        RelativeLayout rLayoutCarNameExpanded = (RelativeLayout) view.findViewById(R.id.rLayoutCarNameExpandedView_ReservationDetails);
        LinearLayout lLayoutCarNameCompact = (LinearLayout) view.findViewById(R.id.lLayoutCarNameCompactView_ReservationDetails);
        TextView txtCarNameExpanded = (TextView) view.findViewById(R.id.txtCarNameExpandedView_ReservationDetails);
        txtCarNameExpanded.setTypeface(AEZApplication.getFontMontserratMedium());
        TextView txtCarCategoryExpanded = (TextView) view.findViewById(R.id.txtCarCategoryExpandedView_ReservationDetails);
        txtCarCategoryExpanded.setTypeface(AEZApplication.getFontMontserratRegular());
        TextView txtCarNameCompact = (TextView) view.findViewById(R.id.txtCarNameCompactView_ReservationDetails);
        txtCarNameCompact.setTypeface(AEZApplication.getFontMontserratMedium());
        TextView txtCarCategoryCompact = (TextView) view.findViewById(R.id.txtCarCategoryCompactView_ReservationDetails);
        txtCarCategoryCompact.setTypeface(AEZApplication.getFontMontserratRegular());

        TextView txtPickupFrom = (TextView) view.findViewById(R.id.txtPickupFrom_ReservationDetails);
        TextView txtPickupLocation = (TextView) view.findViewById(R.id.txtPickupLocation_ReservationDetails);
        TextView txtPickupAddress = (TextView) view.findViewById(R.id.txtPickupAddress_ReservationDetails);
        TextView txtPickupDateTime = (TextView) view.findViewById(R.id.txtPickupDateTime_ReservationDetails);

        txtPickupFrom.setTypeface(AEZApplication.getFontMontserratRegular());
        txtPickupLocation.setTypeface(AEZApplication.getFontMontserratMedium());
        txtPickupAddress.setTypeface(AEZApplication.getFontMontserratRegular());
        txtPickupDateTime.setTypeface(AEZApplication.getFontMontserratRegular());

        TextView txtReturnTo = (TextView) view.findViewById(R.id.txtReturnTo_ReservationDetails);
        TextView txtReturnToLocation = (TextView) view.findViewById(R.id.txtReturnToLocation_ReservationDetails);
        TextView txtReturnToAddress = (TextView) view.findViewById(R.id.txtReturnToAddress_ReservationDetails);
        TextView txtReturnToDateTime = (TextView) view.findViewById(R.id.txtReturnToDateTime_ReservationDetails);
        txtReturnTo.setTypeface(AEZApplication.getFontMontserratRegular());
        txtReturnToLocation.setTypeface(AEZApplication.getFontMontserratMedium());
        txtReturnToAddress.setTypeface(AEZApplication.getFontMontserratRegular());
        txtReturnToDateTime.setTypeface(AEZApplication.getFontMontserratRegular());

        // compact view location texts

        TextView txtPickupFromCompact = (TextView) view.findViewById(R.id.txtPickupFrom_Compact_ReservationDetails);
        TextView txtPickupLocationCompact = (TextView) view.findViewById(R.id.txtPickupLocationCompact_ReservationDetails);
        TextView txtPickupDateTimeCompact = (TextView) view.findViewById(R.id.txtPickupDateTimeCompact_ReservationDetails);
        txtPickupLocationCompact.setTypeface(AEZApplication.getFontMontserratMedium());
        txtPickupDateTimeCompact.setTypeface(AEZApplication.getFontMontserratRegular());
        txtPickupFromCompact.setTypeface(AEZApplication.getFontMontserratRegular());

        TextView txtReturnToCompact = (TextView) view.findViewById(R.id.txtReturnTo_Compact_ReservationDetails);
        TextView txtReturnToLocationCompact = (TextView) view.findViewById(R.id.txtReturnToLocationCompact_ReservationDetails);
        TextView txtReturnToDateTimeCompact = (TextView) view.findViewById(R.id.txtReturnToDateTimeCompact_ReservationDetails);
        txtReturnToLocationCompact.setTypeface(AEZApplication.getFontMontserratMedium());
        txtReturnToDateTimeCompact.setTypeface(AEZApplication.getFontMontserratRegular());
        txtReturnToCompact.setTypeface(AEZApplication.getFontMontserratRegular());

        ImageView imgEditLocation = (ImageView) view.findViewById(R.id.imgEditLocation_ReservationDetails);
        mImgEditCar = (ImageView) view.findViewById(R.id.imgEditCar_ReservationDetails);
        mImgEditCar.setOnClickListener(this);

        imgEditLocation.setOnClickListener(this);

        // rendering data

        ArrayList<GetRatesResponse.LocationDetails> locationDetails = mBookingInfo.getmLocationDetailsArrayList();

        // Index 0 is always the pickup location, so the list must hold at least one entry or
        // get(0) throws.
        GetRatesResponse.LocationDetails pickupDetails = locationDetails.get(0);
        txtPickupLocation.setText(pickupDetails.getAddressLine1());
        // Joins the parts with ", " except before the zip code, which gets "," with no space; for
        // example "Suite 5", "Springfield", "IL", "62701", "US" becomes "Suite 5, Springfield,
        // IL,62701, US" before rectifyAddress is applied.
        String address = pickupDetails.getAddressLine2() + ", " + pickupDetails.getAddressCity() + ", " + pickupDetails.getAddressState() + "," + pickupDetails.getAddressZipCode() + ", " + pickupDetails.getAddressCountry();
        txtPickupAddress.setText(Util.rectifyAddress(address));
        txtPickupDateTime.setText(Util.convertToDateTimeFormat(mBookingInfo.getRenterDateTime()));

        // Exactly two entries mean a separate return location at index 1; any other size falls
        // through and treats the return place as the pickup place.
        if (locationDetails.size() == 2) {
            GetRatesResponse.LocationDetails returnDetails = locationDetails.get(1);
            txtReturnToLocation.setText(returnDetails.getAddressLine1());
            String returnAddress = returnDetails.getAddressLine2() + ", " + returnDetails.getAddressCity() + ", " + returnDetails.getAddressState() + "," + returnDetails.getAddressZipCode() + ", " + returnDetails.getAddressCountry();
            txtReturnToAddress.setText(Util.rectifyAddress(returnAddress));
            txtReturnToDateTime.setText(Util.convertToDateTimeFormat(mBookingInfo.getReturnDateTime()));

            //compact view location texts
            txtPickupLocationCompact.setText(pickupDetails.getAddressLine1());
            txtReturnToLocationCompact.setText(returnDetails.getAddressLine1());

            txtPickupDateTimeCompact.setText(Util.convertToDateTimeFormat(mBookingInfo.getRenterDateTime()));
            txtReturnToDateTimeCompact.setText(Util.convertToDateTimeFormat(mBookingInfo.getReturnDateTime()));
        } else {
            // Reuses the pickup name and address for the return, while the return time still comes
            // from getReturnDateTime.
            txtReturnToLocation.setText(pickupDetails.getAddressLine1());
            txtReturnToAddress.setText(Util.rectifyAddress(address));
            txtReturnToDateTime.setText(Util.convertToDateTimeFormat(mBookingInfo.getReturnDateTime()));

            // CompactView location texts
            txtPickupLocationCompact.setText(pickupDetails.getAddressLine1());
            txtReturnToLocationCompact.setText(pickupDetails.getAddressLine1());
            txtPickupDateTimeCompact.setText(Util.convertToDateTimeFormat(mBookingInfo.getRenterDateTime()));
            txtReturnToDateTimeCompact.setText(Util.convertToDateTimeFormat(mBookingInfo.getReturnDateTime()));
        }
        // model info
        GetRatesResponse.RateProductDetails selectedEnhanceCar;
        // Prefers the enhanced car when one is set and falls back to the base selection; at least
        // one of the two must be non-null for getModelDesc below.
        if (mBookingInfo.getSelectedEnhanceCar() != null) {
            selectedEnhanceCar = mBookingInfo.getSelectedEnhanceCar();
        } else {
            selectedEnhanceCar = mBookingInfo.getSelectedCarInfo();
        }
        txtCarNameExpanded.setText(selectedEnhanceCar.getModelDesc());
        txtCarCategoryExpanded.setText(getString(R.string.or_similar));
        txtCarNameCompact.setText(selectedEnhanceCar.getModelDesc());
        txtCarCategoryCompact.setText(getString(R.string.or_similar));

        // Starts collapsed, while both car-name blocks stay visible whichever panel is shown.
        mLLayoutCompact.setVisibility(View.VISIBLE);
        mLLayoutExpand.setVisibility(View.GONE);
        rLayoutCarNameExpanded.setVisibility(View.VISIBLE);
        lLayoutCarNameCompact.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; only the four listeners set in setupUI reach this method.
        switch (v.getId()) {
            // Collapsing also hides the edit-car icon.
            case R.id.imgCollapse_ReservationDetails:
                mLLayoutCompact.setVisibility(View.VISIBLE);
                mLLayoutExpand.setVisibility(View.GONE);
                mImgEditCar.setVisibility(View.GONE);
                break;

            // Expanding shows the full details together with the edit-car icon.
            case R.id.imgExpand_ReservationDetails:
                mLLayoutCompact.setVisibility(View.GONE);
                mLLayoutExpand.setVisibility(View.VISIBLE);
                mImgEditCar.setVisibility(View.VISIBLE);
                break;

            // Leaves the booking flow entirely by starting HomeActivity and finishing the current
            // activity.
            case R.id.imgEditLocation_ReservationDetails:
                startActivity(new Intent(getActivity(), HomeActivity.class));
                getActivity().finish();
                break;

            // Clears both bill responses, both reservation responses and every car choice, so that
            // no earlier selection or payment result stays in BookingInfo when the user picks a
            // car again.
            case R.id.imgEditCar_ReservationDetails:
                mBookingInfo.setRequestBillResponsePayNow(null);
                mBookingInfo.setRequestBillResponsePayLater(null);
                mBookingInfo.setmAddReservationResponsePayNow(null);
                mBookingInfo.setmAddReservationResponse(null);
                mBookingInfo.setSelectedCarInfo(null);
                mBookingInfo.setSelectedEnhanceCar(null);
                mBookingInfo.setUpgradeCar(null);
                mBookingInfo.setLiveALittleCar(null);
                // Uses the platform FragmentManager and adds the transaction to the back stack
                // under the "choose" string, so back navigation returns here.
                getActivity().getFragmentManager().beginTransaction().replace(R.id.frameLayout_BookingActivity, new ChooseCarFragment()).addToBackStack(getResources().getString(R.string.choose)).commit();
                break;

            default:
                break;
        }
    }

    /**
     * Only delegates to super, and since setHasOptionsMenu(false) is set, nothing is added to the
     * menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    public class WebAppInterface {
        /**
         * The activity passed in makePayment, used for the analytics instance and for the
         * presenter lookup.
         */
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            // Keeps the given context as is; a null context skips the analytics step but is still
            // passed to BookingPresenter.getInstance.
            mContext = c;
        }

        /**
         * Called from the payment page with the reservation result
         */
        @JavascriptInterface
        public void reservationInfo(String confNumber, String cardType, String cardLastFour, String street, String zip, String city, String state, String country, String status, String errCode, String errMsg) {
            // The page calls in on the WebView's script thread; the toast and the fragment change
            // run on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> {
            // status must be non-null; "OK" in any letter case counts as success and every other
            // value as failure.
            if (status.equalsIgnoreCase("OK")) {
                /** For Firebase event extra_option**/
                if (mContext != null && mBookingInfo.getExtraOptionsArrayList() != null) {
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                    for (int i = 0; i < mBookingInfo.getExtraOptionsArrayList().size(); i++) {
                        final ExtraOptionsResponse.ExtraOptions option = mBookingInfo.getExtraOptionsArrayList().get(i);
                        if (option.isOptionSelected()) {
                            mFirebaseAnalytics.logEvent("extra_option", AnalyticsManager.getExtraOptioBundle(null, option.getExtraCode(), option.getExtraDesc()));
                        }
                    }
                }

                // Rebuilds the response purely from the strings the page passed, copying the error
                // fields even on success.
                AddReservationResponse addReservationResponse = new AddReservationResponse();
                addReservationResponse.setConfirmationNumber(confNumber);
                addReservationResponse.setCardType(cardType);
                addReservationResponse.setCardLastFour(cardLastFour);
                addReservationResponse.setStreet(street);
                addReservationResponse.setZip(zip);
                addReservationResponse.setCity(city);
                addReservationResponse.setState(state);
                addReservationResponse.setCountry(country);
                addReservationResponse.setStatus(status);
                addReservationResponse.setErrorCode(errCode);
                addReservationResponse.setErrorMessage(errMsg);

                // Hands the rebuilt response to the presenter for this context, which continues
                // the flow to the confirmation step.
                BookingPresenter.getInstance(mContext).navigateToConfirmationFragment(addReservationResponse, false);
            } else {
                // On failure the page's own error message is the toast text, and the WebView is
                // left on whatever page it shows.
                AEZApplication.showToastMsg(errMsg);
            }
            });
        }
    }

    /**
     * Builds a self-submitting multipart POST form from the response and loads it into mWebView,
     * with the bridge attached.
     */
    private void makePayment(AddReservationResponse response) {
        // The response's relative URL is appended to a fixed host and passed through
        // ApiClient.serverUrl to form the form action.
        String postUrl = ApiClient.serverUrl("https://www.carhire.example" + response.getUrl());
        // values are escaped so quotes in them cannot break out of the attribute
        String postData = "<html><body onload=\"javascript:document.getElementById('myForm').submit();\">" +
                "<form action='" + TextUtils.htmlEncode(postUrl) + "' " +
                "method='post' " +
                "id='myForm' " +
                "enctype='multipart/form-data' >" +
                "<input name='auth_token' value='" + TextUtils.htmlEncode(String.valueOf(response.getAuthToken())) + "' type='hidden'>" +
                "<input name='reservation_data' value='" + TextUtils.htmlEncode(String.valueOf(response.getAddRezRequest())) + "' type='hidden'>" +
                "</form>" +
                "</body></html>";
        // JavaScript is needed both for the onload submit of the form and for the page to call the
        // "Android" bridge.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Registered before loading, because an interface added with addJavascriptInterface is
        // only visible to pages loaded afterwards.
        mWebView.addJavascriptInterface(new ReservationConfirmationPayNowFragment.WebAppInterface(getActivity()), "Android");
        // Loads the HTML string directly with UTF-8 encoding and an empty history URL; the body's
        // onload then posts the form to the payment URL.
        mWebView.loadDataWithBaseURL("file:///test", postData, "text/html", "UTF-8", "");
    }
}
