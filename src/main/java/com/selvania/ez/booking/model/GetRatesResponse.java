/*
 * Turns the JSON text of a rates lookup into a GetRatesResponse. fromJson checks the top-level
 * status and, on success, walks Payload in a fixed order: promo code results, sort options, the
 * rental and optional return locations, then one RateProductDetails per offered rate. On any other
 * status it copies the error code and message instead. parseLocationDetails is shared by both
 * location reads, and the nested static classes are plain Serializable holders filled only through
 * their setters. Any exception while parsing makes fromJson return null rather than a partly
 * filled object, so callers see three outcomes: null, a failure carrying error fields, or a
 * success carrying the lists.
 */
package com.selvania.ez.booking.model;

import com.selvania.ez.framework.network.ApiKey;
import com.selvania.ez.framework.network.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parse outcome is written through setmStatus, inherited from BaseResponse; the String mStatus
 * field below, with getStatus and setStatus, is a separate value that fromJson does not touch.
 */
public class GetRatesResponse extends BaseResponse implements Serializable {


    private String mStatus;
    /**
     * Stays 0, and errorMessage stays null, unless fromJson took the non-success branch.
     */
    private int errorCode;
    private String errorMessage;
    private ArrayList<SortOptions> mSortOptionsArrayList = new ArrayList<>();
    private ArrayList<LocationDetails> mLocationDetailsArrayList = new ArrayList<>();
    private ArrayList<RateProductDetails> mRateProductArrayList = new ArrayList<>();
    /**
     * Starts empty, but fromJson overwrites it with null when Payload has no PromoCodeResponse
     * object, so a caller must check for null before iterating.
     */
    private ArrayList<PromoCodeEntered> mPromoCodeEnteredArrayList = new ArrayList<>();
    private Boolean expressCheckout;

    /**
     * Required keys are read with plain get* calls and optional ones behind has() or opt* checks;
     * one missing required key, even in a single rate entry, discards the whole response and
     * returns null.
     */
    public static GetRatesResponse fromJson(String pResult) {

        try {
            GetRatesResponse ratesResponse = new GetRatesResponse();
            JSONObject jsonObject = new JSONObject(pResult);
            // The match ignores case, so "SUCCESS" also counts; any other status, not only an
            // error status, goes to the else branch, which then requires an error object.
            if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                ratesResponse.setmStatus(true);
                JSONObject Payload = jsonObject.getJSONObject("Payload");
                // optJSONObject gives null when the key is absent or holds something other than an
                // object, and that case sets the promo list to null rather than leaving it empty.
                if(Payload.optJSONObject("PromoCodeResponse") !=null) {
                    JSONObject PromoCodeResponse = Payload.getJSONObject("PromoCodeResponse");
                    // optJSONArray gives null both when PromoCodeEntered is absent and when it is
                    // a single object, so both cases fall into the next branch.
                    JSONArray  PromoCodeEntered =  PromoCodeResponse.optJSONArray("PromoCodeEntered");
                    ArrayList<GetRatesResponse.PromoCodeEntered> promoCodeEnteredArrayList = new ArrayList<>();
                    // The server sends either a single object or an array of entered promo codes
                    if(PromoCodeEntered == null){
                        // If PromoCodeEntered is missing as well, promoCodeEnteredSingle is null,
                        // the next getString throws NullPointerException, and the outer catch
                        // turns the whole result into null.
                        JSONObject promoCodeEnteredSingle = PromoCodeResponse.optJSONObject("PromoCodeEntered");
                        GetRatesResponse.PromoCodeEntered promoCodeEnteredObject = new GetRatesResponse.PromoCodeEntered();
                        promoCodeEnteredObject.setPromoCode(promoCodeEnteredSingle.getString("PromoCode"));
                        promoCodeEnteredObject.setPromoStatus(promoCodeEnteredSingle.getString("PromoStatus"));
                        promoCodeEnteredObject.setPromoMessage(promoCodeEnteredSingle.getString("PromoMsg"));
                        promoCodeEnteredArrayList.add(promoCodeEnteredObject);
                    }else {
                        // An array of two entries gives a list of two in the same order; an empty
                        // array gives an empty list, unlike an absent PromoCodeResponse, which
                        // gives null.
                        for(int i=0; i<PromoCodeEntered.length();i++){
                            JSONObject promoCodeEnteredJsonObject = PromoCodeEntered.getJSONObject(i);
                            GetRatesResponse.PromoCodeEntered promoCodeEnteredObject = new GetRatesResponse.PromoCodeEntered();
                            promoCodeEnteredObject.setPromoCode(promoCodeEnteredJsonObject.getString("PromoCode"));
                            promoCodeEnteredObject.setPromoStatus(promoCodeEnteredJsonObject.getString("PromoStatus"));
                            promoCodeEnteredObject.setPromoMessage(promoCodeEnteredJsonObject.getString("PromoMsg"));
                            promoCodeEnteredArrayList.add(promoCodeEnteredObject);
                        }
                    }
                    ratesResponse.setmPromoCodeEnteredArrayList(promoCodeEnteredArrayList);
                }else {
                    ratesResponse.setmPromoCodeEnteredArrayList(null);
                }
                // Options.SortOptions is required, and each entry must carry both value and name;
                // entries keep the server's order.
                JSONObject options = Payload.getJSONObject("Options");
                JSONArray sortOptionsJsonArray = options.getJSONArray("SortOptions");
                ArrayList<GetRatesResponse.SortOptions> sortOptions = new ArrayList<>();
                for (int i = 0; i < sortOptionsJsonArray.length(); i++) {
                    JSONObject sortOptionsJsonObject = sortOptionsJsonArray.getJSONObject(i);
                    GetRatesResponse.SortOptions sortOptionsObject = new GetRatesResponse.SortOptions();
                    sortOptionsObject.setValue(sortOptionsJsonObject.getString("value"));
                    sortOptionsObject.setName(sortOptionsJsonObject.getString("name"));
                    sortOptions.add(sortOptionsObject);
                }
                ratesResponse.setSortOptionsArrayList(sortOptions);
                ArrayList<GetRatesResponse.LocationDetails> locationDetailsArrayList = new ArrayList<>();
                JSONObject rentalLocationJSONObject = Payload.getJSONObject("RentalLocation");
                // The rental location always sits at index 0 of the location list; a return
                // location, when sent, becomes index 1, so the list holds one or two entries.
                GetRatesResponse.LocationDetails locationDetails = parseLocationDetails(rentalLocationJSONObject);
                locationDetailsArrayList.add(locationDetails);
                // has() only checks that the key is present; a ReturnLocation that is not an
                // object makes getJSONObject throw, and the whole parse returns null.
                if(Payload.has("ReturnLocation")) {
                    JSONObject returnLocationJSONObject = Payload.getJSONObject("ReturnLocation");
                    if (returnLocationJSONObject != null) {
                        GetRatesResponse.LocationDetails returnLocationDetails = parseLocationDetails(returnLocationJSONObject);
                        locationDetailsArrayList.add(returnLocationDetails);
                    }
                }
                ratesResponse.setLocationDetailsArrayList(locationDetailsArrayList);
                // Each RateProduct entry becomes one RateProductDetails, kept in array order.
                JSONArray rateProductJsonArray = Payload.getJSONArray("RateProduct");
                ArrayList<RateProductDetails> rateProductDetails = new ArrayList<>();
                for (int i = 0; i < rateProductJsonArray.length(); i++) {
                    RateProductDetails rateProductDetailsObject = new RateProductDetails();
                    JSONObject rateProductJsonObject = rateProductJsonArray.getJSONObject(i);
                    rateProductDetailsObject.setClassCode(rateProductJsonObject.getString("ClassCode"));
                    // When ClassDesc is absent its field stays null.
                    if(rateProductJsonObject.has("ClassDesc")) {
                        rateProductDetailsObject.setClassDesc(rateProductJsonObject.getString("ClassDesc"));
                    }
                    rateProductDetailsObject.setModelDesc(rateProductJsonObject.getString("ModelDesc"));
                    rateProductDetailsObject.setPassengers(rateProductJsonObject.getString("Passengers"));
                    // An absent Luggage is stored as the string "0", so this field is never null
                    // after parsing, unlike ClassDesc.
                    if(rateProductJsonObject.has("Luggage")){
                        rateProductDetailsObject.setLuggage(rateProductJsonObject.getString("Luggage"));
                    }else{
                        rateProductDetailsObject.setLuggage("0");
                    }
                    rateProductDetailsObject.setClassImageUrl(rateProductJsonObject.getString("ClassImageURL"));
                    rateProductDetailsObject.setClassImageUrl2(rateProductJsonObject.getString("ClassImageURL2"));
                    rateProductDetailsObject.setTransmission(rateProductJsonObject.getString("Transmission"));
                    rateProductDetailsObject.setCategory(rateProductJsonObject.getString("Category"));
                    rateProductDetailsObject.setAC(rateProductJsonObject.getString("AC"));
                    rateProductDetailsObject.setmRateAmount(rateProductJsonObject.getString("RateAmount"));
                    rateProductDetailsObject.setmRatePlan(rateProductJsonObject.getString("RatePlan"));
                    rateProductDetailsObject.setmCurrencyCode(rateProductJsonObject.getString("CurrencyCode"));

                    // RateID, MPGCity and MPGHighway are optional; when absent their fields keep
                    // Java's default 0, so a real 0 cannot be told apart from a missing value.
                    if(rateProductJsonObject.has("RateID")) {
                        rateProductDetailsObject.setRateId(rateProductJsonObject.getLong("RateID"));
                    }

                    if(rateProductJsonObject.has("MPGCity")) {
                        rateProductDetailsObject.setMpgCity(rateProductJsonObject.getInt("MPGCity"));
                    }

                    if(rateProductJsonObject.has("MPGHighway")) {
                        rateProductDetailsObject.setMpgHighway(rateProductJsonObject.getInt("MPGHighway"));
                    }

                    // TotalPricing and its rate-period object, whose key comes from
                    // ApiKey.RATE_PERIOD, are required for every rate; they supply the non-prepaid
                    // charge, total and per-day, per-week and per-month amounts, all kept as
                    // strings.
                    JSONObject totalPricing = rateProductJsonObject.getJSONObject("TotalPricing");
                    rateProductDetailsObject.setRateCharge(totalPricing.getString("RateCharge"));
                    rateProductDetailsObject.setTotalCharges(totalPricing.getString("TotalCharges"));

                    JSONObject ratePeriod =totalPricing.getJSONObject(ApiKey.RATE_PERIOD);
                    rateProductDetailsObject.setmRate1PerDay(ratePeriod.getString("Rate1PerDay"));
                    rateProductDetailsObject.setmAmtPerWeek(ratePeriod.getString("AmtPerWeek"));
                    rateProductDetailsObject.setmAmtPerMonth(ratePeriod.getString("AmtPerMonth"));

                    // The Prepaid block mirrors the pricing above one level deeper: charges come
                    // from Prepaid.TotalPricing, per-period amounts from its rate-period object,
                    // and RateAmount from the Prepaid object itself.
                    if(rateProductJsonObject.has("Prepaid")) {
                        JSONObject prepaidJsonObject = rateProductJsonObject.getJSONObject("Prepaid");
                        JSONObject prepaidTotalPricingJsonObject = prepaidJsonObject.getJSONObject("TotalPricing");

                        rateProductDetailsObject.setPrepaidRateCharge(prepaidTotalPricingJsonObject.getString("RateCharge"));
                        rateProductDetailsObject.setPrepaidTotalCharges(prepaidTotalPricingJsonObject.getString("TotalCharges"));
                        JSONObject prepaidPriceJsonObject = prepaidTotalPricingJsonObject.getJSONObject(ApiKey.RATE_PERIOD);
                        rateProductDetailsObject.setmPrepaidRate1PerDay(prepaidPriceJsonObject.getString("Rate1PerDay"));
                        rateProductDetailsObject.setmPrepaidRateAmount(prepaidJsonObject.getString("RateAmount"));
                        // The flag is set before the last two reads, but a failure in them aborts
                        // the whole parse, so no returned object has the flag true while missing
                        // its prepaid per-week or per-month amount.
                        rateProductDetailsObject.setIsPrepaidAvailable(true);
                        rateProductDetailsObject.setmPrepaidAmtPerWeek(prepaidPriceJsonObject.getString("AmtPerWeek"));
                        rateProductDetailsObject.setmPrepaidAmtPerMonth(prepaidPriceJsonObject.getString("AmtPerMonth"));
                    }else{
                        // Without a Prepaid block every prepaid string field stays null.
                        rateProductDetailsObject.setIsPrepaidAvailable(false);
                    }

                    // RateIDSort, live_a_little, upgrade and RRateAmount are required even though
                    // they come after the optional reads; PRateAmount is optional and stays null
                    // when absent.
                    rateProductDetailsObject.setRateIdSort(rateProductJsonObject.getLong("RateIDSort"));
                    rateProductDetailsObject.setmLiveALittle(rateProductJsonObject.getLong("live_a_little"));
                    rateProductDetailsObject.setmUpgrade(rateProductJsonObject.getLong("upgrade"));
                    rateProductDetailsObject.setrRateAmount(rateProductJsonObject.getString("RRateAmount"));
                    if(rateProductJsonObject.has("PRateAmount")) {
                        rateProductDetailsObject.setpRateAmount(rateProductJsonObject.getString("PRateAmount"));
                    }
                    rateProductDetails.add(rateProductDetailsObject);
                }
                ratesResponse.setRateProductArrayList(rateProductDetails);

            } else {
                // If the error object, errorCode or errorMessage is missing, or errorCode is not
                // numeric, the result is null rather than a failure object.
                JSONObject error = jsonObject.getJSONObject("error");
                int errorCode = error.getInt("errorCode");
                String errorMessage = error.getString("errorMessage");
                ratesResponse.setErrorCode(errorCode);
                ratesResponse.setErrorMessage(errorMessage);
                ratesResponse.setmStatus(false);
            }
            return ratesResponse;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the eight address and phone fields. A missing AddressLine1 stops the copy: the
     * exception is swallowed and a non-null object with null fields is still returned. Any other
     * missing key leaves only its own field null; for example, a location without AddressLine2
     * still has its city, state, zip, country and phone numbers. A null argument instead throws
     * NullPointerException to the caller.
     */
    public static LocationDetails parseLocationDetails(JSONObject rentalLocationJSONObject){
        LocationDetails locationDetailsObject = new LocationDetails();
        try {
            locationDetailsObject.setAddressLine1(rentalLocationJSONObject.getString("AddressLine1"));
            locationDetailsObject.setAddressLine2(rentalLocationJSONObject.optString("AddressLine2", null));
            locationDetailsObject.setAddressCity(rentalLocationJSONObject.optString("AddressCity", null));
            locationDetailsObject.setAddressState(rentalLocationJSONObject.optString("AddressState", null));
            locationDetailsObject.setAddressZipCode(rentalLocationJSONObject.optString("AddressZipCode", null));
            locationDetailsObject.setAddressCountry(rentalLocationJSONObject.optString("AddressCountry", null));
            locationDetailsObject.setPhoneNumber(rentalLocationJSONObject.optString("PhoneNumber", null));
            locationDetailsObject.setAltPhoneNumber(rentalLocationJSONObject.optString("AltPhoneNumber", null));
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return locationDetailsObject;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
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

    public ArrayList<SortOptions> getSortOptionsArrayList() {
        return mSortOptionsArrayList;
    }

    public void setSortOptionsArrayList(ArrayList<SortOptions> pSortOptionsArrayList) {
        mSortOptionsArrayList = pSortOptionsArrayList;
    }

    public ArrayList<LocationDetails> getLocationDetailsArrayList() {
        return mLocationDetailsArrayList;
    }

    public void setLocationDetailsArrayList(ArrayList<LocationDetails> pLocationDetailsArrayList) {
        mLocationDetailsArrayList = pLocationDetailsArrayList;
    }

    public ArrayList<RateProductDetails> getRateProductArrayList() {
        return mRateProductArrayList;
    }

    public void setRateProductArrayList(ArrayList<RateProductDetails> pRateProductArrayList) {
        mRateProductArrayList = pRateProductArrayList;
    }

    public ArrayList<PromoCodeEntered> getmPromoCodeEnteredArrayList() {
        return mPromoCodeEnteredArrayList;
    }

    public void setmPromoCodeEnteredArrayList(ArrayList<PromoCodeEntered> mPromoCodeEnteredArrayList) {
        this.mPromoCodeEnteredArrayList = mPromoCodeEnteredArrayList;
    }

    /**
     * One entry of Options.SortOptions: value and name strings copied as sent.
     */
    public static class SortOptions implements Serializable {
        private String mValue, mName;

        public String getName() {
            return mName;
        }

        public void setName(String pName) {
            mName = pName;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String pValue) {
            mValue = pValue;
        }
    }

    /**
     * Address and phone strings for one location, each null when parseLocationDetails did not find
     * it.
     */
    public static class LocationDetails implements Serializable {
        private String mAddressLine1, mAddressLine2, mAddressCity, mAddressState, mAddressZipCode, mAddressCountry, mPhoneNumber, mAltPhoneNumber;
        /**
         * Neither fromJson nor parseLocationDetails sets this flag, so parsed objects report
         * false; the rental or return role of a parsed location comes from its position in the
         * location list.
         */
        private boolean isRentalLocation;

        public String getAddressLine1() {
            return mAddressLine1;
        }

        public void setAddressLine1(String pAddressLine1) {
            mAddressLine1 = pAddressLine1;
        }

        public String getAddressLine2() {
            return mAddressLine2;
        }

        public void setAddressLine2(String pAddressLine2) {
            mAddressLine2 = pAddressLine2;
        }

        public String getAddressCity() {
            return mAddressCity;
        }

        public void setAddressCity(String pAddressCity) {
            mAddressCity = pAddressCity;
        }

        public String getAddressState() {
            return mAddressState;
        }

        public void setAddressState(String pAddressState) {
            mAddressState = pAddressState;
        }

        public String getAddressZipCode() {
            return mAddressZipCode;
        }

        public void setAddressZipCode(String pAddressZipCode) {
            mAddressZipCode = pAddressZipCode;
        }

        public String getAddressCountry() {
            return mAddressCountry;
        }

        public void setAddressCountry(String pAddressCountry) {
            mAddressCountry = pAddressCountry;
        }

        public String getPhoneNumber() {
            return mPhoneNumber;
        }

        public void setPhoneNumber(String pPhoneNumber) {
            mPhoneNumber = pPhoneNumber;
        }

        public String getAltPhoneNumber() {
            return mAltPhoneNumber;
        }

        public void setAltPhoneNumber(String pAltPhoneNumber) {
            mAltPhoneNumber = pAltPhoneNumber;
        }

        public boolean isRentalLocation() {
            return isRentalLocation;
        }

        public void setRentalLocation(boolean rentalLocation) {
            isRentalLocation = rentalLocation;
        }
    }

    /**
     * One offered rate. Prices, counts, codes and image URLs are kept as the strings the server
     * sent; only the sort, tier and id values and the mileage figures are numeric.
     */
    public static class RateProductDetails implements Serializable {
        private String mClassCode, mClassDesc, mModelDesc, mClassImageUrl, mClassImageUrl2, mRateCharge,mRatePlan,mRateAmount,mTotalTaxes,mTotalExtras,pRateAmount,rRateAmount,
                mTotalCharges, mPrepaidRateCharge, mPrepaidTotalCharges, mPassengers, mCategory, mLuggage, mTransmission, mType, mAC,
                mCurrencyCode,mRate1PerDay,mPrepaidRate1PerDay,mPrepaidRateAmount,mAmtPerWeek,mPrepaidAmtPerWeek,mAmtPerMonth,mPrepaidAmtPerMonth;
        /**
         * fromJson always fills rateIdSort, mLiveALittle and mUpgrade; rateId stays 0 when RateID
         * is absent.
         */
        private long rateIdSort, mLiveALittle, mUpgrade,rateId;
        /**
         * isPrepaidAvailable is true exactly when the rate had a Prepaid block;
         * isSelectedCarEnhanced is not set by fromJson and starts false.
         */
        private boolean isPrepaidAvailable,isSelectedCarEnhanced;
        private int mpgCity, mpgHighway;

        public String getpRateAmount() {
            return pRateAmount;
        }

        public void setpRateAmount(String pRateAmount) {
            this.pRateAmount = pRateAmount;
        }

        public String getrRateAmount() {
            return rRateAmount;
        }

        public void setrRateAmount(String rRateAmount) {
            this.rRateAmount = rRateAmount;
        }

        public boolean isSelectedCarEnhanced() {
            return isSelectedCarEnhanced;
        }

        public void setSelectedCarEnhanced(boolean selectedCarEnhanced) {
            isSelectedCarEnhanced = selectedCarEnhanced;
        }

        public long getRateIdSort() {
            return rateIdSort;
        }

        public void setRateIdSort(long rateIdSort) {
            this.rateIdSort = rateIdSort;
        }

        public String getmRatePlan() {
            return mRatePlan;
        }

        public void setmRatePlan(String mRatePlan) {
            this.mRatePlan = mRatePlan;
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

        public String getmRateAmount() {
            return mRateAmount;
        }

        public void setmRateAmount(String mRateAmount) {
            this.mRateAmount = mRateAmount;
        }

        public long getRateId() {
            return rateId;
        }

        public void setRateId(long rateId) {
            this.rateId = rateId;
        }

        public int getMpgCity() {
            return mpgCity;
        }

        public void setMpgCity(int mpgCity) {
            this.mpgCity = mpgCity;
        }

        public int getMpgHighway() {
            return mpgHighway;
        }

        public void setMpgHighway(int mpgHighway) {
            this.mpgHighway = mpgHighway;
        }

        public long getmUpgrade() {
            return mUpgrade;
        }

        public void setmUpgrade(long mUpgrade) {
            this.mUpgrade = mUpgrade;
        }

        public long getmLiveALittle() {
            return mLiveALittle;
        }

        public void setmLiveALittle(long mLiveALittle) {
            this.mLiveALittle = mLiveALittle;
        }

        public String getClassCode() {
            return mClassCode;
        }

        public void setClassCode(String pClassCode) {
            mClassCode = pClassCode;
        }

        public String getClassDesc() {
            return mClassDesc;
        }

        public void setClassDesc(String pClassDesc) {
            mClassDesc = pClassDesc;
        }

        public String getModelDesc() {
            return mModelDesc;
        }

        public void setModelDesc(String pModelDesc) {
            mModelDesc = pModelDesc;
        }

        public String getClassImageUrl() {
            return mClassImageUrl;
        }

        public void setClassImageUrl(String pClassImageUrl) {
            mClassImageUrl = pClassImageUrl;
        }

        public String getClassImageUrl2() {
            return mClassImageUrl2;
        }

        public void setClassImageUrl2(String pClassImageUrl2) {
            mClassImageUrl2 = pClassImageUrl2;
        }

        public String getRateCharge() {
            return mRateCharge;
        }

        public void setRateCharge(String pRateCharge) {
            mRateCharge = pRateCharge;
        }

        public String getTotalCharges() {
            return mTotalCharges;
        }

        public void setTotalCharges(String pTotalCharges) {
            mTotalCharges = pTotalCharges;
        }

        public String getPrepaidRateCharge() {
            return mPrepaidRateCharge;
        }

        public void setPrepaidRateCharge(String pPrepaidRateCharge) {
            mPrepaidRateCharge = pPrepaidRateCharge;
        }

        public String getPrepaidTotalCharges() {
            return mPrepaidTotalCharges;
        }

        public void setPrepaidTotalCharges(String pPrepaidTotalCharges) {
            mPrepaidTotalCharges = pPrepaidTotalCharges;
        }

        public String getPassengers() {
            return mPassengers;
        }

        public void setPassengers(String pPassengers) {
            mPassengers = pPassengers;
        }

        public String getCategory() {
            return mCategory;
        }

        public void setCategory(String pCategory) {
            mCategory = pCategory;
        }

        public String getLuggage() {
            return mLuggage;
        }

        public void setLuggage(String pLuggage) {
            mLuggage = pLuggage;
        }

        public String getTransmission() {
            return mTransmission;
        }

        public void setTransmission(String pTransmission) {
            mTransmission = pTransmission;
        }

        public String getType() {
            return mType;
        }

        public void setType(String pType) {
            mType = pType;
        }

        public String getAC() {
            return mAC;
        }

        public void setAC(String pAC) {
            mAC = pAC;
        }

        public String getmCurrencyCode() {
            return mCurrencyCode;
        }

        public void setmCurrencyCode(String mCurrencyCode) {
            this.mCurrencyCode = mCurrencyCode;
        }

        public String getmRate1PerDay() {
            return mRate1PerDay;
        }

        public void setmRate1PerDay(String mRate1PerDay) {
            this.mRate1PerDay = mRate1PerDay;
        }

        public String getmPrepaidRate1PerDay() {
            return mPrepaidRate1PerDay;
        }

        public void setmPrepaidRate1PerDay(String mPrepaidRate1PerDay) {
            this.mPrepaidRate1PerDay = mPrepaidRate1PerDay;
        }

        public String getmPrepaidRateAmount() {
            return mPrepaidRateAmount;
        }

        public void setmPrepaidRateAmount(String mPrepaidRateAmount) {
            this.mPrepaidRateAmount = mPrepaidRateAmount;
        }

        /**
         * Check this before reading any prepaid getter; those return null when it is false.
         */
        public boolean getIsPrepaidAvailable() {
            return isPrepaidAvailable;
        }

        public void setIsPrepaidAvailable(boolean isPrepaidAvailable) {
            this.isPrepaidAvailable = isPrepaidAvailable;
        }

        public String getmAmtPerWeek() {
            return mAmtPerWeek;
        }

        public void setmAmtPerWeek(String mAmtPerWeek) {
            this.mAmtPerWeek = mAmtPerWeek;
        }

        public String getmPrepaidAmtPerWeek() {
            return mPrepaidAmtPerWeek;
        }

        public void setmPrepaidAmtPerWeek(String mPrepaidAmtPerWeek) {
            this.mPrepaidAmtPerWeek = mPrepaidAmtPerWeek;
        }

        public String getmAmtPerMonth() {
            return mAmtPerMonth;
        }

        public void setmAmtPerMonth(String mAmtPerMonth) {
            this.mAmtPerMonth = mAmtPerMonth;
        }

        public String getmPrepaidAmtPerMonth() {
            return mPrepaidAmtPerMonth;
        }

        public void setmPrepaidAmtPerMonth(String mPrepaidAmtPerMonth) {
            this.mPrepaidAmtPerMonth = mPrepaidAmtPerMonth;
        }
    }
    /**
     * One entered promo code with its status and message, the message coming from the PromoMsg
     * key; each entry must carry all three keys or the parse fails.
     */
    public static class PromoCodeEntered implements Serializable {
        private String promoCode, promoMessage, promoStatus;

        public String getPromoCode() {
            return promoCode;
        }

        public void setPromoCode(String promoCode) {
            this.promoCode = promoCode;
        }

        public String getPromoStatus() {
            return promoStatus;
        }

        public void setPromoStatus(String promoStatus) {
            this.promoStatus = promoStatus;
        }

        public String getPromoMessage() {
            return promoMessage;
        }

        public void setPromoMessage(String promoMessage) {
            this.promoMessage = promoMessage;
        }
    }
}
