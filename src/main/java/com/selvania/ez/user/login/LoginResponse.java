/*
 * Turns the login endpoint's JSON text into a LoginResponse, the object that LoginPresenter reads.
 * fromJson looks at the top-level "status" value. "success" fills the token and member fields and
 * sets the status to true. "error" reads errorCode and errorMessage from the nested "error" object
 * and sets the status to false. Malformed JSON or a missing key makes fromJson print the stack
 * trace and return null, so callers must be ready for null.
 */
package com.selvania.ez.user.login;

import com.selvania.ez.framework.network.BaseResponse;

import java.io.Serializable;

import org.json.JSONObject;

public class LoginResponse extends BaseResponse implements Serializable {

    private int errorCode;
    private String errorMessage;
    private String tokenType;
    /**
     * Filled from "expires_in" through getLong; for example, 3600 in the JSON becomes 3600L.
     */
    private long expiresIn;
    private String accessToken;
    private String refreshToken;
    private String aezMessage;
    private String loyaltyMessage;
    private String memberNumber;
    private String userGUID;
    /**
     * Filled from the JSON key "SSO_HASH"; the field and the setter drop the underscore.
     */
    private String SSOHASH;

    public static LoginResponse fromJson(String pResult) {
        try {
            LoginResponse lLoginResponse = new LoginResponse();
            JSONObject lJSONObject = new JSONObject(pResult);
            // The comparison ignores case, so "SUCCESS" and "Success" both match.
            if (lJSONObject.getString("status").equalsIgnoreCase("success")) {
                String tokenType = lJSONObject.getString("token_type");
                // Every getX call here throws if its key is absent. The catch below then discards
                // the whole object, including fields already read.
                long expiresIn = lJSONObject.getLong("expires_in");
                String accessToken = lJSONObject.getString("access_token");
                String refreshToken = lJSONObject.getString("refresh_token");
                String aezMessage = lJSONObject.getString("aez_message");
                String loyaltyMessage = lJSONObject.getString("loyalty_message");
                // These two keys are camelCase while the others are snake_case; each must match
                // the server's key exactly.
                String memberNumber = lJSONObject.getString("memberNumber");
                String userGUID = lJSONObject.getString("userGUID");
                String SSO_HASH = lJSONObject.getString("SSO_HASH");

                lLoginResponse.setTokenType(tokenType);
                lLoginResponse.setExpiresIn(expiresIn);
                lLoginResponse.setAccessToken(accessToken);
                lLoginResponse.setRefreshToken(refreshToken);
                lLoginResponse.setAezMessage(aezMessage);
                lLoginResponse.setLoyaltyMessage(loyaltyMessage);
                lLoginResponse.setMemberNumber(memberNumber);
                lLoginResponse.setUserGUID(userGUID);
                lLoginResponse.setSSOHASH(SSO_HASH);
                // The status flag is inherited from BaseResponse; LoginPresenter uses it to choose
                // between storing the tokens and showing the error.
                lLoginResponse.setmStatus(true);
            } else if (lJSONObject.getString("status").equalsIgnoreCase("error")) {
                // getJSONObject throws if "error" is missing or is not an object, which again
                // leads to null.
                JSONObject lJSONObjectError = lJSONObject.getJSONObject("error");
                int errorCode = lJSONObjectError.getInt("errorCode");
                String errorMsg = lJSONObjectError.getString("errorMessage");

                lLoginResponse.setErrorCode(errorCode);
                lLoginResponse.setErrorMessage(errorMsg);
                lLoginResponse.setmStatus(false);
            }

            // A status other than "success" or "error" returns an object with errorCode 0, null
            // strings and the status flag left as BaseResponse sets it.
            return lLoginResponse;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getAezMessage() {
        return aezMessage;
    }

    public void setAezMessage(String aezMessage) {
        this.aezMessage = aezMessage;
    }

    public String getLoyaltyMessage() {
        return loyaltyMessage;
    }

    public void setLoyaltyMessage(String loyaltyMessage) {
        this.loyaltyMessage = loyaltyMessage;
    }

    public String getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(String memberNumber) {
        this.memberNumber = memberNumber;
    }

    public String getUserGUID() {
        return userGUID;
    }

    public void setUserGUID(String userGUID) {
        this.userGUID = userGUID;
    }

    public String getSSOHASH() {
        return SSOHASH;
    }

    public void setSSOHASH(String SSOHASH) {
        this.SSOHASH = SSOHASH;
    }
}
