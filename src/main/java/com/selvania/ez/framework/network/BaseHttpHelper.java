/*
 * Runs one HTTP request off the main thread and returns its parsed result to a callback on the
 * main thread. Each instance is given a request type, API name, JSON body, request number,
 * optional headers and a ResponseHelper. doInBackground calls sendRequest to get the raw body,
 * then retrieveResponse to parse it into the response class chosen by the request number.
 * onPostExecute then calls onSuccess with that object, or onFail(null) when any step produced
 * null. An AsyncTask instance runs only once, so each request needs a new object.
 */
package com.selvania.ez.framework.network;

import android.os.AsyncTask;

import com.selvania.ez.booking.model.AddReservationResponse;
import com.selvania.ez.booking.model.GetCountriesResponse;
import com.selvania.ez.booking.model.GetLoyaltyProfileResponse;
import com.selvania.ez.booking.model.GetPolicyResponse;
import com.selvania.ez.booking.model.GetRatesResponse;
import com.selvania.ez.booking.model.GetStatesResponse;
import com.selvania.ez.booking.model.GetTermsAndConditionsResponse;
import com.selvania.ez.booking.model.LogOutResponse;
import com.selvania.ez.booking.model.RequestBillResponse;
import com.selvania.ez.framework.common.Logger;
import com.selvania.ez.user.login.LoginResponse;
import com.selvania.ez.user.login.UserResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseHttpHelper extends AsyncTask<Void, Void, BaseResponse> {

    private static final String TAG = "BaseHttpHelper";

    /**
     * Receives exactly one of onSuccess or onFail from onPostExecute on the main thread, unless
     * the task is cancelled.
     */
    private ResponseHelper mResponseHelper;

    /**
     * Passed to ApiClient.serverUrl to build the full request URL.
     */
    private String mApi = "";

    /**
     * Selects the parser in retrieveResponse and is also stored on the parsed object through
     * setmAPIType.
     */
    private int mRequestNumber;
    /**
     * Compared case-insensitively with "GET"; any other value, such as "PUT", is sent as POST.
     */
    private String mApiType;

    /**
     * Written as the request body only on the POST path; GET requests ignore it.
     */
    private String mJsonInput;

    /**
     * Optional; when null, no extra request properties are set.
     */
    private HashMap<String, String> mHeader;

    BaseHttpHelper(String pRequestType, String ApiName, String inputParameter, int pRequestNumber,
                   HashMap<String, String> pHeader, ResponseHelper responseHelper) {

        this.mApiType = pRequestType;
        this.mApi = ApiName;
        this.mJsonInput = inputParameter;
        this.mRequestNumber = pRequestNumber;
        this.mHeader = pHeader;
        this.mResponseHelper = responseHelper;
    }

    @Override
    protected BaseResponse doInBackground(Void... pParams) {
        // send the request and get the response back
        String lResult = sendRequest();

        // A non-200 status or an I/O error both arrive here as null and end up as onFail(null).
        if (lResult == null) {
            return null;
        }

        // retrieve the right response and pass it back
        try {

            // Any exception thrown while parsing is swallowed below, so a malformed body also
            // reaches the caller as onFail(null).
            return retrieveResponse(lResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String sendRequest() {
        HttpURLConnection lHttpUrlConnection = null;

        try {

            URL mUrl = new URL(ApiClient.serverUrl(mApi));

            lHttpUrlConnection = (HttpURLConnection) mUrl.openConnection();
            // With redirects off, a 301 or 302 answer is not followed and fails the 200 check
            // below.
            lHttpUrlConnection.setInstanceFollowRedirects(false);

            if (mHeader != null) {
                for (Map.Entry lHeader : mHeader.entrySet()) {
                    lHttpUrlConnection.setRequestProperty(lHeader.getKey().toString(), lHeader.getValue().toString());
                }
            }

            lHttpUrlConnection.setDoInput(true);


            // For example "get" and "Get" both take this branch.
            if (mApiType.equalsIgnoreCase("GET")) {
                lHttpUrlConnection.setRequestMethod("GET");
                lHttpUrlConnection.connect();
            } else {

                lHttpUrlConnection.setRequestMethod("POST");
                lHttpUrlConnection.setDoOutput(true);
                OutputStream lOutputStream;

                lOutputStream = lHttpUrlConnection.getOutputStream();
                // getBytes() encodes with the platform default charset.
                lOutputStream.write(mJsonInput.getBytes());
                lOutputStream.flush();
            }

            BufferedReader br;
            StringBuilder lResponse;
            String output;

            // Only exactly 200 counts as success; 201 or 204 return null like an error status, and
            // the body is not read.
            if (lHttpUrlConnection.getResponseCode() != 200) {
                Logger.d("HTTP CHECK", "Response Code=" + lHttpUrlConnection.getResponseCode());
                lHttpUrlConnection.disconnect();
                return null;
            } else {
                // get the response
                br = new BufferedReader(new InputStreamReader(
                        (lHttpUrlConnection.getInputStream())));

                lResponse = new StringBuilder();

                Logger.d(TAG, "Response Start");
                while ((output = br.readLine()) != null) {

                    lResponse.append(output);
                    // Each line break is replaced by '\r', so a body "a\nb" is returned as
                    // "a\rb\r".
                    lResponse.append('\r');
                }

                Logger.d(TAG, "Response:" + lResponse);
                if (lHttpUrlConnection != null) {
                    lHttpUrlConnection.disconnect();
                }
                return lResponse.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (lHttpUrlConnection != null) {
                lHttpUrlConnection.disconnect();
            }
        }

        return null;
    }

    /**
     * A request number with no matching case leaves the result null, which the caller reports as
     * onFail. REQUEST_BILL and REQUEST_BILL_PAY_NOW share a parser, as do ADD_RESERVATION and
     * PRE_ADD_RES. In each pair only the API type stored on the result tells the two apart.
     */
    private BaseResponse retrieveResponse(String pResponse) throws Exception {


        BaseResponse lBaseResponse = null;

        switch (mRequestNumber) {
            case ApiConstants.LOGIN:
                lBaseResponse = LoginResponse.fromJson(pResponse);
                lBaseResponse.setmAPIType(ApiConstants.LOGIN);
                break;

            case ApiConstants.GET_COUNTRIES:
                lBaseResponse = GetCountriesResponse.fromJson(pResponse);
                lBaseResponse.setmAPIType(ApiConstants.GET_COUNTRIES);
                break;

            case ApiConstants.GET_STATES:
                lBaseResponse = GetStatesResponse.fromJson(pResponse);
                lBaseResponse.setmAPIType(ApiConstants.GET_STATES);
                break;

            case ApiConstants.GET_FORMATTED_TERMS_AND_CONDITIONS:
                lBaseResponse = GetTermsAndConditionsResponse.fromJson(pResponse);
                lBaseResponse.setmAPIType(ApiConstants.GET_FORMATTED_TERMS_AND_CONDITIONS);
                break;

            case ApiConstants.USER:
                lBaseResponse = UserResponse.fromJson(pResponse);
                lBaseResponse.setmAPIType(ApiConstants.USER);
                break;

            case ApiConstants.GET_LOYALTY_PROFILE:
                lBaseResponse = GetLoyaltyProfileResponse.fromJson(pResponse);
                lBaseResponse.setmAPIType(ApiConstants.GET_LOYALTY_PROFILE);
                break;

            case ApiConstants.LOGOUT_USER:
                lBaseResponse = LogOutResponse.fromJson(pResponse);
                lBaseResponse.setmAPIType(ApiConstants.LOGOUT_USER);
                break;

            case ApiConstants.GET_RATES:
                lBaseResponse = GetRatesResponse.fromJson(pResponse);
                lBaseResponse.setmAPIType(ApiConstants.GET_RATES);
                break;
            case ApiConstants.REQUEST_BILL:
                lBaseResponse = RequestBillResponse.fromJson(pResponse);
                lBaseResponse.setmAPIType(ApiConstants.REQUEST_BILL);
                break;
            case ApiConstants.REQUEST_BILL_PAY_NOW:
                lBaseResponse = RequestBillResponse.fromJson(pResponse);
                lBaseResponse.setmAPIType(ApiConstants.REQUEST_BILL_PAY_NOW);
                break;
            case ApiConstants.GET_POLICY:
                lBaseResponse = GetPolicyResponse.fromJson(pResponse);
                lBaseResponse.setmAPIType(ApiConstants.GET_POLICY);
                break;
            case ApiConstants.ADD_RESERVATION:
                lBaseResponse = AddReservationResponse.fromJson(pResponse);
                lBaseResponse.setmAPIType(ApiConstants.ADD_RESERVATION);
                break;
            case ApiConstants.PRE_ADD_RES:
                lBaseResponse = AddReservationResponse.fromJson(pResponse);
                lBaseResponse.setmAPIType(ApiConstants.PRE_ADD_RES);
                break;

        }

        return lBaseResponse;
    }

    @Override
    protected void onPostExecute(BaseResponse pResult) {
        super.onPostExecute(pResult);
        // either call onfail or onsuccess based on the result
        if (null == pResult) {
            mResponseHelper.onFail(null);
        } else {
            mResponseHelper.onSuccess(pResult);
        }
    }

    protected abstract void invokeAPI();

    /**
     * Implemented by the caller that starts the request.
     */
    public interface ResponseHelper {
        public void onFail(BaseResponse pResponse);

        public void onSuccess(BaseResponse pResponse);
    }
}
