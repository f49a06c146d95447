package com.selvania.ez.ezprofile.profile

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageSwitcher
import android.widget.Switch
import com.selvania.ez.R
import com.selvania.ez.framework.base.BaseFragment
import com.selvania.ez.framework.common.Constants
import com.selvania.ez.framework.common.RoundedBorderedTextInputLayout
import com.selvania.ez.search_location.SearchLocationsByBrandActivity
import com.google.android.material.textfield.TextInputEditText
import com.mobsandgeeks.saripaar.Validator

/**
 * Profile form screen. It routes clicks and switch changes to the presenter and starts the
 * location search, with the result coming back under Constants.SEARCH_LOCATION.
 */
class ProfileFragment : BaseFragment(), View.OnClickListener, IProfileView, CompoundButton.OnCheckedChangeListener,
    Validator.ValidationListener {

    private lateinit var mSwitchLeftHandControl: Switch
    private lateinit var mSwitchPayOnline: Switch
    private lateinit var mSwitchPayAtCounter: Switch
    private lateinit var mSwitchRightHandControl: Switch

    private lateinit var iProfilePresenter: IProfilePresenter
    private lateinit var myProfileValidator: Validator
    private lateinit var imgBillingAddressSameAs: ImageSwitcher
    private lateinit var imgMyProfile: ImageSwitcher
    private lateinit var imgLocationPreferences: ImageSwitcher
    private lateinit var imgAdditionalOption: ImageSwitcher
    private lateinit var imgPaymentPreferences: ImageSwitcher
    private lateinit var imgRentalAddress: ImageSwitcher

    private lateinit var mEtRentFrom: TextInputEditText
    private lateinit var mTilCountry: RoundedBorderedTextInputLayout
    private lateinit var mTilCountry2: RoundedBorderedTextInputLayout
    private lateinit var mTilDateOfBirth: RoundedBorderedTextInputLayout
    private lateinit var mTilState: RoundedBorderedTextInputLayout
    private lateinit var mTilState2: RoundedBorderedTextInputLayout

    private val imageSwitcherImages: IntArray =
        intArrayOf(R.mipmap.dropdown_icon, R.mipmap.up_icon)
    private val imageSwitcherImagesBillingAddress: IntArray =
        intArrayOf(R.mipmap.icon_gray, R.mipmap.icon_green)
    /**
     * This is the wrap point for every counter (2). imageSwitcherImagesBillingAddress must keep
     * the same length or the billing index goes out of bounds.
     */
    private val switcherImage = imageSwitcherImages.size
    /**
     * Every section counter starts at -1 so the first tap advances it to index 0. Taps then cycle
     * 0, 1, 0, 1, always wrapping at switcherImage.
     */
    private var counterBillingAddress: Int = -1
    private var counterMyProfile: Int = -1
    private var counterLocationPreference: Int = -1
    private var counterAdditionalPreference: Int = -1
    private var counterPaymentPreference: Int = -1
    private var counterRentalAddress: Int = -1


    override fun onClick(v: View?) {
        // A null view throws here. Each section has two targets (the arrow icon and its row), and
        // both advance the same counter.
        when (v!!.id) {
            R.id.btnUpdateYourProfile_ProfileFragment -> {
                hideSoftKeyboard()
                // hideSoftKeyboard runs before validate(). Saripaar reports the result through
                // this fragment's ValidationListener callbacks.
                myProfileValidator.validate()
            }

            R.id.etCarClass_ProfileFragment -> {
                // The car class screen opens only after a rent-from location has been chosen. An
                // empty field shows a message instead.
                if (!TextUtils.isEmpty(mEtRentFrom.text))
                    iProfilePresenter.navigateToCarClassScreen()
                else
                    showMessage("Please select rent from location.")
            }

            R.id.etCountry_ProfileFragment -> {
                hideSoftKeyboard()
                // Any earlier validation error is cleared before the picker opens, so a fresh
                // choice is not shown next to a stale error.
                mTilCountry.let {
                    it.error = null
                    it.isErrorEnabled = false
                }
                // false selects the first country field and true selects the second (etCountry2).
                // getStateList below follows the same rule.
                iProfilePresenter.getCountryList(false)
            }

            R.id.etCountry2_ProfileFragment -> {
                hideSoftKeyboard()
                mTilCountry2.let {
                    it.error = null
                    it.isErrorEnabled = false
                }
                iProfilePresenter.getCountryList(true)
            }

            R.id.etDateOfBirth_ProfileFragment -> {
                hideSoftKeyboard()
                mTilDateOfBirth.let {
                    it.error = null
                    it.isErrorEnabled = false
                }
                iProfilePresenter.showCalenderView()
            }

            R.id.etRentFrom_ProfileFragment -> {
                // true marks this search as the rent-from (pick-up) location, and false marks it
                // as rent-to.
                iProfilePresenter.navigateToSearchLocationScreen(true)
            }

            R.id.etRentTo_ProfileFragment -> {
                iProfilePresenter.navigateToSearchLocationScreen(false)
            }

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

            R.id.imgAdditionalOptions_ProfileFragment -> {
                counterAdditionalPreference++
                if (counterAdditionalPreference == switcherImage) {
                    counterAdditionalPreference = 0
                }
                imgAdditionalOption.setImageResource(imageSwitcherImages[counterAdditionalPreference])
                iProfilePresenter.setVisibilityOfAdditionalPreference()
            }

            R.id.imgBillingAddressSameAs_ProfileFragment -> {
                counterBillingAddress++
                if (counterBillingAddress == switcherImage) {
                    counterBillingAddress = 0
                }
                imgBillingAddressSameAs.setImageResource(imageSwitcherImagesBillingAddress[counterBillingAddress])
                // The tag holds the same 0/1 index as the counter, so the billing state can be
                // read back from the view itself. Before the first tap it holds no index.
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

            R.id.imgRentalAddressOptional_ProfileFragment -> {
                counterRentalAddress++
                if (counterRentalAddress == switcherImage) {
                    counterRentalAddress = 0
                }
                imgRentalAddress.setImageResource(imageSwitcherImages[counterRentalAddress])
                iProfilePresenter.setVisibilityOfRentalAddress()

                // The billing section is toggled along with the rental address only while the
                // billing counter is 0. It is left alone at -1 (never tapped) and at 1.
                if (counterBillingAddress == 0) {
                    iProfilePresenter.setVisibilityOfBillingAddress()
                }
            }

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

                // This does the same billing check as the rental address icon handler, so the icon
                // and the row stay in step.
                if (counterBillingAddress == 0) {
                    iProfilePresenter.setVisibilityOfBillingAddress()
                }
            }

        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (buttonView == mSwitchPayAtCounter) {
            // A change is handled only if the user pressed the switch. The isChecked writes below
            // trigger this listener again with isPressed false, so they fall through without
            // looping.
            if (buttonView!!.isPressed) {
                // Each pair is kept exclusive. Turning one switch on turns its partner off, and
                // turning it off turns the partner on, so exactly one of the pair is on after a
                // user toggle.
                if (isChecked) {
                    mSwitchPayOnline.isChecked = false
                    mSwitchPayAtCounter.isChecked = true
                } else {
                    mSwitchPayOnline.isChecked = true
                    mSwitchPayAtCounter.isChecked = false
                }
                // Return so a handled press is not matched against the other switches.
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

    override fun navigateToSearchLocationScreen(isRentFromLocation: Boolean) {
        val intent = Intent(activity, SearchLocationsByBrandActivity::class.java)
        // The search screen reads this flag under "IS_PICK_UP_LOCATION". Its result returns to
        // this fragment through the Constants.SEARCH_LOCATION request code.
        intent.putExtra("IS_PICK_UP_LOCATION", isRentFromLocation)
        startActivityForResult(intent, Constants.SEARCH_LOCATION)
    }

}
