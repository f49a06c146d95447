package com.selvania.ez.ezprofile.profile

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageSwitcher
import android.widget.LinearLayout
import android.widget.ListView
import com.selvania.ez.R
import com.selvania.ez.booking.adapter.CountryStateListAdapter
import com.selvania.ez.booking.model.GetCountriesResponse
import com.selvania.ez.booking.model.GetStatesResponse
import com.selvania.ez.ezprofile.car_class.SelectCarClassActivity
import com.selvania.ez.framework.base.BaseFragment
import com.selvania.ez.framework.common.Constants
import com.selvania.ez.framework.common.RoundedBorderedTextInputLayout
import com.google.android.material.textfield.TextInputEditText
import com.mobsandgeeks.saripaar.ValidationError
import com.mobsandgeeks.saripaar.Validator
import com.mobsandgeeks.saripaar.annotation.NotEmpty
import com.mobsandgeeks.saripaar.annotation.Order
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * This screen holds the profile form: collapsible sections, rental and billing addresses, a date
 * picker, country and state lists, and Saripaar validation.
 */
class ProfileFragment : BaseFragment(),
        View.OnClickListener,
        IProfileView,
        CompoundButton.OnCheckedChangeListener,
        Validator.ValidationListener {

    @NotEmpty(messageResId = R.string.error_field_dob, trim = true)
    @Order(5)
    private var mEtDateOfBirth: TextInputEditText? = null
    private var mTilDateOfBirth: RoundedBorderedTextInputLayout? = null
    private var mAlertDialog: AlertDialog? = null

    private var mEtStreetAddress1: TextInputEditText? = null
    private var mEtStreetAddress21: TextInputEditText? = null
    private var mEtStreetAddress2: TextInputEditText? = null
    private var mEtStreetAddress22: TextInputEditText? = null

    private var mEtPostalCode: TextInputEditText? = null
    private var mEtPostalCode2: TextInputEditText? = null

    private var mEtCity: TextInputEditText? = null
    private var mEtCity2: TextInputEditText? = null

    private var mEtState: TextInputEditText? = null
    private var mEtState2: TextInputEditText? = null

    private var mEtCountry: TextInputEditText? = null
    private var mEtCountry2: TextInputEditText? = null

    private var mEtRentFrom: TextInputEditText? = null
    private var mEtRentTo: TextInputEditText? = null
    private var mEtCarClass: TextInputEditText? = null

    private var mTilState: RoundedBorderedTextInputLayout? = null
    private var mTilState2: RoundedBorderedTextInputLayout? = null

    private var mTilCountry: RoundedBorderedTextInputLayout? = null
    private var mTilCountry2: RoundedBorderedTextInputLayout? = null
    private var lLayoutMyProfile: LinearLayout? = null
    private var lLayoutLocationPreferences: LinearLayout? = null
    private var lLayoutAdditionalOption: LinearLayout? = null
    private var lLayoutPaymentPreferences: LinearLayout? = null
    private var lLayoutRentalAddress: LinearLayout? = null
    private var lLayoutBillingAddressSameAs: LinearLayout? = null
    private var imgBillingAddressSameAs: ImageSwitcher? = null

    override fun showCalenderView() {
        hideSoftKeyboard()
        // Any earlier date-of-birth error is cleared before a new date is picked.
        mTilDateOfBirth!!.error = null
        mTilDateOfBirth!!.isErrorEnabled = false

        val lCalendar = Calendar.getInstance()
        val sdf = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
        try {
            if (!TextUtils.isEmpty(mEtDateOfBirth!!.text.toString())) {
                val date = sdf.parse(mEtDateOfBirth!!.text.toString())
                lCalendar.timeInMillis = date.time
            } else {
                // With no date entered, the picker opens 18 years before today. If parsing an
                // entered date fails, the catch leaves the calendar at today instead.
                lCalendar.add(Calendar.YEAR, -18)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // The field is emptied before the dialog opens, so its old value only seeds the picker's
        // starting date.
        mEtDateOfBirth!!.setText("")
        val dialog = DatePickerDialog(activity, mDatePicker,
                lCalendar.get(Calendar.YEAR), lCalendar.get(Calendar.MONTH),
                lCalendar.get(Calendar.DAY_OF_MONTH))

        val lMinDateCalender = Calendar.getInstance()
        // Months are zero-based, so this is 1 January 1970 in the default time zone; earlier dates
        // cannot be picked.
        lMinDateCalender.set(1970, 0, 1)
        val lDatePicker = dialog.datePicker
        lDatePicker.minDate = lMinDateCalender.timeInMillis
        dialog.show()

    }

    override fun setRentFromLocation(pLocationName: String, pLocationId: String) {
        mEtRentFrom!!.setText(pLocationName)
        mEtRentFrom!!.tag = pLocationId
        // Choosing a rent-from location also overwrites rent-to with the same name and id.
        setRentToLocation(pLocationName, pLocationId)
    }

    override fun setRentToLocation(pLocationName: String, pLocationId: String) {
        mEtRentTo!!.setText(pLocationName)
        mEtRentTo!!.tag = pLocationId

    }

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

    override fun navigateToHomeScreen() {
        // The host activity is finished only while this fragment is visible.
        if (isVisible) {
            viewContext.finish()
        }
    }

    private fun setVisibility(view: View) {
        hideSoftKeyboard()
        // This toggles the section. INVISIBLE counts as hidden and becomes VISIBLE.
        if (view.visibility == View.VISIBLE) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }
    }


    internal fun getMDatePicker(): DatePickerDialog.OnDateSetListener {
        return mDatePicker
    }

    internal fun setMDatePicker(mDatePicker: DatePickerDialog.OnDateSetListener) {
        this.mDatePicker = mDatePicker
    }

    fun setupClearButtonWithAction(editText: EditText) {

        editText.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // Show the clear icon only while the field has text
                val clearButtonImage = if (editable != null && editable.isNotEmpty()) R.mipmap.close_icon else 0
                // The drawable goes in the end slot (left, top, right, bottom), and 0 removes it.
                // The touch handler below tests this same slot, index 2.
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
                // Emptying the text fires afterTextChanged, which removes the icon and, for
                // rent-from, resets the car class.
                editText.setText("")
                // Returning true consumes the tap so it does not also move the cursor.
                true
            } else {
                false
            }
        }

    }

    override fun navigateToCarClassScreen() {
        val intent = Intent(activity, SelectCarClassActivity::class.java)
        // The tag must already hold the String id set by setRentFromLocation; a null or non-String
        // tag makes this cast throw.
        intent.putExtra("LOCATION_INFO", mEtRentFrom!!.tag as String)
        startActivityForResult(intent, Constants.SEARCH_CAR_CLASS)
    }

    override fun showCountryStateList(title: String, arrayList: ArrayList<Any>, isBillingAddress: Boolean) {
        val builder = AlertDialog.Builder(activity)
        val inflater = activity.layoutInflater
        val view = inflater.inflate(R.layout.dialog_state_country, null)
        builder.setView(view)
        builder.setTitle(title)
        val pListView = view.findViewById<View>(R.id.listView_DialogStateCountry) as ListView
        val arrayAdapter = CountryStateListAdapter(activity, arrayList)
        pListView.adapter = arrayAdapter
        // The dialog is kept in a field so the item click handler can dismiss it.
        mAlertDialog = builder.create()
        mAlertDialog!!.show()

        pListView.onItemClickListener = AdapterView.OnItemClickListener { parent, view1, position, id ->
            if (arrayList[0] is GetCountriesResponse) {
                val getCountriesResponse = pListView.getItemAtPosition(position) as GetCountriesResponse
                if (isBillingAddress) {
                    mEtCountry2!!.setText(getCountriesResponse.name)
                    // The text shows the display name, while the tag keeps the key.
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

    override fun onValidationFailed(errors: List<ValidationError>?) {

        var isSelected = false
        // Only TextInputEditText errors are shown; errors from other view types are skipped.
        for (error in errors!!) {
            val view = error.view
            val message = error.getCollatedErrorMessage(viewContext)
            if (view is TextInputEditText) {
                setErrorMessage(view, message)
                // Focus the first field that accepts focus
                if (isSelected == false) {
                    // A field that is not focusable would refuse requestFocus, so focus is enabled
                    // first. Later fields still get their error messages but not focus.
                    view.isFocusableInTouchMode = true
                    view.isFocusable = true
                    if (view.requestFocus()) {
                        isSelected = true
                    }
                }
            }
        }
    }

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

        // A tag of 0 sends the billing fields through their own validator; any other value uploads
        // without checking them. The Int cast throws if the tag was never set.
        if (imgBillingAddressSameAs!!.tag as Int == 0) {
            val billingAddressValidator = BillingAddressValidator(
                    mEtStreetAddress21!!, mEtStreetAddress22!!, mEtPostalCode2!!, mEtCity2!!, mEtState2!!, mEtCountry2!!)
                    .billingAddressValidator
            billingAddressValidator!!.validate()
        } else {
            uploadProfileData()
        }

    }

}
