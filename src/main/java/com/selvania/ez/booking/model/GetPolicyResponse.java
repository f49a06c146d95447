/*
 * Turns the JSON body of a policy call into a response object holding one policy string or an
 * error. fromJson parses "status": on "success" it flattens the "policy_text" array of objects
 * into a single string, and on any other value it reads the nested "error" object. Parse failures
 * give null.
 */
package com.selvania.ez.booking.model;

import com.selvania.ez.framework.network.BaseResponse;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPolicyResponse extends BaseResponse implements Serializable {
    private String mPolicyText;
    private int errorCode;
    private String errorMessage;
    private String mStatus;

    /**
     * Returns null for malformed JSON or a missing key, otherwise an object whose status is set
     * through setmStatus.
     */
    public static GetPolicyResponse fromJson(String pResult) {
        try {
            GetPolicyResponse mGetPolicyResponse = new GetPolicyResponse();
            JSONObject jsonObject = new JSONObject(pResult);
            if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                mGetPolicyResponse.setmStatus(true);

                // Each key and value pair is joined as key, space, value, with nothing between
                // pairs, so [{"a":"x"},{"b":"y"}] becomes "a xb y"; within one object the order
                // follows keys().
                StringBuilder stringBuilder = new StringBuilder();
                JSONArray array = jsonObject.getJSONArray("policy_text");
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject policy = array.getJSONObject(i);
                    final Iterator<String> keys = policy.keys();
                    while (keys.hasNext()) {
                        final String key = keys.next();
                        final String value = policy.getString(key);
                        stringBuilder.append(key).append(" ").append(value);
                    }
                }
                String policy_text = stringBuilder.toString();
                mGetPolicyResponse.setPolicyText(policy_text);
            } else {
                JSONObject jsonObjectError = jsonObject.getJSONObject("error");
                int errorCode = jsonObjectError.getInt("errorCode");
                String errorMsg = jsonObjectError.getString("errorMessage");
                mGetPolicyResponse.setErrorCode(errorCode);
                mGetPolicyResponse.setErrorMessage(errorMsg);
                mGetPolicyResponse.setmStatus(false);
            }
            return mGetPolicyResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after the catch above has printed the stack trace.
        return null;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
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

    public String getPolicyText() {
        return mPolicyText;
    }

    public void setPolicyText(String mPolicyText) {
        this.mPolicyText = mPolicyText;
    }
}
