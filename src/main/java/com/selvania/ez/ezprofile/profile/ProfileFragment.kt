package com.selvania.ez.ezprofile.profile

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.ImageSwitcher
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import com.selvania.ez.R
import com.selvania.ez.app.AEZApplication
import com.selvania.ez.framework.base.BaseFragment
import com.selvania.ez.framework.common.RoundedBorderedTextInputLayout
import com.selvania.ez.framework.common.Util
import com.selvania.ez.framework.data.SharedPreferencesWrapper
import com.google.android.material.textfield.TextInputEditText
import com.mobsandgeeks.saripaar.Validator
import com.mobsandgeeks.saripaar.annotation.Email
import com.mobsandgeeks.saripaar.annotation.NotEmpty
import com.mobsandgeeks.saripaar.annotation.Order
import java.util.Calendar

/**
 * Shows and edits the member's profile and loads the loyalty profile on creation.
 */
class ProfileFragment : BaseFragment(), View.OnClickListener, IProfileView, CompoundButton.OnCheckedChangeListener, Validator.ValidationListener
{

    /*****************************************************
     *
     * @Instances of Rental Profile
     *
     */


    private var rLayoutLocationPreference: RelativeLayout? = null
    private var rLayoutAdditionalOptions: RelativeLayout? = null
    private var rLayoutPaymentPreference: RelativeLayout? = null
    private var rLayoutRentalAddress: RelativeLayout? = null
    private var rLayoutMyProfile: RelativeLayout? = null
    private var imgLocationPreferences: ImageSwitcher? = null
    private var imgAdditionalOption: ImageSwitcher? = null
    private var imgPaymentPreferences:ImageSwitcher? = null
    private var imgRentalAddress: ImageSwitcher? = null
    private var imgMyProfile: ImageSwitcher? = null
    private var imgBillingAddressSameAs: ImageSwitcher? = null
    private var lLayoutLocationPreferences: LinearLayout? = null
    private var lLayoutAdditionalOption: LinearLayout? = null
    private var lLayoutPaymentPreferences: LinearLayout? = null
    private var lLayoutRentalAddress: LinearLayout? = null
    private var lLayoutMyProfile: LinearLayout? = null
    private var lLayoutBillingAddressSameAs: LinearLayout? = null
    private var txtLocationPreferences: TextView? = null
    private var txtAdditionalOptions: TextView? = null
    private var txtPaymentPreferences: TextView? = null
    private var txtRentalAddress: TextView? = null
    private var txtBillingAddressSameAs: TextView? = null
    private var txtMyProfile: TextView? = null

    // Index 0 is the collapsed arrow and index 1 the expanded arrow for the section headers.
    private val imageSwitcherImages = intArrayOf(R.mipmap.dropdown_icon, R.mipmap.up_icon)
    // Index 0 is the gray icon and index 1 the green icon for the billing address toggle.
    private val imageSwitcherImagesBillingAddress = intArrayOf(R.mipmap.icon_gray, R.mipmap.icon_green)
    // Holds 2, the number of images each switcher alternates between.
    private val switcherImage = imageSwitcherImages.size
    // Every toggle counter starts at -1, before any tap on its section.
    private var counterBillingAddress=-1
    private var counterMyProfile=-1
    private var counterLocationPreference = -1
    private var counterAdditionalPreference = -1
    private var counterPaymentPreference = -1
    private var counterRentalAddress = -1
    private var mSwitchStroller: Switch? = null
    private var mSwitchChildSeat: Switch? = null
    private var mSwitchSkiRack: Switch? = null
    private var mSwitchGPS: Switch? = null
    private var mSwitchMobileTechnology: Switch? = null
    private var mSwitchAdditionalDriver: Switch? = null
    private var mBtnUpdateYourProfile: Button? = null
    private var mTilCity: RoundedBorderedTextInputLayout? = null
    private var mTilCity2: RoundedBorderedTextInputLayout? = null
    private var mTilCountry: RoundedBorderedTextInputLayout? = null
    private var mTilCountry2: RoundedBorderedTextInputLayout? = null
    private var mTilState: RoundedBorderedTextInputLayout? = null
    private var mTilState2: RoundedBorderedTextInputLayout? = null
    private var mTilPostalCode: RoundedBorderedTextInputLayout? = null
    private var mTilPostalCodew2: RoundedBorderedTextInputLayout? = null
    private var mTilStreetAddress1: RoundedBorderedTextInputLayout? = null
    private var mTilStreetAddress2: RoundedBorderedTextInputLayout? = null
    private var mTilStreetAddress21: RoundedBorderedTextInputLayout? = null
    private var mTilStreetAddress22: RoundedBorderedTextInputLayout? = null
    private var mSwitchLeftHandControl: Switch? = null
    private var mSwitchRightHandControl: Switch? = null
    private var mSwitchPayOnline: Switch? = null
    private var mSwitchPayAtCounter: Switch? = null
    private var mSwitchReceiveExclusiveMembersOnlyViaEmail: Switch? = null
    private var mSwitchReceiveExclusiveMembersOnlyViaTextMsg: Switch? = null
    private var mTilDateOfBirth: RoundedBorderedTextInputLayout? = null
    private var mTilEmail: RoundedBorderedTextInputLayout? = null
    private var mTilFirstName: RoundedBorderedTextInputLayout? = null
    private var mTilLastName: RoundedBorderedTextInputLayout? = null
    private var mTilPhoneNumber: RoundedBorderedTextInputLayout? = null
    private var mEtCity: TextInputEditText? = null
    private var mEtCity2: TextInputEditText? = null
    private var mEtState: TextInputEditText? = null
    private var mEtState2: TextInputEditText? = null
    private var mEtPostalCode: TextInputEditText? = null
    private var mEtPostalCode2: TextInputEditText? = null
    private var mEtStreetAddress1: TextInputEditText? = null
    private var mEtStreetAddress2: TextInputEditText? = null
    private var mEtStreetAddress21: TextInputEditText? = null
    private var mEtStreetAddress22: TextInputEditText? = null
    // Saripaar checks the annotated fields by their @Order values: first name, last name, phone,
    // email, then date of birth. A new annotated field needs its own order value.
    @NotEmpty(messageResId = R.string.error_field_dob,trim = true)
    @Order(5)
    private var mEtDateOfBirth: TextInputEditText? = null
    private var mEtRentFrom: TextInputEditText? = null
    private var mEtRentTo: TextInputEditText? = null
    private var mEtCarClass: TextInputEditText? = null
    private var mEtCountry: TextInputEditText? = null
    private var mEtCountry2: TextInputEditText? = null
    // trim = true makes input that is only whitespace count as empty.
    @NotEmpty(messageResId = R.string.error_field_first_name,trim = true)
    @Order(1)
    private var mEtFirstName: TextInputEditText? = null
    @NotEmpty(messageResId = R.string.error_field_last_name,trim = true)
    @Order(2)
    private var mEtLastName: TextInputEditText? = null
    @NotEmpty(messageResId = R.string.error_field_phone_number,trim = true)
    @Order(3)
    private var mEtPhoneNumber: TextInputEditText? = null
    // Unlike the other rules, this one is not trimmed, so surrounding spaces are checked as part
    // of the address.
    @Email(messageResId = R.string.error_field_email)
    @Order(4)
    private var mEtEmail: TextInputEditText? = null
    private var txtLeftHandControl: TextView? = null
    private var txtRightHandControl: TextView? = null
    private var txtPayOnline: TextView? = null
    private var txtPayAtCounter: TextView? = null
    private var txtReceiveExclusiveMembersOnlyViaEmail: TextView? = null
    private var txtReceiveExclusiveMembersOnlyViaTextMsg: TextView? = null
    private var txtStroller: TextView? = null
    private var txtChildSeat: TextView? = null
    private var txtSkiRack: TextView? = null
    private var txtGPS: TextView? = null
    private var txtAdditionalDriver: TextView? = null
    private var txtMobileTechnology: TextView? = null
    private var txtNote: TextView? = null
    private var mAlertDialog: AlertDialog?=null
    private var myProfileValidator : Validator? =null

    //iProfilePresenter Instances
    private var iProfilePresenter: IProfilePresenter? = null

    /**
     * Create fragment view
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_profile, container, false)
        hideSoftKeyboard()
        // The presenter must exist before the request on the next lines, which goes through it.
        iProfilePresenter = ProfilePresenter(this)
        val preferences: SharedPreferencesWrapper = SharedPreferencesWrapper.getInstance()
        // The loyalty profile request starts here, before onViewCreated runs setupUI on the
        // inflated view.
        iProfilePresenter!!.getLoyaltyProfileInfo(preferences.getString("memberNumber",""))

        return view
    }

    /**
     * View Created
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI(view)
    }

    /**
     * DatePicker
     * */

    private var mDatePicker: DatePickerDialog.OnDateSetListener = object : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(picker: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {

            /**
             * Date Of Birth Logic: only accept drivers older than 17 years
             * */
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, year)
            // DatePicker and Calendar both count months from zero, so the picker's month is stored
            // without adjusting it.
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val birthDate = calendar.time
            val today = Calendar.getInstance()
            // Both instants keep the current time of day, since only year, month and day were
            // overwritten, so the difference is whole days apart.
            val diff = today.timeInMillis - birthDate!!.time
            val age = Calendar.getInstance()
            age.timeInMillis = diff
            // Elapsed milliseconds read as a date after the 1970 epoch, so the year minus 1970
            // counts the whole years lived. Example: a birth date 18 years and 2 months ago gives
            // a 1988 year, so 18.
            val years = age.get(Calendar.YEAR) - 1970
            // Strictly greater than 17, so only birth dates at least 18 full years back are
            // written. A date 17 years and 11 months back gives 17 and is refused.
            if (years > 17) {
                // The field only receives accepted dates, so the empty-field check on date of
                // birth also catches a refused pick.
                mEtDateOfBirth!!.setText(Util.convertDateFormat(calendar))
            } else {
                // A refused date leaves any previously accepted date in the field unchanged.
                AEZApplication.showToastMsg(getString(R.string.driver_under_21))
            }
        }
    }


}
