/*
 * Callbacks the presenter invokes on the home screen for navigation, the logout dialog and
 * refreshing after logout.
 */
package com.selvania.ez.home;

import com.selvania.ez.framework.base.BaseView;

public interface IHomeView extends BaseView {

    void OnNavigateToSearchReservationScreen();

    void OnShowLogoutDialog();

    void OnLogoutSuccess();

    void OnNavigateToSignUpScreen();

    void OnNavigateToProfileScreen(boolean isEditProfile);
}
