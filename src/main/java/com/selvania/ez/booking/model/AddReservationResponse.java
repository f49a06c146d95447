/*
 * Turns the JSON text of the reservation and pre-add replies into one object, one field per reply
 * value; fromJson fills it and the getters hand the values to the screens. It is Serializable
 * because the confirmation screen receives it through a fragment argument Bundle. The status and
 * the error message also go to the inherited BaseResponse setters, so callers can test for success
 * without reading this class's own fields.
 */
package com.selvania.ez.booking.model;

import com.selvania.ez.framework.network.ApiKey;
import com.selvania.ez.framework.network.BaseResponse;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Reply of addReservationMobile (confirmation number and message, and the card charged for a
 * saved-card booking) and of preAddRez (the pay-now page path, its auth token and the reservation
 * data posted to it). The pay-now page's callback fills the confirmation number, card and billing
 * address through the setters.
 */
public class AddReservationResponse extends BaseResponse implements Serializable {

    private String confirmationNumber;
    private String confirmMessage;
    private String cardType;
    private String cardLastFour;
    private String street;
    private String zip;
    private String city;
    private String state;
    private String country;
    private String status;
    private String errorCode;
    private String errorMessage;
    private String url;
    private String authToken;
    private String addRezRequest;

    /**
     * Success: {"status":"success","ConfirmNum","ConfirmMessage","CardType","CardLastFour"} for a
     * reservation, {"status":"success","url","auth_token","AddRezRequest"} for a pre-add. Error:
     * {"status":"error","error":{"errorCode":n,"errorMessage":s}}; the message is also getmMessage().
     * Returns null when the text is not JSON or a required key is missing.
     */
    public static AddReservationResponse fromJson(String pResult) {
        // Any exception below ends in the catch, so a partly filled object is never returned; the
        // caller gets either a complete response or null.
        try {
            AddReservationResponse response = new AddReservationResponse();
            JSONObject jsonObject = new JSONObject(pResult);
            // The raw status text is kept as sent; a missing "status" key throws here and the
            // result is null.
            response.setStatus(jsonObject.getString("status"));
            // The match ignores case, so "SUCCESS" also counts; every other value takes the error
            // branch, which then requires an "error" object.
            if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                response.setmStatus(true);
                // Both reply shapes are read in one pass with optString, which gives "" for an
                // absent key. A reservation reply therefore leaves url, auth token and
                // AddRezRequest empty, and a pre-add reply leaves the confirmation and card fields
                // empty rather than null.
                response.setConfirmationNumber(jsonObject.optString(ApiKey.CONFIRM_NUMBER));
                response.setConfirmMessage(jsonObject.optString(ApiKey.CONFIRM_MESSAGE));
                response.setCardType(jsonObject.optString(ApiKey.CARD_TYPE));
                response.setCardLastFour(jsonObject.optString("CardLastFour"));
                response.setUrl(jsonObject.optString(ApiKey.URL));
                response.setAuthToken(jsonObject.optString("auth_token"));
                response.setAddRezRequest(jsonObject.optString("AddRezRequest"));
            } else {
                JSONObject jsonObjectError = jsonObject.getJSONObject("error");
                String errorMsg = jsonObjectError.getString("errorMessage");
                // getInt needs a number or text that parses as one, so an errorCode of 42 is
                // stored as "42"; a non-numeric code throws and the whole result becomes null.
                response.setErrorCode(String.valueOf(jsonObjectError.getInt("errorCode")));
                response.setErrorMessage(errorMsg);
                response.setmMessage(errorMsg);
                response.setmStatus(false);
            }
            return response;
        } catch (Exception e) {
            // The stack trace is only printed, so callers must check the result for null.
            e.printStackTrace();
        }
        return null;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public String getConfirmMessage() {
        return confirmMessage;
    }

    public void setConfirmMessage(String confirmMessage) {
        this.confirmMessage = confirmMessage;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardLastFour() {
        return cardLastFour;
    }

    public void setCardLastFour(String cardLastFour) {
        this.cardLastFour = cardLastFour;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAddRezRequest() {
        return addRezRequest;
    }

    public void setAddRezRequest(String addRezRequest) {
        this.addRezRequest = addRezRequest;
    }
}
