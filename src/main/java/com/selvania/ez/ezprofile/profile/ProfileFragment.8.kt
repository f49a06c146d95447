package com.selvania.ez.ezprofile.profile

import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import com.selvania.ez.R
import com.selvania.ez.framework.base.BaseFragment
import com.selvania.ez.framework.common.RoundedBorderedTextInputLayout
import com.google.android.material.textfield.TextInputEditText
import com.mobsandgeeks.saripaar.Validator
import com.mobsandgeeks.saripaar.annotation.Email
import com.mobsandgeeks.saripaar.annotation.NotEmpty
import com.mobsandgeeks.saripaar.annotation.Order

// Holds the input fields and the helper that shows or clears a validation error
// on the field matching a view id.
class ProfileFragment : BaseFragment(), View.OnClickListener, IProfileView, CompoundButton.OnCheckedChangeListener, Validator.ValidationListener {
    //Fields
    @NotEmpty(trim = true, messageResId = R.string.error_field_first_name)
    @Order(1)
    private var mEtFirstName: TextInputEditText? = null
    private var mTilFirstName: RoundedBorderedTextInputLayout? = null

    @NotEmpty(trim = true, messageResId = R.string.error_field_last_name)
    @Order(2)
    private var mEtLastName: TextInputEditText? = null
    private var mTilLastName: RoundedBorderedTextInputLayout? = null
    private var mTilDateOfBirth: RoundedBorderedTextInputLayout? = null

    @NotEmpty(trim = true, messageResId = R.string.error_field_phone_number)
    @Order(3)
    private var mEtPhoneNumber: TextInputEditText? = null
    private var mTilPhoneNumber: RoundedBorderedTextInputLayout? = null

    /**
     * Email checks only the format. This field carries no NotEmpty rule.
     */
    @Email(messageResId = R.string.error_field_email)
    @Order(4)
    private var mEtEmail: TextInputEditText? = null
    private var mTilEmail: RoundedBorderedTextInputLayout? = null
    /**
     * The fields below carry no rule annotations, so Validator raises no failures for them. Their
     * errors appear only when setErrorMessage is called with their view id.
     */
    private var mEtStreetAddress1: TextInputEditText? = null
    private var mTilStreetAddress1: RoundedBorderedTextInputLayout? = null
    private var mEtStreetAddress21: TextInputEditText? = null
    private var mTilStreetAddress21: RoundedBorderedTextInputLayout? = null
    private var mEtCity: TextInputEditText? = null
    private var mTilCity: RoundedBorderedTextInputLayout? = null
    private var mEtCountry: TextInputEditText? = null
    private var mTilCountry: RoundedBorderedTextInputLayout? = null
    private var mEtState: TextInputEditText? = null
    private var mTilState: RoundedBorderedTextInputLayout? = null
    private var mEtPostalCode: TextInputEditText? = null
    private var mTilPostalCode: RoundedBorderedTextInputLayout? = null
    private var mEtCity2: TextInputEditText? = null
    private var mTilCity2: RoundedBorderedTextInputLayout? = null
    private var mEtCountry2: TextInputEditText? = null
    private var mTilCountry2: RoundedBorderedTextInputLayout? = null
    private var mEtState2: TextInputEditText? = null
    private var mTilState2: RoundedBorderedTextInputLayout? = null
    private var mEtPostalCode2: TextInputEditText? = null
    private var mTilPostalCodew2: RoundedBorderedTextInputLayout? = null

    // A null message clears the error only once the field has text.
    private fun setErrorMessage(view: View, pMessage:String?)
    {
        // Every branch dereferences its fields with !!, so this must run only after the views are
        // bound, or it throws NullPointerException. An id with no matching branch does nothing.
        when (view.id){
            R.id.etFirstName_ProfileFragment ->{
                // A null pMessage means the field passed. The error is cleared only when the field
                // has text, so an empty field keeps any error already shown. TextUtils.isEmpty
                // counts null and "" as empty but treats spaces as text, so a field of only spaces
                // is cleared here even though trim = true fails it.
                if(pMessage == null)
                {
                    if(!TextUtils.isEmpty(mEtFirstName!!.text)){
                        // Clearing the text and then disabling errors also removes the error line
                        // from the layout, so the field shrinks back.
                        mTilFirstName!!.setError(null)
                        mTilFirstName!!.isErrorEnabled = false
                    }
                }
                else{
                    // Error display is enabled before the message is set, so the text has an error
                    // view to appear in.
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
            // This branch has no empty-text check. pMessage goes straight to error, so null clears
            // it whatever the field holds.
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
                    // The text is read from mEtPostalCode2 and the error is shown on
                    // mTilPostalCodew2; these two form one pair.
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

}
