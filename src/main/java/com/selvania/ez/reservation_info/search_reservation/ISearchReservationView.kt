/*
 * Screen callbacks the presenter drives: show reservation details, open location search, place a
 * call, fill in the pickup location.
 */
package com.selvania.ez.reservation_info.search_reservation

import com.selvania.ez.framework.base.BaseView

interface ISearchReservationView : BaseView {
    fun navigateToViewReservationScreen(viewReservationResponse: ViewReservationResponse)
    fun navigateToSearchLocationScreen()
    fun makeACall()
    fun setPickUpLocation(locationName: String, locationId: String)
}
