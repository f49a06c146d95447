/*
 * Turns a login tap into a connectivity check, a loading dialog and an asynchronous interactor
 * call, then hides the dialog and passes the interactor's success or failure on to the view;
 * navigation requests go straight to the view.
 */
package com.selvania.ez.user.login

import com.selvania.ez.R
import com.selvania.ez.framework.common.Util

class LoginPresentor(private val loginView: ILoginView) : ILoginPresentor, ILoginInteractor.onLoginResult {

    var iLoginInteractor: ILoginInteractor? = null


    init {
        this.iLoginInteractor = LoginInteractor()
    }

    /**
     * Offline, only a message is shown and the interactor is never called, so no loading dialog is
     * opened that would need hiding.
     */
    override fun onLoginClicked(userName: String, password: String) {
        if (Util.isNetworkAvailable(loginView.viewContext)) {
            loginView.showLoadingDialog()
            iLoginInteractor?.onPerformLogin(userName, password, this)
        } else {
            loginView.showMessage(loginView.viewContext.getString(R.string.error_check_connection))
        }

    }

    override fun navigateToForgotPassword() {
        this.loginView.navigateToForgotPassword()
    }

    override fun onLoginSuccess() {
        loginView.hideLoadingDialog()
        loginView.onLoginSuccess()
    }

    override fun onLoginFailed(errorMsg: String) {
        loginView.hideLoadingDialog()
        loginView.onLoginFailed(errorMsg)
    }

    override fun navigateToSignUp() {
        loginView.navigateToSignUp()
    }
}
