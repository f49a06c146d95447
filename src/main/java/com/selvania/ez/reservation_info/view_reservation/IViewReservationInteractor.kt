package com.selvania.ez.reservation_info.view_reservation

interface IViewReservationInteractor {

    /**
     * Callback the presenter implements. onFail receives the server's error message, the HTTP
     * status text or the connection message.
     */
    interface onCancelReservation {
        fun onSuccess(cancelReservationResponse: CancelReservationResponse)
        fun onFail(errorMsg: String)
    }

    /**
     * Runs asynchronously and reports through the given callback.
     */
    fun cancelReservation(rentalLocationId: String, lastName: String, confirmationNumber: String, onCancelReservation: onCancelReservation)

    fun isUserLoggedIn(): Boolean

}
