package com.selvania.ez.ezprofile.profile

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import android.widget.ImageSwitcher
import com.selvania.ez.R
import com.selvania.ez.framework.base.BaseFragment
import com.google.android.material.textfield.TextInputEditText
import com.mobsandgeeks.saripaar.ValidationError
import com.mobsandgeeks.saripaar.Validator
import com.mobsandgeeks.saripaar.annotation.NotEmpty
import com.mobsandgeeks.saripaar.annotation.Order

class ProfileFragment : BaseFragment(), View.OnClickListener, IProfileView,
        CompoundButton.OnCheckedChangeListener, Validator.ValidationListener {

    private var imgBillingAddressSameAs: ImageSwitcher? = null
    private var mEtStreetAddress21: TextInputEditText? = null
    private var mEtStreetAddress22: TextInputEditText? = null
    private var mEtPostalCode2: TextInputEditText? = null
    private var mEtCity2: TextInputEditText? = null
    private var mEtState2: TextInputEditText? = null
    private var mEtCountry2: TextInputEditText? = null

    private fun uploadProfileData() {
        // This cast throws if viewContext is not a Context.
        val lViewContext = viewContext as Context
        val lProfileUploadRequest = UserProfileData()
        // The trim drops every char up to ' ', which covers spaces and control chars. For example,
        // "\t12 Main St \n" becomes "12 Main St".
        lProfileUploadRequest.address1 = mEtStreetAddress11!!.text.toString().trim { it <= ' ' }
        lProfileUploadRequest.address2 = mEtStreetAddress12!!.text.toString().trim { it <= ' ' }
        lProfileUploadRequest.postalCode1 = mEtPostalCode1!!.text.toString().trim { it <= ' ' }
        lProfileUploadRequest.city1 = mEtCity!!.text.toString().trim { it <= ' ' }
        lProfileUploadRequest.state1 = mEtState!!.text.toString().trim { it <= ' ' }
        lProfileUploadRequest.country1 = mEtCountry!!.text.toString().trim { it <= ' ' }
        lProfileUploadRequest.address21 = mEtStreetAddress21!!.text.toString().trim { it <= ' ' }
        lProfileUploadRequest.address22 = mEtStreetAddress22!!.text.toString().trim { it <= ' ' }
        lProfileUploadRequest.postalCode2 = mEtPostalCode2!!.text.toString().trim { it <= ' ' }
        lProfileUploadRequest.city2 = mEtCity2!!.text.toString().trim { it <= ' ' }
        lProfileUploadRequest.state2 = mEtState2!!.text.toString().trim { it <= ' ' }
        lProfileUploadRequest.country2 = mEtCountry2!!.text.toString().trim { it <= ' ' }
        lProfileUploadRequest.mobile = mEtPhone.text.toString().trim { it <= ' ' }
        lProfileUploadRequest.email = mEtEmail.text.toString().trim { it <= ' ' }
        // userId comes from the stored session, not from the form.
        lProfileUploadRequest.userId = SessionHandler.getInstance().getUserData(lViewContext).userId

        //Todo: Call Presenter
    }

    //******************************8   METHODS   *************************************
    private fun setErrorMessage(pView: View?, pMessage: String?) {
        // Only these two view types show the message. Any other view, or null, is skipped without
        // notice.
        if (pView is TextInputEditText) {
            pView.error = pMessage
            pView.requestFocus()
        } else if (pView is AutoCompleteTextView) {
            pView.error = pMessage
            pView.requestFocus()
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

        private val mEtStreetAddress1: TextInputEditText

        private val mEtStreetAddress2: TextInputEditText

        private val mEtPostalCode: TextInputEditText

        private val mEtCity: TextInputEditText

        private val mEtState: TextInputEditText

        private val mEtCountry: TextInputEditText

        var rentalAddressValidator: Validator? = null

        init {
            mEtStreetAddress1 = streetAddress1
            mEtStreetAddress2 = streetAddress2
            mEtPostalCode = postalCode
            mEtCity = city
            mEtState = state
            mEtCountry = country

            // The Validator reads the rule annotations on this object's own fields, and it reports
            // back to this same object.
            rentalAddressValidator = Validator(this)
            rentalAddressValidator!!.setValidationListener(this)
        }

        override fun onValidationFailed(errors: List<ValidationError>?) {
            // Only the first field that accepts focus gets it
            var focusView = false

            // errors must not be null, or the !! throws before any field is marked.
            for (error in errors!!) {
                val view = error.view
                val pErrorMessage = error.getCollatedErrorMessage(viewContext as Context)
                if (view is TextInputEditText) {
                    setErrorMessage(view, pErrorMessage)
                    if (!focusView) {
                        // The view is made focusable first so that requestFocus can succeed. If it
                        // still fails, focusView stays false and the next field is tried.
                        view.isFocusableInTouchMode = true
                        view.isFocusable = true
                        focusView = view.requestFocus()
                    }
                }
            }
        }

        override fun onValidationSucceeded() {
            // Tag 0 sends the billing fields through their own validator, and the upload waits for
            // it to pass. Any other Int uploads at once. A null or non-Int tag makes the cast
            // throw.
            if (imgBillingAddressSameAs!!.tag as Int == 0) {
                // A new validator is built on every success, so the billing rules are read from
                // the current field views each time.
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

    /**
     * This runs only after the rental address has passed and the tag on imgBillingAddressSameAs is
     * 0. Passing here also triggers the upload.
     */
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
                val pErrorMessage = error.getCollatedErrorMessage(viewContext as Context)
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

        override fun onValidationSucceeded() {
            uploadProfileData()
        }
    }

    /**
     * Each watcher is tied to one field and clears that field's error as the user types.
     */
    private inner class TextChangeListener(private val lView: View) : TextWatcher {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        /**
         * An error is cleared only once the field holds text. Emptying the field again does not
         * restore the error.
         */
        override fun afterTextChanged(s: Editable) {
            if (s.isNotEmpty()) {
                setErrorMessage(lView, null)
            }
        }
    }
}
