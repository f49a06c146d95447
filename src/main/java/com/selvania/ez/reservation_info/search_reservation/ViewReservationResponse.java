/*
 * Turns the JSON text of a reservation lookup into one ViewReservationResponse that holds the
 * booking's dates, renter, card, vehicle class, prices, taxes, daily extras and location
 * addresses. The static fromJson is the entry point. It builds a fresh instance and fills it
 * mostly through the setters, but appends taxes and extras straight to the list fields, then
 * returns it. fromJson calls the helper parseLocationDetails once for each address block. Any
 * exception during parsing makes fromJson return null, so a caller gets either a filled object for
 * a success or failure reply, or nothing.
 */
package com.selvania.ez.reservation_info.search_reservation;

import com.selvania.ez.framework.common.Constants;
import com.selvania.ez.framework.network.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are normally built by fromJson. Every value, including amounts and dates, is kept as
 * the string the server sent, with no numeric or date parsing.
 */
public class ViewReservationResponse extends BaseResponse implements Serializable {

    /**
     * Read and written only through getStatus and setStatus. fromJson does not touch it and
     * reports the outcome through setmStatus instead.
     */
    private String mStatus;
    /**
     * Set only on the non-success branch of fromJson, from error.errorCode, so it stays 0 after a
     * success reply.
     */
    private int errorCode;
    /**
     * Paired with errorCode and stays null after a success reply.
     */
    private String errorMessage;
    /**
     * Taken as text from Payload.RentalLocationID, which is required, so a missing key fails the
     * whole parse.
     */
    private String mRentalLocationId;
    private String mReturnLocationId;

    //credit cards
    private String mCardType;
    /**
     * Like the other card fields, this holds an empty string rather than [] when the Payload value
     * reads as [].
     */
    private String mCardNumber;
    private String mCardExp;

    //car details
    private String mClassCode;
    private String mClassDesc;
    private String mModelDesc;
    private String mClassImageUrl;
    private String mClassImageUrl2;
    private String mEmailAddress;

    //renter's details
    private String mRenterLast;
    private String mRenterFirst;
    private String mRenterAddress1;
    private String mRenterAddress2;
    private String mRenterCity;
    private String mRenterState;
    private String mRenterZip;
    private String mRenterCountry;
    private String mRenterDOB;
    private String mRenterHomePhone;
    private String mRenterWorkPhone;

    /**
     * Taken from the TotalPricing object, not from Payload directly, along with the rate charge,
     * extras, taxes and discount.
     */
    private String mTotalCharges;
    private String mRentalDate;
    private String mReturnDate;
    private String mCurrencyCode;
    private String mTotalTaxes;
    private String mTotalExtras;
    private String mRateCharge;
    private String mReservationStatus;
    /**
     * Read with optString, so a missing RateDiscount gives an empty string instead of failing the
     * whole parse.
     */
    private String mRateDiscount;
    /**
     * No step of fromJson sets this, so it stays null unless a caller uses setmConfirmationNumber.
     */
    private String mConfirmationNumber;

    /**
     * fromJson appends one entry per distinct tax prefix and then reverses the list, so the final
     * order is the reverse of the order in which the prefixes were first seen.
     */
    private ArrayList<Taxes> mTaxesList = new ArrayList<>();
    /**
     * Empty when TotalPricing has no usable daily extras value. Otherwise it holds one entry per
     * element, reversed after loading like the tax list.
     */
    private ArrayList<DailyExtra> mDailyExtraList = new ArrayList<>();
    /**
     * fromJson replaces this list as a whole. Index 0 is the rental vendor address, and index 1 is
     * the return location when Payload has one.
     */
    private ArrayList<LocationDetails> mLocationDetailsArrayList = new ArrayList<>();


    /**
     * Parses pResult and returns a new response, or null if anything throws: malformed JSON, a
     * missing required key, a value of the wrong type, or a tax key too short to slice. Keys read
     * with getString or getJSONObject are required, while those read through optString, has or the
     * opt lookups may be absent.
     */
    public static ViewReservationResponse fromJson(String pResult) {
        try {
            ViewReservationResponse mViewReservationResponse = new ViewReservationResponse();
            JSONObject jsonObject = new JSONObject(pResult);
            // A missing status key throws here, and the method returns null.
            String status = jsonObject.getString("status");
            // The comparison ignores case, so Success or SUCCESS also take this branch. Any other
            // status reads only the error object.
            if (status.equalsIgnoreCase("success")) {
                mViewReservationResponse.setmStatus(true);
                JSONObject payloadObject = jsonObject.getJSONObject("Payload");

                mViewReservationResponse.setmReservationStatus(payloadObject.getString("ReservationStatus"));
                mViewReservationResponse.setRentalLocationId(payloadObject.getString("RentalLocationID"));
                mViewReservationResponse.setReturnLocationId(payloadObject.getString("ReturnLocationID"));
                mViewReservationResponse.setmRentalDate(payloadObject.getString("PickupDateTime"));
                mViewReservationResponse.setmReturnDate(payloadObject.getString("ReturnDateTime"));

                // These optional card and renter fields can carry the text []. Each such value is
                // stored as an empty string so callers never see the brackets. For example, a
                // CardType reading [] gives getCardType() equal to "", while any other text is
                // stored as read.
                if (payloadObject.getString("CardType").equals("[]"))
                    mViewReservationResponse.setCardType("");
                else
                    mViewReservationResponse.setCardType(payloadObject.getString("CardType"));

                if (payloadObject.getString("CardNumber").equals("[]"))
                    mViewReservationResponse.setCardNumber("");
                else
                    mViewReservationResponse.setCardNumber(payloadObject.getString("CardNumber"));

                if (payloadObject.getString("CardExp").equals("[]"))
                    mViewReservationResponse.setCardExp("");
                else
                    mViewReservationResponse.setCardExp(payloadObject.getString("CardExp"));

                // Unlike the renter fields around them, the two name fields get no [] check and
                // are stored exactly as read.
                mViewReservationResponse.setRenterLast(payloadObject.getString("RenterLast"));
                mViewReservationResponse.setRenterFirst(payloadObject.getString("RenterFirst"));

                if (payloadObject.getString("RenterAddress1").equals("[]"))
                    mViewReservationResponse.setRenterAddress1("");
                else
                    mViewReservationResponse.setRenterAddress1(payloadObject.getString("RenterAddress1"));

                if (payloadObject.getString("RenterAddress2").equals("[]"))
                    mViewReservationResponse.setRenterAddress2("");
                else
                    mViewReservationResponse.setRenterAddress2(payloadObject.getString("RenterAddress2"));

                if (payloadObject.getString("RenterCity").equals("[]"))
                    mViewReservationResponse.setRenterCity("");
                else
                    mViewReservationResponse.setRenterCity(payloadObject.getString("RenterCity"));

                if (payloadObject.getString("RenterState").equals("[]"))
                    mViewReservationResponse.setRenterState("");
                else
                    mViewReservationResponse.setRenterState(payloadObject.getString("RenterState"));

                if (payloadObject.getString("RenterCountry").equals("[]"))
                    mViewReservationResponse.setRenterCountry("");
                else
                    mViewReservationResponse.setRenterCountry(payloadObject.getString("RenterCountry"));

                if (payloadObject.getString("RenterZIP").equals("[]"))
                    mViewReservationResponse.setRenterZip("");
                else
                    mViewReservationResponse.setRenterZip(payloadObject.getString("RenterZIP"));

                if (payloadObject.getString("RenterDOB").equals("[]"))
                    mViewReservationResponse.setRenterDOB("");
                else
                    mViewReservationResponse.setRenterDOB(payloadObject.getString("RenterDOB"));

                if (payloadObject.getString("RenterHomePhone").equals("[]"))
                    mViewReservationResponse.setRenterHomePhone("");
                else
                    mViewReservationResponse.setRenterHomePhone(payloadObject.getString("RenterHomePhone"));

                if (payloadObject.getString("RenterWorkPhone").equals("[]"))
                    mViewReservationResponse.setRenterWorkPhone("");
                else
                    mViewReservationResponse.setRenterWorkPhone(payloadObject.getString("RenterWorkPhone"));

                // The class, model, image, email and currency fields are all required. Any missing
                // one aborts the parse with a null result.
                mViewReservationResponse.setClassCode(payloadObject.getString("ClassCode"));
                mViewReservationResponse.setClassDesc(payloadObject.getString("ClassDesc"));
                mViewReservationResponse.setModelDesc(payloadObject.getString("ModelDesc"));
                mViewReservationResponse.setClassImageUrl(payloadObject.getString("ClassImageURL"));
                mViewReservationResponse.setClassImageUrl2(payloadObject.getString("ClassImageURL2"));
                mViewReservationResponse.setmEmailAddress(payloadObject.getString("EmailAddress"));
                mViewReservationResponse.setmCurrencyCode(payloadObject.getString("CurrencyCode"));

                // The list is built locally and set in one step, which fixes its order: rental
                // address first, return address second.
                ArrayList<LocationDetails> locationDetailsList = new ArrayList<>();
                //parse the rental location details object
                JSONObject rentalLocationObject = payloadObject.getJSONObject("RentalVendorDetails");
                // RentalVendorDetails is required. parseLocationDetails itself never throws for
                // missing address keys, but getJSONObject here throws when the whole block is
                // missing.
                locationDetailsList.add(parseLocationDetails(rentalLocationObject));
                //Check if return location details object exists.
                if (payloadObject.has("ReturnLocation")) {
                    // has only checks that the key is present. A ReturnLocation holding something
                    // other than an object throws here, and the whole result becomes null.
                    JSONObject returnLocationObject = payloadObject.getJSONObject("ReturnLocation");
                    if (returnLocationObject != null) {
                        locationDetailsList.add(parseLocationDetails(returnLocationObject));
                    }
                }

                mViewReservationResponse.setmLocationDetailsArrayList(locationDetailsList);
                //parse the total pricing object
                JSONObject totalPricingObject = payloadObject.getJSONObject("TotalPricing");
                // TotalPricing is required, and so are its rate charge, total charges, extras and
                // taxes totals. Only RateDiscount may be absent.
                mViewReservationResponse.setmRateCharge(totalPricingObject.getString("RateCharge"));
                mViewReservationResponse.setTotalCharges(totalPricingObject.getString("TotalCharges"));
                mViewReservationResponse.setmTotalExtras(totalPricingObject.getString(Constants.ApiKeys.TOTAL_EXTRAS));
                mViewReservationResponse.setmTotalTaxes(totalPricingObject.getString(Constants.ApiKeys.TOTAL_TAXES));
                mViewReservationResponse.setmRateDiscount(totalPricingObject.optString("RateDiscount"));

                //extract the taxes
                JSONObject totalTaxes = totalPricingObject.getJSONObject(Constants.ApiKeys.TAXES);
                // Tax entries are flat keys that join a prefix with Desc or Charge. The keys are
                // gathered first so that the prefixes can be derived from them.
                Iterator<String> iterator = totalTaxes.keys();
                ArrayList<String> taxesList = new ArrayList<>();
                ArrayList<String> taxElements = new ArrayList<>();

                //To get all the tax names
                while (iterator.hasNext()) {
                    taxesList.add(iterator.next());
                }
                //Collect the distinct tax prefixes (four characters, or five when the fifth is a digit)
                for (int j = 0; j < taxesList.size(); j++) {
                    // Example: Tax1Desc has D at index 4, which gives prefix Tax1. Tax12Charge has
                    // 2 at index 4, a digit, which gives Tax12. A key shorter than five characters
                    // throws here, and fromJson returns null.
                    char tax = taxesList.get(j).charAt(4);
                    String taxElement;
                    if (Character.isDigit(tax)) {
                        taxElement = taxesList.get(j).substring(0, 5);
                    } else {
                        taxElement = taxesList.get(j).substring(0, 4);
                    }

                    // A prefix's Desc and Charge keys both reduce to the same prefix, so this
                    // check keeps each prefix once, in first-seen order.
                    if (!taxElements.contains(taxElement)) {
                        taxElements.add(taxElement);
                    }
                }

                // Each prefix needs both a Desc and a Charge key. If either is missing, getString
                // throws and the whole parse returns null. For example, the keys Tax1Desc and
                // Tax1Charge together yield one Taxes entry.
                for (int k = 0; k < taxElements.size(); k++) {
                    Taxes taxes = new Taxes();
                    taxes.setmTaxDesc(totalTaxes.getString(taxElements.get(k) + "Desc"));
                    taxes.setmTaxCharge(totalTaxes.getString(taxElements.get(k) + "Charge"));
                    // Appends to the field directly rather than through setmTaxesList, so entries
                    // go into the instance's initial empty list.
                    mViewReservationResponse.mTaxesList.add(taxes);
                }


                // The daily extras value may arrive as an array or as a single object. A lone
                // object is wrapped in a one-element array so the loop below handles both forms. A
                // missing value, or one of another type, leaves dailyExtras null and the list
                // empty.
                JSONArray dailyExtras = null;
                if (totalPricingObject.optJSONArray(Constants.ApiKeys.DAILY_EXTRA) != null) {
                    dailyExtras = totalPricingObject.getJSONArray(Constants.ApiKeys.DAILY_EXTRA);
                } else if (totalPricingObject.optJSONObject(Constants.ApiKeys.DAILY_EXTRA) != null) {
                    dailyExtras = new JSONArray().put(totalPricingObject.getJSONObject(Constants.ApiKeys.DAILY_EXTRA));
                }

                if (dailyExtras != null) {
                    for (int i = 0; i < dailyExtras.length(); i++) {
                        JSONObject jsonObjectDailyExtra = dailyExtras.getJSONObject(i);
                        DailyExtra dailyExtra = new DailyExtra();
                        // Only the description and amount are read, so extraCode and
                        // extraAutoApply stay null on these entries.
                        dailyExtra.setExtraDesc(jsonObjectDailyExtra.getString("ExtraDesc"));
                        dailyExtra.setExtraAmount(jsonObjectDailyExtra.getString("ExtraAmount"));
                        mViewReservationResponse.mDailyExtraList.add(dailyExtra);
                    }
                }

                // Both lists are reversed after loading, so the first tax prefix seen ends up
                // last. For example, prefixes Tax1 then Tax2 yield the list Tax2, Tax1.
                Collections.reverse(mViewReservationResponse.mTaxesList);
                Collections.reverse(mViewReservationResponse.mDailyExtraList);
            } else {
                // The error object and both of its fields are required. A non-success reply
                // without them makes the method return null rather than a response that carries
                // the error.
                JSONObject jsonObjectError = jsonObject.getJSONObject("error");
                int errorCode = jsonObjectError.getInt("errorCode");
                String errorMsg = jsonObjectError.getString("errorMessage");

                mViewReservationResponse.setErrorCode(errorCode);
                mViewReservationResponse.setErrorMessage(errorMsg);
                mViewReservationResponse.setmStatus(false);

            }
            return mViewReservationResponse;

        } catch (Exception e) {
            // Every exception lands here, including runtime ones such as an out-of-range index, so
            // callers must check the result for null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses one address block. A missing AddressLine1 is caught here rather than passed up, so the
     * object is still returned with null fields. Any other missing key leaves only its own field
     * null.
     */
    public static LocationDetails parseLocationDetails(JSONObject locationObject) {
        LocationDetails locationDetails = new LocationDetails();
        try {
            // AddressLine1 is read first with getString, so when it is missing the throw also
            // skips every setter after it.
            locationDetails.setAddressLine1(locationObject.getString("AddressLine1"));
            // optString with a null default keeps an absent key as null, instead of the empty
            // string optString gives without a default.
            locationDetails.setAddressLine2(locationObject.optString("AddressLine2", null));
            locationDetails.setAddressCity(locationObject.optString("AddressCity", null));
            locationDetails.setAddressState(locationObject.optString("AddressState", null));
            locationDetails.setAddressZipCode(locationObject.optString("AddressZipCode", null));
            locationDetails.setAddressCountry(locationObject.optString("AddressCountry", null));
            locationDetails.setPhoneNumber(locationObject.optString("PhoneNumber", null));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return locationDetails;

    }


    public String getmRateDiscount() {
        return mRateDiscount;
    }

    public void setmRateDiscount(String mRateDiscount) {
        this.mRateDiscount = mRateDiscount;
    }

    public String getmEmailAddress() {
        return mEmailAddress;
    }

    public void setmEmailAddress(String mEmailAddress) {
        this.mEmailAddress = mEmailAddress;
    }

    /**
     * Returns the list field itself, not a copy, so changes a caller makes show up in this
     * response.
     */
    public ArrayList<DailyExtra> getmDailyExtraList() {
        return mDailyExtraList;
    }

    public void setmDailyExtraList(ArrayList<DailyExtra> mDailyExtraList) {
        this.mDailyExtraList = mDailyExtraList;
    }

    /**
     * Returns the list field itself. Index 0 is the rental address, and index 1 exists only when a
     * return location was parsed.
     */
    public ArrayList<LocationDetails> getmLocationDetailsArrayList() {
        return mLocationDetailsArrayList;
    }

    /**
     * Replaces the list reference. fromJson calls this once with its newly built list.
     */
    public void setmLocationDetailsArrayList(ArrayList<LocationDetails> mLocationDetailsArrayList) {
        this.mLocationDetailsArrayList = mLocationDetailsArrayList;
    }

    /**
     * Returns the text field, which fromJson leaves null. Read the parse outcome through the
     * inherited status set by setmStatus instead.
     */
    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    /**
     * Stays 0 unless the reply was a non-success one that carried an error object.
     */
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

    public String getRentalLocationId() {
        return mRentalLocationId;
    }

    public void setRentalLocationId(String mRentalLocationId) {
        this.mRentalLocationId = mRentalLocationId;
    }

    public String getReturnLocationId() {
        return mReturnLocationId;
    }

    public void setReturnLocationId(String mReturnLocationId) {
        this.mReturnLocationId = mReturnLocationId;
    }

    /**
     * Returns an empty string, not [], when the server value read as [].
     */
    public String getCardType() {
        return mCardType;
    }

    public void setCardType(String mCardType) {
        this.mCardType = mCardType;
    }

    public String getCardNumber() {
        return mCardNumber;
    }

    public void setCardNumber(String mCardNumber) {
        this.mCardNumber = mCardNumber;
    }

    public String getCardExp() {
        return mCardExp;
    }

    public void setCardExp(String mCardExp) {
        this.mCardExp = mCardExp;
    }

    public String getClassCode() {
        return mClassCode;
    }

    public void setClassCode(String mClassCode) {
        this.mClassCode = mClassCode;
    }

    public String getClassDesc() {
        return mClassDesc;
    }

    public void setClassDesc(String mClassDesc) {
        this.mClassDesc = mClassDesc;
    }

    public String getModelDesc() {
        return mModelDesc;
    }

    public void setModelDesc(String mModelDesc) {
        this.mModelDesc = mModelDesc;
    }

    public String getClassImageUrl() {
        return mClassImageUrl;
    }

    public void setClassImageUrl(String mClassImageUrl) {
        this.mClassImageUrl = mClassImageUrl;
    }

    public String getClassImageUrl2() {
        return mClassImageUrl2;
    }

    public void setClassImageUrl2(String mClassImageUrl2) {
        this.mClassImageUrl2 = mClassImageUrl2;
    }

    public String getRenterLast() {
        return mRenterLast;
    }

    public void setRenterLast(String mRenterLast) {
        this.mRenterLast = mRenterLast;
    }

    public String getRenterFirst() {
        return mRenterFirst;
    }

    public void setRenterFirst(String mRenterFirst) {
        this.mRenterFirst = mRenterFirst;
    }

    public String getRenterAddress1() {
        return mRenterAddress1;
    }

    public void setRenterAddress1(String mRenterAddress1) {
        this.mRenterAddress1 = mRenterAddress1;
    }

    public String getRenterAddress2() {
        return mRenterAddress2;
    }

    public void setRenterAddress2(String mRenterAddress2) {
        this.mRenterAddress2 = mRenterAddress2;
    }

    public String getRenterCity() {
        return mRenterCity;
    }

    public void setRenterCity(String mRenterCity) {
        this.mRenterCity = mRenterCity;
    }

    public String getRenterState() {
        return mRenterState;
    }

    public void setRenterState(String mRenterState) {
        this.mRenterState = mRenterState;
    }

    public String getRenterZip() {
        return mRenterZip;
    }

    public void setRenterZip(String mRenterZip) {
        this.mRenterZip = mRenterZip;
    }

    public String getRenterCountry() {
        return mRenterCountry;
    }

    public void setRenterCountry(String mRenterCountry) {
        this.mRenterCountry = mRenterCountry;
    }

    public String getRenterDOB() {
        return mRenterDOB;
    }

    public void setRenterDOB(String mRenterDOB) {
        this.mRenterDOB = mRenterDOB;
    }

    public String getRenterHomePhone() {
        return mRenterHomePhone;
    }

    public void setRenterHomePhone(String mRenterHomePhone) {
        this.mRenterHomePhone = mRenterHomePhone;
    }

    public String getRenterWorkPhone() {
        return mRenterWorkPhone;
    }

    public void setRenterWorkPhone(String mRenterWorkPhone) {
        this.mRenterWorkPhone = mRenterWorkPhone;
    }

    public String getTotalCharges() {
        return mTotalCharges;
    }

    public void setTotalCharges(String mTotalCharges) {
        this.mTotalCharges = mTotalCharges;
    }

    /**
     * Returns the PickupDateTime text unparsed.
     */
    public String getmRentalDate() {
        return mRentalDate;
    }

    public void setmRentalDate(String mRentalDate) {
        this.mRentalDate = mRentalDate;
    }

    /**
     * Returns the ReturnDateTime text unparsed.
     */
    public String getmReturnDate() {
        return mReturnDate;
    }

    public void setmReturnDate(String mReturnDate) {
        this.mReturnDate = mReturnDate;
    }

    public String getmCurrencyCode() {
        return mCurrencyCode;
    }

    public void setmCurrencyCode(String mCurrencyCode) {
        this.mCurrencyCode = mCurrencyCode;
    }

    public String getmTotalTaxes() {
        return mTotalTaxes;
    }

    public void setmTotalTaxes(String mTotalTaxes) {
        this.mTotalTaxes = mTotalTaxes;
    }

    public String getmTotalExtras() {
        return mTotalExtras;
    }

    public void setmTotalExtras(String mTotalExtras) {
        this.mTotalExtras = mTotalExtras;
    }

    public String getmRateCharge() {
        return mRateCharge;
    }

    public void setmRateCharge(String mRateCharge) {
        this.mRateCharge = mRateCharge;
    }

    public String getmReservationStatus() {
        return mReservationStatus;
    }

    public void setmReservationStatus(String mReservationStatus) {
        this.mReservationStatus = mReservationStatus;
    }

    /**
     * Returns the list field itself, already reversed by fromJson, so the last-seen tax prefix
     * comes first.
     */
    public ArrayList<Taxes> getmTaxesList() {
        return mTaxesList;
    }

    /**
     * fromJson fills the initial list directly and never calls this setter. Calling it after
     * parsing discards the parsed taxes held by this instance.
     */
    public void setmTaxesList(ArrayList<Taxes> mTaxesList) {
        this.mTaxesList = mTaxesList;
    }

    public String getmConfirmationNumber() {
        return mConfirmationNumber;
    }

    public void setmConfirmationNumber(String mConfirmationNumber) {
        this.mConfirmationNumber = mConfirmationNumber;
    }

    /**
     * Holds one address block as text. Any field can be null when its key was absent, and all
     * fields are null when AddressLine1 was missing.
     */
    public static class LocationDetails implements Serializable {
        private String mAddressLine1;
        private String mAddressLine2;
        private String mAddressCity;
        private String mAddressState;
        private String mAddressZipCode;
        private String mAddressCountry;
        private String mPhoneNumber;

        public String getAddressLine1() {
            return mAddressLine1;
        }

        public void setAddressLine1(String mAddressLine1) {
            this.mAddressLine1 = mAddressLine1;
        }

        public String getAddressLine2() {
            return mAddressLine2;
        }

        public void setAddressLine2(String mAddressLine2) {
            this.mAddressLine2 = mAddressLine2;
        }
        public String getAddressCity() {
            return mAddressCity;
        }

        public void setAddressCity(String mAddressCity) {
            this.mAddressCity = mAddressCity;
        }

        public String getAddressState() {
            return mAddressState;
        }

        public void setAddressState(String mAddressState) {
            this.mAddressState = mAddressState;
        }

        public String getAddressZipCode() {
            return mAddressZipCode;
        }

        public void setAddressZipCode(String mAddressZipCode) {
            this.mAddressZipCode = mAddressZipCode;
        }

        public String getAddressCountry() {
            return mAddressCountry;
        }

        public void setAddressCountry(String mAddressCountry) {
            this.mAddressCountry = mAddressCountry;
        }

        /**
         * Null when the block has no PhoneNumber key.
         */
        public String getPhoneNumber() {
            return mPhoneNumber;
        }

        public void setPhoneNumber(String mPhoneNumber) {
            this.mPhoneNumber = mPhoneNumber;
        }
    }

    /**
     * Holds one daily extra line. fromJson fills only extraDesc and extraAmount, both required on
     * each element.
     */
    public static class DailyExtra implements Serializable {
        private String extraCode;
        private String extraDesc;
        private String extraAmount;
        private String extraAutoApply;

        public String getExtraCode() {
            return extraCode;
        }

        public void setExtraCode(String extraCode) {
            this.extraCode = extraCode;
        }

        public String getExtraDesc() {
            return extraDesc;
        }

        public void setExtraDesc(String extraDesc) {
            this.extraDesc = extraDesc;
        }

        public String getExtraAmount() {
            return extraAmount;
        }

        public void setExtraAmount(String extraAmount) {
            this.extraAmount = extraAmount;
        }

        public String getExtraAutoApply() {
            return extraAutoApply;
        }

        public void setExtraAutoApply(String extraAutoApply) {
            this.extraAutoApply = extraAutoApply;
        }
    }

    /**
     * Holds one tax line built from a prefix's Desc and Charge keys. The charge stays a string
     * exactly as sent.
     */
    public static class Taxes implements Serializable {
        private String mTaxDesc;
        private String mTaxCharge;

        public String getmTaxCharge() {
            return mTaxCharge;
        }

        public void setmTaxCharge(String mTaxCharge) {
            this.mTaxCharge = mTaxCharge;
        }

        public String getmTaxDesc() {
            return mTaxDesc;
        }

        public void setmTaxDesc(String mTaxDesc) {
            this.mTaxDesc = mTaxDesc;
        }
    }
}
