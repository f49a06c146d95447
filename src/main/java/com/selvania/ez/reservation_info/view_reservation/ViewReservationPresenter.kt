/*
 * Mediates between the reservation screen and ViewReservationInteractor. It checks connectivity,
 * shows a loading dialog and starts the cancel request, then acts as the interactor's callback to
 * hide the dialog and report success or the error text. makeACall and showCancelReservationDialog
 * just forward to the view.
 */
package com.selvania.ez.reservation_info.view_reservation

import com.selvania.ez.R
import com.selvania.ez.framework.common.Util

class ViewReservationPresenter(private val iViewReservationView: IViewReservationView) : IViewReservationPresenter, IViewReservationInteractor.onCancelReservation {
    private val viewReservationInteractor: IViewReservationInteractor = ViewReservationInteractor()

    override fun isUserLoggedIn(): Boolean {
        return viewReservationInteractor.isUserLoggedIn()
    }

    override fun makeACall() {
        iViewReservationView.makeACall()
    }

    override fun showCancelReservationDialog() {
        iViewReservationView.showCancelReservationPopUp()
    }

    override fun cancelReservation(rentalLocationId: String, lastName: String, confirmationNumber: String) {
        // With no network the request is never sent and no loading dialog is shown, so only the
        // message appears; otherwise onSuccess or onFail later hides the dialog.
        if (Util.isNetworkAvailable(iViewReservationView.getViewContext())) {
            iViewReservationView.showLoadingDialog()
            viewReservationInteractor.cancelReservation(rentalLocationId, lastName, confirmationNumber, this)
        } else {
            iViewReservationView.showMessage(R.string.error_check_connection)
        }
    }

    override fun onSuccess(cancelReservationResponse: CancelReservationResponse) {
        iViewReservationView.hideLoadingDialog()
        iViewReservationView.onCancelReservationSuccess()
    }

    override fun onFail(errorMsg: String) {
        iViewReservationView.hideLoadingDialog()
        iViewReservationView.showMessage(errorMsg)
    }

}
