/*
 * Holds the state of one booking as it is built up: pick-up and drop locations, rental and return
 * times, the chosen and alternative cars, extras, promo codes, card details, reservation and bill
 * responses for the pay-now and pay-later paths, and loyalty profile data. One static instance is
 * reached through getInstance, so every caller reads and writes the same object. resetBookingInfo
 * drops it, and the next getInstance starts empty. Every other method is a plain getter or setter
 * that stores the reference it is given, with no checks or copies.
 */
package com.selvania.ez.booking.model;

import com.selvania.ez.booking.model.ExtraOptionsResponse.ExtraOptions;
import com.selvania.ez.booking.model.GetRatesResponse.LocationDetails;
import com.selvania.ez.booking.model.GetRatesResponse.PromoCodeEntered;
import com.selvania.ez.booking.model.GetRatesResponse.RateProductDetails;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class BookingInfo implements Serializable {
    /**
     * The shared instance: created on demand by getInstance and cleared by resetBookingInfo.
     */
    private static BookingInfo bookingInfo;
    /**
     * Each location is kept as a display name paired with its id.
     */
    private String pickUpLocationName, pickUpLocationNameId, dropLocationName, dropLocationNameId;
    /**
     * Primitive, so false until set; the Boolean fields below stay null until set instead.
     */
    private boolean isPayAtCounter;
    /**
     * Stored as the Calendar objects passed in, so later changes to those objects show up here.
     */
    private Calendar mRenterDateTime, mReturnDateTime;
    private ArrayList<LocationDetails> mLocationDetailsArrayList;
    private ArrayList<PromoCodeEntered> promoCodeEnteredArrayList;
    /**
     * Several car choices are kept side by side as RateProductDetails, each null until its setter
     * runs.
     */
    private GetRatesResponse.RateProductDetails selectedCarInfo, upgradeCar, liveALittleCar, selectedEnhanceCar;
    private String sortOptionSelected, mPromCode, stateId, cardLastFour, cardType, creditCardTokenID;
    /**
     * Separate reservation responses for the pay-later and pay-now paths; both start null.
     */
    private AddReservationResponse mAddReservationResponse = null, mAddReservationResponsePayNow = null;
    /**
     * Stored by reference, so changes made through any other holder of this list, such as
     * removals, show here too.
     */
    private ArrayList<ExtraOptionsResponse.ExtraOptions> extraOptionsArrayList;
    /**
     * Kept per payment path, matching the two reservation responses above.
     */
    private RequestBillResponse requestBillResponsePayLater,requestBillResponsePayNow;
    private RespgetLoyaltyProfileMobile respgetLoyaltyProfileMobile;
    /**
     * Boxed Booleans, so their getters return null until set, and unboxing an unset one into
     * boolean throws NullPointerException.
     */
    private Boolean isExpressCoEnabled,isLoggedInOnReservationScreen;


    // Lazily creates the shared booking state.
    public static BookingInfo getInstance() {
        // The assignment inside return stores and returns the new instance in one step; later
        // calls return that same object until a reset.
        if (bookingInfo == null)
            return bookingInfo = new BookingInfo();
        else
            return bookingInfo;
    }

    /**
     * Returns null if never set.
     */
    public Boolean getLoggedInOnReservationScreen() {
        return isLoggedInOnReservationScreen;
    }

    public void setLoggedInOnReservationScreen(Boolean loggedInOnReservationScreen) {
        isLoggedInOnReservationScreen = loggedInOnReservationScreen;
    }

    public Boolean getExpressCoEnabled() {
        return isExpressCoEnabled;
    }

    public void setExpressCoEnabled(Boolean expressCoEnabled) {
        isExpressCoEnabled = expressCoEnabled;
    }

    public RespgetLoyaltyProfileMobile getRespgetLoyaltyProfileMobile() {
        return respgetLoyaltyProfileMobile;
    }

    public void setRespgetLoyaltyProfileMobile(RespgetLoyaltyProfileMobile respgetLoyaltyProfileMobile) {
        this.respgetLoyaltyProfileMobile = respgetLoyaltyProfileMobile;
    }

    public RateProductDetails getSelectedEnhanceCar() {
        return selectedEnhanceCar;
    }

    public void setSelectedEnhanceCar(RateProductDetails selectedEnhanceCar) {
        this.selectedEnhanceCar = selectedEnhanceCar;
    }

    public RateProductDetails getLiveALittleCar() {
        return liveALittleCar;
    }

    public void setLiveALittleCar(RateProductDetails liveALittleCar) {
        this.liveALittleCar = liveALittleCar;
    }

    public RateProductDetails getUpgradeCar() {
        return upgradeCar;
    }

    public void setUpgradeCar(RateProductDetails upgradeCar) {
        this.upgradeCar = upgradeCar;
    }

    public ArrayList<ExtraOptions> getExtraOptionsArrayList() {
        return extraOptionsArrayList;
    }

    public void setExtraOptionsArrayList(ArrayList<ExtraOptions> extraOptionsArrayList) {
        this.extraOptionsArrayList = extraOptionsArrayList;
    }

    public RequestBillResponse getRequestBillResponsePayLater() {
        return requestBillResponsePayLater;
    }

    public void setRequestBillResponsePayLater(RequestBillResponse requestBillResponsePayLater) {
        this.requestBillResponsePayLater = requestBillResponsePayLater;
    }

    public RequestBillResponse getRequestBillResponsePayNow() {
        return requestBillResponsePayNow;
    }

    public void setRequestBillResponsePayNow(RequestBillResponse requestBillResponsePayNow) {
        this.requestBillResponsePayNow = requestBillResponsePayNow;
    }

    /**
     * Clears only the static reference: a caller still holding the old object keeps its data,
     * while the next getInstance builds a fresh, empty one.
     */
    public void resetBookingInfo() {
        bookingInfo = null;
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

    public boolean isPayAtCounter() {
        return isPayAtCounter;
    }

    public void setPayAtCounter(boolean payAtCounter) {
        isPayAtCounter = payAtCounter;
    }

    public void setRenterDateTime(Calendar pCalendar) {
        mRenterDateTime = pCalendar;
    }

    public void setReturnDateTime(Calendar pCalendar) {
        mReturnDateTime = pCalendar;
    }

    public Calendar getRenterDateTime() {
        return mRenterDateTime;
    }

    public Calendar getReturnDateTime() {
        return mReturnDateTime;
    }

    /**
     * The location list is kept exactly as given, with no copy made.
     */
    public ArrayList<LocationDetails> getmLocationDetailsArrayList() {
        return mLocationDetailsArrayList;
    }

    public void setmLocationDetailsArrayList(ArrayList<LocationDetails> mLocationDetailsArrayList) {
        this.mLocationDetailsArrayList = mLocationDetailsArrayList;
    }

    /**
     * Accessor names differ from the field, promoCodeEnteredArrayList, which they read and write.
     */
    public ArrayList<PromoCodeEntered> getPromoCodeEnteredList() {
        return promoCodeEnteredArrayList;
    }

    public void setPromoCodeEnteredList(ArrayList<PromoCodeEntered> promoCodeEnteredArrayList) {
        this.promoCodeEnteredArrayList = promoCodeEnteredArrayList;
    }

    public GetRatesResponse.RateProductDetails getSelectedCarInfo() {
        return selectedCarInfo;
    }

    public void setSelectedCarInfo(GetRatesResponse.RateProductDetails selectedCarInfo) {
        this.selectedCarInfo = selectedCarInfo;
    }

    public String getSortOptionSelected() {
        return sortOptionSelected;
    }

    public void setSortOptionSelected(String sortOptionSelected) {
        this.sortOptionSelected = sortOptionSelected;
    }

    /**
     * A single code string, kept apart from the list of entered promo codes.
     */
    public String getmPromCode() {
        return mPromCode;
    }

    public void setmPromCode(String mPromCode) {
        this.mPromCode = mPromCode;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    /**
     * Both reservation getters return null until the matching setter runs.
     */
    public AddReservationResponse getmAddReservationResponse() {
        return mAddReservationResponse;
    }

    public void setmAddReservationResponse(AddReservationResponse mAddReservationResponse) {
        this.mAddReservationResponse = mAddReservationResponse;
    }

    public AddReservationResponse getmAddReservationResponsePayNow() {
        return mAddReservationResponsePayNow;
    }

    public void setmAddReservationResponsePayNow(AddReservationResponse mAddReservationResponsePayNow) {
        this.mAddReservationResponsePayNow = mAddReservationResponsePayNow;
    }

    /**
     * The card is kept as its last four digits, its type and a token id; this class has no field
     * for a full card number.
     */
    public String getCardLastFour() {
        return cardLastFour;
    }

    public void setCardLastFour(String cardLastFour) {
        this.cardLastFour = cardLastFour;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCreditCardTokenID() {
        return creditCardTokenID;
    }

    public void setCreditCardTokenID(String creditCardTokenID) {
        this.creditCardTokenID = creditCardTokenID;
    }
}
