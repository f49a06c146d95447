package com.selvania.ez.booking.model.findLocationById;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the searchLocationsByBrands answer when a location is looked up by its code.
 */
public class RespgetLocationNameFromId {

    @SerializedName("results")
    @Expose
    private List<Result> results;

    public List<Result> getResults() {
        return results;
    }
}
