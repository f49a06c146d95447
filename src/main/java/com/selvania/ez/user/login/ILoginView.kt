/*
 * Callbacks a login screen implements to show the login outcome and to switch to forgot-password
 * or sign-up.
 */
package com.selvania.ez.user.login

import com.selvania.ez.framework.base.BaseView

interface ILoginView : BaseView {
    fun onLoginSuccess()
    fun navigateToForgotPassword()
    fun navigateToSignUp()
    fun onLoginFailed(errorMsg: String)
}
