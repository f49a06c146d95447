package com.selvania.ez.ChangePasssword.jsonResp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the update-password reply: "status" is "success" or "error", and an error carries
 * its text in error.errorMessage.
 */
public class ResCardDetails {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("error")
    @Expose
    private Error error;

    public String getStatus() {
        return status;
    }

    public Error getError() {
        return error;
    }

    public static class Error {

        @SerializedName("errorMessage")
        @Expose
        private String errorMessage;

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
