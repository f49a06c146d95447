/*
 * Lets the user request a password reset by email, working with ForgotPasswordPresentor and
 * ForgotPasswordInteractor. onCreateView builds the screen and may prefill the email from the
 * arguments. onViewCreated then runs setupUI, which creates the presenter and the Saripaar
 * validator and wires the button. A tap validates the annotated email field, and a valid email
 * goes to the presenter, which later calls onSuccessForgotPassword with a result text. That text
 * is shown in a dialog whose OK button opens the login screen, and onPause hands any typed email
 * back to UserActivity.
 */
package com.selvania.ez.user.forgot_password

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.selvania.ez.R
import com.selvania.ez.app.AEZApplication
import com.selvania.ez.booking.presenter.BookingPresenter
import com.selvania.ez.framework.base.BaseFragment
import com.selvania.ez.user.UserActivity
import com.selvania.ez.user.login.LoginFragment
import com.selvania.ez.user.login.UserResponse
import com.google.android.material.textfield.TextInputEditText
import com.mobsandgeeks.saripaar.ValidationError
import com.mobsandgeeks.saripaar.Validator
import com.mobsandgeeks.saripaar.annotation.Email
import com.mobsandgeeks.saripaar.annotation.Order

import kotlinx.android.synthetic.main.fragment_forgot_password.view.*

class ForgotPasswordFragment : BaseFragment(), IForgotPasswordView, View.OnClickListener, Validator.ValidationListener {

    // Created in setupUI, so it is null until the view exists.
    var mForgotPasswordPresentor: IForgotPasswordPresentor? = null

    // Saripaar reads these annotations from this field when validate runs, so the field must
    // already hold the edit text, which setupUI assigns before the button is wired.
    @Order(1)
    @Email(messageResId = R.string.error_field_email)
    var mEtEmail: TextInputEditText? = null
    // Null until setupUI runs, which is why onClick checks it.
    var validator: Validator? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Records this fragment as the current screen for Firebase Analytics, using the same name
        // for screen and class.
        mFirebaseAnalytics.setCurrentScreen(viewContext, "forgot_password_screen", "forgot_password_screen")
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_forgot_password, container, false)
        // The title and up navigation are set on the host activity's action bar, so the host must
        // be an AppCompatActivity with a support action bar, or the cast or the !! throws.
        activity.setTitle(R.string.reset_password)
        (activity as AppCompatActivity).supportActionBar
        (activity as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar!!.setDisplayShowHomeEnabled(true)
        // The instance survives configuration changes, but setupUI still runs for each new view,
        // replacing the presenter and validator.
        retainInstance = true
        setHasOptionsMenu(false)

        val args = arguments

        if (args != null) {
            // When arguments are present they must carry a UserResponse under "USER_RESPONSE",
            // since the non-null cast throws if the key is missing.
            val response: UserResponse = args.getSerializable("USER_RESPONSE") as UserResponse
            view.etEmail_ForgotPasswordFragment.setText(response.email)
        }
        return view
    }

    override fun setupUI(pView: View) {
        // The presenter keeps this fragment as its view and reports back through
        // onSuccessForgotPassword.
        mForgotPasswordPresentor = ForgotPasswordPresentor(this)

        mEtEmail = pView.findViewById(R.id.etEmail_ForgotPasswordFragment)
        mEtEmail!!.typeface = AEZApplication.getFontMontserratLight()

        // Here view is the fragment's own root, available because setupUI runs from onViewCreated
        // after onCreateView returned it.
        view.txtMyAccount_ForgotPassword.typeface = AEZApplication.getFontMontserratRegular()
        view.btnForgotPassword_ForgotPasswordFragment.typeface = AEZApplication.getFontMontserratMedium()

        view.etEmail_ForgotPasswordFragment.setHint(R.string.enter_email_address)

        // Saripaar scans this fragment's annotated fields and reports through
        // onValidationSucceeded or onValidationFailed.
        validator = Validator(this)
        if (validator != null)
            validator!!.setValidationListener(this)

        view.btnForgotPassword_ForgotPasswordFragment?.setOnClickListener(this)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs setupUI only once the inflated view is attached to the fragment.
        setupUI(view!!)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (!menu.hasVisibleItems())
            // Inflates only when the menu shows nothing yet, so items already added by the
            // activity are not added twice.
            inflater.inflate(R.menu.aez_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        return when (id) {
            R.id.logout_AEZMenu -> {
                // Logout is delegated to the shared BookingPresenter dialog; any other item goes
                // to the default handling.
                BookingPresenter.getInstance(activity).showLogOutDialog(getString(R.string.logout_message))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onClick(v: View?) {
        // Hides the keyboard first so the error or dialog that follows is not covered.
        hideSoftKeyboard()
        if (validator != null)
            validator!!.validate()
    }

    override fun onPause() {
        super.onPause()

        // Stores only a non-empty email, so after a successful submit, which clears the field,
        // nothing is stored.
        if (mEtEmail?.text!!.isNotEmpty()) {
            val response = UserResponse()
            response.email = mEtEmail!!.text.toString()
            (activity as UserActivity).setUserResponse(response)
        }
    }

    override fun onValidationFailed(errors: MutableList<ValidationError>?) {
        // Every failing edit text gets its message, but only the first one that accepts focus
        // takes it; errors on other view types are skipped.
        var isFocused = false
        for (error in errors!!) {
            val view = error.view
            val message = error.getCollatedErrorMessage(viewContext)
            if (view is TextInputEditText) {
                view.error = message
                if (!isFocused) {
                    view.isFocusableInTouchMode = true
                    view.isFocusable = true
                    if (view.requestFocus()) isFocused = true
                }
            }
        }
    }

    override fun onValidationSucceeded() {
        if (mForgotPasswordPresentor != null)
            // The email is read before the field is cleared below; the request then runs on its
            // own.
            mForgotPasswordPresentor!!.performForgotPassword(mEtEmail?.editableText.toString())

        view.etEmail_ForgotPasswordFragment.setText("")
        view.etEmail_ForgotPasswordFragment.hint = resources.getString(R.string.enter_email_address)
    }

    // The text is the server's message on success, its error text otherwise, or the HTTP status or
    // network failure text. Every case leads to the login screen once OK is tapped.
    override fun onSuccessForgotPassword(erroMsgIs: String) {
        val alertDialog = AlertDialog.Builder(viewContext)
        // Not cancellable, so tapping OK, which leads to login, is the only way to close it.
        alertDialog.setTitle("Forgot Password...!").setMessage(erroMsgIs).setCancelable(false)
        alertDialog.setPositiveButton("ok",
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, i: Int) {
                        dialogInterface.dismiss()

                        // Swaps the login screen into the user activity's container and names the
                        // back-stack entry so Back returns here. Allowing state loss lets the
                        // commit go through even after the activity state was saved.
                        activity.fragmentManager.beginTransaction()
                                .replace(R.id.frameLayout_UserActivity, LoginFragment())
                                .addToBackStack(resources.getString(R.string.log_in))
                                .commitAllowingStateLoss()
                    }
                })
        alertDialog.create().show()
    }
}
