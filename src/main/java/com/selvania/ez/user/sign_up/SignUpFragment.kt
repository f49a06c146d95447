/*
 * Runs a sign-up form: setupUI binds the input fields, attaches a watcher to each field that
 * clears its error, and builds a Saripaar Validator over the annotated fields of this fragment.
 * Pressing submit calls validate(). Failures go to onValidationFailed, which marks and focuses the
 * first failing field. Success goes to onValidationSucceeded, which runs the cross-field checks
 * and hands the values to the presenter. The presenter's results come back through
 * showTermAndCondition, navigateToHomeScreen and onSignUpFail, and the terms dialog sets the
 * agreement switch that gates submission. onCreateView prefills fields from a UserResponse in the
 * arguments, and onPause copies the typed values into the hosting UserActivity.
 */
package com.selvania.ez.user.sign_up

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.selvania.ez.R
import com.selvania.ez.app.AEZApplication
import com.selvania.ez.booking.model.GetTermsAndConditionsResponse
import com.selvania.ez.framework.base.BaseFragment
import com.selvania.ez.framework.common.Logger
import com.selvania.ez.framework.common.RoundedBorderedTextInputLayout
import com.selvania.ez.framework.common.Util
import com.selvania.ez.home.HomeActivity
import com.selvania.ez.user.UserActivity
import com.selvania.ez.user.login.UserResponse
import com.google.android.material.textfield.TextInputEditText
import com.mobsandgeeks.saripaar.ValidationError
import com.mobsandgeeks.saripaar.Validator
import com.mobsandgeeks.saripaar.annotation.Email
import com.mobsandgeeks.saripaar.annotation.NotEmpty
import com.mobsandgeeks.saripaar.annotation.Order

import kotlinx.android.synthetic.main.fragment_sign_up.*
import kotlinx.android.synthetic.main.fragment_sign_up.view.*

import java.util.Calendar

/**
 * Serves as both the view handed to SignUpPresenter and the Saripaar controller; setupUI must run
 * before validation or onPause, since those dereference the field members with !!.
 */
class SignUpFragment : BaseFragment(), View.OnClickListener, Validator.ValidationListener, ISignUpView {

    @NotEmpty(messageResId = R.string.error_field_first_name, trim = true)
    @Order(1)
    private var mEtFirstName: TextInputEditText? = null

    @NotEmpty(messageResId = R.string.error_field_last_name, trim = true)
    @Order(2)
    private var mEtLastName: TextInputEditText? = null

    /**
     * Only the address format is checked here; whether the confirmation matches is left to
     * onValidationSucceeded.
     */
    @Email(messageResId = R.string.error_field_email)
    @Order(3)
    private var mEtEmail: TextInputEditText? = null

    /**
     * Checked only for being non-empty; the match against mEtEmail happens in
     * onValidationSucceeded, after every annotation rule has passed.
     */
    @NotEmpty(messageResId = R.string.error_field_email, trim = true)
    @Order(4)
    private var mEtConfirmEmail: TextInputEditText? = null

    /**
     * Only non-emptiness is enforced; there is no length rule, and equality with the confirmation
     * field is checked later.
     */
    @NotEmpty(messageResId = R.string.error_field_password, trim = true)
    @Order(5)
    private var mEtPassword: TextInputEditText? = null

    @NotEmpty(messageResId = R.string.error_field_password, trim = true)
    @Order(6)
    private var mEtConfirmPassword: TextInputEditText? = null

    /**
     * Non-empty is all the validator checks; the ten-character minimum is applied in
     * onValidationSucceeded.
     */
    @NotEmpty(messageResId = R.string.error_field_phone_number, trim = true)
    @Order(7)
    private var mEtPhoneNumber: TextInputEditText? = null

    /**
     * Carries no rule, so date of birth is optional and never appears in the validation error
     * list.
     */
    private var mEtDOB: TextInputEditText? = null

    private var mAgeIs: Int = 0
    /**
     * Holds the open terms dialog so the close, cancel and agree listeners can dismiss it.
     */
    private var mAlertDialog: AlertDialog? = null
    /**
     * Created in setupUI; the onClick branches use ?. so a click before setupUI simply skips
     * validation.
     */
    private var validator: Validator? = null

    /**
     * Built once, at construction, with this fragment as its view, so it lives as long as the
     * fragment instance rather than its view.
     */
    private val iSignUpPresenter: ISignUpPresenter = SignUpPresenter(this)

    private val TAG: String = SignUpFragment::class.simpleName!!

    /**
     * Receives the picker's year, zero-based month and day, rebuilds them on a fresh Calendar,
     * stores the age and writes the formatted date into the DOB field.
     */
    internal var mDatePicker: DatePickerDialog.OnDateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
        val mCalendar = Calendar.getInstance()
        mCalendar.set(Calendar.YEAR, year)
        mCalendar.set(Calendar.MONTH, monthOfYear)
        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

        var lCalendar = Calendar.getInstance()
        // Age counts calendar years only; months and days are ignored, so a birth year two below
        // the current year gives 2 even if the birthday has not yet come this year.
        mAgeIs = lCalendar.get(Calendar.YEAR) - mCalendar.get(Calendar.YEAR)

        // Setting the text fires the DOB field's TextChangeListener, which clears any error shown
        // on that field.
        mEtDOB?.setText(Util.convertDateFormat(mCalendar))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reports the screen name once per fragment creation, not on every view rebuild.
        mFirebaseAnalytics.setCurrentScreen(viewContext, "sign_up", "sign_up")

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val lView = inflater.inflate(R.layout.fragment_sign_up, container, false)
        requireActivity().title = getString(R.string.signup)

        hideSoftKeyboard()
        val actionBar = (requireActivity() as AppCompatActivity).supportActionBar
        // The host must be an AppCompatActivity with a support action bar; the !! throws
        // otherwise.
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(true)
        // Keeps this fragment instance, with its presenter and members, across configuration
        // changes; the view is still rebuilt and setupUI rebinds it.
        retainInstance = true

        val lArguments = arguments
        if (lArguments != null) {
            // Any arguments bundle must carry a UserResponse under this key, since a missing entry
            // makes the non-null cast throw; password fields are never prefilled.
            val userResponse = lArguments.getSerializable("USER_RESPONSE") as UserResponse
            // The fields are set from the new view, since setupUI points the members at it only
            // after this method returns.
            lView.etFirstName_SignUpFragment.setText(userResponse.first_name)
            lView.etLastName_SignUpFragment.setText(userResponse.last_name)
            lView.etEmail_SignUpFragment.setText(userResponse.email)
            lView.etConfirmEmail_SignUpFragment.setText(userResponse.email)
            lView.etPhoneNumber_SignUpFragment.setText(userResponse.phoneNumber)
            lView.etDOB_SignUpFragment.setText(userResponse.dateOfBirth)
        }

        return lView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupUI runs here rather than in onCreateView because the synthetic txt, btn and switch
        // properties look views up through the fragment's view, which exists only once
        // onCreateView has returned.
        setupUI(view!!)
    }

    override fun setupUI(pView: View) {
        // Labels get the regular face, inputs the light face and the submit button the medium
        // face.
        txtFirstName_SignUpFragment.typeface = AEZApplication.getFontMontserratRegular()
        txtLastName_SignUpFragment.typeface = AEZApplication.getFontMontserratRegular()
        txtEmail_SignUpFragment.typeface = AEZApplication.getFontMontserratRegular()
        txtConfirmEmail_SignUpFragment.typeface = AEZApplication.getFontMontserratRegular()
        txtPassword_SignUpFragment.typeface = AEZApplication.getFontMontserratRegular()
        txtConfirmPassword_SignUpFragment.typeface = AEZApplication.getFontMontserratRegular()
        txtPhoneNumber_SignUpFragment.typeface = AEZApplication.getFontMontserratRegular()
        txtDOB_SignUpFragment.typeface = AEZApplication.getFontMontserratRegular()
        txtReceiveViaEmail_SignUpFragment.typeface = AEZApplication.getFontMontserratRegular()
        txtReceiveViaSMS_SignUpFragment.typeface = AEZApplication.getFontMontserratRegular()

        // These members are what Saripaar validates and what onPause reads, so they must point at
        // the current view before validate() or onPause runs.
        mEtFirstName = pView.findViewById(R.id.etFirstName_SignUpFragment)
        mEtLastName = pView.findViewById(R.id.etLastName_SignUpFragment)
        mEtEmail = pView.findViewById(R.id.etEmail_SignUpFragment)
        mEtConfirmEmail = pView.findViewById(R.id.etConfirmEmail_SignUpFragment)
        mEtPassword = pView.findViewById(R.id.etPassword_SignUpFragment)
        mEtConfirmPassword = pView.findViewById(R.id.etConfirmPassword_SignUpFragment)
        mEtPhoneNumber = pView.findViewById(R.id.etPhoneNumber_SignUpFragment)
        mEtDOB = pView.findViewById(R.id.etDOB_SignUpFragment)

        mEtFirstName!!.typeface = AEZApplication.getFontMontserratLight()
        mEtLastName!!.typeface = AEZApplication.getFontMontserratLight()
        mEtEmail!!.typeface = AEZApplication.getFontMontserratLight()
        mEtConfirmEmail!!.typeface = AEZApplication.getFontMontserratLight()
        mEtPassword!!.typeface = AEZApplication.getFontMontserratLight()
        mEtConfirmPassword!!.typeface = AEZApplication.getFontMontserratLight()
        mEtPhoneNumber!!.typeface = AEZApplication.getFontMontserratLight()
        mEtDOB!!.typeface = AEZApplication.getFontMontserratLight()

        btnSubmit_SignUpFragment.typeface = AEZApplication.getFontMontserratMedium()
        btnSubmit_SignUpFragment.setOnClickListener(this)

        // Each watcher is bound to its own field and clears that field's error as soon as it holds
        // text, so a marked field loses its message while the user types.
        mEtFirstName!!.addTextChangedListener(TextChangeListener(mEtFirstName!!))
        mEtLastName!!.addTextChangedListener(TextChangeListener(mEtLastName!!))
        mEtEmail!!.addTextChangedListener(TextChangeListener(mEtEmail!!))
        mEtConfirmEmail!!.addTextChangedListener(TextChangeListener(mEtConfirmEmail!!))
        mEtPassword!!.addTextChangedListener(TextChangeListener(mEtPassword!!))
        mEtConfirmPassword!!.addTextChangedListener(TextChangeListener(mEtConfirmPassword!!))
        mEtPhoneNumber!!.addTextChangedListener(TextChangeListener(mEtPhoneNumber!!))
        mEtDOB!!.addTextChangedListener(TextChangeListener(mEtDOB!!))


        // Both opt-in switches are turned on each time setupUI runs.
        switchEmail_SignUpFragment.isChecked = true
        switchReceiveViaSMS_SignUpFragment.isChecked = true

        mEtFirstName!!.hint = getString(R.string.first_name_)
        mEtLastName!!.hint = getString(R.string.last_name_)
        mEtEmail!!.hint = getString(R.string.email_)
        mEtConfirmEmail!!.hint = getString(R.string.confirm_email)
        mEtPassword!!.hint = getString(R.string.password)
        mEtConfirmPassword!!.hint = getString(R.string.confirm_password)
        mEtPhoneNumber!!.hint = getString(R.string.phone_number_)
        mEtDOB!!.hint = getString(R.string.date_of_birth_without_star)
        // Only the DOB field and the submit button get this fragment as click listener; a DOB tap
        // opens the date picker.
        mEtDOB!!.setOnClickListener(this)

        // Validator(this) scans this fragment for the rule annotations above; validate() later
        // reports to the listener set next, through onValidationSucceeded or onValidationFailed.
        validator = Validator(this)
        validator!!.setValidationListener(this)

        val mString = getString(R.string.i_agree_with_ez_money_programme)
        val spannableString = SpannableString(mString)
        // Tapping the linked words asks the presenter for the terms; showTermAndCondition takes
        // the terms response, and its WebView callbacks hide the loading dialog shown here.
        val span = object : ClickableSpan() {
            override fun onClick(textView: View) {
                // Without a connection only a message is shown and no request starts.
                if (Util.isNetworkAvailable(viewContext)) {
                    hideSoftKeyboard()
                    showLoadingDialog()
                    iSignUpPresenter.showTermAndCondition()
                } else {
                    showMessage(getString(R.string.error_check_connection))
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Drops the default link underline so the span shows only as colored text.
                ds.isUnderlineText = false
            }
        }

        // Characters 31..51 of the agreement text open the terms dialog
        val colorCode = ContextCompat.getColor(requireActivity(), R.color.font_terms_policy)
        val colorSpan = ForegroundColorSpan(colorCode)
        // Both spans must cover the same range, and setSpan throws if the end index passes the
        // string length, so this range depends on the agreement string resource.
        spannableString.setSpan(span, 31, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(colorSpan, 31, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        txtEZMoney_SignUpFragment.text = spannableString
        // LinkMovementMethod routes taps to the ClickableSpan; without it the span is drawn but
        // never receives clicks.
        txtEZMoney_SignUpFragment.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the tap highlight on the linked words.
        txtEZMoney_SignUpFragment.highlightColor = ContextCompat.getColor(requireActivity(), android.R.color.transparent)
    }

    override fun onClick(v: View?) {
        // Dispatches by view id; a null view makes v!! throw.
        when (v!!.id) {

            // Hides the keyboard first, then runs every annotation rule; the result arrives in
            // onValidationSucceeded or onValidationFailed.
            R.id.btnSubmit_SignUpFragment -> {
                hideSoftKeyboard()
                validator?.validate()
            }

            // Tapping a text field hides any loading dialog and revalidates the whole form, not
            // just that field.
            R.id.etFirstName_SignUpFragment -> {
                hideLoadingDialog()
                validator?.validate()
            }

            R.id.etLastName_SignUpFragment -> {
                hideLoadingDialog()
                validator?.validate()
            }

            R.id.etEmail_SignUpFragment -> {
                hideLoadingDialog()
                validator?.validate()
            }

            R.id.etConfirmEmail_SignUpFragment -> {
                hideLoadingDialog()
                validator?.validate()
            }

            R.id.etPassword_SignUpFragment -> {
                hideLoadingDialog()
                validator?.validate()
            }

            R.id.etConfirmPassword_SignUpFragment -> {
                hideLoadingDialog()
                validator?.validate()
            }

            R.id.etPhoneNumber_SignUpFragment -> {
                hideLoadingDialog()
                validator?.validate()
            }

            R.id.etDOB_SignUpFragment -> {
                val calendar: Calendar = Calendar.getInstance()
                // The picker opens on today's date and reports the choice through mDatePicker.
                val datePickerDialog = DatePickerDialog(viewContext, mDatePicker, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))

                val calendarView: Calendar = Calendar.getInstance()
                // Month 0 is January in Calendar, so the earliest selectable day is the first day
                // of 1900 and the latest is the current moment.
                calendarView.set(1900, 0, 1)

                hideSoftKeyboard()

                // Set Calender Min/Max
                datePickerDialog.datePicker.minDate = calendarView.getTimeInMillis()
                datePickerDialog.datePicker.maxDate = Calendar.getInstance().timeInMillis

                datePickerDialog.show()
            }

        }
    }

    /**
     * Snapshots the typed values into the hosting UserActivity each time the fragment pauses; the
     * cast throws under any other host, and passwords are left out.
     */
    override fun onPause() {
        super.onPause()
        val mUserResponse = UserResponse()
        mUserResponse.first_name = mEtFirstName!!.text.toString()
        mUserResponse.last_name = mEtLastName!!.text.toString()
        mUserResponse.email = mEtEmail!!.text.toString()
        mUserResponse.email = mEtConfirmEmail!!.text.toString()
        mUserResponse.phoneNumber = mEtPhoneNumber!!.text.toString()
        mUserResponse.dateOfBirth = mEtDOB!!.text.toString()
        (activity as UserActivity).setUserResponse(mUserResponse)
    }

    override fun onValidationFailed(errors: MutableList<ValidationError>?) {
        var isFocus = false
        for (error in errors!!) {
            val view = error.view
            val message = error.getCollatedErrorMessage(activity)

            // Only TextInputEditText views are handled; failures reported on any other view type
            // are ignored.
            if (view is TextInputEditText) {
                setErrorMessage(view, message)

                if (!isFocus) {
                    // Making the field focusable in touch mode lets requestFocus succeed while the
                    // user is interacting by touch.
                    view.isFocusableInTouchMode = true
                    view.isFocusable = true
                    val requestFocus = view.requestFocus()

                    // Scrolls the form to the field's top, counted in the scroll view's content.
                    val scrollView = requireView().findViewById<ScrollView>(R.id.scrollView_SignUpFragment)
                    val fieldBounds = Rect()
                    view.getDrawingRect(fieldBounds)
                    // The drawing rect is converted from the field's own coordinates into the
                    // scroll view's, so a field whose top sits 600 px into the scroll content
                    // scrolls to 600 even when nested inside containers.
                    scrollView.offsetDescendantRectToMyCoords(view, fieldBounds)
                    scrollView.scrollTo(0, fieldBounds.top)

                    // If focus is refused, isFocus stays false and the next failing field gets the
                    // scroll, focus and message instead.
                    if (requestFocus) {
                        showMessage(getString(R.string.please_enter_all_the_fields))
                        isFocus = true
                    }
                }
            }
        }
    }

    /**
     * Runs only after all annotation rules pass, then checks email match, password match, phone
     * length and the terms switch in that order, stopping at the first failure with a message and
     * focus on the control to fix.
     */
    override fun onValidationSucceeded() {
        hideSoftKeyboard()

        // Confirm Email
        val mEmail = mEtEmail!!.text.toString()
        // The comparison is exact and case-sensitive with no trimming, so a trailing space in only
        // one field fails the match.
        if (mEmail == (mEtConfirmEmail!!.text.toString())) {

            // Confirm Password
            if (requireView().findViewById<TextInputEditText>(R.id.etPassword_SignUpFragment).text.toString() == (requireView().findViewById<TextInputEditText>(R.id.etConfirmPassword_SignUpFragment).text.toString())) {

                // Phone Number
                val phoneNumber = mEtPhoneNumber!!.text.toString()
                // The trim drops leading and trailing spaces and control characters, but inner
                // spaces still count: " 555 123 4567 " trims to 12 characters and passes, while
                // "555 1234" is 8 and fails.
                val trimmedPhoneNumber = phoneNumber.trim { it <= ' ' }

                if (trimmedPhoneNumber.length >= 10) {

                    // The switch is set by the terms dialog's buttons; while it is unchecked, no
                    // request is sent.
                    if (switchEZMoney_SignUpFragment.isChecked) {

                        // The values are read again by id from the current view; these are the
                        // same widgets the member fields point at.
                        val mFirstName = requireView().findViewById<TextInputEditText>(R.id.etFirstName_SignUpFragment).text.toString()
                        val mLastName = requireView().findViewById<TextInputEditText>(R.id.etLastName_SignUpFragment).text.toString()
                        val mEmail = requireView().findViewById<TextInputEditText>(R.id.etEmail_SignUpFragment).text.toString()
                        val mPassword = requireView().findViewById<TextInputEditText>(R.id.etPassword_SignUpFragment).text.toString()
                        val mConfirmPassword = requireView().findViewById<TextInputEditText>(R.id.etConfirmPassword_SignUpFragment).text.toString()
                        val mPhoneNumber = requireView().findViewById<TextInputEditText>(R.id.etPhoneNumber_SignUpFragment).text.toString()
                        val mDoB = requireView().findViewById<TextInputEditText>(R.id.etDOB_SignUpFragment).text.toString()

                        // Both the password and its confirmation go to the presenter, and the
                        // untrimmed phone text is sent even though the trimmed one was measured.
                        iSignUpPresenter.signUpUser(mFirstName, mLastName, mEmail, mPassword, mConfirmPassword, mPhoneNumber, mDoB)
                    } else {
                        // Focus moves to the switch so the user sees which control blocks
                        // submission.
                        switchEZMoney_SignUpFragment.isFocusableInTouchMode = true
                        switchEZMoney_SignUpFragment.isFocusable = true
                        switchEZMoney_SignUpFragment.requestFocus()
                        showMessage(getString(R.string.terms_and_condition_2))
                    }

                } else {
                    showMessage(getString(R.string.please_enter_10_digit_phone_number))
                    mEtPhoneNumber!!.requestFocus()
                }

            } else {
                showMessage(getString(R.string.error_field_password_does_not_match))
                mEtConfirmPassword!!.requestFocus()
            }
        } else {
            showMessage(resources.getString(R.string.error_field_email_does_not_match))
            mEtConfirmEmail!!.requestFocus()
        }
    }

    /**
     * Builds the terms dialog, loads the HTML terms into its WebView and lets the agree and cancel
     * buttons set the switch that onValidationSucceeded checks.
     */
    override fun showTermAndCondition(termsAndConditionsResponse: GetTermsAndConditionsResponse) {
        // activity!! throws if the fragment is detached by the time this runs.
        val builder = AlertDialog.Builder(activity!!)
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.location_policy_dialog, null)
        builder.setView(dialogView)

        val mTxtTitle = dialogView.findViewById<TextView>(R.id.txtTitle_LocationPolicyDialog)
        mTxtTitle.typeface = AEZApplication.getFontMontserratMedium()

        val mImgCloseButton = dialogView.findViewById<ImageView>(R.id.imgCloseButtonIcon_LocationPolicyDialog)
        val mBtnCancel = dialogView.findViewById<Button>(R.id.btnCancel_LocationRentalPolicy)
        val mBtnIAgree = dialogView.findViewById<Button>(R.id.btnIAgree_LocationRentalPolicy)

        mBtnCancel.typeface = AEZApplication.getFontMontserratRegular()
        mBtnIAgree.typeface = AEZApplication.getFontMontserratRegular()

        mTxtTitle.text = requireActivity().getString(R.string.terms_and_condition_text)

        val mWebView = dialogView.findViewById<WebView>(R.id.webViewTermsAndConditions)

        mWebView.visibility = View.VISIBLE

        // Load data Webview for Terms and Conditions
        mWebView.loadDataWithBaseURL(null, termsAndConditionsResponse.getmTermsText(), "text/html", "UTF-8", null)

        val webSettings = mWebView.settings
        webSettings?.javaScriptEnabled = true
        webSettings?.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings?.setSupportZoom(true)
        webSettings?.builtInZoomControls = true
        webSettings?.displayZoomControls = true
        // Link taps are intercepted here: links to one host load inside the dialog, and all others
        // are handed to an outside app.
        mWebView.webViewClient = (object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {

                val url = request?.url.toString()
                val host = Uri.parse(url).host

                // Links on this host stay inside the dialog; the loading dialog shown here is
                // closed by onPageFinished or onReceivedError below.
                if (host == "company.example") {
                    mWebView.loadUrl(request?.url.toString())
                    showLoadingDialog()
                    return true
                }

                // Any other link opens in whatever app handles ACTION_VIEW for it; with none
                // available only a log line is written.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request?.url.toString()))
                if (intent.resolveActivity(viewContext.packageManager) != null) {
                    startActivity(intent)
                } else {
                    Logger.d(TAG, "No Intent available to handle action")
                }

                // Returning true in both branches stops the WebView from loading the link itself.
                return true
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Hiding here as well keeps a failed page from leaving the loading dialog up.
                hideLoadingDialog()
                Logger.d(TAG, "" + error)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // This also fires for the initial HTML load, which closes the loading dialog shown
                // when the terms link was tapped.
                hideLoadingDialog()
            }
        })

        // Closing leaves the agreement switch as it was; Cancel clears it and I Agree sets it.
        mImgCloseButton.setOnClickListener {
            mAlertDialog?.dismiss()
        }

        mBtnCancel.setOnClickListener {
            switchEZMoney_SignUpFragment.setChecked(false)
            mAlertDialog?.dismiss()
        }

        mBtnIAgree.setOnClickListener {
            switchEZMoney_SignUpFragment.setChecked(true)
            mAlertDialog?.dismiss()
        }

        // The dialog is created only after all listeners are wired; they reach it through
        // mAlertDialog at click time.
        mAlertDialog = builder.create()
        mAlertDialog?.show()
    }

    override fun navigateToHomeScreen() {
        hideLoadingDialog()
        val intent = Intent(activity, HomeActivity::class.java)
        // CLEAR_TASK with NEW_TASK empties the current task so HomeActivity is its only activity
        // and Back cannot return to sign-up; finish() also closes the current activity.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        requireActivity().finish()
    }

    override fun onSignUpFail(errorMsg: String) {
        val alertDialog = AlertDialog.Builder(viewContext)
        // Not cancelable, so only the ok button closes it.
        alertDialog.setTitle("Sign Up Failed...!").setMessage(errorMsg).setCancelable(false)
        alertDialog.setPositiveButton("ok") { dialog, _ -> dialog.dismiss() }
        alertDialog.create().show()
    }

    /**
     * A message shows that field's error on its RoundedBorderedTextInputLayout; null clears it
     * only if the field has text, so an empty field keeps any error it shows.
     */
    private fun setErrorMessage(pView: View, pMessage: String?) {
        when (pView.id) {

            R.id.etFirstName_SignUpFragment -> {
                if (pMessage == null) {
                    if (!TextUtils.isEmpty(mEtFirstName!!.text)) {
                        requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilFirstName_SignUpFragment).error = null
                        requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilFirstName_SignUpFragment).isErrorEnabled = false
                    }
                } else {
                    requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilFirstName_SignUpFragment).isErrorEnabled = true
                    requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilFirstName_SignUpFragment).error = pMessage
                }
            }

            R.id.etLastName_SignUpFragment -> {
                if (pMessage == null) {
                    if (!TextUtils.isEmpty(mEtLastName!!.text)) {
                        requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilLastName_SignUpFragment).error = null
                        requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilLastName_SignUpFragment).isErrorEnabled = false
                    }
                } else {
                    requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilLastName_SignUpFragment).isErrorEnabled = true
                    requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilLastName_SignUpFragment).error = pMessage
                }
            }

            R.id.etEmail_SignUpFragment -> {
                if (pMessage == null) {
                    if (!TextUtils.isEmpty(mEtEmail!!.text)) {
                        requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilEmail_SignUpFragment).error = null
                        requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilEmail_SignUpFragment).isErrorEnabled = false
                    }
                } else {
                    requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilEmail_SignUpFragment).isErrorEnabled = true
                    requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilEmail_SignUpFragment).error = pMessage
                }
            }

            R.id.etConfirmEmail_SignUpFragment -> {
                if (pMessage == null) {
                    if (!TextUtils.isEmpty(mEtConfirmEmail!!.text)) {
                        requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilConfirmEmail_SignUpFragment).error = null
                        requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilConfirmEmail_SignUpFragment).isErrorEnabled = false
                    }
                } else {
                    requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilConfirmEmail_SignUpFragment).isErrorEnabled = true
                    requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilConfirmEmail_SignUpFragment).error = pMessage
                }
            }

            R.id.etPassword_SignUpFragment -> {
                if (pMessage == null) {
                    if (!TextUtils.isEmpty(mEtPassword!!.text)) {
                        requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilPassword_SignUpFragment).error = null
                        requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilPassword_SignUpFragment).isErrorEnabled = false
                    }
                } else {
                    requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilPassword_SignUpFragment).isErrorEnabled = true
                    requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilPassword_SignUpFragment).error = pMessage
                }
            }

            R.id.etConfirmPassword_SignUpFragment -> {
                if (pMessage == null) {
                    if (!TextUtils.isEmpty(mEtConfirmPassword!!.text)) {
                        requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilConfirmPassword_SignUpFragment).error = null
                        requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilConfirmPassword_SignUpFragment).isErrorEnabled = false
                    }
                } else {
                    requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilConfirmPassword_SignUpFragment).isErrorEnabled = true
                    requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilConfirmPassword_SignUpFragment).error = pMessage
                }
            }

            R.id.etPhoneNumber_SignUpFragment -> {
                if (pMessage == null) {
                    if (!TextUtils.isEmpty(mEtPhoneNumber!!.text)) {
                        requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilPhoneNumber_SignUpFragment).error = null
                        requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilPhoneNumber_SignUpFragment).isErrorEnabled = false
                    }
                } else {
                    requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilPhoneNumber_SignUpFragment).isErrorEnabled = true
                    requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilPhoneNumber_SignUpFragment).error = pMessage
                }
            }

            // The DOB branch enables the error area and sets pMessage whatever it is, null
            // included, without the emptiness check the other branches make.
            R.id.etDOB_SignUpFragment -> {
                requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilDOB_SignUpFragment).isErrorEnabled = true
                requireView().findViewById<RoundedBorderedTextInputLayout>(R.id.tilDOB_SignUpFragment).error = pMessage
            }
        }
    }

    /**
     * Only afterTextChanged acts, and only when the text is non-empty, so deleting all the text
     * leaves the field's error state as it was.
     */
    private inner class TextChangeListener(private val lView: View) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            if (s.isNotEmpty()) {
                setErrorMessage(lView, null)
            }
        }
    }

}
