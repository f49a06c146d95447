package com.selvania.ez.home;

import android.content.Context;

import com.selvania.ez.booking.model.LogOutResponse;

public interface IHomeInteractor {

    /**
     * Result listener for OnLogoutUser. Success gets the parsed response and failure gets the
     * server's error message, the HTTP status text or the connection message.
     */
    interface OnLogoutComplete {

        void onLogOutSuccess(LogOutResponse logOutResponse);

        void onLogOutFail(String message);
    }

    boolean OnIsUserLoggedIn();

    String OnGetFirstName();

    String memberNumber();

    void membershipInformation(String memberNumber);

    void OnClearSharedPreferenceData(Context context);

    void OnLogoutUser(OnLogoutComplete onLogoutComplete);

}
