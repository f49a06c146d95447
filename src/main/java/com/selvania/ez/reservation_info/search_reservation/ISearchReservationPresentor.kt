/*
 * Actions the search screen asks of its presenter: run a search, open location search, place a
 * call, apply a picked location.
 */
package com.selvania.ez.reservation_info.search_reservation

import android.content.Intent

interface ISearchReservationPresentor {
    fun searchReservation(locationId: String, lastName: String, confirmationNumber: String)
    fun navigateToSearchLocationScreen()
    fun makeACall()
    fun setLocationInfo(intent: Intent)
}
