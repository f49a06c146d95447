package com.selvania.ez.booking.model;

import java.io.Serializable;

/**
 * The member's profile as the profile screen and the reservation form hold it: name, contact,
 * home and billing address, preferred locations, car class, extras, payment preference and
 * opt-ins. Values are as the loyalty profile service names them (state and country as keys).
 * Text values start empty, the service's "none": saveLoyaltyProfile sends every one of them.
 */
public class ProfileInfo implements Serializable {
    private String mFirstName = "";
    private String mLastName = "";
    private String mMobileNumber = "";
    private String mEmail = "";
    private String mDOB = "";
    private String mMemberNumber = "";
    private String mAddressLine1 = "";
    private String mAddressLine2 = "";
    // 0 while no postal code is known; callers show it only when greater than 0.
    private long mPostalCode;
    private String mCity = "";
    private String mState = "";
    // The state key that saveLoyaltyProfile sends; mState is the state as the form holds it.
    private String mStateId = "";
    private String mCountry = "";
    // Names of the preferred locations; the codes below are what the server stores.
    private String mRentFrom = "";
    private String mRentTo = "";
    private String mRentFromCode = "";
    private String mRentToCode = "";
    private String mCarClass = "";
    private String mAdditionalOption = "";
    // Constants.PAY_NOW ("1") or Constants.PAY_LATER ("0"); empty when none is chosen.
    private String mPaymentPreference = "";
    // true when the billing address is the home address; the billing fields are then unused.
    private boolean mBillingIsSame;
    private String mBillingAddressLine1 = "";
    private String mBillingAddressLine2 = "";
    private String mBillingPostalCode = "";
    private String mBillingCity = "";
    private String mBillingState = "";
    private String mBillingStateId = "";
    private String mBillingCountry = "";
    private boolean mOptInEmail;
    private boolean mOptInSms;
    // Set on the blank profile a reservation starts with when a car is chosen.
    private boolean mEmpty;

    public String getmFirstName() {
        return mFirstName;
    }

    public void setmFirstName(String mFirstName) {
        this.mFirstName = mFirstName;
    }

    public String getmLastName() {
        return mLastName;
    }

    public void setmLastName(String mLastName) {
        this.mLastName = mLastName;
    }

    public String getmMobileNumber() {
        return mMobileNumber;
    }

    public void setmMobileNumber(String mMobileNumber) {
        this.mMobileNumber = mMobileNumber;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getmDOB() {
        return mDOB;
    }

    public void setmDOB(String mDOB) {
        this.mDOB = mDOB;
    }

    public String getmMemberNumber() {
        return mMemberNumber;
    }

    public void setmMemberNumber(String mMemberNumber) {
        this.mMemberNumber = mMemberNumber;
    }

    public String getmAddressLine1() {
        return mAddressLine1;
    }

    public void setmAddressLine1(String mAddressLine1) {
        this.mAddressLine1 = mAddressLine1;
    }

    public String getmAddressLine2() {
        return mAddressLine2;
    }

    public void setmAddressLine2(String mAddressLine2) {
        this.mAddressLine2 = mAddressLine2;
    }

    public long getmPostalCode() {
        return mPostalCode;
    }

    public void setmPostalCode(long mPostalCode) {
        this.mPostalCode = mPostalCode;
    }

    public String getmCity() {
        return mCity;
    }

    public void setmCity(String mCity) {
        this.mCity = mCity;
    }

    public String getmState() {
        return mState;
    }

    public void setmState(String mState) {
        this.mState = mState;
    }

    public String getmStateId() {
        return mStateId;
    }

    public void setmStateId(String mStateId) {
        this.mStateId = mStateId;
    }

    public String getmCountry() {
        return mCountry;
    }

    public void setmCountry(String mCountry) {
        this.mCountry = mCountry;
    }

    public String getRentFrom() {
        return mRentFrom;
    }

    public String getRentTo() {
        return mRentTo;
    }

    public String getRentFromCode() {
        return mRentFromCode;
    }

    public void setRentFromCode(String mRentFromCode) {
        this.mRentFromCode = mRentFromCode;
    }

    public String getRentToCode() {
        return mRentToCode;
    }

    public void setRentToCode(String mRentToCode) {
        this.mRentToCode = mRentToCode;
    }

    public String getCarClass() {
        return mCarClass;
    }

    public void setCarClass(String mCarClass) {
        this.mCarClass = mCarClass;
    }

    public String getAdditionalOption() {
        return mAdditionalOption;
    }

    public void setAdditionalOption(String mAdditionalOption) {
        this.mAdditionalOption = mAdditionalOption;
    }

    public String getPaymentPreference() {
        return mPaymentPreference;
    }

    public void setPaymentPreference(String mPaymentPreference) {
        this.mPaymentPreference = mPaymentPreference;
    }

    public boolean isBillingIsSame() {
        return mBillingIsSame;
    }

    public void setBillingIsSame(boolean mBillingIsSame) {
        this.mBillingIsSame = mBillingIsSame;
    }

    public String getBillingAddressLine1() {
        return mBillingAddressLine1;
    }

    public void setBillingAddressLine1(String mBillingAddressLine1) {
        this.mBillingAddressLine1 = mBillingAddressLine1;
    }

    public String getBillingAddressLine2() {
        return mBillingAddressLine2;
    }

    public void setBillingAddressLine2(String mBillingAddressLine2) {
        this.mBillingAddressLine2 = mBillingAddressLine2;
    }

    public String getBillingPostalCode() {
        return mBillingPostalCode;
    }

    public void setBillingPostalCode(String mBillingPostalCode) {
        this.mBillingPostalCode = mBillingPostalCode;
    }

    public String getBillingCity() {
        return mBillingCity;
    }

    public void setBillingCity(String mBillingCity) {
        this.mBillingCity = mBillingCity;
    }

    public void setBillingState(String mBillingState) {
        this.mBillingState = mBillingState;
    }

    public String getBillingStateId() {
        return mBillingStateId;
    }

    public void setBillingStateId(String mBillingStateId) {
        this.mBillingStateId = mBillingStateId;
    }

    public String getBillingCountry() {
        return mBillingCountry;
    }

    public void setBillingCountry(String mBillingCountry) {
        this.mBillingCountry = mBillingCountry;
    }

    public boolean isOptInEmail() {
        return mOptInEmail;
    }

    public void setOptInEmail(boolean mOptInEmail) {
        this.mOptInEmail = mOptInEmail;
    }

    public boolean isOptInSms() {
        return mOptInSms;
    }

    public void setOptInSms(boolean mOptInSms) {
        this.mOptInSms = mOptInSms;
    }

    public void setEmpty(boolean mEmpty) {
        this.mEmpty = mEmpty;
    }
}
