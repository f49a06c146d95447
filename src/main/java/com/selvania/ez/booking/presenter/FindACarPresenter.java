/*
 * Drives the car search: invokeGetRates records the promo code, builds the get-rates GET request
 * from the pickup and return details, and sends it through ApiHelper with this object as the
 * callback. onSuccess and onFail close the loading dialog of the HomeActivity held as context. A
 * successful get-rates result goes to navigateToBookingScreen, which copies the stored locations
 * and promo code into the shared BookingInfo and starts BookingActivity with the response and both
 * date-times as extras. The location and date-time setters therefore have to be called before the
 * response arrives, and the one shared instance carries that state between screens.
 */
package com.selvania.ez.booking.presenter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.selvania.ez.R;
import com.selvania.ez.app.AEZApplication;
import com.selvania.ez.booking.model.BookingInfo;
import com.selvania.ez.booking.model.GetRatesResponse;
import com.selvania.ez.booking.view.BookingActivity;
import com.selvania.ez.framework.data.SharedPreferencesWrapper;
import com.selvania.ez.framework.network.ApiConstants;
import com.selvania.ez.framework.network.ApiHelper;
import com.selvania.ez.framework.network.BaseHttpHelper;
import com.selvania.ez.framework.network.BaseResponse;
import com.selvania.ez.home.HomeActivity;

import java.util.Calendar;

/**
 * Class used to invoke the network call and get the list Response
 * Navigation to other screens from this class
 */

public class FindACarPresenter implements BaseHttpHelper.ResponseHelper {
    /**
     * Static so that the single instance can reach the current screen; the callbacks cast it to
     * HomeActivity.
     */
    private static Context mContext;
    private static FindACarPresenter mFindACarPresenter;
    private String pickUpLocationNameId;
    private String dropLocationNameId;
    private String pickUpLocationName;
    private String dropLocationName;
    /*local declaration*/
    private String mPromoCode;
    /*Date and Time*/
    private Calendar mRenterDateTime;
    private Calendar mReturnDateTime;

    public FindACarPresenter() {
    }


    /*
            Singleton Method
     */
    public static FindACarPresenter getInstance(Context pContext) {
        // The context is replaced even when the instance already exists, so the callbacks act on
        // whichever caller called getInstance last.
        mContext = pContext;
        if (mFindACarPresenter == null)
            mFindACarPresenter = new FindACarPresenter();

        return mFindACarPresenter;
    }

    /*
            Getters & Setters
     */

    public Calendar getRenterDateTime() {
        return mRenterDateTime;
    }

    public void setRenterDateTime(Calendar pRenterDateTime) {
        mRenterDateTime = pRenterDateTime;
    }

    public Calendar getReturnDateTime() {
        return mReturnDateTime;
    }

    public void setReturnDateTime(Calendar pReturnDateTime) {
        mReturnDateTime = pReturnDateTime;
    }

    public String getPickUpLocationName() {
        return pickUpLocationName;
    }

    public void setPickUpLocationName(String pickUpLocationName) {
        this.pickUpLocationName = pickUpLocationName;
    }

    public String getPickUpLocationNameId() {
        return pickUpLocationNameId;
    }

    public void setPickUpLocationNameId(String pickUpLocationNameId) {
        this.pickUpLocationNameId = pickUpLocationNameId;
    }

    public String getDropLocationName() {
        return dropLocationName;
    }

    public void setDropLocationName(String dropLocationName) {
        this.dropLocationName = dropLocationName;
    }

    public String getDropLocationNameId() {
        return dropLocationNameId;
    }

    public void setDropLocationNameId(String dropLocationNameId) {
        this.dropLocationNameId = dropLocationNameId;
    }

    /**
     * Screen flow has been managed through presenter
     */
    private void navigateToBookingScreen(GetRatesResponse pGetRatesResponse) {

        HomeActivity homeActivity = (HomeActivity) mContext;
        FragmentManager fragmentManager = homeActivity.getFragmentManager();
        Fragment homeFragment = fragmentManager.findFragmentById(R.id.frameLayout_HomeActivity);
        // Navigation happens only while the home fragment is attached, so a response that arrives
        // after that fragment has gone is dropped without a message.
        if (mContext != null && homeFragment != null) {
            if (homeFragment.isAdded()) {
                //PickUp Date and Time
                Intent intent = new Intent(mContext, BookingActivity.class);
                intent.putExtra("GET_RATES_RESPONSE", pGetRatesResponse);
                intent.putExtra("RENTER_DATE_TIME", getRenterDateTime());
                intent.putExtra("RETURN_DATE_TIME", getReturnDateTime());

                // BookingInfo is a shared instance, so these values stay visible to the booking
                // screens after the activity starts, and the promo code is the one from the latest
                // invokeGetRates call.
                BookingInfo bookingInfo = BookingInfo.getInstance();
                bookingInfo.setmPromCode(mPromoCode);
                bookingInfo.setPickUpLocationNameId(getPickUpLocationNameId());
                bookingInfo.setPickUpLocationName(getPickUpLocationName());
                bookingInfo.setDropLocationNameId(getDropLocationNameId());
                bookingInfo.setDropLocationName(getDropLocationName());

                mContext.startActivity(intent);
            }
        }
    }

    public void invokeGetRates(String pPickupLocationId, String pReturnLocationId,
                               String pPickUpDate, String pPickUpTime, String pReturnDate,
                               String pReturnTime, String pPromoCodee) {

        // The promo code is kept so that navigateToBookingScreen can hand the same code to
        // BookingInfo when the asynchronous response comes back.
        mPromoCode = pPromoCodee;

        /*Call the getRates API*/

        String memberNumber = SharedPreferencesWrapper.getInstance().getString("memberNumber", "");

        // An empty stored member number is sent as the literal "False" instead of an empty
        // parameter.
        String urlGetRates =
                "https://rezbook.booking.example/api/v1/getRatesMobile?rental_location_id="
                        + pPickupLocationId
                        + "&return_location_id=" + pReturnLocationId
                        + "&pickup_date=" + pPickUpDate
                        + "&pickup_time=" + pPickUpTime
                        + "&dropoff_date=" + pReturnDate
                        + "&dropoff_time=" + pReturnTime
                        + "&promo_codes[]=" + pPromoCodee
                        + "&services_url=https://api.rental.example/webapi/service.asmx" +
                        "&logging_url=https://api.rental.example/logging" +
                        "&adv_login_member_number=" + (TextUtils.isEmpty(memberNumber) ? "False" : memberNumber);

        Log.d("urlfind", urlGetRates);
        // The request is tagged with GET_RATES and has this presenter as its callback; onSuccess
        // checks that tag before it casts the response.
        ApiHelper apiHelper = new ApiHelper("GET", urlGetRates, null, ApiConstants.GET_RATES, null, FindACarPresenter.this);
        apiHelper.invokeAPI();
    }


    /*

            Success and failure responses of the API call
     */


    @Override
    public void onSuccess(BaseResponse pBaseResponse) {
        // Responses of other API types are ignored here, so the cast to GetRatesResponse below
        // runs only for get-rates results.
        if (pBaseResponse.getmAPIType() == ApiConstants.GET_RATES) {
            GetRatesResponse getRatesResponse = (GetRatesResponse) pBaseResponse;

            // A response whose status is false still arrives here rather than in onFail; its error
            // message is shown as a toast, and no navigation happens.
            if (pBaseResponse.ismStatus()) {

                ((HomeActivity) mContext).hideLoadingDialog();
                navigateToBookingScreen(getRatesResponse);
            } else {
                ((HomeActivity) mContext).hideLoadingDialog();
                AEZApplication.showToastMsg(getRatesResponse.getErrorMessage());

            }

        }
    }

    @Override
    public void onFail(BaseResponse pBaseResponse) {

        // Unlike onSuccess, this checks the context type before hiding the dialog, and a null
        // response only closes the dialog without showing a message.
        if (mContext instanceof HomeActivity) {
            ((HomeActivity) mContext).hideLoadingDialog();
        }
        if (pBaseResponse != null) {
            AEZApplication.showToastMsg(pBaseResponse.getmMessage());
        }

    }
}
