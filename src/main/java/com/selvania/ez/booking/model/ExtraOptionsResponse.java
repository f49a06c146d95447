/*
 * Parses the server's extras reply into a list of ExtraOptions wrapped in a response object.
 * fromJSON reads the top-level object, requires a status of success in any letter case, and copies
 * each entry of the Extras array field by field into an ExtraOptions. Any JSONException, such as a
 * missing key, is printed and turns the whole result into null. ExtraOptions is a plain
 * serializable holder whose isOptionSelected flag is not read from the JSON and starts false, so
 * selection is tracked on the parsed objects by whoever displays them.
 */
package com.selvania.ez.booking.model;

import com.selvania.ez.framework.common.Logger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtraOptionsResponse implements Serializable {

    /**
     * Public and also behind an accessor pair; null unless set, which fromJSON does before
     * returning a non-null result.
     */
    public  ArrayList<ExtraOptions> extraOptionsArrayList;

    public ArrayList<ExtraOptions> getExtraOptionsArrayList() {
        return extraOptionsArrayList;
    }

    public void setExtraOptionsArrayList(ArrayList<ExtraOptions> extraOptionsArrayList) {
        this.extraOptionsArrayList = extraOptionsArrayList;
    }
    /**
     * Returns null in three cases: a status other than success, a first entry without ExtraCode,
     * or a JSONException, as from invalid JSON or an empty Extras array.
     */
    public static ExtraOptionsResponse fromJSON(String jsonString) {

        JSONArray jsonArrayExtras;
        JSONObject jsonObjectResponse;
        ArrayList<ExtraOptions> extraOptions = new ArrayList<>();
        try {
            jsonObjectResponse = new JSONObject(jsonString);
            // Read before the status check, so a reply with no Extras array ends in JSONException
            // and null whatever its status.
            jsonArrayExtras = jsonObjectResponse.getJSONArray("Extras");
            // Logs the whole parsed reply under an empty tag.
            Logger.d("", jsonObjectResponse.toString());
            // getString throws if status is absent, which the catch turns into null.
            if (jsonObjectResponse.getString("status").equalsIgnoreCase("success")) {
                // Extras are parsed only when the first entry carries an extra code.
                if (jsonArrayExtras.getJSONObject(0).has("ExtraCode")) {
                    // Every entry must carry all eleven keys; one missing key in any entry
                    // discards the entries parsed so far and returns null.
                    for (int i = 0; i < jsonArrayExtras.length(); i++) {
                        JSONObject objectExtras = jsonArrayExtras.getJSONObject(i);
                        ExtraOptions extraOption = new ExtraOptions();
                        extraOption.setExtraCode(objectExtras.getString("ExtraCode"));
                        extraOption.setExtraDesc(objectExtras.getString("ExtraDesc"));
                        extraOption.setExtraAmount(objectExtras.getString("ExtraAmount"));
                        extraOption.setExtraMinimum(objectExtras.getString("ExtraMinimum"));
                        extraOption.setExtraMaximum(objectExtras.getString("ExtraMaximum"));
                        extraOption.setExtraCalcType(objectExtras.getString("ExtraCalcType"));
                        extraOption.setExtraChargeType(objectExtras.getString("ExtraChargeType"));
                        extraOption.setExtraNotes(objectExtras.getString("ExtraNotes"));
                        // The only value read as a boolean; the rest stay strings, amounts
                        // included, so ExtraAmount is shown as text by the adapters.
                        extraOption.setExtraOnRequest(objectExtras.getBoolean("ExtraOnRequest"));
                        extraOption.setExtraWeekly(objectExtras.getString("ExtraWeekly"));
                        extraOption.setExtraMonthly(objectExtras.getString("ExtraMonthly"));
                        extraOptions.add(extraOption);
                    }
                    ExtraOptionsResponse extraOptionsResponse = new ExtraOptionsResponse();
                    extraOptionsResponse.setExtraOptionsArrayList(extraOptions);
                    return extraOptionsResponse;
                } else
                    return null;
            } else
                return null;
        } catch (JSONException e) {
            // Only printed; the caller sees just the null returned below.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fields are public and also have accessors, so both paths read the same value.
     */
    public static class ExtraOptions implements Serializable {
        public String extraCode;
        public String extraDesc;
        public String extraAmount;
        public String extraMinimum;
        public String extraMaximum;
        public String extraCalcType;
        public String extraChargeType;
        public String extraNotes;
        public boolean extraOnRequest;
        public String extraWeekly;
        public String extraMonthly;
        /**
         * Client-side selection flag; fromJSON never sets it, so freshly parsed options start
         * unselected.
         */
        public boolean isOptionSelected;


        public boolean isOptionSelected() {
            return isOptionSelected;
        }

        public void setOptionSelected(boolean optionSelected) {
            isOptionSelected = optionSelected;
        }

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

        public String getExtraMinimum() {
            return extraMinimum;
        }

        public void setExtraMinimum(String extraMinimum) {
            this.extraMinimum = extraMinimum;
        }

        public String getExtraMaximum() {
            return extraMaximum;
        }

        public void setExtraMaximum(String extraMaximum) {
            this.extraMaximum = extraMaximum;
        }

        public String getExtraCalcType() {
            return extraCalcType;
        }

        public void setExtraCalcType(String extraCalcType) {
            this.extraCalcType = extraCalcType;
        }

        public String getExtraChargeType() {
            return extraChargeType;
        }

        public void setExtraChargeType(String extraChargeType) {
            this.extraChargeType = extraChargeType;
        }

        public String getExtraNotes() {
            return extraNotes;
        }

        public void setExtraNotes(String extraNotes) {
            this.extraNotes = extraNotes;
        }

        public String getExtraWeekly() {
            return extraWeekly;
        }

        public void setExtraWeekly(String extraWeekly) {
            this.extraWeekly = extraWeekly;
        }

        public String getExtraMonthly() {
            return extraMonthly;
        }

        public void setExtraMonthly(String extraMonthly) {
            this.extraMonthly = extraMonthly;
        }

        public boolean isExtraOnRequest() {
            return extraOnRequest;
        }

        public void setExtraOnRequest(boolean extraOnRequest) {
            this.extraOnRequest = extraOnRequest;
        }

    }
}
