/*
 * Parses the JSON text of a bill request into one RequestBillResponse through the static fromJson,
 * which is the only code here that fills the charge fields and lists from server data. On a
 * "success" status it reads the optional promo codes, the charge totals, the rate-period amounts,
 * a flat taxes object that it groups into Taxes rows, and daily extras that may come as an array
 * or as a single object. On any other status it copies the error code and message instead. Any
 * parse failure yields null rather than a partly filled object, and Taxes and DailyExtra are plain
 * serializable holders for the grouped rows.
 */
package com.selvania.ez.booking.model;

import com.selvania.ez.framework.network.ApiKey;
import com.selvania.ez.framework.network.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used to fetch the payload value from RequestBill API
 */

public class RequestBillResponse extends BaseResponse implements Serializable {

    /*Variable Declaration*/
    private String mAmtPerWeek;
    private String mAmtPerMonth;
    private String mRateCharge;
    private String mTotalCharges;
    private String mStatus;
    private String mTotalTaxes;
    private String mTotalExtras;
    private String mRate1PerDay;
    private String mRateDiscount;
    private int errorCode;
    private String errorMessage;
    /**
     * fromJson appends straight into these pre-built lists instead of going through the setters,
     * so a fresh instance starts with empty lists and a setter call swaps in a different list
     * object.
     */
    private ArrayList<Taxes> mTaxesList = new ArrayList<>();
    private ArrayList<DailyExtra> mDailyExtraList = new ArrayList<>();
    /**
     * Set to null when the payload has no PromoCodeResponse, so a caller must treat null as "no
     * promo applied", which differs from an empty list produced by an empty array.
     */
    private ArrayList<GetRatesResponse.PromoCodeEntered> mPromoCodeArrayList;

    /**
     * Every exception raised while parsing, including non-JSON input or a required key read with
     * getString that is missing, is printed and turns the whole result into null, so callers get
     * either a fully read object or nothing.
     */
    public static RequestBillResponse fromJson(String pResult) {
        try {
            RequestBillResponse mRequestBillResponse = new RequestBillResponse();
            JSONObject jsonObject = new JSONObject(pResult);
            // The comparison ignores case, so "Success" or "SUCCESS" also take the payload branch,
            // and every other status value is handled as an error response.
            if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                mRequestBillResponse.setmStatus(true);
                JSONObject payloadObject = jsonObject.getJSONObject("Payload");

                /*Read the PromoCodeEntered Object*/
                if (payloadObject.optJSONObject("PromoCodeResponse") != null) {
                    JSONObject promoCodes = payloadObject.getJSONObject("PromoCodeResponse");
                    // PromoCodeEntered may be sent either as an array or as a single object, and
                    // optJSONArray returns null for the single-object form, which the branch below
                    // wraps into a one-element list.
                    JSONArray promoCodeEnteredJSONArray = promoCodes.optJSONArray("PromoCodeEntered");


                    ArrayList<GetRatesResponse.PromoCodeEntered> promoCodeEnteredList
                            = new ArrayList<>();
                    GetRatesResponse.PromoCodeEntered promoCodeEntered = null;
                    JSONObject promoCodeEnteredObj = null;
                    if (promoCodeEnteredJSONArray == null) {
                        promoCodeEnteredObj = promoCodes.optJSONObject("PromoCodeEntered");
                        promoCodeEntered = new GetRatesResponse.PromoCodeEntered();
                        promoCodeEntered.setPromoCode(promoCodeEnteredObj.getString("PromoCode"));
                        promoCodeEntered.setPromoStatus(promoCodeEnteredObj.getString("PromoStatus"));
                        promoCodeEntered.setPromoMessage(promoCodeEnteredObj.getString("PromoMsg"));
                        promoCodeEnteredList.add(promoCodeEntered);

                    } else {
                        for (int i = 0; i < promoCodeEnteredJSONArray.length(); i++) {
                            promoCodeEnteredObj = promoCodeEnteredJSONArray.getJSONObject(i);
                            promoCodeEntered = new GetRatesResponse.PromoCodeEntered();

                            promoCodeEntered.setPromoCode(promoCodeEnteredObj.getString("PromoCode"));
                            promoCodeEntered.setPromoStatus(promoCodeEnteredObj.getString("PromoStatus"));
                            promoCodeEntered.setPromoMessage(promoCodeEnteredObj.getString("PromoMsg"));

                            promoCodeEnteredList.add(promoCodeEntered);
                        }

                    }

                    mRequestBillResponse.setPromoCodeArrayList(promoCodeEnteredList);
                } else {
                    /*Set the promo code object to null, because no promo code is applied*/
                    mRequestBillResponse.setPromoCodeArrayList(null);

                }

                /*Read the Charges*/

                mRequestBillResponse.setRateCharge(payloadObject.getString("RateCharge"));
                // TotalCharges and the extras and taxes totals are read with getString, so any
                // missing one aborts parsing into a null result, while RateDiscount uses optString
                // and becomes an empty string when absent.
                mRequestBillResponse.setTotalCharges(payloadObject.getString("TotalCharges"));
                mRequestBillResponse.setmTotalExtras(payloadObject.getString(ApiKey.TOTAL_EXTRAS));
                mRequestBillResponse.setmTotalTaxes(payloadObject.getString(ApiKey.TOTAL_TAXES));
                mRequestBillResponse.setmRateDiscount(payloadObject.optString("RateDiscount"));

                /*Read Rate1PerDay, AmtPerWeek, AmtPerMonth*/
                JSONObject rateProduct = payloadObject.getJSONObject(ApiKey.RATE_PERIOD);
                // The per-day, weekly and monthly amounts come from the nested rate-period object,
                // not from the payload root.
                mRequestBillResponse.setmRate1PerDay(rateProduct.getString("Rate1PerDay"));
                mRequestBillResponse.setmAmtPerWeek(rateProduct.getString("AmtPerWeek"));
                mRequestBillResponse.setmAmtPerMonth(rateProduct.getString("AmtPerMonth"));

                /*Parse the Taxes object*/
                JSONObject totalTaxes = payloadObject.getJSONObject(ApiKey.TAXES);
                // Taxes arrive as flat keys that share a prefix per tax, one ending in Desc and
                // one in Charge, so all key names are collected first to recover the prefixes.
                Iterator<String> iterator = totalTaxes.keys();

                ArrayList<String> taxesList = new ArrayList<>();

                while (iterator.hasNext()) {
                    taxesList.add(iterator.next());
                }

                ArrayList<String> taxElements = new ArrayList<String>();

                for (int j = 0; j < taxesList.size(); j++) {
                    String taxElement = "";
                    // The fifth character picks the prefix length: for "Tax10Charge" it is '0', a
                    // digit, so the prefix is "Tax10"; for "Tax1Desc" it is 'D', so the prefix is
                    // "Tax1". A key shorter than five characters throws here, and the outer catch
                    // then returns null.
                    char tax = taxesList.get(j).charAt(4);

                    if (Character.isDigit(tax)) {
                        taxElement = taxesList.get(j).substring(0, 5);
                    } else {
                        taxElement = taxesList.get(j).substring(0, 4);
                    }

                    // Each tax contributes at least two keys, so without this check the same
                    // prefix would yield duplicate Taxes rows.
                    if (!taxElements.contains(taxElement)) {
                        taxElements.add(taxElement);
                    }
                }

                Taxes taxes;

                // Rows are built in the order their prefixes were first met among the keys, and
                // the finished list is reversed as a whole at the end of the success branch.
                for (int k = 0; k < taxElements.size(); k++) {
                    taxes = new Taxes();
                    // Both the Desc and the Charge key must exist for every prefix found; a prefix
                    // with only one of them makes getString throw, and the parse returns null.
                    taxes.setmTaxDesc(totalTaxes.getString(taxElements.get(k) + "Desc"));
                    taxes.setmTaxCharge(totalTaxes.getString(taxElements.get(k) + "Charge"));
                    mRequestBillResponse.mTaxesList.add(taxes);
                }

                /*Daily Extras*/
                JSONArray dailyExtras = null;
                // Like the promo codes, extras may be an array, a single object wrapped here into
                // a one-element array, or absent, in which case mDailyExtraList stays empty.
                if (payloadObject.optJSONArray(ApiKey.DAILY_EXTRA) != null) {
                    dailyExtras = payloadObject.getJSONArray(ApiKey.DAILY_EXTRA);
                } else if (payloadObject.optJSONObject(ApiKey.DAILY_EXTRA) != null) {
                    dailyExtras = new JSONArray().put(payloadObject.getJSONObject(ApiKey.DAILY_EXTRA));
                }
                if (dailyExtras != null) {
                    for (int i = 0; i < dailyExtras.length(); i++) {
                        JSONObject jsonObjectDailyExtra = dailyExtras.getJSONObject(i);

                        DailyExtra dailyExtra = new DailyExtra();
                        dailyExtra.setExtraDesc(jsonObjectDailyExtra.getString("ExtraDesc"));
                        dailyExtra.setExtraAmount(jsonObjectDailyExtra.getString("ExtraAmount"));

                        mRequestBillResponse.mDailyExtraList.add(dailyExtra);
                    }
                }

                /*Reverse the order of total taxes list*/
                Collections.reverse(mRequestBillResponse.mTaxesList);

            } else {

                // A non-success response must carry an error object whose errorCode reads as an
                // int; otherwise parsing fails and null is returned instead of an error response.
                JSONObject jsonObjectError = jsonObject.getJSONObject("error");
                int errorCode = jsonObjectError.getInt("errorCode");
                String errorMsg = jsonObjectError.getString("errorMessage");

                mRequestBillResponse.setErrorCode(errorCode);
                mRequestBillResponse.setErrorMessage(errorMsg);
                mRequestBillResponse.setmStatus(false);
            }
            // This line is reached only when every read in the chosen branch succeeded, so a
            // returned object is never half filled.
            return mRequestBillResponse;
        } catch (Exception pExp) {
            pExp.printStackTrace();
        }
        return null;
    }

    /*

            Getters & Setters
     */

    public ArrayList<GetRatesResponse.PromoCodeEntered> getPromoCodeArrayList() {
        return mPromoCodeArrayList;
    }

    public void setPromoCodeArrayList(ArrayList<GetRatesResponse.PromoCodeEntered> promoCodeArrayList) {
        mPromoCodeArrayList = promoCodeArrayList;
    }

    private static GetRatesResponse.PromoCodeEntered parsePromoCodeList(
            JSONObject promoCodeEnteredObj) {
        GetRatesResponse.PromoCodeEntered promoCodeValues = new GetRatesResponse.PromoCodeEntered();
        try {
            promoCodeValues.setPromoCode(promoCodeEnteredObj.getString("PromoCode"));
            promoCodeValues.setPromoStatus(promoCodeEnteredObj.getString("PromoStatus"));
            promoCodeValues.setPromoMessage(promoCodeEnteredObj.getString("PromoMsg"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return promoCodeValues;
    }

    public String getmAmtPerWeek() {
        return mAmtPerWeek;
    }

    public void setmAmtPerWeek(String mAmtPerWeek) {
        this.mAmtPerWeek = mAmtPerWeek;
    }

    public String getmAmtPerMonth() {
        return mAmtPerMonth;
    }

    public void setmAmtPerMonth(String mAmtPerMonth) {
        this.mAmtPerMonth = mAmtPerMonth;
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

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String pStatus) {
        mStatus = pStatus;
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

    public void setmTaxesList(ArrayList<Taxes> pTaxeslList) {
        mTaxesList = pTaxeslList;
    }

    public ArrayList<Taxes> getmTaxesList() {
        return mTaxesList;
    }

    public String getmTotalTaxes() {
        return mTotalTaxes;
    }

    public void setmTotalTaxes(String pTotalTaxes) {
        mTotalTaxes = pTotalTaxes;
    }

    public String getmTotalExtras() {
        return mTotalExtras;
    }

    public void setmTotalExtras(String pTotalExtras) {
        mTotalExtras = pTotalExtras;
    }

    public String getmRate1PerDay() {
        return mRate1PerDay;
    }

    public void setmRate1PerDay(String pRate1PerDay) {
        mRate1PerDay = pRate1PerDay;
    }

    public String getmRateDiscount() {
        return mRateDiscount;
    }

    public void setmRateDiscount(String mRateDiscount) {
        this.mRateDiscount = mRateDiscount;
    }

    public ArrayList<DailyExtra> getDailyExtraList() {
        return mDailyExtraList;
    }

    public void setDailyExtraList(ArrayList<DailyExtra> pDailyExtraList) {
        mDailyExtraList = pDailyExtraList;
    }

    /*Taxes details are extracted in this model*/
    public static class Taxes implements Serializable {
        /**
         * The charge and description stay as the raw strings read from the tax keys, with no
         * numeric conversion.
         */
        private String mTaxCharge;
        private String mTaxDesc;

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

    /*Daily Extras details are extracted in this model*/
    public static class DailyExtra implements Serializable {
        /**
         * fromJson fills only the description and the amount, so the code and the auto-apply value
         * stay null after parsing.
         */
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
}
