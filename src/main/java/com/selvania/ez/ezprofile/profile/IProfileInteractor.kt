/*
 * Contract for the profile screen's data work. Each request method takes a callback interface,
 * declared here, and results come back through that callback rather than as return values.
 * Location lookups, state lists, profile updates and loyalty profile fetches each have their own
 * callback, and getCountryList takes none.
 */
package com.selvania.ez.ezprofile.profile

import android.content.Intent

import com.selvania.ez.booking.model.GetStatesResponse
import com.selvania.ez.booking.model.ProfileInfo

import java.util.ArrayList

interface IProfileInteractor {
    fun setRentFromLocationInfo(bundle: Intent,onLocationSet: OnLocationSet)
    fun setRentToLocationInfo(bundle: Intent, onLocationSet: OnLocationSet)
    fun getLocationInfoFromId(locationId: String, onLocationSet: OnLocationSet)
    fun getCountryList()
    /**
     * Both OnStateListReceived methods hand isBillingAddress back, so the caller can tell which
     * address form a state list belongs to.
     */
    fun getStateList(stateId: String,isBillingAddress: Boolean,  onStateListReceived: OnStateListReceived)
    fun updateProfileInfo(profileInfo: ProfileInfo, onUpdateProfileComplete: OnUpdateProfileComplete)
    fun getLoyaltyProfileInfo(memberNumber: String, onLoyaltyProfileInfoComplete: OnLoyaltyProfileInfoComplete)

    /**
     * The three methods share one signature, so the method the interactor calls is the only thing
     * that says which field the name and id belong to.
     */
    interface OnLocationSet {
        fun onSetPickUpLocation(locationName: String, locationId: String)
        fun onSetDropOffLocation(locationName: String, locationId: String)
        fun onSetLocationFromId(locationName: String, locationId: String)
    }

    interface OnUpdateProfileComplete {
        fun onSuccess()
        fun onFail(errorMsg: String)
    }

    interface OnStateListReceived {
        fun onSuccess(isBillingAddress: Boolean, arrayList: ArrayList<GetStatesResponse>)
        fun onGetStateName(stateId: String, isBillingAddress: Boolean, arrayList: ArrayList<GetStatesResponse>)
    }

    interface OnLoyaltyProfileInfoComplete{
        fun onSuccess(profileInfo: ProfileInfo)
        fun onFailLoyaltyProfileInfo(errorMsg: String)
    }
}
