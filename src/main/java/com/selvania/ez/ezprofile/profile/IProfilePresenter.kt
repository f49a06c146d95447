/*
 * Actions the profile screen asks of its presenter: choosing rental locations and dates, showing
 * or hiding the form's sections, looking up location, country and state data, saving the profile,
 * loading a loyalty profile by member number and moving to other screens.
 */
package com.selvania.ez.ezprofile.profile

import android.content.Intent

import com.selvania.ez.booking.model.ProfileInfo

interface IProfilePresenter {
    fun SetRentFromLocationInfo(intent: Intent)
    fun SetRentToLocationInfo(intent: Intent)
    fun selectRentFromLocation()
    fun selectRentToLocation()
    fun showCalenderView()
    fun setVisibilityOfMyProfile()
    fun setVisibilityOfLocationPreference()
    fun setVisibilityOfAdditionalPreference()
    fun setVisibilityOfPaymentPreference()
    fun setVisibilityOfRentalAddress()
    fun setVisibilityOfBillingAddress()
    fun getLocationName(locationId: String)
    fun getStateName(stateId: String, isBillingAddress: Boolean)
    fun getCountryList(isBillingAddress: Boolean)
    fun getStateList(isBillingAddress: Boolean)
    fun navigateToHomeScreen()
    fun navigateToSearchLocationScreen(isPickUpLocation: Boolean)
    fun navigateToCarClassScreen()
    fun updateProfileInfo(profileInfo: ProfileInfo)
    fun getLoyaltyProfileInfo(memberNumber: String)
}
