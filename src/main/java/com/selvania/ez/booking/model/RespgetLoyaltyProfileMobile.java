package com.selvania.ez.booking.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of the getLoyaltyProfileMobile answer as the find-a-car screen reads it: the member's
 * express checkout preferences. Kept in BookingInfo, so it must stay Serializable.
 */
public class RespgetLoyaltyProfileMobile implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("PreferredRentalLocationCode")
    @Expose
    private String preferredRentalLocationCode;

    @SerializedName("PreferredDropoffLocationCode")
    @Expose
    private String preferredDropoffLocationCode;

    /**
     * Class code of the preferred car.
     */
    @SerializedName("CarSpecification")
    @Expose
    private String carSpecification;

    /**
     * Comma-separated extra codes, e.g. "GPS,CHILDSEAT".
     */
    @SerializedName("AdditionalOption")
    @Expose
    private String additionalOption;

    /**
     * 1 = pay online, anything else = pay at the counter.
     */
    @SerializedName("PaymentPreference")
    @Expose
    private int paymentPreference;

    public String getPreferredRentalLocationCode() {
        return preferredRentalLocationCode;
    }

    public String getPreferredDropoffLocationCode() {
        return preferredDropoffLocationCode;
    }

    public String getCarSpecification() {
        return carSpecification;
    }

    public String getAdditionalOption() {
        return additionalOption;
    }

    public int getPaymentPreference() {
        return paymentPreference;
    }
}
