/*
 * Connects the sign-up screen to SignUpInteractor: it checks connectivity, starts requests with
 * itself as listener and turns each callback into view updates. The loading dialog opened for
 * sign-up is hidden by whichever sign-up callback arrives.
 */
package com.selvania.ez.user.sign_up

import com.selvania.ez.R
import com.selvania.ez.booking.model.GetTermsAndConditionsResponse
import com.selvania.ez.framework.common.Util

class SignUpPresenter(val iSignUpView: ISignUpView) : ISignUpPresenter, ISignUpInteractor.OnSignUpComplete, ISignUpInteractor.OnGetTermsAndCondition {

    /**
     * Created with the presenter and not reassigned in this class, so the !! uses below never meet
     * null.
     */
    private var iSignUpInteractor: ISignUpInteractor? = SignUpInteractor()

    override fun OnTermsAndConditionSuccess(termsAndConditionsResponse: GetTermsAndConditionsResponse) {
       iSignUpView.hideLoadingDialog()
        iSignUpView.showTermAndCondition(termsAndConditionsResponse)
    }

    override fun OnTermsAndConditionFail(errorMsg: String) {
        iSignUpView.hideLoadingDialog()
        iSignUpView.showMessage(errorMsg)
    }

    override fun signUpUser(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        confirmPassword: String,
        phoneNumber: String,
        dobUser: String
    ) {

            if (Util.isNetworkAvailable(iSignUpView.viewContext)){
         iSignUpView.showLoadingDialog()
         iSignUpInteractor!!.signUpUser(
            firstName,
            lastName,
            email,
            password,
            confirmPassword,
            phoneNumber,
            dobUser,
            this
        )
       }else{
        iSignUpView.showMessage(iSignUpView.viewContext.getString(R.string.error_check_connection))
         }

    }

    /**
     * Without a connection the request is not sent and only a message is shown.
     */
    override fun showTermAndCondition() {
        if (Util.isNetworkAvailable(iSignUpView.viewContext)){
            iSignUpInteractor!!.onTermsAndConditionsComplete(this)
        }else{
            iSignUpView.showMessage(iSignUpView.viewContext.getString(R.string.error_check_connection))
        }

    }

    /**
     * Hides the dialog, shows a fixed confirmation and then navigates home. It is reached only
     * after both the sign-up and the loyalty-profile requests succeed.
     */
    override fun OnSignUpSuccess() {

       iSignUpView.hideLoadingDialog()
       iSignUpView.showMessage("User created successfully.")
       iSignUpView.navigateToHomeScreen()
    }

    override fun OnSignUpFail(errorMsg: String) {
        iSignUpView.hideLoadingDialog()
        iSignUpView.onSignUpFail(errorMsg)
    }
}
