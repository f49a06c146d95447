/*
 * Declares the sign-up operations, each of which returns its result later through the listener
 * passed in, using the callback interfaces declared inside.
 */
package com.selvania.ez.user.sign_up

import com.selvania.ez.booking.model.GetTermsAndConditionsResponse

interface ISignUpInteractor {


    interface OnGetTermsAndCondition {
        fun OnTermsAndConditionSuccess(termsAndConditionsResponse: GetTermsAndConditionsResponse)
        fun OnTermsAndConditionFail(errorMsg: String)
    }

    interface OnSignUpComplete {
        fun OnSignUpSuccess()
        fun OnSignUpFail(errorMsg: String)
    }

    fun signUpUser(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        confirmPassword: String,
        phoneNumber: String,
        dobUser: String,
        onSignUpComplete: OnSignUpComplete
    )

    /**
     * Reports through the same sign-up listener, so its result can finish a sign-up.
     */
    fun onGetLoyalityProfile(signUpComplete: OnSignUpComplete)

    fun onTermsAndConditionsComplete(onGetTermsAndCondition: OnGetTermsAndCondition)
}
