package com.selvania.ez.booking.model;

import com.selvania.ez.framework.network.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One country of a country list: its key (e.g. "US") and display name. fromJson reads the status
 * and the list of the countries reply, {"status":"success","countries":[{"key":"US","name":"United States"}]}.
 */
public class GetCountriesResponse extends BaseResponse implements Serializable {
    private String key;
    private String name;
    private ArrayList<GetCountriesResponse> arrayList = new ArrayList<GetCountriesResponse>();

    /**
     * Never returns null: a reply that is not JSON, or has no status, gives status false and an
     * empty list.
     */
    public static GetCountriesResponse fromJson(String pResult) {
        GetCountriesResponse mGetCountriesResponse = new GetCountriesResponse();
        try {
            JSONObject jsonObject = new JSONObject(pResult);
            mGetCountriesResponse.setmStatus(jsonObject.getString("status").equalsIgnoreCase("success"));
            JSONArray countries = jsonObject.getJSONArray("countries");
            for (int i = 0; i < countries.length(); i++) {
                JSONObject country = countries.getJSONObject(i);
                GetCountriesResponse lCountry = new GetCountriesResponse();
                lCountry.setKey(country.getString("key"));
                lCountry.setName(country.getString("name"));
                mGetCountriesResponse.arrayList.add(lCountry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mGetCountriesResponse;
    }

    public ArrayList<GetCountriesResponse> getArrayList() {
        return arrayList;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
