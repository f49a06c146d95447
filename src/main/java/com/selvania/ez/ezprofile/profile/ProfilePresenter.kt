/*
 * Sits between the profile screen and ProfileInteractor. Lookups and the profile update first
 * check for a network, show a loading dialog and pass this presenter to the interactor as its
 * callback. Each of those callbacks hides the dialog and passes the result or error text to the
 * view. Without a network only a connection-error message is shown. Most other methods forward
 * straight to the view, and the country list is built locally.
 */
package com.selvania.ez.ezprofile.profile

import android.content.Intent

import com.selvania.ez.R
import com.selvania.ez.booking.model.GetCountriesResponse
import com.selvania.ez.booking.model.GetStatesResponse
import com.selvania.ez.booking.model.ProfileInfo
import com.selvania.ez.framework.common.Util

import java.util.ArrayList

class ProfilePresenter internal constructor(val iProfileView: IProfileView) : IProfilePresenter, IProfileInteractor.OnLocationSet, IProfileInteractor.OnUpdateProfileComplete, IProfileInteractor.OnStateListReceived, IProfileInteractor.OnLoyaltyProfileInfoComplete {

    /**
     * It is never reassigned in this class, which the !! calls below rely on.
     */
    private var iProfileInteractor: IProfileInteractor? = ProfileInteractor()

    /**
     * The chosen location comes back through OnLocationSet, and onSetPickUpLocation and
     * onSetDropOffLocation copy it into the view's rent-from and rent-to fields.
     */
    override fun SetRentFromLocationInfo(intent: Intent) {
        iProfileInteractor!!.setRentFromLocationInfo(intent, this)
    }

    override fun SetRentToLocationInfo(intent: Intent) {
        iProfileInteractor!!.setRentToLocationInfo(intent, this)
    }

    override fun onSetPickUpLocation(locationName: String, locationId: String) {
        iProfileView.setRentFromLocation(locationName, locationId)
    }

    override fun onSetDropOffLocation(locationName: String, locationId: String) {
        iProfileView.setRentToLocation(locationName, locationId)
    }

    override fun selectRentFromLocation() {

    }

    override fun selectRentToLocation() {

    }

    override fun showCalenderView() {
        iProfileView.showCalenderView()
    }

    override fun setVisibilityOfMyProfile() {
        iProfileView.setVisibilityOfMyProfile()
    }

    override fun setVisibilityOfLocationPreference() {
        iProfileView.setVisibilityOfLocationPreference()
    }

    override fun setVisibilityOfAdditionalPreference() {
        iProfileView.setVisibilityOfAdditionalPreference()
    }

    override fun setVisibilityOfPaymentPreference() {
        iProfileView.setVisibilityOfPaymentPreference()
    }

    override fun setVisibilityOfRentalAddress() {
        iProfileView.setVisibilityOfRentalAddress()
    }

    override fun setVisibilityOfBillingAddress() {
        iProfileView.setVisibilityOfBillingAddress()
    }

    /**
     * Completes getLocationName by filling in the name and closing the dialog that getLocationName
     * opened.
     */
    override fun onSetLocationFromId(locationName: String, locationId: String) {
        iProfileView.setLocationName(locationName, locationId)
        iProfileView.hideLoadingDialog()
    }

    override fun getLocationName(locationId: String) {

        if (Util.isNetworkAvailable(iProfileView.getViewContext()!!)) {
            iProfileView.showLoadingDialog()
            iProfileInteractor!!.getLocationInfoFromId(locationId, this)
        } else {
            iProfileView.showMessage(iProfileView.getViewContext().getString(R.string.error_check_connection))
        }

    }




    /**
     * Completes getStateName by finding the first entry whose key equals stateId and showing its
     * value. For example, with stateId "B" and keys "A", "B", the second entry's value is set and
     * the loop stops. If nothing matches or the list is empty, no name is set, but the dialog is
     * still hidden.
     */
    override fun onGetStateName(stateId: String, isBillingAddress: Boolean, arrayList: ArrayList<GetStatesResponse>) {
        for (i in 0 until arrayList.size) {
            val getStatesResponse: GetStatesResponse = arrayList[i]
            if (getStatesResponse.getKey()!!.contentEquals(stateId)) {
                iProfileView.setStateName(getStatesResponse.getValue(),getStatesResponse.getKey(),isBillingAddress)
                break
            }
        }
        iProfileView.hideLoadingDialog()
    }

    /**
     * A real stateId is passed so the reply can be matched in onGetStateName, whereas getStateList
     * passes an empty id.
     */
    override fun getStateName(stateId: String, isBillingAddress: Boolean) {
        if (Util.isNetworkAvailable(iProfileView.getViewContext())) {
            iProfileView.showLoadingDialog()
            iProfileInteractor!!.getStateList(stateId, isBillingAddress,this)
        } else {
            iProfileView.showMessage(iProfileView.getViewContext().getString(R.string.error_check_connection))
        }
    }

    override fun getLoyaltyProfileInfo(memberNumber: String) {
        if (Util.isNetworkAvailable(iProfileView.getViewContext())) {
            iProfileView.showLoadingDialog()
            iProfileInteractor!!.getLoyaltyProfileInfo(memberNumber,this)
        } else {
            iProfileView.showMessage(iProfileView.getViewContext().getString(R.string.error_check_connection))
        }
    }

    /**
     * This is one of three onSuccess overloads, told apart by their parameters. It takes a
     * ProfileInfo and completes getLoyaltyProfileInfo.
     */
    override fun onSuccess(profileInfo: ProfileInfo) {
        iProfileView.hideLoadingDialog()
        iProfileView.setLoyaltyProfileInfo(profileInfo)
    }

    override fun onFailLoyaltyProfileInfo(errorMsg: String) {
        iProfileView.hideLoadingDialog()
        iProfileView.showMessage(errorMsg)
    }

    /**
     * Completes getStateList. The typed list is cast to ArrayList<Any> so that the view's shared
     * country and state picker can take it.
     */
    override fun onSuccess(isBillingAddress: Boolean, arrayList: ArrayList<GetStatesResponse>) {
        iProfileView.hideLoadingDialog()
        iProfileView.showCountryStateList("Select State", arrayList as ArrayList<Any>,isBillingAddress)
    }

    override fun getStateList(isBillingAddress: Boolean) {
        if (Util.isNetworkAvailable(iProfileView.getViewContext())) {
            iProfileView.showLoadingDialog()
            iProfileInteractor!!.getStateList("",isBillingAddress,this)
        } else {
            iProfileView.showMessage(iProfileView.getViewContext().getString(R.string.error_check_connection))
        }

    }

    /**
     * No network call or loading dialog is made here. The picker gets a single entry whose name is
     * "United States" and whose key is "US".
     */
    override fun getCountryList(isBillingAddress: Boolean) {
        val arrayList: ArrayList<GetCountriesResponse> = ArrayList()
        val getCountriesResponse = GetCountriesResponse()
        getCountriesResponse.setName("United States")
        getCountriesResponse.setKey("US")
        arrayList.add(getCountriesResponse)
        iProfileView.showCountryStateList("Select Country",arrayList as ArrayList<Any>,isBillingAddress)
    }

    /**
     * The result comes back through the no-argument onSuccess or through onFail.
     */
    override fun updateProfileInfo(profileInfo: ProfileInfo) {
        if (Util.isNetworkAvailable(iProfileView.getViewContext())) {
            iProfileView.showLoadingDialog()
            iProfileInteractor!!.updateProfileInfo(profileInfo,this)
        } else {
            iProfileView.showMessage(iProfileView.getViewContext().getString(R.string.error_check_connection))
        }
    }

    /**
     * After a successful update the user sees a confirmation and is sent to the home screen.
     */
    override fun onSuccess() {
        iProfileView.hideLoadingDialog()
        iProfileView.showMessage("Your profile has been updated successfully.")
        iProfileView.navigateToHomeScreen()
    }

    /**
     * On a failed update the user stays on the screen with the error text shown.
     */
    override fun onFail(errorMsg: String) {
        iProfileView.hideLoadingDialog()
        iProfileView.showMessage(errorMsg)
    }

    /**
     * The navigation methods only forward to the view, which changes the screen.
     */
    override fun navigateToHomeScreen() {
        iProfileView.navigateToHomeScreen()
    }

    override fun navigateToSearchLocationScreen(isPickUpLocation: Boolean) {
        iProfileView.navigateToSearchLocationScreen(isPickUpLocation)
    }

    override fun navigateToCarClassScreen() {
        iProfileView.navigateToCarClassScreen()
    }
}
