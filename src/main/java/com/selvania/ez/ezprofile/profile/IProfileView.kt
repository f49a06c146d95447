/*
 * Calls the profile presenter makes back on its screen, on top of BaseView: filling in location
 * and state names, showing a country or state picker for the rental or billing address, toggling
 * form sections, showing the calendar, filling in a loyalty profile and moving to other screens.
 */
package com.selvania.ez.ezprofile.profile

import com.selvania.ez.booking.model.ProfileInfo
import com.selvania.ez.framework.base.BaseView

import java.util.ArrayList

interface IProfileView : BaseView {
    fun setRentFromLocation(pLocationName: String, pLocationId: String)
    fun setRentToLocation(pLocationName: String, pLocationId: String)
    fun showCalenderView()
    fun setVisibilityOfMyProfile()
    fun setVisibilityOfLocationPreference()
    fun setVisibilityOfAdditionalPreference()
    fun setVisibilityOfPaymentPreference()
    fun setVisibilityOfRentalAddress()
    fun setVisibilityOfBillingAddress()
    fun setLocationName(locationName: String, locationId: String)
    fun setStateName(stateName: String, stateId:String, isBillingAddress:Boolean)
    fun showCountryStateList(title: String, arrayList: ArrayList<Any>, isBillingAddress: Boolean)
    fun navigateToHomeScreen()
    fun navigateToSearchLocationScreen(isRentFromLocation: Boolean)
    fun navigateToCarClassScreen()
    fun setLoyaltyProfileInfo(profileInfo: ProfileInfo)
}
