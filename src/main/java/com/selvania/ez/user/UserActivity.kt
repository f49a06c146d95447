/*
 * Hosts the login, sign-up and forgot-password fragments in one frame under a toolbar with a back
 * arrow. onCreate reads an optional intent extra to open on sign-up or login, and keeps a
 * UserResponse that setUserResponse replaces and that is saved and restored across recreation.
 * Back navigation depends on that extra and on which fragment is showing: inner screens pop back,
 * while the login screen, or any screen once extras were passed, opens HomeActivity. Lifting a
 * finger outside a focused text field closes the soft keyboard.
 */
package com.selvania.ez.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.selvania.ez.R
import com.selvania.ez.app.AEZApplication
import com.selvania.ez.framework.base.BaseActivity
import com.selvania.ez.framework.common.Constants
import com.selvania.ez.home.HomeActivity
import com.selvania.ez.user.forgot_password.ForgotPasswordFragment
import com.selvania.ez.user.login.LoginFragment
import com.selvania.ez.user.login.UserResponse
import com.selvania.ez.user.sign_up.SignUpFragment

class UserActivity : BaseActivity() {
    private var toolBar: Toolbar? = null
    private var frameLayout: FrameLayout? = null

    // This is Used to store User Response Object
    private var userResponse: UserResponse? = null
    private var mTxtTitle: TextView? = null
    /**
     * Stays -1 only when the intent carries no extras. Extras without this key read as 0 through
     * getInt, which still sends back presses straight to HomeActivity.
     */
    private var NAVIGATE_TO_SIGN_UP: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user)
        setupUI()
//        initialize User Response Object
        userResponse = UserResponse()
//        Get fragment manager
        val fragmentManager = fragmentManager

        val bundle = intent.extras
        if (intent.extras != null) {
            NAVIGATE_TO_SIGN_UP = bundle!!.getInt("NAVIGATE_TO_SIGN_UP")
        }

        // Each branch commits with commitAllowingStateLoss, which does not throw if state was
        // already saved. Each also puts its first fragment on the back stack under the resource
        // name of R.string.log_in.
        if (NAVIGATE_TO_SIGN_UP == Constants.NAVIGATE_TO_SIGN_UP) {

            // On recreation the saved UserResponse goes to a new SignUpFragment through its
            // arguments. The non-null cast relies on onSaveInstanceState having stored one, which
            // holds because userResponse is set in onCreate and only replaced with non-null
            // values.
            if (savedInstanceState != null) {
//                reassign User Response object
                userResponse = savedInstanceState.getSerializable("USER_RESPONSE") as UserResponse
//                Prepare bundle with User Response Object
                val bundle = Bundle()
                bundle.putSerializable("USER_RESPONSE", userResponse)
//                create new Sign Up Fragment
                val fragment = SignUpFragment()
//                set the argument
                fragment.arguments = bundle
//                show Sign Up Fragment
                fragmentManager.beginTransaction().replace(R.id.frameLayout_UserActivity, fragment)
                    .addToBackStack(resources.getResourceName(R.string.log_in))
                    .commitAllowingStateLoss()
            } else {
//                If there is no state to restore
//                Setup the sign up fragment
                fragmentManager.beginTransaction().replace(R.id.frameLayout_UserActivity, SignUpFragment())
                    .addToBackStack(resources.getResourceName(R.string.log_in))
                    .commitAllowingStateLoss()
            }
        } else {
            if (savedInstanceState != null) {
//                reassign User Response object
                userResponse =
                    savedInstanceState.getSerializable("USER_RESPONSE") as UserResponse
//                Prepare bundle with User Response Object
                val bundle = Bundle()
                bundle.putSerializable("USER_RESPONSE", userResponse)
            } else {
//                If there is no state to restore
//                Setup the sign In fragment
                fragmentManager.beginTransaction().replace(R.id.frameLayout_UserActivity, LoginFragment())
                    .addToBackStack(resources.getResourceName(R.string.log_in))
                    .commitAllowingStateLoss()
            }
        }
    }

    override fun setupUI() {
        toolBar = findViewById<Toolbar>(R.id.toolbar)
        frameLayout = findViewById(R.id.frameLayout_UserActivity)
        //Setup Action Bar
        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        mTxtTitle = mToolbar.findViewById(R.id.toolbar_title)
        mTxtTitle!!.typeface = AEZApplication.getFontMontserratBold()
        setSupportActionBar(mToolbar)
        // Hiding the built-in title leaves mTxtTitle as the visible title, which setTitle keeps in
        // step; the up arrow is routed to onBackPressed in onOptionsItemSelected.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.mipmap.back)
    }

    //Handle the back button on action bar
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun setTitle(title: CharSequence) {
        super.setTitle(title)
        mTxtTitle?.text = title
    }

    /**
     * This is Used to Save User Response Object
     *
     * @param outState
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        userResponse?.let { outState.putSerializable("USER_RESPONSE", it) }
    }

    /**
     * This is Used to restore the User Response Object
     *
     * @param savedInstanceState
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState != null) {
            userResponse = savedInstanceState.getSerializable("USER_RESPONSE") as UserResponse
        }
    }

    override fun onBackPressed() {
        hideSoftKeyboard()
        val f = fragmentManager.findFragmentById(R.id.frameLayout_UserActivity)

        // When opened without extras, back from sign-up or forgot password pops to the previous
        // screen, and back from login leaves for HomeActivity; any other fragment, or none, makes
        // back do nothing. When opened with extras, back always goes to HomeActivity.
        if (NAVIGATE_TO_SIGN_UP == -1) {
            if (f is SignUpFragment) {
                fragmentManager.popBackStack();
            } else if (f is ForgotPasswordFragment) {
                fragmentManager.popBackStack();
            } else if (f is LoginFragment) {
                var intent = Intent(this, HomeActivity::class.java);
                startActivity(intent)
                finish()
            }
        } else {
            var intent = Intent(this, HomeActivity::class.java);
            startActivity(intent)
            finish()
        }
    }

    /**
     * This is Used to Hide keyboard when touched outside the edittext views
     *
     * @param event
     * @return
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val view = currentFocus
        // The touch is dispatched first so fields and buttons still receive it; the keyboard check
        // runs only when a text field held focus before the dispatch.
        val ret = super.dispatchTouchEvent(event)
        if (view is EditText) {
            val w = currentFocus!!
            val scrcoords = IntArray(2)
            w.getLocationOnScreen(scrcoords)
            // Converts the raw screen point into the coordinate space of the view's parent, where
            // left, right, top and bottom are measured. For a field at screen x 100 with left 20,
            // a touch at raw x 50 gives 50 + 20 - 100 = -30, which is left of 20, so the touch
            // counts as outside.
            val x = event.rawX + w.left - scrcoords[0]
            val y = event.rawY + w.top - scrcoords[1]

            // Only the finger-up of a touch outside the field focused after dispatch closes the
            // keyboard, so a tap inside that field leaves the keyboard open.
            if (event.action == MotionEvent.ACTION_UP &&
                (x < w.left || x >= w.right || y < w.top || y > w.bottom)
            ) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(window.currentFocus!!.windowToken, 0)
            }
        }
        return ret
    }

    /**
     * This is used to set the UserResponse object
     *
     * @param userResponse
     */
    fun setUserResponse(userResponse: UserResponse) {
        this.userResponse = userResponse
    }
}
