/*
 * The fragment calls this with a validated email to start a reset.
 */
package com.selvania.ez.user.forgot_password

interface IForgotPasswordPresentor {
    fun performForgotPassword(email: String)
}
