/*
 * Holds the object read from or written to the JSON field named "d"; Gson maps it through the
 * field annotations.
 */
package com.selvania.ez.booking.view.Jsonresupdatepreference;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResUpdatePreference {
    @Expose
    @SerializedName("d")
    private ResUpdate d;

    public ResUpdate getD ()
    {
        return d;
    }

    public void setD (ResUpdate d)
    {
        this.d = d;
    }

}
