package com.selvania.ez.user.forgot_password

interface IForgotPasswordInteractor {

    /**
     * Called once, with the server's message or its error text, or the HTTP status or network
     * failure text.
     */
    interface onResetPasswordComplete {
        fun onResetPasswordStatus(message: String)
    }
    fun performResetPassword(email: String, onResetPasswordComplete: onResetPasswordComplete)
}
