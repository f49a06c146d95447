package com.selvania.ez.booking.model.findLocationById;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One location of a searchLocationsByBrands answer; the screen shows its display text.
 */
public class Result {

    @SerializedName("text")
    @Expose
    private String text;

    public String getText() {
        return text;
    }
}
