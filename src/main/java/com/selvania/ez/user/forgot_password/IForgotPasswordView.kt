/*
 * Adds to BaseView the callback that shows the reset outcome, whether success or failure.
 */
package com.selvania.ez.user.forgot_password

import com.selvania.ez.framework.base.BaseView

interface IForgotPasswordView : BaseView {
    fun  onSuccessForgotPassword(errorMsg: String)
}
