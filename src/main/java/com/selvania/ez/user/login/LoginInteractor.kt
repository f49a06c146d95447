/*
 * Performs a two-step sign-in against the server through Retrofit and reports the result to an
 * ILoginInteractor.onLoginResult listener. onPerformLogin stores the email and sends the
 * credentials with an HMAC-SHA256 hash of the password. On an accepted response it saves the token
 * and member fields to SharedPreferencesWrapper, then chains onGetLoyalityProfile. That second
 * call reads the member number back from the same preferences, so it depends on the first step
 * having written it. Only when the second call also succeeds is onLoginSuccess called; a rejected
 * response, an unparsed body or a network failure at either step goes to onLoginFailed.
 */
package com.selvania.ez.user.login

import android.util.Base64

import com.selvania.ez.booking.model.BookingInfo
import com.selvania.ez.booking.model.GetLoyaltyProfileResponse
import com.selvania.ez.framework.common.Logger
import com.selvania.ez.framework.data.SharedPreferencesWrapper
import com.selvania.ez.framework.network.ApiClient
import com.selvania.ez.framework.network.ApiInterface

import java.nio.charset.Charset

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginInteractor : ILoginInteractor {

    private var TAG: String = javaClass.simpleName

    // Encoding for HmacSHA256 algorithm
    private fun encodeHash(key: String, data: String): String {
        // Computes an HMAC-SHA256 of data keyed by the UTF-8 bytes of key and returns it
        // Base64-encoded; Base64.DEFAULT wraps lines and ends the string with a newline, and that
        // string is what the login call sends.
        val sha256HMAC = Mac.getInstance("HmacSHA256")
        val secretKey = SecretKeySpec(key.toByteArray(Charset.forName("UTF-8")), "HmacSHA256")
        sha256HMAC.init(secretKey)
        return Base64.encodeToString(sha256HMAC.doFinal(data.toByteArray(Charset.forName("UTF-8"))),
                Base64.DEFAULT)
    }

    /**
     * user authentication from server
     * @param userName
     * @param password
     */
    override fun onPerformLogin(userName: String, password: String, loginResult: ILoginInteractor.onLoginResult) {


        val mSharedPreferencesWrapper = SharedPreferencesWrapper.getInstance()
        // Saved before the request is made, so the email stays in preferences even if the login
        // then fails.
        mSharedPreferencesWrapper.putString("EMAIL", userName)

        val mHash = encodeHash("HMAC_KEY_PLACEHOLDER", password)
        val apiInterface = ApiClient.client.create(ApiInterface::class.java)
        // userName fills three of the request's parameters; the positional order must match the
        // login signature in ApiInterface.
        val apiCall = apiInterface.login(password, userName, userName, "password", userName, mHash,
                "https://booking.rental.example/api/v1/", "https://api.rental.example/webapi/service.asmx",
                "https://api.rental.example/logging")


        apiCall.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                // string() reads the whole body, which can be consumed only once; a null body
                // passes null on to fromJson.
                val resModel = response.body()?.string()
                val lLoginResponse = LoginResponse.fromJson(resModel)
                if (lLoginResponse != null) {
                    // A parsed response can still be a refusal; ismStatus separates a granted
                    // login from one whose errorMessage goes to the listener.
                    if (lLoginResponse.ismStatus()) {

                        Logger.d("Member-Number-->", lLoginResponse.memberNumber)
                        // These keys are read elsewhere by name; memberNumber in particular must
                        // be written before onGetLoyalityProfile, which reads it back from
                        // preferences.
                        mSharedPreferencesWrapper.putString("token_type", lLoginResponse.tokenType)
                        mSharedPreferencesWrapper.putLong("expires_in", lLoginResponse.expiresIn)
                        mSharedPreferencesWrapper.putString("access_token", lLoginResponse.accessToken)
                        mSharedPreferencesWrapper.putString("memberNumber", lLoginResponse.memberNumber)
                        mSharedPreferencesWrapper.putString("memberNumberPrefs", lLoginResponse.memberNumber)
                        mSharedPreferencesWrapper.putString("userGUID", lLoginResponse.userGUID)
                        mSharedPreferencesWrapper.putString("SSO_HASH", lLoginResponse.getSSOHASH())
                        mSharedPreferencesWrapper.putString("loyalty_message", lLoginResponse.loyaltyMessage)

                        // Success is not reported yet; the listener hears onLoginSuccess only
                        // after the loyalty profile also loads.
                        onGetLoyalityProfile(loginResult)

                    } else {
                        loginResult.onLoginFailed(lLoginResponse.errorMessage)
                    }
                } else {
                    // An error status, an empty body or JSON that does not parse.
                    loginResult.onLoginFailed(response.message())
                }


            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d(TAG, t.message)
                // A null exception message reaches the listener as the text "null", since toString
                // on a null String? returns that.
                loginResult.onLoginFailed(t.message.toString())
            }
        })
    }

    /**
     * get user loyalty details from server
     * @param onLoginResult
     */
    override fun onGetLoyalityProfile(onLoginResult: ILoginInteractor.onLoginResult) {
        val lSharedPreferencesWrapper = SharedPreferencesWrapper.getInstance()
        val apiInterface = ApiClient.client.create(ApiInterface::class.java)
        // Defaults to an empty string when no login has stored a member number, and that value is
        // still sent.
        val mMemberNumber = lSharedPreferencesWrapper.getString("memberNumber", "")
        val apiCall = apiInterface.getLoyaltyProfile(mMemberNumber)
        apiCall.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d(TAG, t.message)
                onLoginResult.onLoginFailed(t.message.toString())
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val resModel = response.body()?.string()

                // Null for an error status, an empty body or JSON that does not parse.
                val lGetLoyaltyProfileResponse = GetLoyaltyProfileResponse.fromJson(resModel)

                // Comparing with == true treats both a null response and a false status as
                // failure.
                if (lGetLoyaltyProfileResponse?.ismStatus() == true) {


                    lSharedPreferencesWrapper.putString("FirstName", lGetLoyaltyProfileResponse.getmFirstName())
                    // Overwrites the memberNumberPrefs value written at login with the number the
                    // profile reports.
                    lSharedPreferencesWrapper.putString("memberNumberPrefs", lGetLoyaltyProfileResponse.getmMemberNumber())
                    lSharedPreferencesWrapper.putString("LastName", lGetLoyaltyProfileResponse.getmLastName())

                    val mBookingInfo = BookingInfo.getInstance()

                    // The flag is set before success is reported, so it is in place by the time
                    // the listener reacts.
                    mBookingInfo.setLoggedInOnReservationScreen(true)

                    onLoginResult.onLoginSuccess()
                } else {
                    // Prefers the server's error text and falls back to the HTTP status message
                    // when nothing parsed.
                    onLoginResult.onLoginFailed(lGetLoyaltyProfileResponse?.errorMessage ?: response.message())
                }
            }
        })

    }

}
