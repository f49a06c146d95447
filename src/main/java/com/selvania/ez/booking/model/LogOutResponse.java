/*
 * Parses the logout reply into either a success message or an error message, and copies the error
 * text to the inherited message as well.
 */
package com.selvania.ez.booking.model;

import com.selvania.ez.framework.network.BaseResponse;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Parsed result of the logout request: either the server's message, or its error message.
 */
public class LogOutResponse extends BaseResponse implements Serializable {

    private String message;
    private String errorMessage;

    /**
     * Returns null if the body is malformed or a required key is missing.
     */
    public static LogOutResponse fromJson(String pResult) {
        try {
            LogOutResponse logOutResponse = new LogOutResponse();
            JSONObject jsonObject = new JSONObject(pResult);
            // Status is compared ignoring case. A missing "status" key throws and ends in the null
            // return, and so does a success reply without "message".
            if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                logOutResponse.setmStatus(true);
                logOutResponse.setMessage(jsonObject.getString("message"));
            } else {
                // Any status other than success needs an "error" object that holds "errorMessage";
                // if either is missing, the result is null too.
                JSONObject jsonObjectError = jsonObject.getJSONObject("error");
                logOutResponse.setErrorMessage(jsonObjectError.getString("errorMessage"));
                // The inherited message gets the same text, read back through the getter that was
                // just set.
                logOutResponse.setmMessage(logOutResponse.getErrorMessage());
                logOutResponse.setmStatus(false);
            }
            return logOutResponse;
        } catch (Exception pE) {
            pE.printStackTrace();
            return null;
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
