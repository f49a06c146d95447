/*
 * Screen contract the sign-up presenter drives, adding sign-up failure, home navigation and terms
 * display to the base view.
 */
package com.selvania.ez.user.sign_up

import com.selvania.ez.booking.model.GetTermsAndConditionsResponse
import com.selvania.ez.framework.base.BaseView

interface ISignUpView : BaseView {
    fun onSignUpFail(errorMsg: String)
    fun navigateToHomeScreen()
    fun showTermAndCondition(termsAndConditionsResponse: GetTermsAndConditionsResponse)
}
