/*
 * Actions the reservation screen asks of its presenter, implemented by ViewReservationPresenter.
 */
package com.selvania.ez.reservation_info.view_reservation

interface IViewReservationPresenter {

    fun isUserLoggedIn(): Boolean

    fun makeACall()

    fun showCancelReservationDialog()

    fun cancelReservation(rentalLocationId: String, lastName: String, confirmationNumber: String)
}
