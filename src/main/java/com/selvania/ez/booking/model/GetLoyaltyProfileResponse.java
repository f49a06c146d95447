/*
 * Turns the JSON body of a loyalty profile call into a response object. fromJson is the only entry
 * point and the only place that fills the fields from JSON. It reads the "status" string first: on
 * "success" it copies the member and address fields, on "error" it copies the nested error code
 * and message, and it records the outcome with setmStatus. Any parse failure gives null instead of
 * an object, so callers must check for null before reading the getters.
 */
package com.selvania.ez.booking.model;

import com.selvania.ez.framework.network.BaseResponse;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Carries a loyalty member's profile and the error details of one request; the type is
 * Serializable, so it can be passed along whole after parsing.
 */
public class GetLoyaltyProfileResponse extends BaseResponse implements Serializable {
    private String mLoyaltyId;
    private String mMemberNumber;
    private String mLastName;
    private String mFirstName;
    private String mMobileNumber;
    /**
     * Zero unless the body had status "error"; set together with errorMessage from the nested
     * "error" object.
     */
    private int errorCode;
    private String errorMessage;

    private String mAddressLine1;
    private String mAddressLine2;
    private String mCity;
    private String mState;
    private String mPostalcode;
    private String mEmailOptIn;
    private String mSMSOptIn;
    private String mIata;
    private String mDob;
    private String mCountry;

    /**
     * fromJson never writes this string, so it holds whatever setStatus last stored and stays null
     * on a freshly parsed object.
     */
    private String mStatus;

    /**
     * Returns a filled object, an object with only defaults when "status" is neither "success" nor
     * "error", or null when the text is not JSON or a required key is missing.
     */
    public static GetLoyaltyProfileResponse fromJson(String pResult) {
        try {
            GetLoyaltyProfileResponse mGetLoyaltyProfileResponse = new GetLoyaltyProfileResponse();
            JSONObject jsonObject = new JSONObject(pResult);
            // getString throws when "status" is absent, which lands in the catch below and yields
            // null; the compare ignores case, so "SUCCESS" also matches.
            if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                mGetLoyaltyProfileResponse.setmStatus(true);
                // Every profile key is read with getString, so one missing key, such as "DOB",
                // aborts the whole parse and the method returns null rather than a partly filled
                // object.
                mGetLoyaltyProfileResponse.setmLoyaltyId(jsonObject.getString("LoyaltyID"));
                mGetLoyaltyProfileResponse.setmMemberNumber(jsonObject.getString("memberNumber"));
                mGetLoyaltyProfileResponse.setmLastName(jsonObject.getString("LastName"));
                mGetLoyaltyProfileResponse.setmFirstName(jsonObject.getString("FirstName"));
                mGetLoyaltyProfileResponse.setmMobileNumber(jsonObject.getString("MobileNumber"));

                // Address, opt-in and date of birth values are kept as strings exactly as sent;
                // nothing here checks or converts them.
                mGetLoyaltyProfileResponse.setmAddressLine1(jsonObject.getString("AddressLine1"));
                mGetLoyaltyProfileResponse.setmAddressLine2(jsonObject.getString("AddressLine2"));
                mGetLoyaltyProfileResponse.setmCity(jsonObject.getString("City"));
                mGetLoyaltyProfileResponse.setmState(jsonObject.getString("State"));
                mGetLoyaltyProfileResponse.setmPostalcode(jsonObject.getString("PostalCode"));
                mGetLoyaltyProfileResponse.setmEmailOptIn(jsonObject.getString("EmailOptIn"));
                mGetLoyaltyProfileResponse.setmSMSOptIn(jsonObject.getString("SMSOptIn"));
                mGetLoyaltyProfileResponse.setmIata(jsonObject.getString("IATA"));
                mGetLoyaltyProfileResponse.setmDob(jsonObject.getString("DOB"));
                mGetLoyaltyProfileResponse.setmCountry(jsonObject.getString("Country"));
            } else if (jsonObject.getString("status").equalsIgnoreCase("error")) {
                JSONObject jsonObjectError = jsonObject.getJSONObject("error");
                // getInt needs a number or a numeric string; an "errorCode" of "abc" throws and
                // the method returns null.
                int errorCode = jsonObjectError.getInt("errorCode");
                String errorMsg = jsonObjectError.getString("errorMessage");
                mGetLoyaltyProfileResponse.setErrorCode(errorCode);
                mGetLoyaltyProfileResponse.setErrorMessage(errorMsg);
                mGetLoyaltyProfileResponse.setmStatus(false);
            }
            return mGetLoyaltyProfileResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public String getmLoyaltyId() {
        return mLoyaltyId;
    }

    public void setmLoyaltyId(String mLoyaltyId) {
        this.mLoyaltyId = mLoyaltyId;
    }

    public String getmMemberNumber() {
        return mMemberNumber;
    }

    public void setmMemberNumber(String mMemberNumber) {
        this.mMemberNumber = mMemberNumber;
    }

    public String getmLastName() {
        return mLastName;
    }

    public void setmLastName(String mLastName) {
        this.mLastName = mLastName;
    }

    public String getmFirstName() {
        return mFirstName;
    }

    public void setmFirstName(String mFirstName) {
        this.mFirstName = mFirstName;
    }

    public String getmMobileNumber() {
        return mMobileNumber;
    }

    public void setmMobileNumber(String mMobileNumber) {
        this.mMobileNumber = mMobileNumber;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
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

    public String getmPostalcode() {
        return mPostalcode;
    }

    public void setmPostalcode(String mPostalcode) {
        this.mPostalcode = mPostalcode;
    }

    public String getmEmailOptIn() {
        return mEmailOptIn;
    }

    public void setmEmailOptIn(String mEmailOptIn) {
        this.mEmailOptIn = mEmailOptIn;
    }

    public String getmSMSOptIn() {
        return mSMSOptIn;
    }

    public void setmSMSOptIn(String mSMSOptIn) {
        this.mSMSOptIn = mSMSOptIn;
    }

    public String getmIata() {
        return mIata;
    }

    public void setmIata(String mIata) {
        this.mIata = mIata;
    }

    public String getmDob() {
        return mDob;
    }

    public void setmDob(String mDob) {
        this.mDob = mDob;
    }

    public String getmCountry() {
        return mCountry;
    }

    public void setmCountry(String mCountry) {
        this.mCountry = mCountry;
    }
}
