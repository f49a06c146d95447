/*
 * Operations the home view asks of its presenter: reading stored user data, starting the
 * membership and logout requests, and navigating.
 */
package com.selvania.ez.home;

public interface IHomePresentor {

    String OnGetFirstName();

    String memberNumber();

    void membershipInformation(String memberNumber);

    boolean OnIsUserLoggedIn();

    void OnNavigateToSearchReservationScreen();

    void OnShowLogoutDialog();

    void OnLogout();

    void OnRefreshDrawerView();

    void OnNavigateToSignUpScreen();

    void OnNavigateToProfileScreen(boolean isEditProfile);
}
