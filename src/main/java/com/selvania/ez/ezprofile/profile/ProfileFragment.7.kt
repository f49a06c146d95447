package com.selvania.ez.ezprofile.profile

import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageSwitcher
import android.widget.Switch
import com.selvania.ez.R
import com.selvania.ez.booking.model.ProfileInfo
import com.selvania.ez.framework.base.BaseFragment
import com.selvania.ez.framework.common.Constants
import com.selvania.ez.framework.common.Util
import com.selvania.ez.framework.data.SharedPreferencesWrapper
import com.google.android.material.textfield.TextInputEditText
import com.mobsandgeeks.saripaar.Validator
import com.mobsandgeeks.saripaar.annotation.Email
import com.mobsandgeeks.saripaar.annotation.NotEmpty
import com.mobsandgeeks.saripaar.annotation.Order

/**
 * Profile screen: the values entered in the profile form, including the additional options,
 * rental locations and billing details, are gathered into a ProfileInfo record and sent to
 * the presenter.
 */
class ProfileFragment : BaseFragment(), View.OnClickListener, IProfileView,
    CompoundButton.OnCheckedChangeListener, Validator.ValidationListener {

    @Email(messageResId = R.string.error_field_email)
    @Order(4)
    private var mEtEmail: TextInputEditText? = null

    @NotEmpty(messageResId = R.string.error_field_first_name, trim = true)
    @Order(1)
    private var mEtFirstName: TextInputEditText? = null

    @NotEmpty(messageResId = R.string.error_field_last_name, trim = true)
    @Order(2)
    private var mEtLastName: TextInputEditText? = null
    @NotEmpty(messageResId = R.string.error_field_dob, trim = true)
    @Order(5)
    private var mEtDateOfBirth: TextInputEditText? = null
    @NotEmpty(messageResId = R.string.error_field_phone_number, trim = true)
    @Order(3)
    private var mEtPhoneNumber: TextInputEditText? = null

    /**
     * Fields ending in 2, 21 or 22 hold the billing address; the rest hold the home address.
     */
    private var mEtStreetAddress1: TextInputEditText? = null
    private var mEtStreetAddress2: TextInputEditText? = null
    private var mEtStreetAddress21: TextInputEditText? = null
    private var mEtStreetAddress22: TextInputEditText? = null
    private var mEtPostalCode: TextInputEditText? = null
    private var mEtPostalCode2: TextInputEditText? = null
    private var mEtCity: TextInputEditText? = null
    private var mEtCity2: TextInputEditText? = null
    private var mEtCountry: TextInputEditText? = null
    private var mEtCountry2: TextInputEditText? = null
    private var mEtState: TextInputEditText? = null
    private var mEtState2: TextInputEditText? = null

    /**
     * For these pickers the text shows the chosen label and the tag holds the code that is sent.
     */
    private var mEtRentFrom: TextInputEditText? = null
    private var mEtRentTo: TextInputEditText? = null
    private var mEtCarClass: TextInputEditText? = null

    private var mSwitchReceiveExclusiveMembersOnlyViaTextMsg: Switch? = null
    private var mSwitchReceiveExclusiveMembersOnlyViaEmail: Switch? = null
    private var mSwitchChildSeat: Switch? = null
    private var mSwitchAdditionalDriver: Switch? = null
    private var mSwitchStroller: Switch? = null
    private var mSwitchGPS: Switch? = null
    private var mSwitchMobileTechnology: Switch? = null
    private var mSwitchSkiRack: Switch? = null
    private var mSwitchPayOnline: Switch? = null
    private var mSwitchPayAtCounter: Switch? = null
    private var mSwitchLeftHandControl: Switch? = null
    private var mSwitchRightHandControl: Switch? = null

    private var iProfilePresenter: IProfilePresenter? = null
    private var imgBillingAddressSameAs: ImageSwitcher? = null

    /**
     * Builds a ProfileInfo from the form. It reaches the presenter only if no drop-off location is
     * chosen, or if a pickup location is also chosen.
     */
    private fun uploadProfileData() {
        hideSoftKeyboard()
        val mProfileInfo = ProfileInfo()
        mProfileInfo.setmFirstName(mEtFirstName!!.text.toString())
        mProfileInfo.setmLastName(mEtLastName!!.text.toString())
        mProfileInfo.setmMobileNumber(mEtPhoneNumber!!.text.toString())
        mProfileInfo.setEmail(mEtEmail!!.text.toString())
        // With no stored member number, an empty string is sent.
        mProfileInfo.setmMemberNumber(SharedPreferencesWrapper.getInstance().getString("memberNumber", ""))
        mProfileInfo.setmDOB(mEtDateOfBirth!!.text.toString())
        // The tag is read only when a label is shown. A non-String tag makes the cast throw.
        if (!TextUtils.isEmpty(mEtRentFrom!!.text))
            mProfileInfo.setRentFromCode(mEtRentFrom!!.tag as String)
        if (!TextUtils.isEmpty(mEtRentTo!!.text)) mProfileInfo.setRentToCode(mEtRentTo!!.tag as String)
        if (!TextUtils.isEmpty(mEtCarClass!!.text)) mProfileInfo.setCarClass(mEtCarClass!!.tag as String)
        // Each selected option adds its code and a comma. For example, additional driver and GPS
        // give "ADDDR,GPS," before the Util calls.
        val options = StringBuilder()
        // Additional driver, child seat and stroller count only if the switch is both enabled and
        // checked.
        if (mSwitchAdditionalDriver!!.isEnabled) {
            if (mSwitchAdditionalDriver!!.isChecked)
                options.append("ADDDR,")
        }
        if (mSwitchChildSeat!!.isEnabled) {
            if (mSwitchChildSeat!!.isChecked)
                options.append("CHILDSEAT,")
        }
        if (mSwitchStroller!!.isEnabled) {
            if (mSwitchStroller!!.isChecked) options.append("STRO,")
        }
        // GPS and mobile technology count whenever they are checked.
        if (mSwitchGPS!!.isChecked) {
            if (mSwitchGPS!!.isChecked) options.append("GPS,")
        }
        if (mSwitchMobileTechnology!!.isChecked) {
            if (mSwitchMobileTechnology!!.isChecked)
                options.append("MTECH,")
        }
        if (mSwitchSkiRack!!.isChecked) {
            if (mSwitchSkiRack!!.isEnabled) options.append("SKIRACK,")
        }
        if (mSwitchLeftHandControl!!.isChecked) {
            if (mSwitchLeftHandControl!!.isEnabled) options.append("HCL,")
        }
        if (mSwitchRightHandControl!!.isChecked) {
            if (mSwitchRightHandControl!!.isEnabled) options.append("HCR,")
        }

        mProfileInfo.setAdditionalOption(Util.removeLastCharInString(Util.rectifyAddress(options.toString())))

        // Pay at counter wins if both switches are checked. If neither is checked, no payment
        // preference is set.
        if (mSwitchPayAtCounter!!.isChecked) {
            mProfileInfo.setPaymentPreference(Constants.PAY_LATER)
        } else if (mSwitchPayOnline!!.isChecked) {
            mProfileInfo.setPaymentPreference(Constants.PAY_NOW)

        }
        mProfileInfo.setmAddressLine1(mEtStreetAddress1!!.text.toString())
        mProfileInfo.setmAddressLine2(mEtStreetAddress2!!.text.toString())
        // An empty postal code is skipped. Non-digit text makes parseLong throw
        // NumberFormatException, and leading zeros are lost, so "01234" becomes 1234.
        if (mEtPostalCode?.text!!.length > 0) {
            mProfileInfo.setmPostalCode(java.lang.Long.parseLong(mEtPostalCode!!.text.toString()))
        }
        mProfileInfo.setmCity(mEtCity!!.text.toString())
        mProfileInfo.setmState(mEtState!!.text.toString())
        // The state id is set only when the tag is a non-empty String.
        if (!(mEtState!!.tag as? String).isNullOrEmpty()) {
            mProfileInfo.setmStateId(mEtState!!.getTag().toString())
        }
        if (!TextUtils.isEmpty(mEtCountry!!.text)) {
            mProfileInfo.setmCountry(mEtCountry!!.tag as String)
        }
        // Tag 0 means the billing address differs from the home address
        if (imgBillingAddressSameAs!!.tag as Int == 0) {
            mProfileInfo.setBillingAddressLine1(mEtStreetAddress21!!.text.toString())
            mProfileInfo.setBillingAddressLine2(mEtStreetAddress22!!.text.toString())
            // Unlike the home postal code, the billing postal code is sent as text, unparsed.
            mProfileInfo.setBillingPostalCode(mEtPostalCode2!!.text.toString())
            mProfileInfo.setBillingCity(mEtCity2!!.text.toString())
            mProfileInfo.setBillingState(mEtState2!!.text.toString())
            if (!(mEtState2!!.tag as? String).isNullOrEmpty()) {
                mProfileInfo.setBillingStateId(mEtState2!!.tag.toString())
            }
            if (mEtCountry2!!.text!!.length > 0) {
                mProfileInfo.setBillingCountry(mEtCountry2!!.tag as String)
            }
            mProfileInfo.setBillingIsSame(false)
        } else {
            mProfileInfo.setBillingAddressLine1("")
            mProfileInfo.setBillingAddressLine2("")
            mProfileInfo.setBillingPostalCode("")
            mProfileInfo.setBillingCity("")
            mProfileInfo.setBillingState("")
            mProfileInfo.setBillingCountry("")
            mProfileInfo.setBillingIsSame(true)
        }
        mProfileInfo.setOptInSms(mSwitchReceiveExclusiveMembersOnlyViaTextMsg!!.isChecked)
        mProfileInfo.setOptInEmail(mSwitchReceiveExclusiveMembersOnlyViaEmail!!.isChecked)
        // A drop-off location needs a pickup location. Otherwise a message is shown and nothing is
        // sent.
        if (mEtRentTo!!.text!!.length > 0) {
            if (mEtRentFrom!!.text!!.length > 0) {
                hideSoftKeyboard()
                iProfilePresenter!!.updateProfileInfo(mProfileInfo)
            } else {
                showMessage("Check Preferred Rental\nLocation-Preferred Rental Location should be chosen on selecting Preferred Drop-Off Location.")
            }
        } else {
            hideSoftKeyboard()
            iProfilePresenter!!.updateProfileInfo(mProfileInfo)
        }
    }

    companion object {

        fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }
    }
}
