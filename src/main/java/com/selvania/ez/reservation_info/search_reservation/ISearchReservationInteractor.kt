/*
 * Contract for the lookup's data layer. searchReservation reports asynchronously through
 * onSearchReservationFinishedListener, giving either a parsed response or an error text.
 * setLocationInfo extracts a picked location from an Intent and passes it to onLocationSet.
 */
package com.selvania.ez.reservation_info.search_reservation

import android.content.Context
import android.content.Intent

interface ISearchReservationInteractor {
    fun searchReservation(
        locationId: String,
        lastName: String,
        confirmationNumber: String,
        onSearchReservationFinishedListener: onSearchReservationFinishedListener,
        context: Context,
    )
    fun setLocationInfo(intent: Intent, onLocationSet: onLocationSet)

    interface onSearchReservationFinishedListener {
        fun onSuccess(viewReservationResponse: ViewReservationResponse)
        fun onFail(errorMsg: String)
    }

    interface onLocationSet{
        fun onSetPickUpLocation(locationName: String, locationId: String)
    }
}
