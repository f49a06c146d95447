/*
 * Sends the reset request for one email through a Retrofit ApiInterface built from ApiClient and
 * enqueues it. Every outcome is turned into one string for the callback.
 */
package com.selvania.ez.user.forgot_password

import com.selvania.ez.framework.common.Logger
import com.selvania.ez.framework.network.ApiClient
import com.selvania.ez.framework.network.ApiInterface

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPasswordInteractor : IForgotPasswordInteractor {

    /**
     * Log tag taken from the class's simple name.
     */
    private val TAG = javaClass.simpleName.toString()
    /**
     * The callback fires once: with the server's message or error text, with the HTTP status text
     * for a non-2xx reply, or with the failure's message when the request fails on the network.
     */
    override fun performResetPassword(email: String, onResetPasswordComplete: IForgotPasswordInteractor.onResetPasswordComplete) {
        // A service proxy is created on each call from the shared ApiClient.client.
        val apiInterface = ApiClient.client.create(ApiInterface::class.java)
        // The email is the second of four arguments; the other three are fixed strings.
        val call = apiInterface.resetPassword(
                "https://www.carhire.example",
                email,
                "https://api.carhire.example/logging",
                "https://api.carhire.example/webapi/service.asmx")
        call.enqueue(object : Callback<ForgotPasswordResponse> {
            override fun onResponse(call: Call<ForgotPasswordResponse>, response: Response<ForgotPasswordResponse>) {
                if (response.isSuccessful) {
                    // The status is matched ignoring case, so "Success" also picks message, and
                    // any other status picks error.
                    if (response.body()?.status.equals("success", true)) {
                        onResetPasswordComplete.onResetPasswordStatus(response.body()!!.message)
                    }else{
                        onResetPasswordComplete.onResetPasswordStatus(response.body()!!.error)
                    }
                } else {
                    // A non-2xx reply passes its HTTP reason phrase, for example "Not Found" for a
                    // 404.
                    onResetPasswordComplete.onResetPasswordStatus(response.message())
                }
            }

            override fun onFailure(call: Call<ForgotPasswordResponse>, t: Throwable) {
                Logger.d(TAG, t.message)
                // A Throwable with no message reaches the callback as the text "null".
                onResetPasswordComplete.onResetPasswordStatus(t.message.toString())
            }
        })
    }
}
