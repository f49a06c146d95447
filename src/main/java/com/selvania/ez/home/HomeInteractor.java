/*
 * Reads the signed-in user's stored data through the shared preferences wrapper and makes two
 * asynchronous web calls. membershipInformation posts a member number, reads the best tier from
 * the reply, and updates the "loyalty-program" push tag group through UAirship so the lower tiers
 * are dropped and the current one is set. OnLogoutUser sends the stored access token and email and
 * reports the outcome to an OnLogoutComplete listener. Both calls return at once and their results
 * arrive later in Retrofit callbacks. Logged-in state is derived solely from whether the stored
 * access_token is non-empty.
 */
package com.selvania.ez.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selvania.ez.R;
import com.selvania.ez.app.AEZApplication;
import com.selvania.ez.booking.model.LogOutResponse;
import com.selvania.ez.framework.common.Logger;
import com.selvania.ez.framework.data.SharedPreferencesWrapper;
import com.selvania.ez.framework.network.ApiClient;
import com.selvania.ez.framework.network.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.urbanairship.UAirship;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeInteractor implements IHomeInteractor {

    /**
     * Holds the wrapper singleton fetched in the constructor; every read and the clear step go
     * through it.
     */
    public SharedPreferencesWrapper mSharedPreferencesWrapper;
    /**
     * Used only to log the message of a failed logout call.
     */
    private static final String TAG = "HI";

    public HomeInteractor() {
        this.mSharedPreferencesWrapper = SharedPreferencesWrapper.getInstance();
    }

    @Override
    public String OnGetFirstName() {
        return mSharedPreferencesWrapper.getString("FirstName", "");
    }

    @Override
    public String memberNumber(){
        return mSharedPreferencesWrapper.getString("memberNumberPrefs", "");
    }

    @Override
    public boolean OnIsUserLoggedIn() {
        // A missing key falls back to the empty default, so a user who never logged in reads as
        // logged out.
        return !TextUtils.isEmpty(mSharedPreferencesWrapper.getString("access_token", ""));
    }

    @Override
    public void membershipInformation(String memberNumber) {

        ApiInterface apiInterface  = ApiClient.INSTANCE.getRetrofitClient().create(ApiInterface.class);
        MembershipInfoPost mPost = new MembershipInfoPost();
        mPost.setMemberNumber(memberNumber);

        // The MembershipInfoPost becomes the request body, carrying only the member number.
        Call<JsonObject> api = apiInterface.getMembershipInfo(mPost);

        // enqueue makes the method return at once; tag changes happen later in onResponse.
        api.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A response that is not successful is dropped without any tag change.
                if (response.isSuccessful()) {

                    Log.d("MembershipInfo-->", new Gson().toJson(response.body()));

                    try {
                        // Re-parses the JSON text into TierLevelResponse; the tier sits under the
                        // "d" key. Any exception here, for example from a missing "d" object or a
                        // null tier, is printed and no tags change.
                        TierLevelResponse mresponse = new Gson().fromJson(response.body().toString(), TierLevelResponse.class);
                        String tierLevel = mresponse.getTierLevelResponseBody().getBestTier();

                        // Matching ignores case, but the tag is set with the tier string as
                        // received. For example, a GOLD reply removes GUEST, BASE and SILVER in
                        // the same edit that sets GOLD. A tier that matches none of the four
                        // branches leaves the tags as they are.
                        if (tierLevel.equalsIgnoreCase("BASE")){
                            UAirship.shared().getPushManager().editTagGroups().removeTag("loyalty-program", "GUEST").setTag("loyalty-program", tierLevel).apply();
                        }
                        else if (tierLevel.equalsIgnoreCase("SILVER")){
                            Set<String> hash_Set  = new HashSet<String>();
                            hash_Set.add("GUEST");
                            hash_Set.add("BASE");
                            UAirship.shared().getPushManager().editTagGroups().removeTags("loyalty-program", hash_Set).setTag("loyalty-program", tierLevel).apply();
                        }
                        else if (tierLevel.equalsIgnoreCase("GOLD")){
                            Set<String> hashSet  = new HashSet<String>();
                            hashSet.add("GUEST");
                            hashSet.add("BASE");
                            hashSet.add("SILVER");
                            UAirship.shared().getPushManager().editTagGroups().removeTags("loyalty-program", hashSet).setTag("loyalty-program", tierLevel).apply();
                        }
                        else if (tierLevel.equalsIgnoreCase("PLATINUM")){
                            Set<String> hashSet  = new HashSet<String>();
                            hashSet.add("GUEST");
                            hashSet.add("BASE");
                            hashSet.add("SILVER");
                            hashSet.add("GOLD");
                            UAirship.shared().getPushManager().editTagGroups().removeTags("loyalty-program", hashSet).setTag("loyalty-program", tierLevel).apply();
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            // A network failure here leaves the tags unchanged, and no caller is told.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    @Override
    public void OnClearSharedPreferenceData(Context context) {
        // Clears the preferences under the app name string, which includes the access_token that
        // OnIsUserLoggedIn checks.
        mSharedPreferencesWrapper.clearSharedPreference(context, context.getResources().getString(R.string.app_name));

    }

    @Override
    public void OnLogoutUser(OnLogoutComplete onLogoutComplete) {

        // Builds its service from getClient, unlike membershipInformation, which uses
        // getRetrofitClient.
        ApiInterface apiClient = ApiClient.INSTANCE.getClient().create(ApiInterface.class);

        // The arguments are the stored token and email, followed by two fixed strings passed as
        // they are.
        Call<ResponseBody> call = apiClient.logout(mSharedPreferencesWrapper.getString("access_token", ""),
                mSharedPreferencesWrapper.getString("EMAIL", ""),
                "https://api.rental.example/webapi/service.asmx",
                "https://api.rental.example/logging");

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // An HTTP error status has no body; it is reported as a failure with its
                    // status text.
                    if (response.body() == null) {
                        onLogoutComplete.onLogOutFail(response.message());
                        return;
                    }
                    // string() consumes the body, so it is read once and the text is reused. If it
                    // throws IOException, the trace is printed and the listener gets no callback.
                    String apiResponse = response.body().string();
                    Logger.d("logout Response :-", apiResponse);

                    LogOutResponse logOutResponse = LogOutResponse.fromJson(apiResponse);

                    // The parsed status flag decides which listener method runs; the failure path
                    // passes the server's error message.
                    if (logOutResponse.ismStatus()) {
                        onLogoutComplete.onLogOutSuccess(logOutResponse);
                    } else {
                        onLogoutComplete.onLogOutFail(logOutResponse.getErrorMessage());
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.d(TAG, t.getMessage());
                // The user sees the generic connection error string, not the throwable's message.
                onLogoutComplete.onLogOutFail(AEZApplication.getInstance().getString(R.string.error_check_connection));
            }
        });
    }
}
