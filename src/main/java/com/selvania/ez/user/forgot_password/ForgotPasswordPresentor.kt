/*
 * Sits between the fragment and the interactor, passing itself as the interactor's callback. It
 * checks the network first, shows the loading dialog before the request, and hides it before the
 * result dialog opens.
 */
package com.selvania.ez.user.forgot_password

import com.selvania.ez.R
import com.selvania.ez.framework.common.Util

class ForgotPasswordPresentor(val iForgotPasswordView: IForgotPasswordView) : IForgotPasswordPresentor, IForgotPasswordInteractor.onResetPasswordComplete {

    var iForgotPasswordInteractor: IForgotPasswordInteractor? = null

    init {
        iForgotPasswordInteractor = ForgotPasswordInteractor()
    }

    override fun performForgotPassword(email: String) {
        // When offline, no request is made and no loading dialog appears; the user stays on this
        // screen with a connection message.
        if (Util.isNetworkAvailable(iForgotPasswordView.viewContext)) {
            iForgotPasswordView.showLoadingDialog()

            iForgotPasswordInteractor?.performResetPassword(email, this)
        } else {
            iForgotPasswordView.showMessage(iForgotPasswordView.viewContext.getString(R.string.error_check_connection))
        }
    }

    override fun onResetPasswordStatus(message: String) {
        // The loading dialog is hidden before the result dialog opens.
        iForgotPasswordView.hideLoadingDialog()
        iForgotPasswordView.onSuccessForgotPassword(message)
    }

}
