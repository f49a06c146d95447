/*
 * Fetches a reservation by location, last name and confirmation number through the Retrofit
 * ApiInterface and parses the raw reply into a ViewReservationResponse. Results go back through
 * the listener. onSuccess fires when the parsed status is true. onFail carries a message for a
 * server-side error, a missing body, a network failure or no connectivity. For a server-side
 * error, it also shows an alert dialog itself using the passed context. setLocationInfo reads a
 * location picked elsewhere from an Intent and forwards its name and id.
 */
package com.selvania.ez.reservation_info.search_reservation

import android.app.AlertDialog
import android.content.Context
import android.content.Intent

import com.selvania.ez.R
import com.selvania.ez.framework.common.Logger
import com.selvania.ez.framework.common.Util
import com.selvania.ez.framework.network.ApiClient
import com.selvania.ez.framework.network.ApiInterface
import com.selvania.ez.search_location.SearchLocationByBrandResponse

import java.io.IOException

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchReservationInteractor : ISearchReservationInteractor {
    private val TAG = SearchReservationInteractor::class.java.canonicalName

    override fun searchReservation(
        locationId: String,
        lastName: String,
        confirmationNumber: String,
        onSearchReservationFinishedListener: ISearchReservationInteractor.onSearchReservationFinishedListener,
        context: Context,
    ) {
        // Without connectivity, no request is made and the connection error text is reported at
        // once.
        if (Util.isNetworkAvailable(context)) {
            val apiService = ApiClient.client.create(ApiInterface::class.java)
            val responseCall: Call<ResponseBody> =
                  apiService.getViewReservation(locationId, lastName, confirmationNumber)
            // enqueue runs the call asynchronously. Retrofit on Android delivers these callbacks
            // on the main thread, so the dialog below can be built and shown inside them.
            responseCall.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    try {
                        // string() consumes the body, so it is read once and the same text is
                        // logged and parsed. An HTTP error status has no body and is reported
                        // through onFail with its status text.
                        val apiResponse = response.body()?.string() ?: return onSearchReservationFinishedListener.onFail(response.message())
                        Logger.d(TAG,apiResponse)
                        val viewReservationResponse = ViewReservationResponse.fromJson(apiResponse)
                            if (viewReservationResponse.ismStatus()) {
                                onSearchReservationFinishedListener.onSuccess(viewReservationResponse)
                            } else {
                                // alertDialog is declared before the builder so the ok-button
                                // lambda can capture it and dismiss the dialog that create()
                                // assigns later.
                                var alertDialog: AlertDialog? = null
                                val builder = AlertDialog.Builder(context)
                                builder.setTitle("Error")
                                builder
                                    .setMessage(viewReservationResponse.getErrorMessage())
                                    .setCancelable(false)
                                    .setPositiveButton("ok") { _, _ ->
                                        alertDialog?.dismiss()
                                    }
                                alertDialog = builder.create()
                                alertDialog?.show()
                                // The dialog is shown in addition to onFail, so the caller also
                                // receives the same error message.
                                onSearchReservationFinishedListener.onFail(viewReservationResponse.getErrorMessage())
                            }

                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // Transport errors are logged and replaced by the generic connection message,
                    // so the throwable's own text never reaches the listener.
                    Logger.d(TAG, t.message)
                    onSearchReservationFinishedListener.onFail(context.getString(R.string.error_check_connection))
                }
            })
        } else {
            onSearchReservationFinishedListener.onFail(context.getString(R.string.error_check_connection))
        }
    }

    override fun setLocationInfo(intent: Intent, onLocationSet: ISearchReservationInteractor.onLocationSet) {
        val extras = intent.extras
        // The Intent must carry a SearchLocationByBrandResponse under LOCATION_INFO. Missing
        // extras throw at the !! here.
        val response = extras!!.getSerializable("LOCATION_INFO") as SearchLocationByBrandResponse
        val locationName = response.getText()
        val locationID = response.getId()

        onLocationSet.onSetPickUpLocation(locationName,locationID)
    }
}
