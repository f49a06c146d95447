/*
 * Validates the splash screen's stored access token over the network and then opens the home
 * screen. invokeUserAPI sends an authenticated GET through ApiHelper with this object as the
 * callback. onSuccess and onFail both end in navigateToHomeScreen. When the status is false, or
 * when the request fails, they first clear the preferences file named by the app_name string.
 */
package com.selvania.ez.splash;

import android.content.Context;
import android.content.Intent;

import com.selvania.ez.R;
import com.selvania.ez.framework.data.SharedPreferencesWrapper;
import com.selvania.ez.framework.network.ApiConstants;
import com.selvania.ez.framework.network.ApiHelper;
import com.selvania.ez.framework.network.BaseHttpHelper;
import com.selvania.ez.framework.network.BaseResponse;
import com.selvania.ez.home.HomeActivity;

import java.util.HashMap;

/**
 * Single shared instance. The Context passed in last, the splash now shown, is kept for every later
 * call and is cast to SplashScreenActivity, so it must be one.
 */
public class SplashScreenPresenter implements BaseHttpHelper.ResponseHelper {

    /**
     * Static, so one instance lives for the whole process.
     */
    private static SplashScreenPresenter mSplashScreenPresenter = null;
    private Context mContext;

    private SplashScreenPresenter(Context pContext) {
        mContext = pContext;
    }

    public static SplashScreenPresenter getInstance(Context pContext) {
        if (mSplashScreenPresenter == null) {
            mSplashScreenPresenter = new SplashScreenPresenter(pContext);
        }
        // Reassigned even when the instance already exists, so a newer splash activity replaces
        // the older context.
        mSplashScreenPresenter.mContext = pContext;
        return mSplashScreenPresenter;
    }

    public void invokeUserAPI(String pBearerToken) {
        // The token is sent as "Bearer " plus the token; for example, token abc gives the header
        // "Bearer abc".
        HashMap<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("Content-Type", "application/json");
        hashmap.put("Connection", "Keep-Alive");
        hashmap.put("Accept", "application/json");
        hashmap.put("Authorization", "Bearer " + pBearerToken);

        // ApiConstants.USER tags the response so that onSuccess can recognise it.
        new ApiHelper("GET",
                "https://booking.carhire.example/api/v1/user?services_url=https://api.carhire.example/webapi/service.asmx&logging_url=https://api.carhire.example/logging",
                null, ApiConstants.USER, hashmap, this).invokeAPI();

    }

    public void navigateToHomeScreen() {
        ((SplashScreenActivity) mContext).hideLoadingDialog();
        Intent lHomeActivity = new Intent(mContext, HomeActivity.class);
        // CLEAR_TASK combined with NEW_TASK empties the task before home starts, so Back from home
        // cannot return to the splash screen.
        lHomeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(lHomeActivity);
        ((SplashScreenActivity) mContext).finish();
    }

    @Override
    public void onSuccess(BaseResponse pResponse) {
        // Only USER responses are handled; any other type is ignored, and no navigation happens.
        if (pResponse.getmAPIType() == ApiConstants.USER) {
            if (pResponse.ismStatus()) {
                navigateToHomeScreen();
            } else {
                SharedPreferencesWrapper lSharedPreferencesWrapper = SharedPreferencesWrapper.getInstance();
                // A rejected token clears the stored preferences before the user still goes home.
                lSharedPreferencesWrapper.clearSharedPreference(this.mContext, mContext.getString(R.string.app_name));
                navigateToHomeScreen();
            }
        }
    }

    @Override
    public void onFail(BaseResponse pBaseResponse) {
        ((SplashScreenActivity) mContext).hideLoadingDialog();
        SharedPreferencesWrapper lSharedPreferencesWrapper = SharedPreferencesWrapper.getInstance();
        lSharedPreferencesWrapper.clearSharedPreference(this.mContext, mContext.getString(R.string.app_name));
        navigateToHomeScreen();
    }
}
