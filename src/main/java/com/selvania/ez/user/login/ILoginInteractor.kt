/*
 * Declares the login backend contract: a credential login, a loyalty profile fetch, and a callback
 * that reports either success or an error message.
 */
package com.selvania.ez.user.login

interface ILoginInteractor {
    fun onPerformLogin(userName: String, password: String, loginResult: onLoginResult)
    fun onGetLoyalityProfile(onLoginResult: onLoginResult)

    interface onLoginResult {
        fun onLoginSuccess()
        fun onLoginFailed(errorMsg: String)
    }
}
