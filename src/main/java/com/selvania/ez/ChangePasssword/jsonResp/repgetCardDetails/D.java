/*
 * Holds one saved card's details as read from a JSON response. Gson fills each field from the key
 * named in its @SerializedName, and the getters and setters expose the values to callers, such as
 * the credit card list adapter, which shows getLastFour. The class is Serializable, so an instance
 * can be serialized as a whole.
 */
package com.selvania.ez.ChangePasssword.jsonResp.repgetCardDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class D implements Serializable{


    /**
     * A fixed version id, so serialized forms stay readable across builds as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = -5160177897674578516L;

    @SerializedName("CardHoldersName")
    @Expose

    private String cardHoldersName;

    @SerializedName("LastFour")
    @Expose
    private String lastFour;

    @SerializedName("FormattedExpDate")
    @Expose
    private String formattedExpDate;

    @SerializedName("ExpirationDate")
    @Expose
    private String expirationDate;

    @SerializedName("CardToken")
    @Expose
    private String cardToken;

    @SerializedName("CardTokenID")
    @Expose
    private String cardTokenID;

    /**
     * A boxed Boolean, so it stays null when the response omits IsExpired. Unboxing getIsExpired()
     * into a primitive boolean would then throw NullPointerException.
     */
    @SerializedName("IsExpired")
    @Expose
    private Boolean isExpired;

    @SerializedName("CardType")
    @Expose
    private String cardType;

    @SerializedName("Status")
    @Expose
    private String status;

    /**
     * No args constructor for use in serialization
     *
     */
    public D() {
    }

    /**
     * Sets every field except status, which stays null until setStatus is called or Gson fills it
     * from the Status key.
     */
    public D(String cardHoldersName, String lastFour, String formattedExpDate, String expirationDate, String cardToken, String cardTokenID, Boolean isExpired, String cardType) {
        super();
        this.cardHoldersName = cardHoldersName;
        this.lastFour = lastFour;
        this.formattedExpDate = formattedExpDate;
        this.expirationDate = expirationDate;
        this.cardToken = cardToken;
        this.cardTokenID = cardTokenID;
        this.isExpired = isExpired;
        this.cardType = cardType;
    }

    public String getCardHoldersName() {
        return cardHoldersName;
    }

    public void setCardHoldersName(String cardHoldersName) {
        this.cardHoldersName = cardHoldersName;
    }

    public String getLastFour() {
        return lastFour;
    }

    public void setLastFour(String lastFour) {
        this.lastFour = lastFour;
    }

    public String getFormattedExpDate() {
        return formattedExpDate;
    }

    public void setFormattedExpDate(String formattedExpDate) {
        this.formattedExpDate = formattedExpDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public String getCardTokenID() {
        return cardTokenID;
    }

    public void setCardTokenID(String cardTokenID) {
        this.cardTokenID = cardTokenID;
    }

    public Boolean getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(Boolean isExpired) {
        this.isExpired = isExpired;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
