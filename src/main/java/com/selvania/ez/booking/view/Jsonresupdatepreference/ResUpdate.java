package com.selvania.ez.booking.view.Jsonresupdatepreference;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Payload of the preference update reply: a status that is "OK" when the profile was saved.
 */
public class ResUpdate {
    @Expose
    @SerializedName("Status")
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
