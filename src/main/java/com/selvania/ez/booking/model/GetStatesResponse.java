package com.selvania.ez.booking.model;

import com.selvania.ez.framework.network.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parsed US states reply: {"status":"success","states":[{"key":"CA","value":"California"}]}. The
 * reply object holds the list; each list item holds one state's key (its id) and value (its name).
 */
public class GetStatesResponse extends BaseResponse implements Serializable {
    private String key;
    private String value;
    private String errorMessage;
    private ArrayList<GetStatesResponse> arrayList = new ArrayList<GetStatesResponse>();

    /**
     * Never returns null: a reply that is not JSON, or has no status, gives a response whose
     * status is false and whose list is empty.
     */
    public static GetStatesResponse fromJson(String pResult) {
        GetStatesResponse mGetStatesResponse = new GetStatesResponse();
        try {
            JSONObject jsonObject = new JSONObject(pResult);
            if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                JSONArray states = jsonObject.getJSONArray("states");
                for (int i = 0; i < states.length(); i++) {
                    JSONObject state = states.getJSONObject(i);
                    GetStatesResponse lState = new GetStatesResponse();
                    lState.setKey(state.getString("key"));
                    lState.setValue(state.getString("value"));
                    mGetStatesResponse.arrayList.add(lState);
                }
                mGetStatesResponse.setmStatus(true);
            } else {
                mGetStatesResponse.setErrorMessage(jsonObject.getJSONObject("error").getString("errorMessage"));
                mGetStatesResponse.setmStatus(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mGetStatesResponse;
    }

    public ArrayList<GetStatesResponse> getArrayList() {
        return arrayList;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
