/*
 * Connects the home screen to HomeInteractor: data reads and the membership request are passed
 * straight through, and navigation requests are passed back to the view. Logout runs as a
 * sequence. OnLogout checks the network, shows a loading dialog and hands itself to the interactor
 * as listener. Both listener callbacks hide that dialog. On success, stored data is cleared before
 * the drawer is refreshed and the message is shown.
 */
package com.selvania.ez.home;

import com.selvania.ez.R;
import com.selvania.ez.booking.model.LogOutResponse;
import com.selvania.ez.framework.common.Util;

public class HomePresentor implements IHomePresentor, IHomeInteractor.OnLogoutComplete {

    private IHomeInteractor iHomeInteractor;
    private IHomeView iHomeView;

    public HomePresentor(IHomeView iHomeView) {
        this.iHomeView = iHomeView;
        // The interactor is created here rather than passed in, so every presenter owns a fresh
        // instance.
        this.iHomeInteractor = new HomeInteractor();
    }

    @Override
    public String OnGetFirstName() {
        return iHomeInteractor.OnGetFirstName();
    }

    @Override
    public String memberNumber() {
        return iHomeInteractor.memberNumber();
    }

    @Override
    public void membershipInformation(String memberNumber) {
        iHomeInteractor.membershipInformation(memberNumber);
    }

    @Override
    public boolean OnIsUserLoggedIn() {
        return iHomeInteractor.OnIsUserLoggedIn();
    }

    @Override
    public void OnNavigateToSearchReservationScreen() {
        iHomeView.OnNavigateToSearchReservationScreen();
    }

    @Override
    public void OnShowLogoutDialog() {
        iHomeView.OnShowLogoutDialog();
    }

    @Override
    public void OnLogout() {
        // Without a network no request is sent; only the connection message is shown, so no
        // loading dialog is left open.
        if (Util.isNetworkAvailable(iHomeView.getViewContext())) {
            iHomeView.showLoadingDialog();
            iHomeInteractor.OnLogoutUser(this);
        } else {
            iHomeView.showMessage(R.string.error_check_connection);
        }
    }

    @Override
    public void OnRefreshDrawerView() {
        // Refreshing the drawer is delegated to the view's OnLogoutSuccess.
        iHomeView.OnLogoutSuccess();
    }

    @Override
    public void OnNavigateToSignUpScreen() {
        iHomeView.OnNavigateToSignUpScreen();
    }

    @Override
    public void OnNavigateToProfileScreen(boolean isEditProfile) {
        iHomeView.OnNavigateToProfileScreen(isEditProfile);
    }

    @Override
    public void onLogOutSuccess(LogOutResponse logOutResponse) {
        iHomeView.hideLoadingDialog();
        if (logOutResponse.ismStatus()) {
            // Clearing first means the refreshed drawer reads the logged-out state.
            iHomeInteractor.OnClearSharedPreferenceData(iHomeView.getViewContext());
            OnRefreshDrawerView();
            iHomeView.showMessage(logOutResponse.getMessage());
        } else iHomeView.showMessage(logOutResponse.getmMessage());
    }

    @Override
    public void onLogOutFail(String message) {
        iHomeView.hideLoadingDialog();
        iHomeView.showMessage(message);
    }
}
