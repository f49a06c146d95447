/*
 * Lets the user look up a reservation by pick-up location, last name and confirmation number.
 * Saripaar annotations on the three input fields drive validation when Search is tapped. On
 * success the trimmed values go to SearchReservationPresentor, which calls back into this fragment
 * through the ISearchReservationView methods at the end of the class. The chosen location's id
 * travels in the location field's tag, while its display name is the field's text. On pause the
 * entered values are packed into a ViewReservationResponse for SearchReservationActivity, and
 * fragment arguments can carry one back in to refill the form.
 */
package com.selvania.ez.reservation_info.search_reservation

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.selvania.ez.R
import com.selvania.ez.app.AEZApplication
import com.selvania.ez.framework.base.BaseFragment
import com.selvania.ez.framework.common.Constants
import com.selvania.ez.reservation_info.SearchReservationActivity
import com.selvania.ez.reservation_info.view_reservation.ViewReservationFragment
import com.selvania.ez.search_location.SearchLocationsByBrandActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.mobsandgeeks.saripaar.ValidationError
import com.mobsandgeeks.saripaar.Validator
import com.mobsandgeeks.saripaar.annotation.NotEmpty
import com.mobsandgeeks.saripaar.annotation.Order

import kotlinx.android.synthetic.main.fragment_search_reservation.*

class SearchReservationFragment : BaseFragment(), View.OnClickListener, Validator.ValidationListener,
    ISearchReservationView {
    private val TAG = javaClass.simpleName
    // Time of the last accepted tap on the location field, in SystemClock.elapsedRealtime
    // milliseconds; starting at zero lets the first tap pass the one-second check.
    private var mLastClickTime: Long = 0

    // Saripaar reads these annotated fields from this object; @Order sets the order errors reach
    // onValidationFailed, so the location field is tried for focus first. With trim = true, text
    // made only of spaces counts as empty. The fields stay null until setupUI looks them up.
    @NotEmpty(messageResId = R.string.error_field_search_location, trim = true)
    @Order(1)
    private var mEtSearchLocation: TextInputEditText? = null

    @NotEmpty(messageResId = R.string.error_field_last_name, trim = true)
    @Order(2)
    private var mEtLastName: TextInputEditText? = null

    @NotEmpty(messageResId = R.string.error_field_confirmation_number, trim = true)
    @Order(3)
    private var mEtConfirmationNumber: TextInputEditText? = null

    // Built in setupUI with this fragment as its listener; validate() reports through
    // onValidationSucceeded or onValidationFailed.
    var validator: Validator? = null
    // Recreated in onCreateView and again in setupUI, each time with this fragment as its view.
    var searchReservationPresenter: SearchReservationPresentor = SearchReservationPresentor(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_search_reservation, container, false)
        activity.title = getString(R.string.view_reservations)
        // Keeps this fragment instance across configuration changes instead of recreating it.
        retainInstance = true
        hideSoftKeyboard()
        setupUI(view)
        searchReservationPresenter = SearchReservationPresentor(this)
        // When arguments hold a ViewReservationResponse under "VIEW_RESERVATION_RESPONSE", the
        // form is refilled: the location name comes from errorMessage and the id goes into the
        // tag, mirroring how onPause packs them.
        if (arguments != null) {
            val viewReservationResponse =
                arguments?.getSerializable("VIEW_RESERVATION_RESPONSE") as ViewReservationResponse
            mEtSearchLocation!!.setText(viewReservationResponse.errorMessage)
            mEtSearchLocation!!.tag = viewReservationResponse.rentalLocationId
            mEtLastName!!.setText(viewReservationResponse.renterLast)
            mEtConfirmationNumber!!.setText(viewReservationResponse.getmConfirmationNumber())
        }
        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs setupUI again on the same view, so fonts, click listeners, the validator and the
        // presenter are set a second time.
        setupUI(view!!)
    }

    // Sets fonts and hints, looks up the three EditTexts into the validated fields, builds the
    // call-us link and wires clicks; the field lookups must happen before validate() so Saripaar
    // has views to check.
    override fun setupUI(pView: View) {
        validator = Validator(this)
        validator?.setValidationListener(this)

        searchReservationPresenter = SearchReservationPresentor(this)

        pView.findViewById<TextView>(R.id.txtLocation_SearchReservationFragment).typeface =
            AEZApplication.getFontMontserratRegular()
        pView.findViewById<TextView>(R.id.txtLastName_SearchReservationFragment).typeface =
            AEZApplication.getFontMontserratRegular()
        pView.findViewById<TextView>(R.id.txtConfirmationNumber_SearchReservationFragment).typeface =
            AEZApplication.getFontMontserratRegular()
        pView.findViewById<TextView>(R.id.txtForgotConfirmationNumber_SearchReservationFragment).typeface =
            AEZApplication.getFontMontserratRegular()
        val customerCareNumber = pView.findViewById<TextView>(R.id.txtCustomerCareNumber_SearchReservationFragment)
        customerCareNumber.typeface = AEZApplication.getFontMontserratRegular()
        mEtSearchLocation = pView.findViewById(R.id.etLocation_SearchReservationFragment)
        mEtLastName = pView.findViewById(R.id.etLastName_SearchReservationFragment)
        mEtConfirmationNumber = pView.findViewById(R.id.etConfirmationNumber_SearchReservationFragment)

        mEtSearchLocation?.typeface = AEZApplication.getFontMontserratLight()
        mEtLastName?.typeface = AEZApplication.getFontMontserratLight()
        mEtConfirmationNumber?.typeface = AEZApplication.getFontMontserratLight()

        pView.findViewById<TextInputLayout>(R.id.tilLocation_SearchReservationFragment).typeface =
            AEZApplication.getFontMontserratLight()
        pView.findViewById<TextInputLayout>(R.id.tilLastName_SearchReservationFragment).typeface =
            AEZApplication.getFontMontserratLight()
        pView.findViewById<TextInputLayout>(R.id.tilConfirmationNumber_SearchReservationFragment).typeface =
            AEZApplication.getFontMontserratLight()

        mEtSearchLocation?.hint = getString(R.string.location)
        mEtLastName?.hint = getString(R.string.last_name_)
        mEtConfirmationNumber?.hint = getString(R.string.confirmation_number)

        // The string gets two spans over character indexes 11 to 23 (end 24 is exclusive): a click
        // span and a text colour span.
        val text = SpannableString(activity.getString(R.string.call_us_at_800_777_5500_for_assistance))
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                // With CALL_PHONE already granted the presenter is asked to place the call;
                // otherwise a permission request starts and its answer arrives in
                // onRequestPermissionsResult.
                if (hasPermission(Manifest.permission.CALL_PHONE))
                    searchReservationPresenter.makeACall()
                else
                    requestPermissionsSafely(
                        arrayOf(Manifest.permission.CALL_PHONE),
                        Constants.REQUEST_CALL_PERMISSION
                    )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Drops the underline that the base ClickableSpan draw state applies.
                ds.isUnderlineText = false
            }
        }
        text.setSpan(clickableSpan, 11, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(activity, R.color.font_black)),
            11,
            24,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        customerCareNumber.text = text
        // Without LinkMovementMethod the TextView would not route taps to the click span.
        customerCareNumber.movementMethod = LinkMovementMethod.getInstance()

        val searchButton = pView.findViewById<Button>(R.id.btnSearch_SearchReservationFragment)
        searchButton.typeface = AEZApplication.getFontMontserratMedium()
        searchButton.setOnClickListener(this)
        // Tapping a field clears its error mark; the location field also opens location search.
        mEtSearchLocation!!.setOnClickListener(this)
        mEtConfirmationNumber!!.setOnClickListener(this)
        mEtLastName!!.setOnClickListener(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            Constants.REQUEST_CALL_PERMISSION -> {
                // Android returns empty grantResults when the request was cancelled, so that case
                // is treated as denied.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showMessage("Permission granted")
                    searchReservationPresenter.makeACall()
                } else {
                    showMessage("Permission denied")
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.etLocation_SearchReservationFragment -> {
                // Ignore repeated taps within one second
                if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
                    return
                }
                // The time is recorded only for accepted taps: a tap at 5000 ms is accepted, one
                // at 5600 ms is ignored (600 < 1000), and one at 6100 ms is accepted because it is
                // compared with 5000.
                mLastClickTime = SystemClock.elapsedRealtime()
                mEtSearchLocation!!.error = null
                searchReservationPresenter.navigateToSearchLocationScreen()
            }
            R.id.etConfirmationNumber_SearchReservationFragment -> mEtConfirmationNumber!!.error = null
            R.id.etLastName_SearchReservationFragment -> mEtLastName!!.error = null
            R.id.btnSearch_SearchReservationFragment -> {
                hideSoftKeyboard()
                // Results come back through onValidationSucceeded or onValidationFailed.
                validator!!.validate()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for the request started in navigateToSearchLocationScreen is used; its
        // data is handed to the presenter's setLocationInfo.
        if (requestCode == Constants.SEARCH_LOCATION && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                searchReservationPresenter.setLocationInfo(data)
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // A fresh response is built on every pause with only the non-empty fields set, using the
        // same fields onCreateView reads back; the location id is copied from the tag only when
        // the location text is not empty.
        val viewReservationResponse = ViewReservationResponse()
        if (!TextUtils.isEmpty(etLocation_SearchReservationFragment.text.toString())) {
            viewReservationResponse.errorMessage = etLocation_SearchReservationFragment.text.toString()
            viewReservationResponse.rentalLocationId = etLocation_SearchReservationFragment.tag.toString()
        }
        if (!TextUtils.isEmpty(etLastName_SearchReservationFragment.text.toString())) {
            viewReservationResponse.renterLast = etLastName_SearchReservationFragment.text.toString()
        }
        if (!TextUtils.isEmpty(etConfirmationNumber_SearchReservationFragment.text.toString())) {
            viewReservationResponse.setmConfirmationNumber(
                etConfirmationNumber_SearchReservationFragment.text.toString())
        }
        (activity as SearchReservationActivity).setViewReservationResponse(viewReservationResponse)
    }

    override fun onValidationSucceeded() {
        hideSoftKeyboard()
        // The location is sent as the id from the tag, not the visible name. trim { it <= ' ' }
        // strips spaces and control characters at both ends, and the confirmation number is
        // uppercased first, so " ab12c " becomes "AB12C".
        searchReservationPresenter.searchReservation(
            etLocation_SearchReservationFragment.tag.toString().trim { it <= ' ' },
            etLastName_SearchReservationFragment.text.toString().trim { it <= ' ' },
            etConfirmationNumber_SearchReservationFragment.text.toString().toUpperCase().trim { it <= ' ' }
        )
    }

    override fun onValidationFailed(errors: List<ValidationError>) {
        // Every failing EditText gets its error text, but focus and the toast go only to the first
        // one whose requestFocus succeeds. With location and last name empty, both show errors,
        // location takes focus and one message appears.
        var isFocusRequested = false
        for (error in errors) {
            val view = error.view
            val message = error.getCollatedErrorMessage(activity)
            if (view is EditText) {
                view.error = message
                if (!isFocusRequested) {
                    // Makes the field focusable so requestFocus can succeed.
                    view.isFocusableInTouchMode = true
                    view.isFocusable = true
                    if (view.requestFocus()) {
                        showMessage(getString(R.string.please_enter_all_the_fields))
                        isFocusRequested = true
                    }
                }
            }
        }
    }

    override fun navigateToSearchLocationScreen() {
        // The result returns to onActivityResult under Constants.SEARCH_LOCATION.
        startActivityForResult(
            Intent(activity, SearchLocationsByBrandActivity::class.java),
            Constants.SEARCH_LOCATION
        )
    }

    override fun makeACall() {
        // ACTION_CALL places the call directly and needs CALL_PHONE, which is why the click span
        // checks that permission first.
        val intent = Intent(Intent.ACTION_CALL)
        intent.data = Uri.parse("tel:" + "5555550100")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    override fun navigateToViewReservationScreen(viewReservationResponse: ViewReservationResponse) {
        // Acts only while the fragment is visible, so a response arriving after the user left is
        // dropped. The confirmation number and location id are read from the form before the
        // fields are cleared. Because of that clearing, the onPause caused by the replace hands
        // the activity a response with no fields set. commitAllowingStateLoss lets the replace
        // commit even after state has been saved.
        if (isVisible) {
            viewReservationResponse.setmConfirmationNumber(etConfirmationNumber_SearchReservationFragment.text.toString().trim { it <= ' ' })
            viewReservationResponse.rentalLocationId = etLocation_SearchReservationFragment.tag as String
            val viewReservationFragment = ViewReservationFragment()
            val viewReservation = Bundle()
            viewReservation.putSerializable("VIEW_RESERVATION_RESPONSE", viewReservationResponse)
            viewReservationFragment.arguments = viewReservation
            mEtSearchLocation!!.setText("")
            mEtLastName!!.setText("")
            mEtConfirmationNumber!!.setText("")
            activity.fragmentManager
                .beginTransaction()
                .replace(R.id.frameLayout_SearchReservationActivity, viewReservationFragment)
                .commitAllowingStateLoss()
        }
    }

    override fun setPickUpLocation(locationName: String, locationId: String) {
        // The name is what the user sees, and the id in the tag is what onValidationSucceeded and
        // navigateToViewReservationScreen read.
        mEtSearchLocation!!.setText(locationName)
        mEtSearchLocation!!.tag = locationId
    }
}
