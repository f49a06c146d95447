/*
 * Registers a user through the remote API with Retrofit, then chains a loyalty-profile request
 * whose outcome decides the final result. A successful sign-up stores the email and the returned
 * token and member fields in the shared-preferences singleton. The profile call reads the member
 * number back from there, so it must run after that write. Each request is enqueued asynchronously
 * and reports through the listener it was given; transport errors, failed statuses and unparsed
 * replies all end in the fail callback. A separate request fetches the terms and conditions.
 */
package com.selvania.ez.user.sign_up

import com.selvania.ez.booking.model.GetLoyaltyProfileResponse
import com.selvania.ez.booking.model.GetTermsAndConditionsResponse
import com.selvania.ez.framework.common.Logger
import com.selvania.ez.framework.common.Util
import com.selvania.ez.framework.data.SharedPreferencesWrapper
import com.selvania.ez.framework.network.ApiClient
import com.selvania.ez.framework.network.ApiInterface
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignUpInteractor : ISignUpInteractor {

    private val TAG: String = javaClass.simpleName

    override fun signUpUser(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        confirmPassword: String,
        phoneNumber: String,
        dobUser: String,
        onSignUpComplete: ISignUpInteractor.OnSignUpComplete
    ) {
        // Stays empty when no birth date is entered, so an empty value is sent; otherwise
        // Util.changeDateFormat converts the entered date.
        var dobFormat: String = ""

        if (dobUser.isNotEmpty()) {
            dobFormat = Util.changeDateFormat(dobUser)
        }

        // A new service proxy is built from the shared client on each call.
        val apiService = ApiClient.client.create(ApiInterface::class.java)

        // Arguments are positional, so their order must match the signUp declaration in
        // ApiInterface: the date goes after the two fixed address strings and before the phone
        // number.
        val responseCall =
            apiService.signUp(firstName, lastName, email, password, confirmPassword, "https://api.rental.example/webapi/service.asmx", "https://api.rental.example/logging", dobFormat, phoneNumber)

        responseCall.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

                // t.message may be null, and toString then passes the text "null" to the listener.
                Logger.d(TAG, t.message)
                onSignUpComplete.OnSignUpFail(t.message.toString())
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Null for an error status; toString below hands the text "null" to the parser in
                // that case.
                val jsonItem = response.body()?.string()

                val signUpResponse = SignUpResponse.signUp.fromJson(jsonItem.toString())

                // If for success
                if (signUpResponse.ismStatus()) {


                    val loSharedPreferencesWrapper = SharedPreferencesWrapper.getInstance()

                    loSharedPreferencesWrapper.putString("EMAIL", email);
                    loSharedPreferencesWrapper.putString("token_type", signUpResponse.tokenType)
                    loSharedPreferencesWrapper.putLong("expires_in", signUpResponse.expiresIn)
                    loSharedPreferencesWrapper.putString("access_token" , signUpResponse.accessToken)

                    // The member number is stored under two keys.
                    loSharedPreferencesWrapper.putString("memberNumber" , signUpResponse.memberNumber)
                    loSharedPreferencesWrapper.putString("memberNumberPrefs" , signUpResponse.memberNumber)
                    loSharedPreferencesWrapper.putString("userGUID" , signUpResponse.userGUID)
                    loSharedPreferencesWrapper.putString("SSO_HASH" , signUpResponse.ssoHash)
                    loSharedPreferencesWrapper.putString("loyalty_message", signUpResponse.loyaltyMessage)


                    // The loyalty request reads the member number stored just above, and only its
                    // outcome reports success or failure to the listener.
                    onGetLoyalityProfile(onSignUpComplete)
                } else {
                    // A reply without an error message (an error status, an empty body or JSON
                    // that does not parse) reports the HTTP status text instead.
                    onSignUpComplete.OnSignUpFail(signUpResponse.errorMessage ?: response.message())
                }

            }
        })

    }

    /**
     * Reads the member number saved by signUpUser, with an empty default when none was stored, and
     * fetches the profile. A successful status saves the first and last name before
     * OnSignUpSuccess, so sign-up success is reported only once the profile has loaded.
     */
    override fun onGetLoyalityProfile(onSignUpResult: ISignUpInteractor.OnSignUpComplete) {
        val loSharedPreferencesWrapper = SharedPreferencesWrapper.getInstance()

        val apiService = ApiClient.client.create(ApiInterface::class.java)
        val loyalityMemberNumber = loSharedPreferencesWrapper.getString("memberNumber","")
        val responseCall = apiService.getLoyaltyProfile(loyalityMemberNumber)
        responseCall.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

                Logger.d(TAG, t.message)
                onSignUpResult.OnSignUpFail(t.message.toString())
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val jsonItem = response.body()?.string()

                // Null for an error status, an empty body or JSON that does not parse.
                val loyaltyProfile = GetLoyaltyProfileResponse.fromJson(jsonItem)
                // If for success
                if (loyaltyProfile?.ismStatus() == true) {

                    loSharedPreferencesWrapper.putString("FirstName", loyaltyProfile.getmFirstName())
                    loSharedPreferencesWrapper.putString("LastName", loyaltyProfile.getmLastName())

                    onSignUpResult.OnSignUpSuccess()

                }else{
                    onSignUpResult.OnSignUpFail(loyaltyProfile?.errorMessage ?: response.message())
                }

            }
        })


    }

    /**
     * Fetches the terms and conditions and hands the parsed response to the listener on success.
     * Failures fall back in the same order as sign-up: the exception message, else the reply's
     * error message, else the HTTP status text.
     */
    override fun onTermsAndConditionsComplete(onGetTermsAndCondition: ISignUpInteractor.OnGetTermsAndCondition) {
        val apiService = ApiClient.client.create(ApiInterface::class.java)

        val responseCall =
            apiService.signUpTermsAndCondition

        responseCall.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

                Logger.d(TAG, t.message)
                onGetTermsAndCondition.OnTermsAndConditionFail(t.message.toString())
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val jsonItem = response.body()?.string()

                // Null for an error status, an empty body or JSON that does not parse.
                val termsAndConditionsResponse = GetTermsAndConditionsResponse.fromJson(jsonItem)

                // If for success
                if (termsAndConditionsResponse?.ismStatus() == true) {

                    onGetTermsAndCondition.OnTermsAndConditionSuccess(termsAndConditionsResponse)
                } else {
                    onGetTermsAndCondition.OnTermsAndConditionFail(termsAndConditionsResponse?.errorMessage ?: response.message())
                }

            }
        })

    }
}
