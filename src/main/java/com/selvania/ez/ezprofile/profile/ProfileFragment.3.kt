package com.selvania.ez.ezprofile.profile

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageSwitcher
import android.widget.Switch
import androidx.core.content.res.ResourcesCompat

import com.selvania.ez.R
import com.selvania.ez.booking.model.ProfileInfo
import com.selvania.ez.framework.base.BaseFragment
import com.selvania.ez.framework.common.Constants
import com.selvania.ez.framework.common.RoundedBorderedTextInputLayout
import com.google.android.material.textfield.TextInputEditText
import com.mobsandgeeks.saripaar.Validator
import com.mobsandgeeks.saripaar.annotation.Email
import com.mobsandgeeks.saripaar.annotation.NotEmpty
import com.mobsandgeeks.saripaar.annotation.Order

class ProfileFragment : BaseFragment(), View.OnClickListener, IProfileView
                      , CompoundButton.OnCheckedChangeListener, Validator.ValidationListener{
    // Stays -1 until a profile is loaded, then indexes imageSwitcherImagesBillingAddress: 0 (gray)
    // when billing differs from the home address, 1 (green) when it is the same.
    private var counterBillingAddress = -1
    private var iProfilePresenter: IProfilePresenter ?= null

    // With trim = true, a field holding only spaces fails as empty.
    @NotEmpty(messageResId = R.string.error_field_first_name, trim = true)
    @Order(1)
    private var mEtFirstName: TextInputEditText? = null

    @NotEmpty(messageResId = R.string.error_field_last_name, trim = true)
    @Order(2)
    private var mEtLastName: TextInputEditText? = null

    @NotEmpty(messageResId = R.string.error_field_phone_number, trim = true)
    @Order(3)
    private var mEtPhoneNumber: TextInputEditText? = null

    @Email(messageResId = R.string.error_field_email)
    @Order(4)
    private var mEtEmail: TextInputEditText? = null

    @NotEmpty(messageResId = R.string.error_field_dob, trim = true)
    @Order(5)
    private var mEtDateOfBirth: TextInputEditText? = null
    private var mEtRentFrom: TextInputEditText? = null
    private var mEtRentTo: TextInputEditText? = null
    private var mEtCarClass: TextInputEditText? = null
    private var mSwitchGPS: Switch? = null
    private var mSwitchMobileTechnology: Switch? = null
    private var mSwitchStroller: Switch? = null
    private var mSwitchSkiRack: Switch? = null
    private var mSwitchChildSeat: Switch? = null
    private var mSwitchPayOnline: Switch? = null
    private var mSwitchPayAtCounter: Switch? = null
    private var mEtStreetAddress1: TextInputEditText? = null
    private var mEtStreetAddress2: TextInputEditText? = null
    private var mEtPostalCode: TextInputEditText? = null
    private var mEtCity: TextInputEditText? = null
    private var mEtState: TextInputEditText? = null
    private var mEtCountry: TextInputEditText? = null
    private var mEtStreetAddress21: TextInputEditText? = null
    private var mEtStreetAddress22: TextInputEditText? = null
    private var mEtPostalCode2: TextInputEditText? = null
    private var mEtCity2: TextInputEditText? = null
    private var mEtState2: TextInputEditText? = null
    private var mEtCountry2: TextInputEditText? = null
    private var mSwitchReceiveExclusiveMembersOnlyViaTextMsg: Switch? = null
    private var mSwitchReceiveExclusiveMembersOnlyViaEmail: Switch? = null
    private var mSwitchAdditionalDriver: Switch? = null
    private var mSwitchRightHandControl: Switch? = null
    private var mSwitchLeftHandControl: Switch? = null
    private var imgBillingAddressSameAs: ImageSwitcher? = null
    private val imageSwitcherImagesBillingAddress = intArrayOf(R.mipmap.icon_gray, R.mipmap.icon_green)

    // Every view field and iProfilePresenter must already be set when this runs, since each access
    // uses !! and throws otherwise.
    @SuppressLint("NewApi")
    override fun setLoyaltyProfileInfo(profileInfo: ProfileInfo) {
        mEtFirstName!!.setText(profileInfo.getmFirstName())
        mEtLastName!!.setText(profileInfo.getmLastName())
        mEtPhoneNumber!!.setText(profileInfo.getmMobileNumber())
        mEtEmail!!.setText(profileInfo.getEmail())
        // The email is locked by disabling the field and its layout and graying the text, so it
        // reads as read-only.
        mEtEmail!!.isEnabled = false
        mEtEmail!!.isClickable = false
        val tilEmail: RoundedBorderedTextInputLayout = view!!.findViewById(R.id.tilEmail_ProfileFragment)
        tilEmail.isEnabled = false
        mEtEmail!!.setTextColor(ResourcesCompat.getColor(resources, R.color.font_gray, null))
        mEtDateOfBirth!!.setText(profileInfo.getmDOB())
        mEtRentFrom!!.setText(profileInfo.getRentFrom())

        val rentFromCode = profileInfo.getRentFromCode()
        if (!rentFromCode.isNullOrEmpty()) {
            // The tag keeps the location code, because the visible text may later be replaced by
            // the name the presenter looks up.
            mEtRentFrom!!.tag = profileInfo.getRentFromCode()
            iProfilePresenter!!.getLocationName(rentFromCode)
        }
        mEtRentTo!!.setText(profileInfo.getRentTo())

        val rentToCode = profileInfo.getRentToCode()
        if (!rentToCode.isNullOrEmpty()) {
            mEtRentTo!!.tag = profileInfo.getRentToCode()

            // Only look the name up again when the return location differs from the pick-up one
            if (rentToCode != profileInfo.getRentFromCode())
                iProfilePresenter!!.getLocationName(rentToCode)
        }

        // A car class of "0" leaves the text unset, but the tag below still receives the raw
        // value, "0" included.
        if (!profileInfo.getCarClass().equals("0")) {
            mEtCarClass!!.setText(profileInfo.getCarClass())
        }
        mEtCarClass!!.tag = profileInfo.getCarClass()

        val additionalOption = profileInfo.getAdditionalOption()
        if (!additionalOption.isNullOrEmpty()) {
            // Codes are matched exactly, so "GPS,HCL" checks GPS and left-hand control, but " HCL"
            // with a leading space matches nothing. This branch only switches options on; any
            // option not listed keeps its current state.
            val additionalOptionArray: List<String> = additionalOption.split(",")

            for (s in additionalOptionArray) {
                if (s == "ADDDR") {
                    mSwitchAdditionalDriver!!.isChecked = true
                    mSwitchAdditionalDriver!!.isSelected = true
                } else if (s == "CHILDSEAT") {
                    mSwitchChildSeat!!.isChecked = true
                    mSwitchChildSeat!!.isSelected = true
                } else if (s == "STRO") {
                    mSwitchStroller!!.isChecked = true
                    mSwitchStroller!!.isSelected = true
                } else if (s == "GPS") {
                    mSwitchGPS!!.isChecked = true
                    mSwitchGPS!!.isSelected = true
                } else if (s == "MTECH") {
                    mSwitchMobileTechnology!!.isChecked = true
                    mSwitchMobileTechnology!!.isSelected = true
                } else if (s == "SKIRACK") {
                    mSwitchSkiRack!!.isChecked = true
                    mSwitchSkiRack!!.isSelected = true
                } else if (s == "HCL") {
                    // HCL and HCR exclude each other, and the later code wins: "HCL,HCR" leaves
                    // only right-hand control checked.
                    mSwitchLeftHandControl!!.isChecked = true
                    mSwitchLeftHandControl!!.isSelected = true

                    mSwitchRightHandControl!!.isChecked = false
                    mSwitchRightHandControl!!.isSelected = false
                } else if (s == "HCR") {
                    mSwitchRightHandControl!!.isChecked = true
                    mSwitchRightHandControl!!.isSelected = true

                    mSwitchLeftHandControl!!.isChecked = false
                    mSwitchLeftHandControl!!.isSelected = false
                }

            }
        } else {
            // With no options, only isChecked is cleared here; isSelected keeps its current value.
            mSwitchAdditionalDriver!!.isChecked = false
            mSwitchChildSeat!!.isChecked = false
            mSwitchStroller!!.isChecked = false
            mSwitchGPS!!.isChecked = false
            mSwitchMobileTechnology!!.isChecked = false
            mSwitchSkiRack!!.isChecked = false
            mSwitchLeftHandControl!!.isChecked = false
            mSwitchRightHandControl!!.isChecked = false
        }

        val paymentPreference = profileInfo.getPaymentPreference()
        if (!paymentPreference.isNullOrEmpty()) {
            // A value other than PAY_NOW or PAY_LATER leaves both payment switches as they were.
            if (paymentPreference == Constants.PAY_NOW) {
                mSwitchPayOnline!!.isChecked = true
                mSwitchPayAtCounter!!.isChecked = false
            } else if (paymentPreference == Constants.PAY_LATER) {
                mSwitchPayOnline!!.isChecked = false
                mSwitchPayAtCounter!!.isChecked = true
            }
        } else {
            mSwitchPayOnline!!.isChecked = false
            mSwitchPayAtCounter!!.isChecked = false
        }

        mEtStreetAddress1!!.setText(profileInfo.getmAddressLine1())
        mEtStreetAddress2!!.setText(profileInfo.getmAddressLine2())

        // A postal code of 0 or less leaves the field blank.
        if (profileInfo.getmPostalCode() > 0)
            mEtPostalCode!!.setText(profileInfo.getmPostalCode().toString())

        mEtCity!!.setText(profileInfo.getmCity())

        if (!TextUtils.isEmpty(profileInfo.getmStateId())) {
            mEtState!!.tag = profileInfo.getmStateId()
            // false requests the home-address state; the billing lookup below passes true.
            iProfilePresenter!!.getStateName(profileInfo.getmStateId(), false)
        }

        if (!TextUtils.isEmpty(profileInfo.getmCountry())) {
            mEtCountry!!.setText("United State")
            mEtCountry!!.tag = "US"
        }

        if (!profileInfo.isBillingIsSame()) {
            // Billing fields are filled only in this branch; when billing is the same, they keep
            // their current contents.
            counterBillingAddress = 0

            imgBillingAddressSameAs!!.tag = counterBillingAddress
            imgBillingAddressSameAs!!.setImageResource(imageSwitcherImagesBillingAddress[counterBillingAddress])

            mEtStreetAddress21!!.setText(profileInfo.getBillingAddressLine1())
            mEtStreetAddress22!!.setText(profileInfo.getBillingAddressLine2())

            // As with the car class, "0" means no billing postal code, and the field is left
            // blank.
            if (!profileInfo.getBillingPostalCode().equals("0"))
                mEtPostalCode2!!.setText(profileInfo.getBillingPostalCode())

            mEtCity2!!.setText(profileInfo.getBillingCity())

            val billingStateId = profileInfo.getBillingStateId()
            if (billingStateId.isNotEmpty()) {
                mEtState2!!.tag = billingStateId

                // When the billing state matches the home state, no second lookup is made. The
                // billing text is copied from mEtState as it stands at this point.
                if (billingStateId != profileInfo.getmStateId())
                    iProfilePresenter!!.getStateName(billingStateId, true)
                else
                    mEtState2!!.setText(mEtState!!.text)
            }

            if (!TextUtils.isEmpty(profileInfo.getBillingCountry())) {
                mEtCountry2!!.setText("United State")
                mEtCountry2!!.tag = "US"

            }
        } else {
            counterBillingAddress = 1
            imgBillingAddressSameAs!!.tag = counterBillingAddress
            imgBillingAddressSameAs!!.setImageResource(imageSwitcherImagesBillingAddress[counterBillingAddress])
        }

        // TODO: Check the Json key
        mSwitchReceiveExclusiveMembersOnlyViaTextMsg!!.isChecked = profileInfo.isOptInSms()
        mSwitchReceiveExclusiveMembersOnlyViaEmail!!.isChecked = profileInfo.isOptInSms()
    }
}
