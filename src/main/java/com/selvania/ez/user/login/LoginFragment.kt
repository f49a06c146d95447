/*
 * Drives the login screen: it binds the layout in setupUI and checks both fields with Saripaar
 * when login is tapped. Only when that check passes does it hand the typed email and password to a
 * LoginPresentor built around this fragment. As the ILoginView, it then receives the outcome,
 * opening HomeActivity in a fresh task on success or showing a dialog on failure. It also routes
 * to the forgot-password and sign-up fragments. It keeps the typed email in UserActivity on pause,
 * and refills the field from a UserResponse passed in its arguments.
 */
package com.selvania.ez.user.login

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.selvania.ez.R
import com.selvania.ez.app.AEZApplication
import com.selvania.ez.booking.presenter.BookingPresenter
import com.selvania.ez.framework.base.BaseFragment
import com.selvania.ez.home.HomeActivity
import com.selvania.ez.user.UserActivity
import com.selvania.ez.user.forgot_password.ForgotPasswordFragment
import com.selvania.ez.user.sign_up.SignUpFragment
import com.google.android.material.textfield.TextInputEditText
import com.mobsandgeeks.saripaar.ValidationError
import com.mobsandgeeks.saripaar.Validator
import com.mobsandgeeks.saripaar.annotation.Email
import com.mobsandgeeks.saripaar.annotation.NotEmpty
import com.mobsandgeeks.saripaar.annotation.Order

/**
 * Fragment controller for Login screen (UI)
 */
class LoginFragment : BaseFragment(), View.OnClickListener, Validator.ValidationListener, ILoginView {

    private var txtUserName: TextView? = null
    private var txtPassword: TextView? = null
    private var txtForgotPassword: TextView? = null
    private var btnLogin: Button? = null
    private var btnSignUp: Button? = null

    @Email(messageResId = R.string.error_field_email)
    @Order(1)
    private var mEtUserName: TextInputEditText? = null


    @NotEmpty(messageResId = R.string.error_field_password)
    @Order(2)
    private var mEtPassword: TextInputEditText? = null

    private var mLoginPresentor: LoginPresentor? = null
    private var mValidator: Validator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mFirebaseAnalytics.setCurrentScreen(viewContext, "login", "login")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //---------Handle Activity title bar-----------//
        val root = inflater.inflate(R.layout.login_fragment, container, false)
        activity!!.setTitle(R.string.log_in)
        // Keeps this fragment instance when the activity is recreated on a configuration change.
        retainInstance = true
        (activity as AppCompatActivity).supportActionBar
        (activity as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar!!.setDisplayShowHomeEnabled(true)
        setHasOptionsMenu(false)
        hideSoftKeyboard()
        setupUI(root)

        //---------Restore User's typed data in case going back from signupfragment
        val bundle = arguments
        // A UserResponse under USER_RESPONSE refills the email field; this must come after
        // setupUI, or mEtUserName is still null and the safe call drops the text.
        if (bundle != null) {
            val userResponse = bundle.getSerializable("USER_RESPONSE") as UserResponse
            mEtUserName?.setText(userResponse.email)
        }
        return root
    }


    /**
     * Binds views, applies fonts and hints and registers this fragment as click listener; it is
     * also the only place mValidator and mLoginPresentor are created, so both stay null until the
     * view is built.
     */
    override fun setupUI(pView: View?) {
        txtUserName = pView?.findViewById(R.id.txtUserName_LoginFragment)
        txtPassword = pView?.findViewById(R.id.txtPassword_LoginFragment)
        txtForgotPassword = pView?.findViewById(R.id.txtForgotPassword_LoginFragment)
        mEtUserName = pView?.findViewById(R.id.etUserName_LoginFragment)
        mEtPassword = pView?.findViewById(R.id.etPassword_LoginFragment)
        btnLogin = pView?.findViewById(R.id.btnLogin_LoginFragment)
        btnSignUp = pView?.findViewById(R.id.btnSignUp_LoginFragment)

        txtUserName?.typeface = AEZApplication.getFontMontserratRegular()
        txtPassword?.typeface = AEZApplication.getFontMontserratRegular()
        txtForgotPassword?.typeface = AEZApplication.getFontMontserratRegular()
        mEtUserName?.typeface = AEZApplication.getFontMontserratLight()
        mEtPassword?.typeface = AEZApplication.getFontMontserratLight()
        btnLogin?.typeface = AEZApplication.getFontMontserratMedium()
        btnSignUp?.typeface = AEZApplication.getFontMontserratMedium()

        mEtUserName?.setHint(R.string.enter_username)
        mEtPassword?.setHint(R.string.enter_password)

        btnLogin?.setOnClickListener(this)
        txtForgotPassword?.setOnClickListener(this)
        btnSignUp?.setOnClickListener(this)

        // Validator(this) scans this fragment's annotated fields and reports to onValidationFailed
        // or onValidationSucceeded.
        mValidator = Validator(this)
        mValidator?.setValidationListener(this)

        mLoginPresentor = LoginPresentor(this)
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflating only into an empty menu keeps the same items from being added twice when the
        // host already filled it.
        if (!menu.hasVisibleItems()) {
            inflater.inflate(R.menu.aez_menu, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The logout item is passed to BookingPresenter.showLogOutDialog with the logout
            // message and consumed by returning true.
            R.id.logout_AEZMenu -> {
                BookingPresenter.getInstance(activity).showLogOutDialog(getString(R.string.logout_message))
                true
            }

            else -> super.onOptionsItemSelected(item)
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Login does not reach the presenter directly; validate() runs first and
            // onValidationSucceeded makes the call.
            R.id.btnLogin_LoginFragment -> {
                hideSoftKeyboard()
                mValidator?.validate()
            }
            R.id.txtForgotPassword_LoginFragment -> mLoginPresentor?.navigateToForgotPassword()
            R.id.btnSignUp_LoginFragment -> mLoginPresentor?.navigateToSignUp()
        }
    }


    override fun onPause() {
        super.onPause()
        //---------Save user type email in User activity
        val str = mEtUserName!!.text
        // Only a non-empty email is saved into UserActivity; an empty field leaves whatever
        // UserActivity holds untouched.
        if (str!!.isNotEmpty()) {
            val userResponse = UserResponse()
            userResponse.email = mEtUserName!!.text.toString()
            (activity as UserActivity).setUserResponse(userResponse)
        }
    }

    /**
     * Called when validation fails
     *
     * @param errors list of validation errors
     */
    override fun onValidationFailed(errors: List<ValidationError>) {
        // Every failing TextInputEditText shows its message, but only the first in the errors list
        // that accepts focus gets it; with both fields wrong, both show errors and focus lands on
        // one.
        var isFocusSet = false
        for (error in errors) {
            val view = error.view
            val message = error.getCollatedErrorMessage(viewContext)
            // Display error messages ;)
            if (view is TextInputEditText) {
                view.error = message
                if (!isFocusSet) {
                    view.isFocusableInTouchMode = true
                    view.isFocusable = true
                    if (view.requestFocus()) {
                        isFocusSet = true
                    }
                }
            }
        }
    }


    /**
     * Reached only after both annotated checks pass, so the presenter gets a well-formed email and
     * a non-empty password.
     */
    override fun onValidationSucceeded() {
        if (mLoginPresentor != null) {
            mLoginPresentor?.onLoginClicked(mEtUserName?.text.toString(), mEtPassword?.text.toString())
        }
    }

    /*
    Called on successfull login and navigates to home.
     */
    override fun onLoginSuccess() {
        hideLoadingDialog()
        mFirebaseAnalytics.logEvent("login", null)
        val intent = Intent(activity, HomeActivity::class.java)
        // CLEAR_TASK with NEW_TASK removes every activity in the current task, so Back from home
        // cannot return to login; finish() then ends this activity too.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        activity!!.finish()
    }

    override fun navigateToForgotPassword() {
        // Replaces this fragment in the UserActivity container and pushes the step onto the back
        // stack so Back returns here; commitAllowingStateLoss commits even after state is saved,
        // so the change may be lost on restore.
        activity!!.fragmentManager
                .beginTransaction()
                .replace(R.id.frameLayout_UserActivity, ForgotPasswordFragment())
                .addToBackStack(resources.getString(R.string.forgot_password))
                .commitAllowingStateLoss()
    }

    override fun navigateToSignUp() {
        // Same transaction pattern as navigateToForgotPassword, with SignUpFragment as the target.
        activity!!.fragmentManager
                .beginTransaction()
                .replace(R.id.frameLayout_UserActivity, SignUpFragment())
                .addToBackStack(resources.getString(R.string.signup))
                .commitAllowingStateLoss()
    }

    override fun onLoginFailed(errorMsg: String) {
        val builder = AlertDialog.Builder(viewContext)
        // Not cancelable, so the dialog stays until the ok button dismisses it.
        builder.setTitle("Login Failed...!")
                .setMessage(errorMsg)
                .setCancelable(false)
        builder.setPositiveButton("ok") { dialog, _ -> dialog.dismiss() }

        val alertDialog = builder.create()
        alertDialog.show()
    }
}
