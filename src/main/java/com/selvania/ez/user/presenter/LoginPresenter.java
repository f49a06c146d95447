/*
 * Logs in with an email and password and stores the tokens that come back. invokeAPI saves the
 * email, derives a client secret from the password with HMAC-SHA256, form-encodes the parameters
 * and posts them through ApiHelper with this object as the callback. On a true status, onSuccess
 * writes the token, expiry and member fields to SharedPreferencesWrapper, where the splash screen
 * later reads "access_token"; otherwise it shows the server's error message. The static Context
 * set by getInstance is cast to BookingActivity in both callbacks, so the last caller must be one.
 */
package com.selvania.ez.user.presenter;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.selvania.ez.app.AEZApplication;
import com.selvania.ez.booking.view.BookingActivity;
import com.selvania.ez.framework.data.SharedPreferencesWrapper;
import com.selvania.ez.framework.network.ApiConstants;
import com.selvania.ez.framework.network.ApiHelper;
import com.selvania.ez.framework.network.BaseHttpHelper;
import com.selvania.ez.framework.network.BaseResponse;
import com.selvania.ez.user.login.LoginResponse;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class LoginPresenter implements BaseHttpHelper.ResponseHelper {

    private final String TAG = this.getClass().getName();
    private static LoginPresenter mLoginPresenter = null;
    private SharedPreferencesWrapper lSharedPreferencesWrapper = SharedPreferencesWrapper.getInstance();
    /**
     * Static, so each getInstance call replaces it for every holder of the shared presenter.
     */
    private static Context mContext;

    /**
     * The context is assigned before the null check, so every call rebinds it, even when the
     * instance already exists.
     */
    public static LoginPresenter getInstance(Context pContext) {
        mContext = pContext;
        if (mLoginPresenter == null) {
            mLoginPresenter = new LoginPresenter();
        }
        return mLoginPresenter;
    }

    /**
     * Both strings are UTF-8 encoded, and the 32-byte MAC is Base64 encoded. Base64.DEFAULT adds a
     * trailing newline: 32 bytes give 44 characters plus "\n", and that newline stays in the
     * returned value.
     */
    public static String encodeHash(String key, String data) throws Exception {
        Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
        SecretKeySpec secret_key = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");
        sha256_HMAC.init(secret_key);
        return Base64.encodeToString(sha256_HMAC.doFinal(data.getBytes("UTF-8")), Base64.DEFAULT);
    }

    public void invokeAPI(String pEmail, String pPassword) {

        try {
            // The email is saved before the request is sent, so it is kept even when the login
            // fails.
            lSharedPreferencesWrapper.putString("email", pEmail);
            String lHashKey = encodeHash("secret", pPassword);

            // Uri.Builder is used only for its encoding. getEncodedQuery returns the
            // percent-encoded "k=v&k=v" string; for example, "@" in the email becomes %40, and the
            // newline in the secret becomes %0A.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("email", pEmail)
                    .appendQueryParameter("password", pPassword)
                    .appendQueryParameter("username", pEmail)
                    .appendQueryParameter("grant_type", "password")
                    .appendQueryParameter("client_id", pEmail)
                    .appendQueryParameter("client_secret", lHashKey)
                    .appendQueryParameter("base_url", "https://www.carhire.example")
                    .appendQueryParameter("services_url", "https://api.carhire.example/webapi/service.asmx")
                    .appendQueryParameter("logging_url", "https://api.carhire.example/logging");

            String lParameters = builder.build().getEncodedQuery();

            // The encoded query is the POST body. No extra headers are passed, and LOGIN tags the
            // response.
            new ApiHelper("POST",
                    "https://booking.carhire.example/api/v1/login",
                    lParameters, ApiConstants.LOGIN, null, this).invokeAPI();
        } catch (Exception e) {
            // Any exception, for example from encodeHash, is only logged; no request is sent, so
            // neither callback runs.
            Log.d(TAG, e.getMessage());
        }
    }

    @Override
    public void onSuccess(BaseResponse pResponse) {
        // The cast requires a LoginResponse, the type that LoginResponse.fromJson builds.
        LoginResponse lLoginResponse = (LoginResponse) pResponse;
        ((BookingActivity) mContext).hideLoadingDialog();
        if (lLoginResponse.ismStatus()) {
            lSharedPreferencesWrapper.putString("token_type", lLoginResponse.getTokenType());
            lSharedPreferencesWrapper.putLong("expires_in", lLoginResponse.getExpiresIn());
            // Stored under "access_token", the key that SplashScreenFragment reads to decide
            // whether to validate the user.
            lSharedPreferencesWrapper.putString("access_token", lLoginResponse.getAccessToken());
            lSharedPreferencesWrapper.putString("memberNumber", lLoginResponse.getMemberNumber());
            lSharedPreferencesWrapper.putString("userGUID", lLoginResponse.getUserGUID());
            lSharedPreferencesWrapper.putString("SSO_HASH", lLoginResponse.getSSOHASH());
            lSharedPreferencesWrapper.putString("loyalty_message", lLoginResponse.getLoyaltyMessage());
        } else {
            AEZApplication.showToastMsg(lLoginResponse.getErrorMessage());
        }
    }

    @Override
    public void onFail(BaseResponse pBaseResponse) {
        ((BookingActivity) mContext).hideLoadingDialog();
        // A null response gets no toast.
        if (pBaseResponse != null) {
            AEZApplication.showToastMsg(((LoginResponse) pBaseResponse).getErrorMessage());
        }
    }
}
