/*
 * Presenter contract for sign-up; it is itself a sign-up listener, so it can pass itself to the
 * interactor.
 */
package com.selvania.ez.user.sign_up

interface ISignUpPresenter : ISignUpInteractor.OnSignUpComplete {
    fun signUpUser(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        confirmPassword: String,
        phoneNumber: String,
        dobUser: String
    )

    fun showTermAndCondition()
}
