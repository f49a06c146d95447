/*
 * Sends the cancel request through Retrofit and turns its reply into presenter callbacks, and
 * answers whether a user is logged in from stored preferences. cancelReservation enqueues the
 * call, so the result arrives later through the callback object. A reply body is parsed by
 * CancelReservationResponse.fromJson, and its status picks onSuccess or onFail. An HTTP error or a
 * failed connection goes straight to onFail.
 */
package com.selvania.ez.reservation_info.view_reservation

import com.selvania.ez.R
import com.selvania.ez.app.AEZApplication
import com.selvania.ez.framework.common.Logger
import com.selvania.ez.framework.data.SharedPreferencesWrapper
import com.selvania.ez.framework.network.ApiClient
import com.selvania.ez.framework.network.ApiInterface

import java.io.IOException

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ViewReservationInteractor : IViewReservationInteractor {
    private val TAG = this::class.java.canonicalName
    var sharedPreferencesWrapper: SharedPreferencesWrapper? = null

    init {
        sharedPreferencesWrapper = SharedPreferencesWrapper.getInstance()
    }

    override fun cancelReservation(rentalLocationId: String, lastName: String, confirmationNumber: String, onCancelReservation: IViewReservationInteractor.onCancelReservation) {
        val apiClient = ApiClient.client.create(ApiInterface::class.java)
        val call = apiClient.cancelReservation(rentalLocationId, lastName, confirmationNumber, "https://api.rental.example/webapi/service.asmx", "https://api.rental.example/logging", "https://www.rental.example")
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    // An HTTP error status has no body and is reported through onFail with its
                    // status text.
                    val apiResponse = response.body()?.string() ?: return onCancelReservation.onFail(response.message())
                    Logger.d("Cancel Reservation Response :-", apiResponse)

                    val cancelReservationResponse = CancelReservationResponse.fromJson(apiResponse)

                    if (cancelReservationResponse != null) {
                        if (cancelReservationResponse.ismStatus()) {
                            onCancelReservation.onSuccess(cancelReservationResponse)
                        } else {
                            // errorMessage was copied from the error object by fromJson, so the
                            // server's own text reaches the presenter.
                            onCancelReservation.onFail(cancelReservationResponse.errorMessage.toString())
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d(TAG, t.message)
                // onFailure covers errors with no HTTP reply at all. The user sees the generic
                // connection message, while the throwable's text is only logged.
                onCancelReservation.onFail(AEZApplication.getInstance().getString(R.string.error_check_connection))
            }
        })
    }
    override fun isUserLoggedIn(): Boolean {
        // Counts the user as logged in when a non-empty access_token is stored; the empty default
        // makes a missing key read as logged out.
        var accessToken = sharedPreferencesWrapper!!.getString("access_token", "")

        return (accessToken!!.isNotEmpty())
    }
}
