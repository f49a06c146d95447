/*
 * Runs the member-profile edit screen. On creation it asks the presenter for the loyalty profile
 * of the stored member number, and setLoyaltyProfileInfo then fills the form. The update button
 * runs Saripaar validation, may run a second validator for the billing fields, and finally builds
 * a new ProfileInfo in uploadProfileData for the presenter to send. Most taps go through the
 * presenter and come back as IProfileView callbacks before the fragment changes its own views:
 * section toggles, date of birth, country and state lists, and location and car-class search.
 * Picked locations, states, countries and car classes keep their display name in the field text
 * and their code in the view tag. The billing icon's Int tag decides whether billing fields are
 * validated and sent or blanked.
 */
package com.selvania.ez.ezprofile.profile

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageSwitcher
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.core.content.res.ResourcesCompat
import com.selvania.ez.R
import com.selvania.ez.app.AEZApplication
import com.selvania.ez.booking.adapter.CountryStateListAdapter
import com.selvania.ez.booking.model.GetCountriesResponse
import com.selvania.ez.booking.model.GetStatesResponse
import com.selvania.ez.booking.model.ProfileInfo
import com.selvania.ez.ezprofile.car_class.SelectCarClassActivity
import com.selvania.ez.framework.base.BaseFragment
import com.selvania.ez.framework.common.Constants
import com.selvania.ez.framework.common.RoundedBorderedTextInputLayout
import com.selvania.ez.framework.common.Util
import com.selvania.ez.framework.data.SharedPreferencesWrapper
import com.selvania.ez.framework.model.CarClassResponse
import com.selvania.ez.search_location.SearchLocationsByBrandActivity
import com.google.android.material.textfield.TextInputEditText
import com.mobsandgeeks.saripaar.ValidationError
import com.mobsandgeeks.saripaar.Validator
import com.mobsandgeeks.saripaar.annotation.Email
import com.mobsandgeeks.saripaar.annotation.NotEmpty
import com.mobsandgeeks.saripaar.annotation.Order
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * Shows and edits the member's profile and loads the loyalty profile on creation.
 *
 * This screen holds the profile form: collapsible sections, rental and billing addresses, a date
 * picker, country and state lists, and Saripaar validation.
 *
 * This fragment is its own click, checked-change and Saripaar validation listener. Every header
 * icon, tapped text field and routed switch below reaches the same overridden callbacks, so those
 * callbacks must tell the source apart by view.
 *
 * Profile form screen. It routes clicks and switch changes to the presenter and starts the
 * location search, with the result coming back under Constants.SEARCH_LOCATION.
 *
 * Profile screen: the values entered in the profile form, including the additional options,
 * rental locations and billing details, are gathered into a ProfileInfo record and sent to
 * the presenter.
 *
 * Holds the input fields and the helper that shows or clears a validation error
 * on the field matching a view id.
 */
class ProfileFragment : BaseFragment(), View.OnClickListener, IProfileView, CompoundButton.OnCheckedChangeListener, Validator.ValidationListener
{

    // Text shows the pick-up location name and the tag holds its id as a String.
    // navigateToCarClassScreen and uploadProfileData both read that tag with a hard cast to
    // String.
    private lateinit var mEtRentFrom: TextInputEditText
    // Return-location field. Its text and String tag are set by setRentToLocation, by
    // setLocationName and by setRentFromLocation, which copies the pick-up choice into it.
    private lateinit var mEtRentTo: TextInputEditText
    // Text shows the chosen car class and the tag holds the same string. A loaded class of "0"
    // leaves the text empty but still sets the tag, and uploadProfileData only sends the tag when
    // the text is non-empty.
    private lateinit var mEtCarClass: TextInputEditText
    // myProfileValidator reads these annotations from this fragment. @Order fixes the order of the
    // error list, so the first failing field in this order is the first one onValidationFailed
    // tries to focus.
    @NotEmpty(trim = true, messageResId = R.string.error_field_first_name)
    @Order(1)
    private lateinit var mEtFirstName: TextInputEditText
    @NotEmpty(trim = true, messageResId = R.string.error_field_last_name)
    @Order(2)
    private lateinit var mEtLastName: TextInputEditText
    @NotEmpty(trim = true, messageResId = R.string.error_field_phone_number)
    @Order(3)
    private lateinit var mEtPhoneNumber: TextInputEditText
    @Email(messageResId = R.string.error_field_email)
    @Order(4)
    private lateinit var mEtEmail: TextInputEditText
    // Only the date picker listener or a loaded profile fills this field. showCalenderView clears
    // it before opening the dialog, so a cancelled or rejected pick leaves it empty and @NotEmpty
    // then fails on update.
    @NotEmpty(trim = true, messageResId = R.string.error_field_dob)
    @Order(5)
    private lateinit var mEtDateOfBirth: TextInputEditText
    // Home address fields. onValidationSucceeded checks whether all six are empty to decide if
    // billing validation runs at all.
    private lateinit var mEtStreetAddress1: TextInputEditText
    private lateinit var mEtStreetAddress2: TextInputEditText
    private lateinit var mEtPostalCode: TextInputEditText
    private lateinit var mEtCity: TextInputEditText
    // Text is the state name and the tag is the state id. The tag comes from the list dialog or
    // from the loaded profile, and setStateName needs it to be a non-empty String before it
    // replaces the text.
    private lateinit var mEtState: TextInputEditText
    // Text is the country name and the tag is the country key. uploadProfileData casts the tag to
    // String whenever the text is non-empty.
    private lateinit var mEtCountry: TextInputEditText
    // Billing address fields. They are read, validated and sent only while the billing icon's tag
    // is 0.
    private lateinit var mEtStreetAddress21: TextInputEditText
    private lateinit var mEtStreetAddress22: TextInputEditText
    private lateinit var mEtPostalCode2: TextInputEditText
    private lateinit var mEtCity2: TextInputEditText
    private lateinit var mEtState2: TextInputEditText
    private lateinit var mEtCountry2: TextInputEditText
    // The two opt-in switches have no listener here. Their checked state is copied straight into
    // ProfileInfo and loaded straight from it.
    private lateinit var mSwitchReceiveExclusiveMembersOnlyViaEmail: Switch
    private lateinit var mSwitchReceiveExclusiveMembersOnlyViaTextMsg: Switch
    // Each option switch matches one code in ProfileInfo's comma-separated additional-option
    // string. setLoyaltyProfileInfo parses that string and uploadProfileData rebuilds it.
    private lateinit var mSwitchAdditionalDriver: Switch
    private lateinit var mSwitchChildSeat: Switch
    private lateinit var mSwitchStroller: Switch
    private lateinit var mSwitchGPS: Switch
    private lateinit var mSwitchMobileTechnology: Switch
    private lateinit var mSwitchSkiRack: Switch
    // Left- and right-hand control act as a pair. onCheckedChanged keeps one of them on after a
    // user press.
    private lateinit var mSwitchLeftHandControl: Switch
    private lateinit var mSwitchRightHandControl: Switch
    // Pay at counter maps to Constants.PAY_LATER and pay online to Constants.PAY_NOW.
    // onCheckedChanged keeps one of them on after a user press.
    private lateinit var mSwitchPayAtCounter: Switch
    private lateinit var mSwitchPayOnline: Switch

    // Header icons of the collapsible sections. Each shows the image at its counter's index in
    // imageSwitcherImages.
    private lateinit var imgMyProfile: ImageSwitcher
    private lateinit var imgLocationPreferences: ImageSwitcher
    private lateinit var imgAdditionalOption: ImageSwitcher
    private lateinit var imgPaymentPreferences: ImageSwitcher
    private lateinit var imgRentalAddress: ImageSwitcher
    // Besides its image, this icon stores counterBillingAddress in its tag as an Int.
    // onValidationSucceeded, the rental validator and uploadProfileData all cast that tag to Int.
    private lateinit var imgBillingAddressSameAs: ImageSwitcher

    // Header rows. A tap on a row runs the same branch of onClick as a tap on its icon.
    private lateinit var rLayoutMyProfile: RelativeLayout
    private lateinit var rLayoutLocationPreference: RelativeLayout
    private lateinit var rLayoutAdditionalOptions: RelativeLayout
    private lateinit var rLayoutPaymentPreference: RelativeLayout
    private lateinit var rLayoutRentalAddress: RelativeLayout

    // Section bodies. setVisibility flips each between VISIBLE and GONE.
    private lateinit var lLayoutMyProfile: LinearLayout
    private lateinit var lLayoutLocationPreferences: LinearLayout
    private lateinit var lLayoutAdditionalOption: LinearLayout
    private lateinit var lLayoutPaymentPreferences: LinearLayout
    private lateinit var lLayoutRentalAddress: LinearLayout
    private lateinit var lLayoutBillingAddressSameAs: LinearLayout

    // Input layouts that show error text. setErrorMessage and the picker branches of onClick set
    // and clear their errors.
    private lateinit var mTilFirstName: RoundedBorderedTextInputLayout
    private lateinit var mTilLastName: RoundedBorderedTextInputLayout
    private lateinit var mTilPhoneNumber: RoundedBorderedTextInputLayout
    private lateinit var mTilEmail: RoundedBorderedTextInputLayout
    private lateinit var mTilDateOfBirth: RoundedBorderedTextInputLayout
    private lateinit var mTilStreetAddress1: RoundedBorderedTextInputLayout
    private lateinit var mTilPostalCode: RoundedBorderedTextInputLayout
    private lateinit var mTilCity: RoundedBorderedTextInputLayout
    private lateinit var mTilState: RoundedBorderedTextInputLayout
    private lateinit var mTilCountry: RoundedBorderedTextInputLayout
    private lateinit var mTilStreetAddress21: RoundedBorderedTextInputLayout
    private lateinit var mTilStreetAddress22: RoundedBorderedTextInputLayout
    private lateinit var mTilPostalCodew2: RoundedBorderedTextInputLayout
    private lateinit var mTilCity2: RoundedBorderedTextInputLayout
    private lateinit var mTilState2: RoundedBorderedTextInputLayout
    private lateinit var mTilCountry2: RoundedBorderedTextInputLayout

    private lateinit var txtMyProfile: TextView
    private lateinit var txtLocationPreferences: TextView
    private lateinit var txtAdditionalOptions: TextView
    private lateinit var txtPaymentPreferences: TextView
    private lateinit var txtRentalAddress: TextView
    private lateinit var txtBillingAddressSameAs: TextView
    private lateinit var txtReceiveExclusiveMembersOnlyViaEmail: TextView
    private lateinit var txtReceiveExclusiveMembersOnlyViaTextMsg: TextView
    private lateinit var txtAdditionalDriver: TextView
    private lateinit var txtChildSeat: TextView
    private lateinit var txtStroller: TextView
    private lateinit var txtGPS: TextView
    private lateinit var txtMobileTechnology: TextView
    private lateinit var txtSkiRack: TextView
    private lateinit var txtLeftHandControl: TextView
    private lateinit var txtRightHandControl: TextView
    private lateinit var txtNote: TextView
    private lateinit var txtPayOnline: TextView
    private lateinit var txtPayAtCounter: TextView

    private lateinit var mBtnUpdateYourProfile: Button

    // Index 0 is the dropdown icon and index 1 the up icon. Every section counter indexes into
    // this array.
    private val imageSwitcherImages = intArrayOf(R.mipmap.dropdown_icon, R.mipmap.up_icon)
    // Index 0 is the gray icon, shown for a separate billing address. Index 1 is the green icon,
    // shown when billing is the same as home.
    private val imageSwitcherImagesBillingAddress = intArrayOf(R.mipmap.icon_gray, R.mipmap.icon_green)
    // Equals 2 and serves as the wrap point for every counter. For example, a counter at 1 becomes
    // 2 on a tap, equals this value, and resets to 0.
    private val switcherImage = imageSwitcherImages.size
    // Counters start at -1 and are set by the image factories in setupUI: my profile to 1 (up
    // icon) and the others to 0. A tap on a section must not come before setupUI, or index 0 would
    // be reached through -1 + 1.
    private var counterMyProfile = -1
    private var counterBillingAddress = -1
    private var counterLocationPreference = -1
    private var counterAdditionalPreference = -1
    private var counterPaymentPreference = -1
    private var counterRentalAddress = -1

    // Validates the annotated fields of this fragment and reports back to onValidationFailed or
    // onValidationSucceeded here.
    private lateinit var myProfileValidator: Validator
    // Holds the country or state list dialog so that the list's item click can dismiss it after
    // writing the choice.
    private var mAlertDialog: AlertDialog?=null

    //iProfilePresenter Instances
    private lateinit var iProfilePresenter: IProfilePresenter

    /**
     * Create fragment view
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_profile, container, false)
        hideSoftKeyboard()
        // The presenter must exist before the profile request on the next lines, since both the
        // request and later callbacks go through it.
        iProfilePresenter = ProfilePresenter(this)
        val preferences: SharedPreferencesWrapper = SharedPreferencesWrapper.getInstance()
        // Requests the profile for the member number in shared preferences, or an empty string if
        // none is stored. The reply arrives in setLoyaltyProfileInfo, which writes to views that
        // only setupUI, run from onViewCreated, has bound.
        iProfilePresenter!!.getLoyaltyProfileInfo(preferences.getString("memberNumber",""))

        return view
    }

    /**
     * View Created
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds all views and listeners. It must run before any callback or click handler reads a
        // lateinit field.
        setupUI(view)
    }

    /**
     * DatePicker
     * */

    private var mDatePicker: DatePickerDialog.OnDateSetListener = object : DatePickerDialog.OnDateSetListener {
        // Called with the picked date, where month is zero-based as in Calendar. It builds a
        // Calendar from that date, keeping the current time of day, and measures age against now.
        override fun onDateSet(picker: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {

            /**
             * Date Of Birth Logic: only accept drivers older than 17 years
             * */
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val birthDate = calendar.time
            val today = Calendar.getInstance()
            // Millisecond gap between now and the birth date. The next lines read it as a date
            // after the epoch.
            val diff = today.timeInMillis - birthDate!!.time
            val age = Calendar.getInstance()
            age.timeInMillis = diff
            // The year of that epoch-based date minus 1970 gives whole years. For example, a gap
            // of about 20.5 years lands in mid-1990 and gives 20, while a gap of about 17.9 years
            // gives 17 and is rejected.
            val years = age.get(Calendar.YEAR) - 1970
            // A computed age of 18 or more is written in Util.convertDateFormat's form. Otherwise
            // a toast is shown and the field stays empty, because showCalenderView cleared it
            // before the dialog opened.
            if (years > 17) {
                mEtDateOfBirth!!.setText(Util.convertDateFormat(calendar))
            } else {
                AEZApplication.showToastMsg(getString(R.string.driver_under_21))
            }
        }
    }

    // Binds every lateinit view, creates the validator, registers all click, checked-change and
    // text listeners, and installs the image factories that give the section counters their start
    // values. Any method that reads those fields depends on this having run first.
    override fun setupUI(pView: View?) {
        // Validator(this) collects rules from the annotated fields above. The views must be bound
        // by the time validate() runs, not when the validator is built.
        myProfileValidator = Validator(this)
        myProfileValidator.setValidationListener(this)

        //Find views
        rLayoutMyProfile = pView!!.findViewById(R.id.rLayoutMyProfile_ProfileFragment)
        imgMyProfile = pView.findViewById(R.id.imgMyProfile_ProfileFragment)
        txtMyProfile = pView.findViewById(R.id.txtMyProfile_ProfileFragment)
        mEtFirstName = pView.findViewById(R.id.etFirstName_ProfileFragment)
        mEtLastName = pView.findViewById(R.id.etLastName_ProfileFragment)
        mEtPhoneNumber = pView.findViewById(R.id.etPhoneNumber_ProfileFragment)
        mEtEmail = pView.findViewById(R.id.etEmail_ProfileFragment)
        mEtDateOfBirth = pView.findViewById(R.id.etDateOfBirth_ProfileFragment)
        mTilFirstName = pView.findViewById(R.id.tilFirstName_ProfileFragment)
        mTilLastName = pView.findViewById(R.id.tilLastName_ProfileFragment)
        mTilPhoneNumber = pView.findViewById(R.id.tilPhoneNumber_ProfileFragment)
        mTilEmail = pView.findViewById(R.id.tilEmail_ProfileFragment)
        mTilDateOfBirth = pView.findViewById(R.id.tilDateOfBirth_ProfileFragment)

        //Set widget fonts
        txtMyProfile.typeface = AEZApplication.getFontMontserratMedium()
        mEtFirstName.typeface = AEZApplication.getFontMontserratLight()
        mEtLastName.typeface = AEZApplication.getFontMontserratLight()
        mEtPhoneNumber.typeface = AEZApplication.getFontMontserratLight()
        mEtEmail.typeface = AEZApplication.getFontMontserratLight()
        mEtDateOfBirth.typeface = AEZApplication.getFontMontserratLight()

        //Set widget hints
        mEtFirstName.hint = getString(R.string.first_name_)
        mEtLastName.hint = getString(R.string.last_name_)
        mEtPhoneNumber.hint = getString(R.string.phone_number_)
        mEtEmail.hint = getString(R.string.email_)
        mEtDateOfBirth.hint = getString(R.string.date_of_birth_pay_later)

        rLayoutLocationPreference = pView.findViewById(R.id.rLayoutLocationPreference_ProfileFragment)
        imgLocationPreferences = pView.findViewById(R.id.imgLocationPreference_ProfileFragment)
        txtLocationPreferences = pView.findViewById(R.id.txtLocationPreference_ProfileFragment)
        mEtRentFrom = pView.findViewById(R.id.etRentFrom_ProfileFragment)
        mEtRentTo = pView.findViewById(R.id.etRentTo_ProfileFragment)
        mEtCarClass = pView.findViewById(R.id.etCarClass_ProfileFragment)

        txtLocationPreferences.typeface = AEZApplication.getFontMontserratMedium()
        mEtRentFrom.typeface = AEZApplication.getFontMontserratLight()
        mEtRentTo.typeface = AEZApplication.getFontMontserratLight()
        mEtCarClass.typeface = AEZApplication.getFontMontserratLight()

        mEtRentFrom.hint = getString(R.string.rent_from)
        mEtRentTo.hint = getString(R.string.rent_to)
        mEtCarClass.hint = getString(R.string.car_class)

        rLayoutAdditionalOptions = pView.findViewById(R.id.rLayoutAdditionalPreference_ProfileFragment)
        imgAdditionalOption = pView.findViewById(R.id.imgAdditionalOptions_ProfileFragment)
        txtAdditionalOptions = pView.findViewById(R.id.txtAdditionalOptions_ProfileFragment)
        txtNote = pView.findViewById(R.id.txtNoteAdditionalOption_ProfileFragment)
        txtAdditionalDriver = pView.findViewById(R.id.txtAdditionalDriver_ProfileFragment)
        txtChildSeat = pView.findViewById(R.id.txtChildSeat_ProfileFragment)
        txtStroller = pView.findViewById(R.id.txtStroller_ProfileFragment)
        txtGPS = pView.findViewById(R.id.txtGPS_ProfileFragment)
        txtMobileTechnology = pView.findViewById(R.id.txtMobileTechnology_ProfileFragment)
        txtSkiRack = pView.findViewById(R.id.txtSkiRack_ProfileFragment)
        txtLeftHandControl = pView.findViewById(R.id.txtLeftHandControl_ProfileFragment)
        txtRightHandControl = pView.findViewById(R.id.txtRightHandControl_ProfileFragment)

        mSwitchAdditionalDriver = pView.findViewById(R.id.switchAdditionalDriver_ProfileFragment)
        mSwitchChildSeat = pView.findViewById(R.id.switchChildSeat_ProfileFragment)
        mSwitchStroller = pView.findViewById(R.id.switchStroller_ProfileFragment)
        mSwitchGPS = pView.findViewById(R.id.switchGPS_ProfileFragment)
        mSwitchMobileTechnology = pView.findViewById(R.id.switchMobileTechnology_ProfileFragment)
        mSwitchSkiRack = pView.findViewById(R.id.switchSkiRack_ProfileFragment)
        mSwitchLeftHandControl = pView.findViewById(R.id.switchLeftHandControl_ProfileFragment)
        mSwitchRightHandControl = pView.findViewById(R.id.switchRightHandControl_ProfileFragment)

        //Set widgets
        txtAdditionalOptions.typeface = AEZApplication.getFontMontserratMedium()
        txtNote.typeface = AEZApplication.getFontMontserratMedium()
        txtAdditionalDriver.typeface = AEZApplication.getFontMontserratLight()
        txtChildSeat.typeface = AEZApplication.getFontMontserratLight()
        txtStroller.typeface = AEZApplication.getFontMontserratLight()
        txtGPS.typeface = AEZApplication.getFontMontserratLight()
        txtMobileTechnology.typeface = AEZApplication.getFontMontserratLight()
        txtSkiRack.typeface = AEZApplication.getFontMontserratLight()
        txtLeftHandControl.typeface = AEZApplication.getFontMontserratLight()
        txtRightHandControl.typeface = AEZApplication.getFontMontserratLight()

        rLayoutPaymentPreference = pView.findViewById(R.id.rLayoutPaymentPreference_ProfileFragment)
        imgPaymentPreferences = pView.findViewById(R.id.imgPaymentPreference_ProfileFragment)
        txtPaymentPreferences = pView.findViewById(R.id.txtPaymentPreference_ProfileFragment)
        txtPayAtCounter = pView.findViewById(R.id.txtPayAtCounter_ProfileFragment)
        txtPayOnline = pView.findViewById(R.id.txtPayOnline_ProfileFragment)

        mSwitchPayAtCounter = pView.findViewById(R.id.switchPayAtCounter_ProfileFragment)
        mSwitchPayOnline = pView.findViewById(R.id.switchPayOnline_ProfileFragment)

        txtPaymentPreferences.typeface = AEZApplication.getFontMontserratMedium()
        txtPayAtCounter.typeface = AEZApplication.getFontMontserratLight()
        txtPayOnline.typeface = AEZApplication.getFontMontserratLight()

        rLayoutRentalAddress = pView.findViewById(R.id.rLayoutRentalAddressOption1_ProfileFragment)
        txtRentalAddress = pView.findViewById(R.id.txtRentalAddressOptional_ProfileFragment)
        imgRentalAddress = pView.findViewById(R.id.imgRentalAddressOptional_ProfileFragment)

        mEtStreetAddress1 = pView.findViewById(R.id.etStreetAddress1_ProfileFragment)
        mEtStreetAddress2 = pView.findViewById(R.id.etStreetAddress2_ProfileFragment)
        mEtPostalCode = pView.findViewById(R.id.etPostalCode_ProfileFragment)
        mEtCity = pView.findViewById(R.id.etCity_ProfileFragment)
        mEtState = pView.findViewById(R.id.etState_ProfileFragment)
        mEtCountry = pView.findViewById(R.id.etCountry_ProfileFragment)

        imgBillingAddressSameAs = pView.findViewById(R.id.imgBillingAddressSameAs_ProfileFragment)
        txtBillingAddressSameAs = pView.findViewById(R.id.txtBillingAddressSameAs_ProfileFragment)

        mEtStreetAddress21 = pView.findViewById(R.id.etStreetAddress21_ProfileFragment)
        mEtStreetAddress22 = pView.findViewById(R.id.etStreetAddress22_ProfileFragment)
        mEtPostalCode2 = pView.findViewById(R.id.etPostalCode2_ProfileFragment)
        mEtCity2 = pView.findViewById(R.id.etCity2_ProfileFragment)
        mEtState2 = pView.findViewById(R.id.etState2_ProfileFragment)
        mEtCountry2 = pView.findViewById(R.id.etCountry2_ProfileFragment)

        mTilStreetAddress1 = pView.findViewById(R.id.tilStreetAddress1_ProfileFragment)
        mTilPostalCode = pView.findViewById(R.id.tilPostalCode_ProfileFragment)
        mTilCity = pView.findViewById(R.id.tilCity_ProfileFragment)
        mTilState = pView.findViewById(R.id.tilState_ProfileFragment)
        mTilCountry = pView.findViewById(R.id.tilCountry_ProfileFragment)

        mTilStreetAddress21 = pView.findViewById(R.id.tilStreetAddress21_ProfileFragment)
        mTilStreetAddress22 = pView.findViewById(R.id.tilStreetAddress22_ProfileFragment)
        mTilPostalCodew2 = pView.findViewById(R.id.tilPostalCode2_ProfileFragment)
        mTilCity2 = pView.findViewById(R.id.tilCity2_ProfileFragment)
        mTilState2 = pView.findViewById(R.id.tilState2_ProfileFragment)
        mTilCountry2 = pView.findViewById(R.id.tilCountry2_ProfileFragment)

        txtRentalAddress.typeface = AEZApplication.getFontMontserratMedium()
        mEtStreetAddress1.typeface = AEZApplication.getFontMontserratLight()
        mEtStreetAddress2.typeface = AEZApplication.getFontMontserratLight()
        mEtPostalCode.typeface = AEZApplication.getFontMontserratLight()
        mEtCity.typeface = AEZApplication.getFontMontserratLight()
        mEtState.typeface = AEZApplication.getFontMontserratLight()
        mEtCountry.typeface = AEZApplication.getFontMontserratLight()

        txtBillingAddressSameAs.typeface = AEZApplication.getFontMontserratMedium()
        mEtStreetAddress21.typeface = AEZApplication.getFontMontserratLight()
        mEtStreetAddress22.typeface = AEZApplication.getFontMontserratLight()
        mEtPostalCode2.typeface = AEZApplication.getFontMontserratLight()
        mEtCity2.typeface = AEZApplication.getFontMontserratLight()
        mEtState2.typeface = AEZApplication.getFontMontserratLight()
        mEtCountry2.typeface = AEZApplication.getFontMontserratLight()

        mEtStreetAddress1.hint = getString(R.string.street_address_1_pay_later)
        mEtStreetAddress2.hint = getString(R.string.street_address_2)
        mEtPostalCode.hint = getString(R.string.postal_code_pay_later)
        mEtCity.hint = getString(R.string.city_pay_later)
        mEtState.hint = getString(R.string.state_pay_later)
        mEtCountry.hint = getString(R.string.country_pay_later)

        mEtStreetAddress21.hint = getString(R.string.billing_street_address_1)
        mEtStreetAddress22.hint = getString(R.string.billing_street_address_2)
        mEtPostalCode2.hint = getString(R.string.billing_postal_code)
        mEtCity2.hint = getString(R.string.billing_city)
        mEtState2.hint = getString(R.string.state_pay_later)
        mEtCountry2.hint = getString(R.string.country_pay_later)

        txtReceiveExclusiveMembersOnlyViaEmail =
            pView.findViewById(R.id.txtReceiveExclusiveMembersOnlyViaEmail_ProfileFragment)
        txtReceiveExclusiveMembersOnlyViaTextMsg =
            pView.findViewById(R.id.txtReceiveExclusiveMembersOnlyViaTextMessage_ProfileFragment)

        mSwitchReceiveExclusiveMembersOnlyViaEmail =
            pView.findViewById(R.id.switchReceiveExclusiveMembersOnlyViaEmail_ProfileFragment)
        mSwitchReceiveExclusiveMembersOnlyViaTextMsg =
            pView.findViewById(R.id.switchReceiveExclusiveMembersOnlyViaTextMessage_ProfileFragment)

        txtReceiveExclusiveMembersOnlyViaEmail.typeface = AEZApplication.getFontMontserratRegular()
        txtReceiveExclusiveMembersOnlyViaTextMsg.typeface = AEZApplication.getFontMontserratRegular()

        mBtnUpdateYourProfile = pView.findViewById(R.id.btnUpdateYourProfile_ProfileFragment)
        mBtnUpdateYourProfile.typeface = AEZApplication.getFontMontserratMedium()


        lLayoutMyProfile = pView.findViewById(R.id.lLayoutMyProfile_ProfileFragment)
        lLayoutLocationPreferences =
            pView.findViewById(R.id.lLayoutLocationPreferences_ProfileFragment)
        lLayoutAdditionalOption =
            pView.findViewById(R.id.lLayoutAdditionalPreferences_ProfileFragment)
        lLayoutPaymentPreferences =
            pView.findViewById(R.id.lLayoutPaymentPreferences_ProfileFragment)
        lLayoutRentalAddress = pView.findViewById(R.id.lLayoutRentalAddress_ProfileFragment)
        lLayoutBillingAddressSameAs =
            pView.findViewById(R.id.lLayoutBillingAddressSameAs_ProfileFragment)

        // Icons, header rows, the update button and the picker fields all share onClick, which
        // tells them apart by view id.
        imgMyProfile.setOnClickListener(this)
        imgLocationPreferences.setOnClickListener(this)
        imgAdditionalOption.setOnClickListener(this)
        imgPaymentPreferences.setOnClickListener(this)
        imgRentalAddress.setOnClickListener(this)
        imgBillingAddressSameAs.setOnClickListener(this)
        mBtnUpdateYourProfile.setOnClickListener(this)
        // Taps on these fields open pickers or search screens through onClick. Their values come
        // back through callbacks or onActivityResult.
        mEtRentFrom.setOnClickListener(this)
        mEtRentTo.setOnClickListener(this)
        mEtCarClass.setOnClickListener(this)
        mEtDateOfBirth.setOnClickListener(this)
        mEtState.setOnClickListener(this)
        mEtState2.setOnClickListener(this)
        mEtCountry.setOnClickListener(this)
        mEtCountry2.setOnClickListener(this)

        //Setup clear button with text fields
        mEtRentFrom.setupClearButtonWithAction()
        mEtRentTo.setupClearButtonWithAction()
        mEtCarClass.setupClearButtonWithAction()

        rLayoutMyProfile.setOnClickListener(this)
        rLayoutLocationPreference.setOnClickListener(this)
        rLayoutAdditionalOptions.setOnClickListener(this)
        rLayoutPaymentPreference.setOnClickListener(this)
        rLayoutRentalAddress.setOnClickListener(this)

        // One fade-out and fade-in pair is shared by the five section switchers.
        val fadeOutAnimation = AnimationUtils.loadAnimation(viewContext, android.R.anim.fade_out)
        val fadeInAnimation = AnimationUtils.loadAnimation(viewContext, android.R.anim.fade_in)
        imgMyProfile.outAnimation = fadeOutAnimation
        imgMyProfile.inAnimation = fadeInAnimation
        imgLocationPreferences.outAnimation = fadeOutAnimation
        imgLocationPreferences.inAnimation = fadeInAnimation
        imgAdditionalOption.outAnimation = fadeOutAnimation
        imgAdditionalOption.inAnimation = fadeInAnimation
        imgPaymentPreferences.outAnimation = fadeOutAnimation
        imgPaymentPreferences.inAnimation = fadeInAnimation
        imgRentalAddress.outAnimation = fadeOutAnimation
        imgRentalAddress.inAnimation = fadeInAnimation

        // The billing icon gets its own pair of animation instances.
        val fadeOutAnimation2 = AnimationUtils.loadAnimation(viewContext, android.R.anim.fade_out)
        val fadeInAnimation2 = AnimationUtils.loadAnimation(viewContext, android.R.anim.fade_in)
        imgBillingAddressSameAs.outAnimation = fadeOutAnimation2
        imgBillingAddressSameAs.inAnimation = fadeInAnimation2

        // ImageSwitcher calls makeView once for each of its two children. Every call resets the
        // counter and shows that image, so my profile starts on the up icon at index 1.
        imgMyProfile.setFactory(object : ViewSwitcher.ViewFactory {
            override fun makeView(): ImageView {
                val imgView = ImageView(viewContext)
                imgView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                imgView.scaleType = ImageView.ScaleType.FIT_CENTER
                counterMyProfile = 1
                imgView.setImageResource(imageSwitcherImages[counterMyProfile])
                return imgView
            }

        })


        // The location preference section starts at index 0, the dropdown icon. The additional
        // options, payment and rental address switchers below do the same.
        imgLocationPreferences.setFactory(object : ViewSwitcher.ViewFactory {
            override fun makeView(): ImageView {
                val imgView = ImageView(viewContext)
                imgView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                imgView.scaleType = ImageView.ScaleType.FIT_CENTER
                counterLocationPreference = 0
                imgView.setImageResource(imageSwitcherImages[counterLocationPreference])
                return imgView
            }

        })

        imgAdditionalOption.setFactory(object : ViewSwitcher.ViewFactory {
            override fun makeView(): ImageView {
                val imgView = ImageView(viewContext)
                imgView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                imgView.scaleType = ImageView.ScaleType.FIT_CENTER
                counterAdditionalPreference = 0
                imgView.setImageResource(imageSwitcherImages[counterAdditionalPreference])
                return imgView
            }

        })

        imgPaymentPreferences.setFactory(object : ViewSwitcher.ViewFactory {
            override fun makeView(): ImageView {
                val imgView = ImageView(viewContext)
                imgView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                imgView.scaleType = ImageView.ScaleType.FIT_CENTER
                counterPaymentPreference = 0
                imgView.setImageResource(imageSwitcherImages[counterPaymentPreference])
                return imgView
            }

        })

        imgRentalAddress.setFactory(object : ViewSwitcher.ViewFactory {
            override fun makeView(): ImageView {
                val imgView = ImageView(viewContext)
                imgView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                imgView.scaleType = ImageView.ScaleType.FIT_CENTER
                counterRentalAddress = 0
                imgView.setImageResource(imageSwitcherImages[counterRentalAddress])
                return imgView
            }

        })

        // Stores 0 in the icon's tag here, so that casts to Int in onValidationSucceeded and
        // uploadProfileData work even if no profile has loaded. Until setLoyaltyProfileInfo runs,
        // that means a separate billing address.
        imgBillingAddressSameAs.setFactory(object : ViewSwitcher.ViewFactory {
            override fun makeView(): ImageView {
                val imgView = ImageView(viewContext)
                imgView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                imgView.scaleType = ImageView.ScaleType.FIT_CENTER
                counterBillingAddress = 0
                imgBillingAddressSameAs.tag = counterBillingAddress
                imgView.setImageResource(R.mipmap.icon_gray)
                return imgView
            }

        })

        // Only the two exclusive pairs get this listener. The other option switches and the opt-in
        // switches change freely.
        mSwitchLeftHandControl.setOnCheckedChangeListener(this)
        mSwitchRightHandControl.setOnCheckedChangeListener(this)
        mSwitchPayOnline.setOnCheckedChangeListener(this)
        mSwitchPayAtCounter.setOnCheckedChangeListener(this)

        // Each watcher clears its field's error once the field has text. Date of birth and the
        // location and car class fields get none, and date of birth clears its error in onClick
        // instead.
        mEtFirstName.addTextChangedListener(TextChangeListener(mEtFirstName))
        mEtLastName.addTextChangedListener(TextChangeListener(mEtLastName))
        mEtPhoneNumber.addTextChangedListener(TextChangeListener(mEtPhoneNumber))
        mEtEmail.addTextChangedListener(TextChangeListener(mEtEmail))
        mEtStreetAddress1.addTextChangedListener(TextChangeListener(mEtStreetAddress1))
        mEtStreetAddress2.addTextChangedListener(TextChangeListener(mEtStreetAddress2))
        mEtPostalCode.addTextChangedListener(TextChangeListener(mEtPostalCode))
        mEtCity.addTextChangedListener(TextChangeListener(mEtCity))
        mEtState.addTextChangedListener(TextChangeListener(mEtState))
        mEtCountry.addTextChangedListener(TextChangeListener(mEtCountry))
        mEtStreetAddress21.addTextChangedListener(TextChangeListener(mEtStreetAddress21))
        mEtStreetAddress22.addTextChangedListener(TextChangeListener(mEtStreetAddress22))
        mEtPostalCode2.addTextChangedListener(TextChangeListener(mEtPostalCode2))
        mEtCity2.addTextChangedListener(TextChangeListener(mEtCity2))
        mEtState2.addTextChangedListener(TextChangeListener(mEtState2))
        mEtCountry2.addTextChangedListener(TextChangeListener(mEtCountry2))
    }

    // Dispatches on the view id. Header icons and rows advance their counter, swap the icon and
    // toggle the section through the presenter. Picker fields clear their error and ask the
    // presenter to open a list, calendar or search screen.
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btnUpdateYourProfile_ProfileFragment -> {
                hideSoftKeyboard()
                // validate() answers through onValidationFailed or onValidationSucceeded below,
                // and the upload happens only on the success path.
                myProfileValidator.validate()
            }

            R.id.etCarClass_ProfileFragment -> {
                // The car class screen receives the pick-up tag, so a pick-up location must be
                // chosen first.
                if (!TextUtils.isEmpty(mEtRentFrom.text))
                    iProfilePresenter.navigateToCarClassScreen()
                else
                    showMessage("Please select rent from location.")
            }

            // The error is cleared before the list opens. false asks for the home-address list,
            // and showCountryStateList later writes into mEtCountry.
            R.id.etCountry_ProfileFragment -> {
                hideSoftKeyboard()
                mTilCountry.let {
                    it.error = null
                    it.isErrorEnabled = false
                }
                iProfilePresenter.getCountryList(false)
            }

            // true marks the billing address, so the chosen country lands in mEtCountry2.
            R.id.etCountry2_ProfileFragment -> {
                hideSoftKeyboard()
                mTilCountry2.let {
                    it.error = null
                    it.isErrorEnabled = false
                }
                iProfilePresenter.getCountryList(true)
            }

            // The presenter calls back into showCalenderView, which opens the date dialog.
            R.id.etDateOfBirth_ProfileFragment -> {
                hideSoftKeyboard()
                mTilDateOfBirth.let {
                    it.error = null
                    it.isErrorEnabled = false
                }
                iProfilePresenter.showCalenderView()
            }

            // true opens the search as a pick-up search. That flag decides in onActivityResult
            // whether both location fields or only rent-to are filled.
            R.id.etRentFrom_ProfileFragment -> {
                iProfilePresenter.navigateToSearchLocationScreen(true)
            }

            R.id.etRentTo_ProfileFragment -> {
                iProfilePresenter.navigateToSearchLocationScreen(false)
            }

            // false and true pick the home or billing state field, matching showCountryStateList's
            // isBillingAddress.
            R.id.etState_ProfileFragment -> {
                hideSoftKeyboard()
                mTilState.let {
                    it.error = null
                    it.isErrorEnabled = false
                }
                iProfilePresenter.getStateList(false)
            }

            R.id.etState2_ProfileFragment -> {
                hideSoftKeyboard()
                mTilState2.let {
                    it.error = null
                    it.isErrorEnabled = false
                }
                iProfilePresenter.getStateList(true)
            }

            // Cycles the counter through 0 and 1. For example, 0 becomes 1 and shows the up icon,
            // and 1 becomes 2, wraps to 0 and shows the dropdown icon.
            R.id.imgAdditionalOptions_ProfileFragment -> {
                counterAdditionalPreference++
                if (counterAdditionalPreference == switcherImage) {
                    counterAdditionalPreference = 0
                }
                imgAdditionalOption.setImageResource(imageSwitcherImages[counterAdditionalPreference])
                iProfilePresenter.setVisibilityOfAdditionalPreference()
            }

            // The new counter is also written to the tag, so a tap flips between a separate
            // billing address (0, gray) and same as home (1, green) as well as toggling the
            // billing fields.
            R.id.imgBillingAddressSameAs_ProfileFragment -> {
                counterBillingAddress++
                if (counterBillingAddress == switcherImage) {
                    counterBillingAddress = 0
                }
                imgBillingAddressSameAs.setImageResource(imageSwitcherImagesBillingAddress[counterBillingAddress])
                imgBillingAddressSameAs.tag = counterBillingAddress
                iProfilePresenter.setVisibilityOfBillingAddress()
            }

            R.id.imgLocationPreference_ProfileFragment -> {
                counterLocationPreference++
                if (counterLocationPreference == switcherImage) {
                    counterLocationPreference = 0
                }
                imgLocationPreferences.setImageResource(imageSwitcherImages[counterLocationPreference])
                iProfilePresenter.setVisibilityOfLocationPreference()
            }

            R.id.imgMyProfile_ProfileFragment -> {
                counterMyProfile++
                if (counterMyProfile == switcherImage) {
                    counterMyProfile = 0
                }
                imgMyProfile.setImageResource(imageSwitcherImages[counterMyProfile])
                iProfilePresenter.setVisibilityOfMyProfile()
            }


            R.id.imgPaymentPreference_ProfileFragment -> {
                counterPaymentPreference++
                if (counterPaymentPreference == switcherImage) {
                    counterPaymentPreference = 0
                }
                imgPaymentPreferences.setImageResource(imageSwitcherImages[counterPaymentPreference])
                iProfilePresenter.setVisibilityOfPaymentPreference()
            }

            // While the billing icon is at 0, toggling the rental section toggles the billing
            // section too, so the two open and close together.
            R.id.imgRentalAddressOptional_ProfileFragment -> {
                counterRentalAddress++
                if (counterRentalAddress == switcherImage) {
                    counterRentalAddress = 0
                }
                imgRentalAddress.setImageResource(imageSwitcherImages[counterRentalAddress])
                iProfilePresenter.setVisibilityOfRentalAddress()

                if (counterBillingAddress == 0) {
                    iProfilePresenter.setVisibilityOfBillingAddress()
                }
            }

            // Header-row branches repeat the icon branches above. A change to one needs the same
            // change in its twin, or the icon and section will drift apart.
            R.id.rLayoutAdditionalPreference_ProfileFragment -> {
                counterAdditionalPreference++
                if (counterAdditionalPreference == switcherImage) {
                    counterAdditionalPreference = 0
                }
                imgAdditionalOption.setImageResource(imageSwitcherImages[counterAdditionalPreference])
                iProfilePresenter.setVisibilityOfAdditionalPreference()
            }

            R.id.rLayoutLocationPreference_ProfileFragment -> {
                counterLocationPreference++
                if (counterLocationPreference == switcherImage) {
                    counterLocationPreference = 0
                }
                imgLocationPreferences.setImageResource(imageSwitcherImages[counterLocationPreference])
                iProfilePresenter.setVisibilityOfLocationPreference()
            }

            R.id.rLayoutMyProfile_ProfileFragment -> {
                counterMyProfile++
                if (counterMyProfile == switcherImage) {
                    counterMyProfile = 0
                }
                imgMyProfile.setImageResource(imageSwitcherImages[counterMyProfile])
                iProfilePresenter.setVisibilityOfMyProfile()
            }


            R.id.rLayoutPaymentPreference_ProfileFragment -> {
                counterPaymentPreference++
                if (counterPaymentPreference == switcherImage) {
                    counterPaymentPreference = 0
                }
                imgPaymentPreferences.setImageResource(imageSwitcherImages[counterPaymentPreference])
                iProfilePresenter.setVisibilityOfPaymentPreference()
            }

            R.id.rLayoutRentalAddressOption1_ProfileFragment -> {
                counterRentalAddress++
                if (counterRentalAddress == switcherImage) {
                    counterRentalAddress = 0
                }
                imgRentalAddress.setImageResource(imageSwitcherImages[counterRentalAddress])
                iProfilePresenter.setVisibilityOfRentalAddress()

                if (counterBillingAddress == 0) {
                    iProfilePresenter.setVisibilityOfBillingAddress()
                }
            }

        }
    }

    // Acts only on presses by the user, because isPressed is false for changes made in code. That
    // covers the isChecked writes inside this method and in setLoyaltyProfileInfo, so the writes
    // below do not re-enter and loop.
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Pay at counter pressed on turns pay online off. Pressed off, it turns pay online on, so
        // one of the two stays on after each press.
        if (buttonView == mSwitchPayAtCounter) {
            if (buttonView!!.isPressed) {
                if (isChecked) {
                    mSwitchPayOnline.isChecked = false
                    mSwitchPayAtCounter.isChecked = true
                } else {
                    mSwitchPayOnline.isChecked = true
                    mSwitchPayAtCounter.isChecked = false
                }
                return
            }
        }

        if (buttonView == mSwitchPayOnline) {
            if (buttonView!!.isPressed) {
                if (isChecked) {
                    mSwitchPayOnline.isChecked = true
                    mSwitchPayAtCounter.isChecked = false
                } else {
                    mSwitchPayOnline.isChecked = false
                    mSwitchPayAtCounter.isChecked = true
                }
                return
            }
        }

        // The hand-control pair follows the same rule: pressing left on turns right off, and
        // pressing left off turns right on.
        if (buttonView == mSwitchLeftHandControl) {
            if (buttonView!!.isPressed) {
                if (isChecked) {
                    mSwitchLeftHandControl.isChecked = true
                    mSwitchRightHandControl.isChecked = false
                } else {
                    mSwitchLeftHandControl.isChecked = false
                    mSwitchRightHandControl.isChecked = true
                }
                return
            }
        }

        if (buttonView == mSwitchRightHandControl) {
            if (buttonView!!.isPressed) {
                if (isChecked) {
                    mSwitchRightHandControl.isChecked = true
                    mSwitchLeftHandControl.isChecked = false
                } else {
                    mSwitchLeftHandControl.isChecked = true
                    mSwitchRightHandControl.isChecked = false
                }
            }
        }
    }

    // Search results come back to onActivityResult under Constants.SEARCH_LOCATION. The
    // IS_PICK_UP_LOCATION extra is read from the returned intent there.
    override fun navigateToSearchLocationScreen(isRentFromLocation: Boolean) {
        val intent = Intent(activity, SearchLocationsByBrandActivity::class.java)
        intent.putExtra("IS_PICK_UP_LOCATION", isRentFromLocation)
        startActivityForResult(intent, Constants.SEARCH_LOCATION)
    }

    // Opens the date dialog at the current date of birth, parsed as MM/dd/yyyy, or at today minus
    // 18 years when the field is empty. A parse failure is caught and printed, and the dialog then
    // opens at today.
    override fun showCalenderView() {
        hideSoftKeyboard()
        mTilDateOfBirth!!.error = null
        mTilDateOfBirth!!.isErrorEnabled = false

        val lCalendar = Calendar.getInstance()
        val sdf = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
        try {
            if (!TextUtils.isEmpty(mEtDateOfBirth!!.text.toString())) {
                val date = sdf.parse(mEtDateOfBirth!!.text.toString())
                lCalendar.timeInMillis = date.time
            } else {
                // For example, an empty field opened during 2030 would start the picker in 2012 on
                // today's month and day.
                lCalendar.add(Calendar.YEAR, -18)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // Cleared before the dialog shows, so a pick is either written by mDatePicker or the field
        // stays empty.
        mEtDateOfBirth!!.setText("")
        val dialog = DatePickerDialog(activity, mDatePicker,
                lCalendar.get(Calendar.YEAR), lCalendar.get(Calendar.MONTH),
                lCalendar.get(Calendar.DAY_OF_MONTH))

        val lMinDateCalender = Calendar.getInstance()
        // Month 0 is January. This sets the earliest pickable date to 1 January 1970, keeping the
        // current time of day.
        lMinDateCalender.set(1970, 0, 1)
        val lDatePicker = dialog.datePicker
        lDatePicker.minDate = lMinDateCalender.timeInMillis
        dialog.show()

    }

    // A new pick-up location always overwrites the return location with the same name and id.
    // Choosing a different return location has to happen afterwards.
    override fun setRentFromLocation(pLocationName: String, pLocationId: String) {
        mEtRentFrom!!.setText(pLocationName)
        mEtRentFrom!!.tag = pLocationId
        setRentToLocation(pLocationName, pLocationId)
    }

    override fun setRentToLocation(pLocationName: String, pLocationId: String) {
        mEtRentTo!!.setText(pLocationName)
        mEtRentTo!!.tag = pLocationId

    }

    // Each of these visibility callbacks, which the presenter calls after an onClick toggle, flips
    // one section body through setVisibility.
    override fun setVisibilityOfMyProfile() {
        setVisibility(lLayoutMyProfile!!)
    }

    override fun setVisibilityOfLocationPreference() {
        setVisibility(lLayoutLocationPreferences!!)

    }

    override fun setVisibilityOfAdditionalPreference() {
        setVisibility(lLayoutAdditionalOption!!)

    }

    override fun setVisibilityOfPaymentPreference() {
        setVisibility(lLayoutPaymentPreferences!!)
    }

    override fun setVisibilityOfRentalAddress() {
        setVisibility(lLayoutRentalAddress!!)

    }

    override fun setVisibilityOfBillingAddress() {
        setVisibility(lLayoutBillingAddressSameAs!!)
    }

    // Finishes the host activity through viewContext, but only while this fragment is visible.
    override fun navigateToHomeScreen() {
        if (isVisible) {
            viewContext.finish()
        }
    }

    // Any state other than VISIBLE, including INVISIBLE, turns into VISIBLE. The soft keyboard is
    // hidden on every toggle.
    private fun setVisibility(view: View) {
        hideSoftKeyboard()
        if (view.visibility == View.VISIBLE) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }
    }


    // Accessors for the date listener that showCalenderView passes to each new dialog. Replacing
    // it changes how picked dates are handled from the next dialog on.
    internal fun getMDatePicker(): DatePickerDialog.OnDateSetListener {
        return mDatePicker
    }

    internal fun setMDatePicker(mDatePicker: DatePickerDialog.OnDateSetListener) {
        this.mDatePicker = mDatePicker
    }

    // Defined as a member extension so that it can reach this fragment's fields. It adds a text
    // watcher that shows or hides the end drawable, and a touch listener that clears the field.
    fun EditText.setupClearButtonWithAction(editText: EditText = this) {

        editText.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // Show the clear icon only while the field has text
                val clearButtonImage = if (editable != null && editable.isNotEmpty()) R.mipmap.close_icon else 0
                // Index 0 removes the end drawable. That is the null that the touch listener's
                // compoundDrawables[2] check relies on.
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, clearButtonImage, 0)
                if (clearButtonImage == 0) {
                    // Clearing the rent-from location also resets the chosen car class
                    if (editText.id == mEtRentFrom?.id) {
                        mEtCarClass?.setText("")
                        mEtCarClass?.setHint(R.string.car_class)
                    }
                }
            }
        })

        // Tapping the clear icon at the end of the field empties it
        editText.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP
                    && editText.compoundDrawables[2] != null
                    && event.x >= editText.width - editText.compoundPaddingRight) {
                // Setting empty text runs afterTextChanged, which drops the icon and, for
                // rent-from, also empties the car class.
                editText.setText("")
                true
            } else {
                false
            }
        }

    }

    // Sends the pick-up tag, cast to String, as LOCATION_INFO. onClick checks only that rent-from
    // has text, so the tag must already hold a String id.
    override fun navigateToCarClassScreen() {
        val intent = Intent(activity, SelectCarClassActivity::class.java)
        intent.putExtra("LOCATION_INFO", mEtRentFrom!!.tag as String)
        startActivityForResult(intent, Constants.SEARCH_CAR_CLASS)
    }

    // Shows a list dialog of countries or states. The element type of the first item picks the
    // branch when an item is clicked. The name or value goes into the field text, the key into its
    // tag, and the matching error is cleared.
    override fun showCountryStateList(title: String, arrayList: ArrayList<Any>, isBillingAddress: Boolean) {
        val builder = AlertDialog.Builder(activity)
        val inflater = activity.layoutInflater
        val view = inflater.inflate(R.layout.dialog_state_country, null)
        builder.setView(view)
        builder.setTitle(title)
        val pListView = view.findViewById<View>(R.id.listView_DialogStateCountry) as ListView
        val arrayAdapter = CountryStateListAdapter(activity, arrayList)
        pListView.adapter = arrayAdapter
        // Kept in mAlertDialog so that the click handler below can dismiss it after writing the
        // choice.
        mAlertDialog = builder.create()
        mAlertDialog!!.show()

        pListView.onItemClickListener = AdapterView.OnItemClickListener { parent, view1, position, id ->
            if (arrayList[0] is GetCountriesResponse) {
                val getCountriesResponse = pListView.getItemAtPosition(position) as GetCountriesResponse
                if (isBillingAddress) {
                    mEtCountry2!!.setText(getCountriesResponse.name)
                    mEtCountry2!!.tag = getCountriesResponse.key
                    mTilCountry2!!.error = null
                    mTilCountry2!!.isErrorEnabled = false
                } else {
                    mEtCountry!!.setText(getCountriesResponse.name)
                    mEtCountry!!.tag = getCountriesResponse.key
                    mTilCountry!!.error = null
                    mTilCountry!!.isErrorEnabled = false
                }
            } else {
                val getStatesResponse = pListView.getItemAtPosition(position) as GetStatesResponse

                if (isBillingAddress) {
                    mEtState2!!.setText(getStatesResponse.value)
                    mEtState2!!.tag = getStatesResponse.key
                    mTilState2!!.error = null
                    mTilState2!!.isErrorEnabled = false
                } else {
                    mEtState!!.setText(getStatesResponse.value)
                    mEtState!!.tag = getStatesResponse.key
                    mTilState!!.error = null
                    mTilState!!.isErrorEnabled = false
                }
            }
            mAlertDialog!!.dismiss()
        }

    }

    // A field is only overwritten when its tag holds the id the name was looked up for
    override fun setLocationName(locationName: String, locationId: String) {
        // Tags are compared as Strings, so a field whose tag is unset or not a String never
        // matches. For example, if both tags hold the same id, both fields get the looked-up name.
        if((mEtRentFrom!!.tag as? String) == locationId) {
            mEtRentFrom!!.setText(locationName)
            mEtRentFrom!!.tag = locationId
            // Rent-to follows rent-from only when rent-to holds the same id.
            if((mEtRentTo!!.tag as? String) == locationId) {
                mEtRentTo!!.setText(locationName)
                mEtRentTo!!.tag = locationId
            }
        }
        else if((mEtRentTo!!.tag as? String) == locationId) {
            mEtRentTo!!.setText(locationName)
            mEtRentTo!!.tag = locationId
        }
    }

    // Sets the name only when the chosen field's tag is a non-empty String. setLoyaltyProfileInfo
    // sets that tag before asking the presenter for the name, which makes this callback's cast
    // succeed.
    override fun setStateName(stateName: String, stateId: String, isBillingAddress: Boolean) {
        if(isBillingAddress){
            if((mEtState2!!.tag as String).isNotEmpty()) {
                mEtState2!!.setText(stateName)
                mEtState2!!.tag = stateId
            }
        }
        else{
            if((mEtState!!.tag as String).isNotEmpty()) {
                mEtState!!.setText(stateName)
                mEtState!!.tag = stateId
                // A shipping state is copied into billing only when billing holds the same id.
                if((mEtState2!!.tag as? String) == stateId) {
                    mEtState2!!.setText(stateName)
                    mEtState2!!.tag = stateId
                }
            }
        }
    }

    // Handles only RESULT_OK replies with data. A pick-up result fills both location fields
    // through the presenter, and a return-location result fills only rent-to.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == Constants.SEARCH_LOCATION && resultCode == Activity.RESULT_OK -> {
                if(data != null){
                    if(data.extras.getBoolean("IS_PICK_UP_LOCATION")) {
                        iProfilePresenter!!.SetRentFromLocationInfo(data)
                        iProfilePresenter!!.SetRentToLocationInfo(data)
                    }else{
                        iProfilePresenter!!.SetRentToLocationInfo(data)
                    }
                }
            }
            requestCode == Constants.SEARCH_CAR_CLASS && resultCode == Activity.RESULT_OK -> {
                if(data != null){
                    // The CAR_CLASS extra is cast to CarClassResponse. Its carClass string goes
                    // into both the text and the tag, and uploadProfileData sends the tag.
                    val carClassResponse = data.extras.getSerializable("CAR_CLASS") as CarClassResponse
                    mEtCarClass!!.setText(carClassResponse.carClass)
                    mEtCarClass!!.tag = carClassResponse.carClass
                }
            }
        }
    }

    // Fills the whole form from a loaded profile. Fields backed by codes get their tag set before
    // the presenter is asked for the display name, and that name comes back through
    // setLocationName or setStateName.
    @SuppressLint("NewApi")
    override fun setLoyaltyProfileInfo(profileInfo: ProfileInfo) {
        mEtFirstName!!.setText(profileInfo.getmFirstName())
        mEtLastName!!.setText(profileInfo.getmLastName())
        mEtPhoneNumber!!.setText(profileInfo.getmMobileNumber())
        mEtEmail!!.setText(profileInfo.getEmail())
        // Email is shown but locked and grayed. Its layout is looked up again from the root view
        // to disable it as well.
        mEtEmail!!.isEnabled = false
        mEtEmail!!.isClickable = false
        val tilEmail: RoundedBorderedTextInputLayout = view!!.findViewById(R.id.tilEmail_ProfileFragment)
        tilEmail.isEnabled = false
        mEtEmail!!.setTextColor(ResourcesCompat.getColor(resources, R.color.font_gray, null))
        mEtDateOfBirth!!.setText(profileInfo.getmDOB())
        // Rent-from text is set before the car class below. Setting empty text here clears the car
        // class through the clear-button watcher, and the car class is filled again afterwards.
        mEtRentFrom!!.setText(profileInfo.getRentFrom())

        val rentFromCode = profileInfo.getRentFromCode()
        if (!rentFromCode.isNullOrEmpty()) {
            mEtRentFrom!!.tag = profileInfo.getRentFromCode()
            // The name from this lookup replaces the text through setLocationName, which matches
            // on the tag set just above.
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

        // The class "0" leaves the text empty. Since uploadProfileData only sends the tag when
        // there is text, "0" is not sent back.
        if (!profileInfo.getCarClass().equals("0")) {
            mEtCarClass!!.setText(profileInfo.getCarClass())
        }
        mEtCarClass!!.tag = profileInfo.getCarClass()

        val additionalOption = profileInfo.getAdditionalOption()
        if (!additionalOption.isNullOrEmpty()) {
            // For example, "GPS,HCL" turns on GPS and left-hand control and turns right-hand
            // control off. Unknown codes are ignored, and switches not named keep their previous
            // state.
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
        // PAY_NOW turns on pay online and PAY_LATER turns on pay at counter. Any other non-empty
        // value leaves both switches as they were, and an empty value turns both off.
        if (!paymentPreference.isNullOrEmpty()) {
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

        // A postal code of 0 or less leaves the field empty. A positive number is written as its
        // decimal digits.
        if (profileInfo.getmPostalCode() > 0)
            mEtPostalCode!!.setText(profileInfo.getmPostalCode().toString())

        mEtCity!!.setText(profileInfo.getmCity())

        if (!TextUtils.isEmpty(profileInfo.getmStateId())) {
            // The id goes into the tag first, because setStateName needs a non-empty tag before it
            // writes the looked-up name.
            mEtState!!.tag = profileInfo.getmStateId()
            iProfilePresenter!!.getStateName(profileInfo.getmStateId(), false)
        }

        if (!TextUtils.isEmpty(profileInfo.getmCountry())) {
            // Any non-empty country fills the field with the fixed name and the key "US". The
            // billing country below is handled the same way.
            mEtCountry!!.setText("United States")
            mEtCountry!!.tag = "US"
        }

        if (!profileInfo.isBillingIsSame()) {
            // A separate billing address means index 0: gray icon and tag 0. That routes update
            // through BillingAddressValidator and makes uploadProfileData send the billing fields.
            counterBillingAddress = 0

            imgBillingAddressSameAs!!.tag = counterBillingAddress
            imgBillingAddressSameAs!!.setImageResource(imageSwitcherImagesBillingAddress[counterBillingAddress])

            mEtStreetAddress21!!.setText(profileInfo.getBillingAddressLine1())
            mEtStreetAddress22!!.setText(profileInfo.getBillingAddressLine2())

            // A billing postal code of "0" leaves the field empty.
            if (!profileInfo.getBillingPostalCode().equals("0"))
                mEtPostalCode2!!.setText(profileInfo.getBillingPostalCode())

            mEtCity2!!.setText(profileInfo.getBillingCity())

            val billingStateId = profileInfo.getBillingStateId()
            if (billingStateId.isNotEmpty()) {
                mEtState2!!.tag = billingStateId

                // A billing state that differs gets its own lookup. An equal one copies the home
                // state's text, which may still be empty until the home lookup returns;
                // setStateName then copies the name into billing because the tags match.
                if (billingStateId != profileInfo.getmStateId())
                    iProfilePresenter!!.getStateName(billingStateId, true)
                else
                    mEtState2!!.setText(mEtState!!.text)
            }

            if (!TextUtils.isEmpty(profileInfo.getBillingCountry())) {
                mEtCountry2!!.setText("United States")
                mEtCountry2!!.tag = "US"

            }
        } else {
            // Same as home means index 1: green icon and tag 1. uploadProfileData then sends blank
            // billing fields. Section visibility is not changed here.
            counterBillingAddress = 1
            imgBillingAddressSameAs!!.tag = counterBillingAddress
            imgBillingAddressSameAs!!.setImageResource(imageSwitcherImagesBillingAddress[counterBillingAddress])
        }

        mSwitchReceiveExclusiveMembersOnlyViaTextMsg!!.isChecked = profileInfo.isOptInSms()
        mSwitchReceiveExclusiveMembersOnlyViaEmail!!.isChecked = profileInfo.isOptInEmail()
    }

    // Receives the failing fields in @Order order. Each failing field gets its message through
    // setErrorMessage, and focus goes to the first one whose requestFocus succeeds.
    override fun onValidationFailed(errors: List<ValidationError>?) {

        var isSelected = false
        for (error in errors!!) {
            val view = error.view
            val message = error.getCollatedErrorMessage(viewContext)
            if (view is TextInputEditText) {
                setErrorMessage(view, message)
                // Focus the first field that accepts focus
                if (isSelected == false) {
                    view.isFocusableInTouchMode = true
                    view.isFocusable = true
                    if (view.requestFocus()) {
                        isSelected = true
                    }
                }
            }
        }
    }

    // Runs after the annotated personal fields pass. If all six home address fields are empty, it
    // uploads at once. Otherwise the billing icon tag chooses between the billing validator (0)
    // and a direct upload (1).
    override fun onValidationSucceeded() {
        // Without any rental address there is no billing address to check
        if (TextUtils.isEmpty(mEtStreetAddress1!!.text)) {
            if (TextUtils.isEmpty(mEtStreetAddress2!!.text)) {
                if (TextUtils.isEmpty(mEtPostalCode!!.text)) {
                    if (TextUtils.isEmpty(mEtCity!!.text)) {
                        if (TextUtils.isEmpty(mEtState!!.text)) {
                            if (TextUtils.isEmpty(mEtCountry!!.text)) {
                                uploadProfileData()
                                return
                            }

                        }
                    }
                }
            }
        }

        // The tag must be an Int. The factory in setupUI and setLoyaltyProfileInfo set it to 0 or
        // 1.
        if (imgBillingAddressSameAs!!.tag as Int == 0) {
            val billingAddressValidator = BillingAddressValidator(
                    mEtStreetAddress21!!, mEtStreetAddress22!!, mEtPostalCode2!!, mEtCity2!!, mEtState2!!, mEtCountry2!!)
                    .billingAddressValidator
            // This validator's success callback calls uploadProfileData, and its failures go to
            // setErrorMessage.
            billingAddressValidator!!.validate()
        } else {
            uploadProfileData()
        }

    }

    // Builds a ProfileInfo from the current form. Location, car class, state and country codes
    // come from view tags, and display text from the fields. It is sent only if a return location
    // has a pick-up location with it.
    private fun uploadProfileData() {
        hideSoftKeyboard()
        val mProfileInfo = ProfileInfo()
        mProfileInfo.setmFirstName(mEtFirstName!!.text.toString())
        mProfileInfo.setmLastName(mEtLastName!!.text.toString())
        mProfileInfo.setmMobileNumber(mEtPhoneNumber!!.text.toString())
        mProfileInfo.setEmail(mEtEmail!!.text.toString())
        // The member number comes from shared preferences, not from the loaded profile, and is an
        // empty string if none is stored.
        mProfileInfo.setmMemberNumber(SharedPreferencesWrapper.getInstance().getString("memberNumber", ""))
        mProfileInfo.setmDOB(mEtDateOfBirth!!.text.toString())
        // Codes are sent only when the matching text is non-empty. Each tag is then cast to
        // String.
        if (!TextUtils.isEmpty(mEtRentFrom!!.text))
            mProfileInfo.setRentFromCode(mEtRentFrom!!.tag as String)
        if (!TextUtils.isEmpty(mEtRentTo!!.text)) mProfileInfo.setRentToCode(mEtRentTo!!.tag as String)
        if (!TextUtils.isEmpty(mEtCarClass!!.text)) mProfileInfo.setCarClass(mEtCarClass!!.tag as String)
        // Each code is appended with a trailing comma. For example, GPS and HCL give "GPS,HCL,",
        // which then passes through Util.rectifyAddress and Util.removeLastCharInString before
        // being stored.
        val options = StringBuilder()
        // Additional driver, child seat, stroller, ski rack and the hand controls add their code
        // only when checked and enabled. GPS and mobile technology need only be checked.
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

        // Pay at counter is checked first. With neither switch on, no payment preference is set.
        if (mSwitchPayAtCounter!!.isChecked) {
            mProfileInfo.setPaymentPreference(Constants.PAY_LATER)
        } else if (mSwitchPayOnline!!.isChecked) {
            mProfileInfo.setPaymentPreference(Constants.PAY_NOW)

        }
        mProfileInfo.setmAddressLine1(mEtStreetAddress1!!.text.toString())
        mProfileInfo.setmAddressLine2(mEtStreetAddress2!!.text.toString())
        // The postal code text must be digits only. java.lang.Long.parseLong throws
        // NumberFormatException on anything else, and also on a value beyond the Long range.
        if (mEtPostalCode?.text!!.length > 0) {
            mProfileInfo.setmPostalCode(java.lang.Long.parseLong(mEtPostalCode!!.text.toString()))
        }
        mProfileInfo.setmCity(mEtCity!!.text.toString())
        mProfileInfo.setmState(mEtState!!.text.toString())
        // The state id is set only when the tag is a non-empty String. The state name comes from
        // the text either way.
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
            mProfileInfo.setBillingPostalCode(mEtPostalCode2!!.text.toString())
            mProfileInfo.setBillingCity(mEtCity2!!.text.toString())
            mProfileInfo.setBillingState(mEtState2!!.text.toString())
            // The billing state id follows the same rule as the home state id. The billing country
            // key is taken from the tag whenever the country text is non-empty.
            if (!(mEtState2!!.tag as? String).isNullOrEmpty()) {
                mProfileInfo.setBillingStateId(mEtState2!!.tag.toString())
            }
            if (mEtCountry2!!.text!!.length > 0) {
                mProfileInfo.setBillingCountry(mEtCountry2!!.tag as String)
            }
            mProfileInfo.setBillingIsSame(false)
        } else {
            // When billing is the same as home, every billing text field is sent blank and no
            // billing state id is set.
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
        // A return location without a pick-up location shows a message and sends nothing. This can
        // happen after rent-from is cleared with its clear icon, since choosing a pick-up always
        // fills rent-to as well.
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

    // A null message clears the error only once the field has text.
    private fun setErrorMessage(view: View, pMessage:String?)
    {
        // Fields without a branch here, such as the second street lines, get no error shown or
        // cleared. For example, a null message on an empty first name keeps its old error.
        when (view.id){
            R.id.etFirstName_ProfileFragment ->{
                if(pMessage == null)
                {
                    if(!TextUtils.isEmpty(mEtFirstName!!.text)){
                        mTilFirstName!!.setError(null)
                        mTilFirstName!!.isErrorEnabled = false
                    }
                }
                else{
                    mTilFirstName!!.isErrorEnabled = true
                    mTilFirstName!!.error = pMessage
                }
            }
            R.id.etLastName_ProfileFragment -> {
                if(pMessage == null)
                {
                    if(!TextUtils.isEmpty(mEtLastName!!.text)){
                        mTilLastName!!.setError(null)
                        mTilLastName!!.isErrorEnabled = false
                    }
                }
                else{
                    mTilLastName!!.isErrorEnabled = true
                    mTilLastName!!.error = pMessage
                }
            }
            // Date of birth sets its error directly, so a null message clears it even when the
            // field is empty. This branch also re-enables the layout.
            R.id.etDateOfBirth_ProfileFragment -> {
                    mTilDateOfBirth!!.isEnabled=true
                    mTilDateOfBirth!!.error = pMessage
            }
            R.id.etPhoneNumber_ProfileFragment -> {
                if(pMessage == null)
                {
                    if(!TextUtils.isEmpty(mEtPhoneNumber!!.text)){
                        mTilPhoneNumber!!.setError(null)
                        mTilPhoneNumber!!.isErrorEnabled = false
                    }
                }
                else{
                    mTilPhoneNumber!!.isErrorEnabled = true
                    mTilPhoneNumber!!.error = pMessage
                }
            }
            R.id.etEmail_ProfileFragment -> {
                if(pMessage == null)
                {
                    if(!TextUtils.isEmpty(mEtEmail!!.text)){
                        mTilEmail!!.setError(null)
                        mTilEmail!!.isErrorEnabled = false
                    }
                }
                else{
                    mTilEmail!!.isErrorEnabled = true
                    mTilEmail!!.error = pMessage
                }
            }
            R.id.etStreetAddress1_ProfileFragment -> {
                if(pMessage == null)
                {
                    if(!TextUtils.isEmpty(mEtStreetAddress1!!.text)){
                        mTilStreetAddress1!!.setError(null)
                        mTilStreetAddress1!!.isErrorEnabled = false
                    }
                }
                else{
                    mTilStreetAddress1!!.isErrorEnabled = true
                    mTilStreetAddress1!!.error = pMessage
                }
            }
            R.id.etStreetAddress21_ProfileFragment -> {
                if(pMessage == null)
                {
                    if(!TextUtils.isEmpty(mEtStreetAddress21!!.text)){
                        mTilStreetAddress21!!.setError(null)
                        mTilStreetAddress21!!.isErrorEnabled = false
                    }
                }
                else{
                    mTilStreetAddress21!!.isErrorEnabled = true
                    mTilStreetAddress21!!.error = pMessage
                }
            }
            R.id.etCity_ProfileFragment -> {
                if(pMessage == null)
                {
                    if(!TextUtils.isEmpty(mEtCity!!.text)){
                        mTilCity!!.setError(null)
                        mTilCity!!.isErrorEnabled = false
                    }
                }
                else{
                    mTilCity!!.isErrorEnabled = true
                    mTilCity!!.error = pMessage
                }
            }
            R.id.etCountry_ProfileFragment -> {
                if(pMessage == null)
                {
                    if(!TextUtils.isEmpty(mEtCountry!!.text)){
                        mTilCountry!!.setError(null)
                        mTilCountry!!.isErrorEnabled = false
                    }
                }
                else{
                    mTilCountry!!.isErrorEnabled = true
                    mTilCountry!!.error = pMessage
                }
            }
            R.id.etState_ProfileFragment -> {
                if(pMessage == null)
                {
                    if(!TextUtils.isEmpty(mEtState!!.text)){
                        mTilState!!.setError(null)
                        mTilState!!.isErrorEnabled = false
                    }
                }
                else{
                    mTilState!!.isErrorEnabled = true
                    mTilState!!.error = pMessage
                }
            }
            R.id.etPostalCode_ProfileFragment -> {
                if(pMessage == null)
                {
                    if(!TextUtils.isEmpty(mEtPostalCode!!.text)){
                        mTilPostalCode!!.setError(null)
                        mTilPostalCode!!.isErrorEnabled = false
                    }
                }
                else{
                    mTilPostalCode!!.isErrorEnabled = true
                    mTilPostalCode!!.error = pMessage
                }
            }
            R.id.etCity2_ProfileFragment -> {
                if(pMessage == null)
                {
                    if(!TextUtils.isEmpty(mEtCity2!!.text)){
                        mTilCity2!!.setError(null)
                        mTilCity2!!.isErrorEnabled = false
                    }
                }
                else{
                    mTilCity2!!.isErrorEnabled = true
                    mTilCity2!!.error = pMessage
                }
            }
            R.id.etCountry2_ProfileFragment -> {
                if(pMessage == null)
                {
                    if(!TextUtils.isEmpty(mEtCountry2!!.text)){
                        mTilCountry2!!.setError(null)
                        mTilCountry2!!.isErrorEnabled = false
                    }
                }
                else{
                    mTilCountry2!!.isErrorEnabled = true
                    mTilCountry2!!.error = pMessage
                }
            }
            R.id.etState2_ProfileFragment -> {
                if(pMessage == null)
                {
                    if(!TextUtils.isEmpty(mEtState2!!.text)){
                        mTilState2!!.setError(null)
                        mTilState2!!.isErrorEnabled = false
                    }
                }
                else{
                    mTilState2!!.isErrorEnabled = true
                    mTilState2!!.error = pMessage
                }
            }
            R.id.etPostalCode2_ProfileFragment -> {
                if(pMessage == null)
                {
                    if(!TextUtils.isEmpty(mEtPostalCode2!!.text)){
                        mTilPostalCodew2!!.setError(null)
                        mTilPostalCodew2!!.isErrorEnabled = false
                    }
                }
                else{
                    mTilPostalCodew2!!.isErrorEnabled = true
                    mTilPostalCodew2!!.error = pMessage
                }
            }
        }
    }

    //************************8   INNER CLASS   ***************************************

    private inner class RentalAddressValidator(
            streetAddress1: TextInputEditText
            , streetAddress2: TextInputEditText
            , postalCode: TextInputEditText
            , city: TextInputEditText
            , state: TextInputEditText
            , country: TextInputEditText
    ) : Validator.ValidationListener {

        /**
         * These six fields shadow the fragment's same-named fields. Inside this class the names
         * refer to the constructor arguments, while the billing fields used in
         * onValidationSucceeded still come from the fragment.
         */
        private val mEtStreetAddress1: TextInputEditText

        private val mEtStreetAddress2: TextInputEditText

        private val mEtPostalCode: TextInputEditText

        private val mEtCity: TextInputEditText

        private val mEtState: TextInputEditText

        private val mEtCountry: TextInputEditText

        /**
         * Created in init with this inner object as its source. Rules are read from this class's
         * fields, not from the fragment.
         */
        var rentalAddressValidator: Validator? = null

        init {
            mEtStreetAddress1 = streetAddress1
            mEtStreetAddress2 = streetAddress2
            mEtPostalCode = postalCode
            mEtCity = city
            mEtState = state
            mEtCountry = country

            rentalAddressValidator = Validator(this)
            rentalAddressValidator!!.setValidationListener(this)
        }

        /**
         * Same error display as the fragment's handler. focusView takes the result of
         * requestFocus, so a field that refuses focus lets the next failing field try.
         */
        override fun onValidationFailed(errors: List<ValidationError>?) {
            // Only the first field that accepts focus gets it
            var focusView = false

            for (error in errors!!) {
                val view = error.view
                val pErrorMessage = error.getCollatedErrorMessage(viewContext)
                if (view is TextInputEditText) {
                    setErrorMessage(view, pErrorMessage)
                    if (!focusView) {
                        view.isFocusableInTouchMode = true
                        view.isFocusable = true
                        focusView = view.requestFocus()
                    }
                }
            }
        }

        /**
         * Applies the same billing rule as the fragment's onValidationSucceeded: tag 0 runs the
         * billing validator, and any other value uploads directly.
         */
        override fun onValidationSucceeded() {
            if (imgBillingAddressSameAs!!.tag as Int == 0) {
                val lBillingAddressValidator = BillingAddressValidator(
                        mEtStreetAddress21!!
                        , mEtStreetAddress22!!
                        , mEtPostalCode2!!
                        , mEtCity2!!
                        , mEtState2!!
                        , mEtCountry2!!)
                lBillingAddressValidator.billingAddressValidator!!.validate()
            } else {
                uploadProfileData()
            }

        }
    }

    private inner class BillingAddressValidator(
            streetAddress1: TextInputEditText
            , streetAddress2: TextInputEditText
            , postalCode: TextInputEditText
            , city: TextInputEditText
            , state: TextInputEditText
            , country: TextInputEditText
    ) : Validator.ValidationListener {

        @NotEmpty(messageResId = R.string.error_field_street_address)
        @Order(value = 1)
        private val mEtStreetAddress1: TextInputEditText

        private val mEtStreetAddress2: TextInputEditText

        @NotEmpty(messageResId = R.string.error_field_postal_code)
        @Order(value = 2)
        private val mEtPostalCode: TextInputEditText

        @NotEmpty(messageResId = R.string.error_field_city)
        @Order(value = 3)
        private val mEtCity: TextInputEditText

        private val mEtState: TextInputEditText

        private val mEtCountry: TextInputEditText

        /**
         * Built in init with this object as the rule source and listener. Callers run validate()
         * on it right after construction.
         */
        var billingAddressValidator: Validator? = null

        init {
            mEtStreetAddress1 = streetAddress1
            mEtStreetAddress2 = streetAddress2
            mEtPostalCode = postalCode
            mEtCity = city
            mEtState = state
            mEtCountry = country

            billingAddressValidator = Validator(this)
            billingAddressValidator!!.setValidationListener(this)
        }

        override fun onValidationFailed(errors: List<ValidationError>?) {
            // Only the first field that accepts focus gets it
            var focusView = false

            for (error in errors!!) {
                val view = error.view
                val pErrorMessage = error.getCollatedErrorMessage(viewContext)
                if (view is TextInputEditText) {
                    setErrorMessage(view, pErrorMessage)
                    if (!focusView) {
                        view.isFocusableInTouchMode = true
                        view.isFocusable = true
                        focusView = view.requestFocus()
                    }
                }
            }
        }

        /**
         * This is the last step before sending. uploadProfileData still runs its own rent-from and
         * rent-to check.
         */
        override fun onValidationSucceeded() {
            uploadProfileData()
        }
    }

    // Clears the watched field's error through setErrorMessage once the field has text. Emptying
    // the field leaves any shown error as it is.
    private inner class TextChangeListener(private val lView: View) : TextWatcher {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            // Passing null asks setErrorMessage to clear the error. Its per-field branches clear
            // only when the field has text, which this check already guarantees.
            if (s.isNotEmpty()) {
                setErrorMessage(lView, null)
            }
        }
    }

    companion object {

        /**
         * Creates the fragment with no arguments. The profile to show is chosen in onCreateView
         * from the member number in shared preferences.
         */
        fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }
    }
}
