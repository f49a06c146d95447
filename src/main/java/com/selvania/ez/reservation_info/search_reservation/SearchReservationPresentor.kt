/*
 * Mediates between the search screen and SearchReservationInteractor. Before starting a search, it
 * checks connectivity and shows a loading dialog. As the interactor's listener, it then hides the
 * dialog and either opens the reservation details or shows a message. A location pick read from an
 * Intent returns through onSetPickUpLocation to the view. Navigation and call requests pass
 * straight through to the view.
 */
package com.selvania.ez.reservation_info.search_reservation

import android.content.Intent

import com.selvania.ez.R
import com.selvania.ez.framework.common.Util

class SearchReservationPresentor : ISearchReservationPresentor,  ISearchReservationInteractor.onSearchReservationFinishedListener, ISearchReservationInteractor.onLocationSet {
    val mISearchReservationView: ISearchReservationView
    var mSearchReservationInteractor: ISearchReservationInteractor? = null
    /**
     * The interactor is created here, so each presenter owns its own SearchReservationInteractor.
     */
    constructor(mISearchReservationView: ISearchReservationView) {
        this.mISearchReservationView = mISearchReservationView
        mSearchReservationInteractor = SearchReservationInteractor()
    }

    override fun searchReservation(
        locationId: String,
        lastName: String,
        confirmationNumber: String,
    ) {
        if (Util.isNetworkAvailable(mISearchReservationView.getViewContext())) {
            mISearchReservationView.showLoadingDialog()
            // Passing this as the listener means the loading dialog shown just above is hidden
            // when onSuccess or onFail comes back.
            mSearchReservationInteractor?.searchReservation(locationId,lastName,confirmationNumber,this,mISearchReservationView.getViewContext())
        } else {
            mISearchReservationView.showMessage(mISearchReservationView.getViewContext().getString(R.string.error_check_connection))
        }
    }

    override fun navigateToSearchLocationScreen() {
        mISearchReservationView.navigateToSearchLocationScreen()
    }

    override fun makeACall() {
        mISearchReservationView.makeACall()
    }

    override fun setLocationInfo(intent: Intent) {
        mSearchReservationInteractor?.setLocationInfo(intent,this)
    }

    override fun onSuccess(viewReservationResponse: ViewReservationResponse) {
        mISearchReservationView.hideLoadingDialog()
        // A response with a false status is shown as its error message instead of opening the
        // details screen.
        if (viewReservationResponse.ismStatus())
        mISearchReservationView.navigateToViewReservationScreen(viewReservationResponse)
        else
            mISearchReservationView.showMessage(viewReservationResponse.getErrorMessage())
    }

    override fun onFail(errorMsg: String) {
        mISearchReservationView.hideLoadingDialog()
        mISearchReservationView.showMessage(errorMsg)
    }

    override fun onSetPickUpLocation(locationName: String, locationId: String) {
        mISearchReservationView.setPickUpLocation(locationName,locationId)
    }
}
