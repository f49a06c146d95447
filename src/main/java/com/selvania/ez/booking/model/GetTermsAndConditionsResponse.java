/*
 * Turns the JSON text of a terms-and-conditions request into a GetTermsAndConditionsResponse: a
 * success status stores the terms string, an error status copies the error code and message, and
 * any parse failure returns null.
 */
package com.selvania.ez.booking.model;

import com.selvania.ez.framework.network.BaseResponse;

import java.io.Serializable;

import org.json.JSONObject;

public class GetTermsAndConditionsResponse extends BaseResponse implements Serializable {

    private String mTermsText;
    private int errorCode;
    private String errorMessage;

    public static GetTermsAndConditionsResponse fromJson(String pResult) {
        try {
            GetTermsAndConditionsResponse termsAndConditionsResponse = new GetTermsAndConditionsResponse();
            JSONObject jsonObject = new JSONObject(pResult);
            // Both status checks ignore case. A status that is neither success nor error matches
            // neither branch, so the object comes back with no terms, errorCode 0 and the status
            // flag never written.
            if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                termsAndConditionsResponse.setmStatus(true);
                String termsText = jsonObject.getString("terms");
                termsAndConditionsResponse.setmTermsText(termsText);
            } else if (jsonObject.getString("status").equalsIgnoreCase("error")) {
                JSONObject jsonObjectError = jsonObject.getJSONObject("error");
                int errorCode = jsonObjectError.getInt("errorCode");
                String errorMsg = jsonObjectError.getString("errorMessage");
                termsAndConditionsResponse.setErrorCode(errorCode);
                termsAndConditionsResponse.setErrorMessage(errorMsg);
                termsAndConditionsResponse.setmStatus(false);
            }
            return termsAndConditionsResponse;
        } catch (Exception pE) {
            pE.printStackTrace();
            return null;
        }
    }

    public String getmTermsText() {
        return mTermsText;
    }

    public void setmTermsText(String mTermsText) {
        this.mTermsText = mTermsText;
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

}
