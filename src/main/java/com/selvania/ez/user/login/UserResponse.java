package com.selvania.ez.user.login;

import com.selvania.ez.framework.common.Constants;
import com.selvania.ez.framework.network.BaseResponse;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The signed-in user: the reply of the user request (checked by the splash screen), and the
 * holder of what the user typed on the log in, sign up and reset password screens while
 * UserActivity is rebuilt. mStatus is true for status "success".
 */
public class UserResponse extends BaseResponse implements Serializable {

    private String email;
    private String first_name;
    private String last_name;
    private String phoneNumber;
    private String dateOfBirth;

    /**
     * Returns null if the text is not JSON or has no status. The user's fields are optional.
     */
    public static UserResponse fromJson(String pResult) {
        try {
            UserResponse lUserResponse = new UserResponse();
            JSONObject lJSONObject = new JSONObject(pResult);
            if (lJSONObject.getString(Constants.ApiKeys.STATUS).equalsIgnoreCase("success")) {
                lUserResponse.setEmail(lJSONObject.optString(Constants.ApiKeys.EMIAIL));
                lUserResponse.setFirst_name(lJSONObject.optString(Constants.ApiKeys.FIRST_NAME));
                lUserResponse.setLast_name(lJSONObject.optString(Constants.ApiKeys.LAST_NAME));
                lUserResponse.setPhoneNumber(lJSONObject.optString("phoneNumber"));
                lUserResponse.setDateOfBirth(lJSONObject.optString("dateOfBirth"));
                lUserResponse.setmStatus(true);
            } else {
                lUserResponse.setmStatus(false);
            }
            return lUserResponse;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }
}
