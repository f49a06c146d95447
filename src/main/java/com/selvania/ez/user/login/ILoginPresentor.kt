/*
 * Lists the login screen's user actions: submitting credentials and opening forgot-password or
 * sign-up.
 */
package com.selvania.ez.user.login

interface ILoginPresentor {
    fun onLoginClicked(userName: String, password: String)
    fun navigateToForgotPassword()
    fun navigateToSignUp()
}
