package com.selvania.ez.ezprofile.profile

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageSwitcher
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.ViewSwitcher

import com.selvania.ez.R
import com.selvania.ez.app.AEZApplication
import com.selvania.ez.framework.base.BaseFragment
import com.selvania.ez.framework.common.RoundedBorderedTextInputLayout
import com.google.android.material.textfield.TextInputEditText
import com.mobsandgeeks.saripaar.Validator
import com.mobsandgeeks.saripaar.annotation.Email
import com.mobsandgeeks.saripaar.annotation.NotEmpty
import com.mobsandgeeks.saripaar.annotation.Order

/**
 * This fragment is its own click, checked-change and Saripaar validation listener. Every header
 * icon, tapped text field and routed switch below reaches the same overridden callbacks, so those
 * callbacks must tell the source apart by view.
 */
class ProfileFragment : BaseFragment(), View.OnClickListener, IProfileView, CompoundButton.OnCheckedChangeListener, Validator.ValidationListener {

    private lateinit var mEtRentFrom: TextInputEditText
    private lateinit var mEtRentTo: TextInputEditText
    private lateinit var mEtCarClass: TextInputEditText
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
    @NotEmpty(trim = true, messageResId = R.string.error_field_dob)
    @Order(5)
    private lateinit var mEtDateOfBirth: TextInputEditText
    /**
     * No field from here down carries a validation annotation, so the Validator never checks the
     * address, rental preference or switch values. Only the five fields above take part in
     * validation.
     */
    private lateinit var mEtStreetAddress1: TextInputEditText
    private lateinit var mEtStreetAddress2: TextInputEditText
    private lateinit var mEtPostalCode: TextInputEditText
    private lateinit var mEtCity: TextInputEditText
    private lateinit var mEtState: TextInputEditText
    private lateinit var mEtCountry: TextInputEditText
    private lateinit var mEtStreetAddress21: TextInputEditText
    private lateinit var mEtStreetAddress22: TextInputEditText
    private lateinit var mEtPostalCode2: TextInputEditText
    private lateinit var mEtCity2: TextInputEditText
    private lateinit var mEtState2: TextInputEditText
    private lateinit var mEtCountry2: TextInputEditText
    private lateinit var mSwitchReceiveExclusiveMembersOnlyViaEmail: Switch
    private lateinit var mSwitchReceiveExclusiveMembersOnlyViaTextMsg: Switch
    private lateinit var mSwitchAdditionalDriver: Switch
    private lateinit var mSwitchChildSeat: Switch
    private lateinit var mSwitchStroller: Switch
    private lateinit var mSwitchGPS: Switch
    private lateinit var mSwitchMobileTechnology: Switch
    private lateinit var mSwitchSkiRack: Switch
    private lateinit var mSwitchLeftHandControl: Switch
    private lateinit var mSwitchRightHandControl: Switch
    private lateinit var mSwitchPayAtCounter: Switch
    private lateinit var mSwitchPayOnline: Switch

    /**
     * Each ImageSwitcher is the icon for one section header. Its two child views come from the
     * factories set near the end of setupUI, and it shows nothing until setFactory has run.
     */
    private lateinit var imgMyProfile: ImageSwitcher
    private lateinit var imgLocationPreferences: ImageSwitcher
    private lateinit var imgAdditionalOption: ImageSwitcher
    private lateinit var imgPaymentPreferences: ImageSwitcher
    private lateinit var imgRentalAddress: ImageSwitcher
    private lateinit var imgBillingAddressSameAs: ImageSwitcher

    /**
     * Header rows for the collapsible sections. Both a row and its icon are registered as click
     * targets in setupUI.
     */
    private lateinit var rLayoutMyProfile: RelativeLayout
    private lateinit var rLayoutLocationPreference: RelativeLayout
    private lateinit var rLayoutAdditionalOptions: RelativeLayout
    private lateinit var rLayoutPaymentPreference: RelativeLayout
    private lateinit var rLayoutRentalAddress: RelativeLayout

    private lateinit var lLayoutMyProfile: LinearLayout
    private lateinit var lLayoutLocationPreferences: LinearLayout
    private lateinit var lLayoutAdditionalOption: LinearLayout
    private lateinit var lLayoutPaymentPreferences: LinearLayout
    private lateinit var lLayoutRentalAddress: LinearLayout
    private lateinit var lLayoutBillingAddressSameAs: LinearLayout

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

    /**
     * -1 marks a counter the factory has not set yet. setFactory overwrites it at once, with 1 for
     * My Profile and 0 for the billing address.
     */
    private var counterMyProfile = -1
    private var counterBillingAddress = -1

    /**
     * Assigned at the start of setupUI. Touching it before setupUI has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var myProfileValidator: Validator

    override fun setupUI(pView: View?) {
        // The Validator is built over this fragment, so the annotated fields above are the ones it
        // checks. Results come back through this class's ValidationListener callbacks.
        myProfileValidator = Validator(this)
        myProfileValidator.setValidationListener(this)

        //Find views
        rLayoutMyProfile = pView!!.findViewById(R.id.rLayoutMyProfile_ProfileFragment)
        // Every lookup from here on relies on the !! above. A null view therefore stops setupUI
        // with a NullPointerException before any widget field is assigned, and any later use of
        // those lateinit fields would also fail.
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
        mTilEmail = pView.findViewById(com.ezrentacar.R.id.tilEmail_ProfileFragment)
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

        // The text fields for dates, car class, state and country send taps to onClick as well,
        // alongside the icons and the update button. onClick has to branch on the clicked view to
        // keep these apart.
        imgMyProfile.setOnClickListener(this)
        imgLocationPreferences.setOnClickListener(this)
        imgAdditionalOption.setOnClickListener(this)
        imgPaymentPreferences.setOnClickListener(this)
        imgRentalAddress.setOnClickListener(this)
        imgBillingAddressSameAs.setOnClickListener(this)
        mBtnUpdateYourProfile.setOnClickListener(this)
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
        // Only the three location-preference fields get a clear button. The address and profile
        // fields are left without one.
        mEtRentTo.setupClearButtonWithAction()
        mEtCarClass.setupClearButtonWithAction()

        // Each header row is a click target in addition to its icon. The billing-address block has
        // only its icon registered, with no row listener.
        rLayoutMyProfile.setOnClickListener(this)
        rLayoutLocationPreference.setOnClickListener(this)
        rLayoutAdditionalOptions.setOnClickListener(this)
        rLayoutPaymentPreference.setOnClickListener(this)
        rLayoutRentalAddress.setOnClickListener(this)

        // This one fade-out/fade-in pair is shared by five switchers. An Animation object holds
        // its own timing state, so switchers that animate at the same moment share that state.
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

        // The billing-address icon gets its own Animation pair instead of reusing the shared one
        // above. Its fades therefore run on separate Animation objects.
        val fadeOutAnimation2 = AnimationUtils.loadAnimation(viewContext, android.R.anim.fade_out)
        val fadeInAnimation2 = AnimationUtils.loadAnimation(viewContext, android.R.anim.fade_in)
        imgBillingAddressSameAs.outAnimation = fadeOutAnimation2
        imgBillingAddressSameAs.inAnimation = fadeInAnimation2

        // ViewSwitcher.setFactory calls makeView twice at once, once for each child, so the lines
        // below run twice. Both children start with the same image, and the counter ends at the
        // value set here. setFactory must be called before anything sets an image on the switcher.
        imgMyProfile.setFactory(object : ViewSwitcher.ViewFactory {
            override fun makeView(): ImageView {
                val imgView = ImageView(viewContext)
                imgView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                imgView.scaleType = ImageView.ScaleType.FIT_CENTER
                // My Profile starts at index 1 of imageSwitcherImages, while the other sections
                // start at index 0. This section's icon therefore starts in the other state from
                // the rest.
                counterMyProfile = 1
                imgView.setImageResource(imageSwitcherImages[counterMyProfile])
                return imgView
            }

        })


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

        // This switcher does not use imageSwitcherImages. It draws R.mipmap.icon_gray directly and
        // keeps its state in the switcher's tag rather than only in a field.
        imgBillingAddressSameAs.setFactory(object : ViewSwitcher.ViewFactory {
            override fun makeView(): ImageView {
                val imgView = ImageView(viewContext)
                imgView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                imgView.scaleType = ImageView.ScaleType.FIT_CENTER
                counterBillingAddress = 0
                // The tag is set on the switcher, not on the child, so code reading it after a
                // click sees one value whichever child is showing. It holds a boxed Int, starting
                // at 0, and must be read back as an Int. Because makeView runs twice, the same
                // value is written twice.
                imgBillingAddressSameAs.tag = counterBillingAddress
                imgView.setImageResource(R.mipmap.icon_gray)
                return imgView
            }

        })

        // Only these four switches report to onCheckedChanged. The other toggles, including the
        // two members-only ones, change state without calling back into this fragment.
        mSwitchLeftHandControl.setOnCheckedChangeListener(this)
        mSwitchRightHandControl.setOnCheckedChangeListener(this)
        mSwitchPayOnline.setOnCheckedChangeListener(this)
        mSwitchPayAtCounter.setOnCheckedChangeListener(this)

        // Each listener is handed its own field, so one listener class can tell which input
        // changed. Date of birth, rent from, rent to and car class get no text listener, even
        // though date of birth is validated.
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


}
