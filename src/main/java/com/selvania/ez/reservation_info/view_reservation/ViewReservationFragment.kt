/*
 * Shows a retrieved reservation on one screen and lets the user cancel it or phone for help. The
 * reservation arrives serialized in the fragment arguments, is kept in a field and handed to the
 * hosting SearchReservationActivity. Once the view exists, setupUI fills every section (status,
 * trip summary, car, charges, renter, payment, billing) from that one response object. User
 * actions go through ViewReservationPresenter, which is built with this fragment as its view, and
 * the fragment implements IViewReservationView methods that show the cancel dialog, place the call
 * and show a successful cancellation. Placing a call needs the CALL_PHONE permission, so each call
 * path checks it first and otherwise requests it; onRequestPermissionsResult then completes the
 * call.
 */
package com.selvania.ez.reservation_info.view_reservation

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.selvania.ez.R
import com.selvania.ez.app.AEZApplication
import com.selvania.ez.framework.analytics.AnalyticsManager
import com.selvania.ez.framework.base.BaseFragment
import com.selvania.ez.framework.common.Constants
import com.selvania.ez.framework.common.Util
import com.selvania.ez.reservation_info.SearchReservationActivity
import com.selvania.ez.reservation_info.search_reservation.ViewReservationResponse
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import java.util.Locale

/**
 * Read-only reservation screen whose every section is built from mViewReservationResponse, plus
 * the cancel and call actions that go through the presenter.
 */
class ViewReservationFragment : BaseFragment(), IViewReservationView {
	/**
	 * Created in onCreateView with this fragment as its view, so it is null before that; every
	 * listener below dereferences it with !! and relies on that order.
	 */
	var viewReservationPresenter: ViewReservationPresenter? = null
	/**
	 * Single source for all UI text; set in onCreateView and changed only by
	 * onCancelReservationSuccess, which marks it cancelled.
	 */
	private var mViewReservationResponse: ViewReservationResponse? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Reports this screen to Firebase Analytics under the same name and class label as soon as
		// the fragment is created.
		mFirebaseAnalytics.setCurrentScreen(viewContext, "view_reservation", "view_reservation")
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val rootView = inflater!!.inflate(R.layout.fragment_view_reservation, container, false)

		activity!!.title = getString(R.string.my_reservation)
		// Keeps this fragment instance across configuration changes, so the presenter and response
		// field survive a rotation.
		retainInstance = true
		hideSoftKeyboard()

		viewReservationPresenter = ViewReservationPresenter(this@ViewReservationFragment)
		arguments

		// Expects a serialized ViewReservationResponse under this key; if the argument is missing
		// or of another type, the cast throws here rather than failing later in the UI code.
		mViewReservationResponse = arguments!!.getSerializable("VIEW_RESERVATION_RESPONSE") as ViewReservationResponse
		val activity = activity as SearchReservationActivity
		// The host must be a SearchReservationActivity, since the cast on the line above throws
		// otherwise; sharing the object lets the activity see the same reservation, including the
		// status change made later on cancellation.
		activity.setViewReservationResponse(mViewReservationResponse!!)
		return rootView
	}

	override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The setup helpers call requireView(), which only returns a view after onCreateView has
		// returned, so filling the UI has to start here and not in onCreateView.
		setupUI(view!!)
	}

	/**
	 * Fills the sections in a fixed order and then wires the two actions; the cancel button is
	 * shown only while the stored status is not exactly "CANCELLED".
	 */
	override fun setupUI(pView: View) {
		setupConfirmationNumberDetails()
		setupReservationSummary()
		setupCarDetails()
		setupTaxesDetails()
		setupRenterInfo()
		setupPaymentUI()
		setupBillingAddressUI()

		(requireView().findViewById<View>(R.id.txtThanYouFor_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratRegular()
		(requireView().findViewById<View>(R.id.txtToCanelYourReservation_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratRegular()
		// This TextView is used as the tappable call link; the id does not match the variable
		// name, so go by the id when editing the layout.
		val txtReservationStatus = pView.findViewById<View>(R.id.txtCancellationNumber_FragmentViewReservation) as TextView

		txtReservationStatus.typeface = AEZApplication.getFontMontserratMedium()
		// A call needs CALL_PHONE: with the permission the presenter is asked to call at once;
		// without it the request is made, and onRequestPermissionsResult asks the presenter to
		// call if the user grants it.
		txtReservationStatus.setOnClickListener {
			val isCALLPHONEPermissionGranted = hasPermission(Manifest.permission.CALL_PHONE)

			if (isCALLPHONEPermissionGranted) {
				viewReservationPresenter!!.makeACall()
			} else {
				requestPermissionsSafely(arrayOf(Manifest.permission.CALL_PHONE), Constants.REQUEST_CALL_PERMISSION)
			}
		}

		// Only the exact string "CANCELLED" hides the button; any other status, including "ACTIVE"
		// or an unknown value, leaves it visible.
		if (mViewReservationResponse!!.getmReservationStatus().equals("CANCELLED")) {
			(requireView().findViewById<View>(R.id.btnCancel_FragmentViewReservation) as Button).visibility = View.GONE
		} else {
			(requireView().findViewById<View>(R.id.btnCancel_FragmentViewReservation) as Button).visibility = View.VISIBLE
		}

		(requireView().findViewById<View>(R.id.btnCancel_FragmentViewReservation) as Button).setOnClickListener {
			// To Show Reservation Cancellation Dialog
			viewReservationPresenter!!.showCancelReservationDialog()
		}
	}

	/**
	 * Shows the confirmation number in upper case, using both String.toUpperCase with the default
	 * locale and isAllCaps, and picks the status heading from the reservation status.
	 */
	private fun setupConfirmationNumberDetails() {
		(requireView().findViewById<View>(R.id.txtReservationStatus_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratRegular()
		(requireView().findViewById<View>(R.id.txtConfirmation_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratRegular()
		(requireView().findViewById<View>(R.id.txtConfirmationNumber_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratMedium()
		(requireView().findViewById<View>(R.id.txtConfirmationNumber_FragmentViewReservation) as TextView).isAllCaps = true
		(requireView().findViewById<View>(R.id.txtConfirmationNumber_FragmentViewReservation) as TextView).text = mViewReservationResponse?.getmConfirmationNumber()?.toUpperCase(Locale.getDefault())

		// Only "CANCELLED" and "ACTIVE" are handled; for any other status the heading keeps
		// whatever text the layout gives it.
		if (mViewReservationResponse!!.getmReservationStatus().equals("CANCELLED")) {
			(requireView().findViewById<View>(R.id.txtReservationStatus_FragmentViewReservation) as TextView).text = "Your reservation has been cancelled"
		} else if (mViewReservationResponse!!.getmReservationStatus().equals("ACTIVE")) {
			(requireView().findViewById<View>(R.id.txtReservationStatus_FragmentViewReservation) as TextView).text = "Your reservation:"
		}
	}

	/**
	 * Fills pickup and return blocks from the location list; the list must hold at least one
	 * entry, since index 0 is read without a size check.
	 */
	private fun setupReservationSummary() {
		val mLocationDetailsList = mViewReservationResponse!!.getmLocationDetailsArrayList()
		val locationDetailsPick = mLocationDetailsList[0]
		val locationDetailsDrop: ViewReservationResponse.LocationDetails
		// Exactly two entries means pickup is the first and return the second; with one entry
		// (same place) or more than two, the first entry is used for both.
		if (mLocationDetailsList.size == 2) {
			locationDetailsDrop = mLocationDetailsList[1]
		} else {
			locationDetailsDrop = mLocationDetailsList[0]
		}

		// Pickup details Set UI
		(requireView().findViewById<View>(R.id.txtReservationSummary_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratMedium()
		(requireView().findViewById<View>(R.id.txtPickupFrom_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratMedium()
		(requireView().findViewById<View>(R.id.txtReturnTo_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratMedium()
		(requireView().findViewById<View>(R.id.txtPickupLocation_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratMedium()
		(requireView().findViewById<View>(R.id.txtPickupLocation_FragmentViewReservation) as TextView).text = locationDetailsPick.getAddressLine1()
		(requireView().findViewById<View>(R.id.txtPickupAddress_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratRegular()
		// Builds "line2, city, state zip" before Util.rectifyAddress, e.g. "Suite 4",
		// "Springfield", "IL", "62701" give "Suite 4, Springfield, IL 62701" before that call; the
		// first address line is shown separately as the location name.
		val addressPick = Util.rectifyAddress(locationDetailsPick.getAddressLine2() + ", " +
				locationDetailsPick.getAddressCity() + ", " + locationDetailsPick.getAddressState() + " " +
				locationDetailsPick.getAddressZipCode())
		(requireView().findViewById<View>(R.id.txtPickupAddress_FragmentViewReservation) as TextView).text = addressPick
		(requireView().findViewById<View>(R.id.txtPickupDateTime_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratRegular()
		(requireView().findViewById<View>(R.id.txtPickupDateTime_FragmentViewReservation) as TextView).text = Util.convertStringToDate(mViewReservationResponse!!.getmRentalDate())

		// Drop Off details Set UI
		(requireView().findViewById<View>(R.id.txtReturnToLocation_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratMedium()
		(requireView().findViewById<View>(R.id.txtReturnToAddress_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratRegular()
		(requireView().findViewById<View>(R.id.txtReturnToLocation_FragmentViewReservation) as TextView).text = locationDetailsDrop.getAddressLine1()
		val addressDrop = Util.rectifyAddress(locationDetailsDrop.getAddressLine2() + ", " +
				locationDetailsDrop.getAddressCity() + ", " + locationDetailsDrop.getAddressState() + " " +
				locationDetailsDrop.getAddressZipCode())
		(requireView().findViewById<View>(R.id.txtReturnToAddress_FragmentViewReservation) as TextView).text = addressDrop
		(requireView().findViewById<View>(R.id.txtReturnToDateTime_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratRegular()
		(requireView().findViewById<View>(R.id.txtReturnToDateTime_FragmentViewReservation) as TextView).text = Util.convertStringToDate(mViewReservationResponse!!.getmReturnDate())
	}

	private fun setupCarDetails() {
		(requireView().findViewById<View>(R.id.txtCarDetails_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratMedium()
		(requireView().findViewById<View>(R.id.txtCarName_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratMedium()
		(requireView().findViewById<View>(R.id.txtCarDescription_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratRegular()

		// Loads the car image with Glide, showing no_image_icon while loading and on failure, and
		// caches both the source and resized images on disk.
		Glide.with(activity!!).load(mViewReservationResponse?.getClassImageUrl2())
				.placeholder(R.mipmap.no_image_icon)
				.error(R.mipmap.no_image_icon)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into((requireView().findViewById<View>(R.id.imgCarImage_FragmentViewReservation) as ImageView?)!!)

		(requireView().findViewById<View>(R.id.txtCarName_FragmentViewReservation) as TextView).text = mViewReservationResponse?.getModelDesc()

		(requireView().findViewById<View>(R.id.txtCarDescription_FragmentViewReservation) as TextView).text = mViewReservationResponse?.getClassDesc() + " | " + mViewReservationResponse?.getClassCode()
	}

	/**
	 * Fills the charges block; every amount string is prefixed with the currency symbol, and the
	 * tax and daily-extra rows are inflated into their containers one per list item.
	 */
	private fun setupTaxesDetails() {
		(requireView().findViewById<View>(R.id.txtFeesAndOptions_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratMedium()
		(requireView().findViewById<View>(R.id.txtVehicleRental_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratRegular()
		(requireView().findViewById<View>(R.id.txtVehicleRentalRate_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratRegular()
		(requireView().findViewById<View>(R.id.txtDiscount_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratRegular()
		(requireView().findViewById<View>(R.id.txtDiscountRate_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratRegular()
		(requireView().findViewById<View>(R.id.txtTaxesAndFeesTotal_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratRegular()
		(requireView().findViewById<View>(R.id.txtTaxesAndFeesTotalRate_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratRegular()

		// The symbol is worked out once from the currency code and reused for every amount below,
		// e.g. "$" and a rate charge of "45.00" show "$45.00".
		val curSymbol = Util.getCurrencySymbol(mViewReservationResponse!!.getmCurrencyCode())
		(requireView().findViewById<View>(R.id.txtVehicleRentalRate_FragmentViewReservation) as TextView).text = curSymbol + mViewReservationResponse?.getmRateCharge()

		// TextUtils.isEmpty treats null and "" alike, so the whole discount row is hidden when no
		// discount value is present.
		if (TextUtils.isEmpty(mViewReservationResponse!!.getmRateDiscount())) {
			(requireView().findViewById<View>(R.id.rLayoutDiscount_FragmentViewReservation) as RelativeLayout).visibility = View.GONE
		} else {
			(requireView().findViewById<View>(R.id.rLayoutDiscount_FragmentViewReservation) as RelativeLayout).visibility = View.VISIBLE
			(requireView().findViewById<View>(R.id.txtDiscountRate_FragmentViewReservation) as TextView).text = curSymbol + mViewReservationResponse!!.getmRateDiscount()
		}

		(requireView().findViewById<View>(R.id.txtTaxesAndFeesTotalRate_FragmentViewReservation) as TextView).text = curSymbol + mViewReservationResponse!!.getmTotalTaxes()
		(requireView().findViewById<View>(R.id.txtTotal_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratMedium()
		(requireView().findViewById<View>(R.id.txtTotalCharges_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratMedium()
		(requireView().findViewById<View>(R.id.txtTotalCharges_FragmentViewReservation) as TextView).text = curSymbol + mViewReservationResponse!!.getTotalCharges()

		// Reservation Tax's Details
		val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

		// Each tax becomes one inflated taxes_details row whose label is the tax description and
		// whose value is symbol plus charge.
		val taxesList = mViewReservationResponse!!.getmTaxesList()

		run {
			var i = 0
			val len = taxesList.size
			while (i < len) {
				// Inflated with a null parent, so the layout_ attributes on the row's root are not
				// applied until addView gives it the container's default layout params.
				val mView = inflater.inflate(R.layout.taxes_details, null)

				val mLabel = mView.findViewById<View>(R.id.txtTaxName_FragmentTaxesDetails) as TextView
				mLabel.typeface = AEZApplication.getFontMontserratRegular()
				mLabel.text = taxesList[i].getmTaxDesc()

				val mContent = mView.findViewById<View>(R.id.txtTaxRate_FragmentTaxesDetails) as TextView
				mContent.typeface = AEZApplication.getFontMontserratRegular()
				mContent.text = curSymbol + taxesList[i].getmTaxCharge()

				mView.tag = mView

				(requireView().findViewById<View>(R.id.lLayoutTaxesDetails_FragmentViewReservation) as LinearLayout).addView(mView, 0)

				// Each row is added at index 0, so rows appear in reverse list order, e.g. taxes
				// [A, B, C] are shown as C, B, A above any views already in the container.
				i++
			}
		}


		(requireView().findViewById<View>(R.id.txtDailyExtraTotal_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratRegular()
		(requireView().findViewById<View>(R.id.txtDailyExtraTotalRate_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratRegular()

		// Daily Extra's Details
		val dailyExtraList = mViewReservationResponse!!.getmDailyExtraList()

		// Same row layout and reverse-order insertion as the tax loop, but with extra descriptions
		// and amounts in the daily-extras container.
		run {
			var i = 0
			val len = dailyExtraList.size
			while (i < len) {
				val mView = inflater.inflate(R.layout.taxes_details, null)

				val mLabel = mView.findViewById<View>(R.id.txtTaxName_FragmentTaxesDetails) as TextView
				mLabel.typeface = AEZApplication.getFontMontserratRegular()
				mLabel.text = dailyExtraList[i].getExtraDesc()

				val mContent = mView.findViewById<View>(R.id.txtTaxRate_FragmentTaxesDetails) as TextView
				mContent.typeface = AEZApplication.getFontMontserratRegular()
				mContent.text = curSymbol + dailyExtraList[i].getExtraAmount()

				mView.tag = mView

				(requireView().findViewById<View>(R.id.lLayoutDailyExtraDetails_FragmentViewReservation) as LinearLayout).addView(mView, 0)

				i++
			}
		}
		(requireView().findViewById<View>(R.id.txtDailyExtraTotalRate_FragmentViewReservation) as TextView).text = curSymbol + mViewReservationResponse!!.getmTotalExtras()
	}

	/**
	 * Shows the renter's name, a two-line address or the email address, and the awards status
	 * text.
	 */
	private fun setupRenterInfo() {
		// Set Fonts
		(requireView().findViewById<View>(R.id.txtRenterInformation_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratMedium()
		(requireView().findViewById<View>(R.id.txtRenterName_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratMedium()
		(requireView().findViewById<View>(R.id.txtRenterAddress_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratRegular()
		(requireView().findViewById<View>(R.id.txtAwardStatus_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratRegular()

		// The address is built as two parts: street lines ending in commas, and a city, state, zip
		// and country line that is later put below them.
		var sRenterAddressOne = ""
		var sRenterAddressCountryNew = ""

		// Each part is appended only when non-empty, each followed by a comma, e.g. address1 "12
		// Main St" alone gives "12 Main St,".
		if (!TextUtils.isEmpty(mViewReservationResponse?.getRenterAddress1())) {
			sRenterAddressOne += mViewReservationResponse!!.getRenterAddress1() + ","
		}

		if (!TextUtils.isEmpty(mViewReservationResponse?.getRenterAddress2())) {
			sRenterAddressOne += " " + mViewReservationResponse!!.getRenterAddress2() + ","
		}

		if (!TextUtils.isEmpty(mViewReservationResponse?.getRenterCity())) {
			sRenterAddressCountryNew += mViewReservationResponse!!.getRenterCity() + ","
		}

		if (!TextUtils.isEmpty(mViewReservationResponse?.getRenterState())) {
			sRenterAddressCountryNew += " " + mViewReservationResponse!!.getRenterState() + ","
		}

		if (!TextUtils.isEmpty(mViewReservationResponse?.getRenterZip())) {
			sRenterAddressCountryNew += " " + mViewReservationResponse?.getRenterZip() + ","
		}


		// A given country is trimmed and appended, or used alone if nothing came before; with no
		// country, "USA" is used. Example: city "Springfield", state "IL", zip "62701", no country
		// give "Springfield, IL, 62701, USA".
		if (!TextUtils.isEmpty(mViewReservationResponse?.getRenterCountry())) {
			if (!TextUtils.isEmpty(sRenterAddressCountryNew)) {
				sRenterAddressCountryNew += " " + mViewReservationResponse?.getRenterCountry()!!.trim()
			} else {
				sRenterAddressCountryNew = mViewReservationResponse?.getRenterCountry()!!.trim()
			}

		} else if (!TextUtils.isEmpty(sRenterAddressCountryNew)) {
			sRenterAddressCountryNew += " USA"
		} else {
			sRenterAddressCountryNew = "USA"
		}
		// Removes leading and trailing whitespace and control characters, including any leading
		// space left when city was empty and state started with " ".
		sRenterAddressCountryNew = sRenterAddressCountryNew.trim { it <= ' ' }
		// The street part keeps its trailing comma before the line break, e.g. "12 Main
		// St,\nSpringfield, IL, 62701, USA".
		if (!TextUtils.isEmpty(sRenterAddressOne)) {
			sRenterAddressCountryNew = sRenterAddressOne + "\n" + sRenterAddressCountryNew
		}

		// Drops one final comma if the assembled text ends with one; the check on the length
		// guards an empty string.
		if (sRenterAddressCountryNew.isNotEmpty() && sRenterAddressCountryNew[sRenterAddressCountryNew.length - 1] == ',') {
			sRenterAddressCountryNew = sRenterAddressCountryNew.substring(0, sRenterAddressCountryNew.length - 1)
		}
		(requireView().findViewById<View>(R.id.txtRenterName_FragmentViewReservation) as TextView).text = mViewReservationResponse!!.getRenterFirst() + " " + mViewReservationResponse!!.getRenterLast()

		if (!TextUtils.isEmpty(mViewReservationResponse?.getRenterAddress1())) {
			(requireView().findViewById<View>(R.id.txtRenterAddress_FragmentViewReservation) as TextView).text = sRenterAddressCountryNew
		} else {
			(requireView().findViewById<View>(R.id.txtRenterAddress_FragmentViewReservation) as TextView).text = "Email : " + mViewReservationResponse?.getmEmailAddress()
		}

		// Only the length of this prefix is used, to limit the black colour span to the prefix;
		// the logged-in or non-member suffix keeps the TextView's own colour.
		val awardStatus = getString(R.string.ez_awards_status)
		val statusTextNew: SpannableString

		statusTextNew = if (viewReservationPresenter!!.isUserLoggedIn()) {
			SpannableString(getString(R.string.ez_awards_status) + getString(R.string.logged_in))
		} else {
			SpannableString(getString(R.string.ez_awards_status) + getString(R.string.non_member))
		}

		// Span flags of 0 apply the colour to characters 0 up to the prefix length, e.g. a
		// 13-character prefix colours indices 0 to 12.
		statusTextNew.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity!!, R.color.font_black)), 0, awardStatus.length, 0)
		(requireView().findViewById<View>(R.id.txtAwardStatus_FragmentViewReservation) as TextView).text = statusTextNew
	}

	/**
	 * Shows the payment block with the card number text and a brand icon; an empty card type hides
	 * it completely.
	 */
	private fun setupPaymentUI() {
		// Set Fonts
		(requireView().findViewById<View>(R.id.txtPayment_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratMedium()
		(requireView().findViewById<View>(R.id.txtCreditCardNumber_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratRegular()
		(requireView().findViewById<View>(R.id.txtCardNumber_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratMedium()

		// Only an exactly empty card type hides the block; a null card type makes the comparison
		// false, so the block is shown.
		if (mViewReservationResponse?.getCardType() == "") {
			(requireView().findViewById<View>(R.id.lLayoutPayment_FragmentViewReservation) as LinearLayout).visibility = View.GONE
		} else {
			(requireView().findViewById<View>(R.id.lLayoutPayment_FragmentViewReservation) as LinearLayout).visibility = View.VISIBLE
			// The masked pattern is shown when the card number is empty; otherwise the response's
			// card number string is shown as given.
			var cardBlurNumber = "xxxx-xxxx-xxxx-xxxx"

			if (mViewReservationResponse?.getCardNumber() == "")
				cardBlurNumber = "xxxx-xxxx-xxxx-xxxx"
			else
				cardBlurNumber = mViewReservationResponse!!.getCardNumber()

			(requireView().findViewById<View>(R.id.txtCreditCardNumber_FragmentViewReservation) as TextView).text = cardBlurNumber

			// Maps card type codes to icons: "VI" Visa, "MC" MasterCard, "AX" American Express;
			// any other code gives 0, which leaves no drawable on the right.
			val resId = when {
				mViewReservationResponse?.getCardType() == "VI" -> R.mipmap.card_visa
				mViewReservationResponse?.getCardType() == "MC" -> R.mipmap.card_master
				mViewReservationResponse?.getCardType() == "AX" -> R.mipmap.card_american_express
				else -> 0
			}

			(requireView().findViewById<View>(R.id.txtCreditCardNumber_FragmentViewReservation) as TextView).setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0)
		}
	}

	/**
	 * Shows the billing name and address with the same address rules as setupRenterInfo, but only
	 * when a card type is present, matching the payment block's visibility check.
	 */
	private fun setupBillingAddressUI() {
		// Set Fonts
		(requireView().findViewById<View>(R.id.txtTitleBillingAddress_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratMedium()
		(requireView().findViewById<View>(R.id.txtBillingName_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratMedium()
		(requireView().findViewById<View>(R.id.txtBillingAddress_FragmentViewReservation) as TextView).typeface = AEZApplication.getFontMontserratRegular()

		// The early return after hiding means nothing is filled in when the card type is empty; as
		// in setupPaymentUI, a null card type counts as present.
		if (mViewReservationResponse?.getCardType() != "") {
			(requireView().findViewById<View>(R.id.lLayoutBillingAddress_FragmentViewReservation) as LinearLayout).visibility = View.VISIBLE
		} else {
			(requireView().findViewById<View>(R.id.lLayoutBillingAddress_FragmentViewReservation) as LinearLayout).visibility = View.GONE
			return
		}

		(requireView().findViewById<View>(R.id.txtBillingName_FragmentViewReservation) as TextView).text = mViewReservationResponse?.getRenterFirst() + " " + mViewReservationResponse?.getRenterLast()
		// From here the address is built as in setupRenterInfo, except that it is always shown
		// here; there is no fallback to the email address.
		var sRenterAddressOne = ""

		if (!TextUtils.isEmpty(mViewReservationResponse?.getRenterAddress1())) {
			sRenterAddressOne += mViewReservationResponse?.getRenterAddress1() + ","
		}

		if (!TextUtils.isEmpty(mViewReservationResponse?.getRenterAddress2())) {
			sRenterAddressOne += " " + mViewReservationResponse?.getRenterAddress2() + ","
		}

		var sRenterAddressCountryNew = ""

		if (!TextUtils.isEmpty(mViewReservationResponse?.getRenterCity())) {
			sRenterAddressCountryNew += mViewReservationResponse?.getRenterCity() + ","
		}

		if (!TextUtils.isEmpty(mViewReservationResponse?.getRenterState())) {
			sRenterAddressCountryNew += " " + mViewReservationResponse?.getRenterState() + ","
		}

		if (!TextUtils.isEmpty(mViewReservationResponse?.getRenterZip())) {
			sRenterAddressCountryNew += " " + mViewReservationResponse?.getRenterZip() + ","
		}

		if (!TextUtils.isEmpty(mViewReservationResponse?.getRenterCountry())) {
			if (!TextUtils.isEmpty(sRenterAddressCountryNew)) {
				sRenterAddressCountryNew += " " + mViewReservationResponse?.getRenterCountry()!!.trim()
			} else {
				sRenterAddressCountryNew = mViewReservationResponse?.getRenterCountry()!!.trim()
			}

		} else if (!TextUtils.isEmpty(sRenterAddressCountryNew)) {
			sRenterAddressCountryNew += " USA"
		} else {
			sRenterAddressCountryNew = "USA"
		}
		// Trims before joining so the second line has no leading space, then the street part and a
		// line break go in front of it.
		sRenterAddressCountryNew = sRenterAddressCountryNew.trim { it <= ' ' }

		if (!TextUtils.isEmpty(sRenterAddressOne)) {
			sRenterAddressCountryNew = sRenterAddressOne + "\n" + sRenterAddressCountryNew
		}
		if (sRenterAddressCountryNew.isNotEmpty() && sRenterAddressCountryNew[sRenterAddressCountryNew.length - 1] == ',') {
			sRenterAddressCountryNew = sRenterAddressCountryNew.substring(0, sRenterAddressCountryNew.length - 1)
		}

		(requireView().findViewById<View>(R.id.txtBillingAddress_FragmentViewReservation) as TextView).text = sRenterAddressCountryNew
	}

	/**
	 * Handles only REQUEST_CALL_PERMISSION; other request codes are ignored.
	 */
	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		when (requestCode) {
			// Only the first result is checked because exactly one permission is requested; an
			// empty array (cancelled request) counts as denied.
			Constants.REQUEST_CALL_PERMISSION -> // If request is cancelled, the result arrays are empty.
				if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showMessage("Permission granted")
					viewReservationPresenter!!.makeACall()
				} else {
					showMessage("Permission denied")
				}
		}
	}

	/**
	 * Updates the screen after a successful cancellation, but only while the fragment is attached,
	 * so a late callback after detach does nothing.
	 */
	override fun onCancelReservationSuccess() {
		/**
		 * Reservation Cancellation
		 */
		if (viewContext != null && isAdded) {
			(requireView().findViewById<View>(R.id.btnCancel_FragmentViewReservation) as Button).visibility = View.GONE
			(requireView().findViewById<View>(R.id.txtReservationStatus_FragmentViewReservation) as TextView).text = getString(R.string.your_reservation_has_been_cancelled)
			(requireView().findViewById<View>(R.id.scrollView_FragmentViewReservation) as ScrollView).scrollTo(0, 0)

			// Marks the in-memory response cancelled and shares it again, so the host activity and
			// any later setupUI call see the cancelled state.
			mViewReservationResponse!!.setmReservationStatus("CANCELLED")
			val activity = activity as SearchReservationActivity

			activity.setViewReservationResponse(mViewReservationResponse!!)

			// Expects at least one location; the first entry's address line is sent with the
			// analytics event.
			val mLocationDetails = mViewReservationResponse!!.getmLocationDetailsArrayList()
			val locationDetails = mLocationDetails[0]
			/**
			 * Firebase Reservation cancel Event
			 **/
			val locationId = mViewReservationResponse!!.getRentalLocationId()
			// Logs a "reservation_cancel" event whose bundle is built from the rental location id
			// and the first location's address line.
			mFirebaseAnalytics.logEvent("reservation_cancel",
					AnalyticsManager.getCancelReservationBundle(null, locationId, locationDetails.getAddressLine1()))
		}
	}

	/**
	 * Starts a direct call, not the dialer, so CALL_PHONE must already be granted; the callers
	 * check or request it first.
	 */
	override fun makeACall() {
		val intent = Intent(Intent.ACTION_CALL)
		intent.data = Uri.parse("tel:" + "18005550100")
		// Starts the call in a new task, separate from this activity's back stack.
		intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
		startActivity(intent)
	}

	/**
	 * Builds and shows the cancel confirmation dialog; Yes dismisses it and asks the presenter to
	 * cancel, No only dismisses.
	 */
	override fun showCancelReservationPopUp() {
		val mBuilder = AlertDialog.Builder(activity!!)
		val mView = LayoutInflater.from(activity).inflate(R.layout.cancel_reservation_pop_up, null)
		mBuilder.setView(mView)

		val subtitle = mView.findViewById<View>(R.id.txt_reservation_cancellation_subTitle) as TextView
		subtitle.typeface = AEZApplication.getFontMontserratRegular()

		val content1 = mView.findViewById<View>(R.id.txt_reservation_cancellation_content1) as TextView
		content1.typeface = AEZApplication.getFontMontserratRegular()

		val content2 = mView.findViewById<View>(R.id.txt_reservation_cancellation_content2) as TextView
		content2.typeface = AEZApplication.getFontMontserratRegular()

		var statusTextnew: SpannableString
		// The text comes from a string resource, and the span offsets below are fixed character
		// positions in it, so changing that string's wording requires checking the offsets again.
		statusTextnew = SpannableString(getString(R.string.please_call_1_800_777_5500_if_you_need_assistance_with_your_reservation))

		// Tapping the marked part follows the same permission-gated call path as the call link on
		// the main screen.
		val clickableBlueSpan = object : ClickableSpan() {
			override fun onClick(textView: View) {
				val isCALLPHONEPermissionGranted = hasPermission(Manifest.permission.CALL_PHONE)

				if (isCALLPHONEPermissionGranted) {
					viewReservationPresenter!!.makeACall()
				} else {
					requestPermissionsSafely(arrayOf(Manifest.permission.CALL_PHONE), Constants.REQUEST_CALL_PERMISSION)
				}

			}

			// Keeps the default link styling from ClickableSpan but removes the underline.
			override fun updateDrawState(ds: TextPaint) {
				super.updateDrawState(ds)
				ds.isUnderlineText = false
			}
		}

		// Both spans cover indices 12 to 25 (end 26 is exclusive); the string must be at least 26
		// characters long or setSpan throws.
		statusTextnew.setSpan(clickableBlueSpan, 12, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
		statusTextnew.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity!!, R.color.font_black)), 12, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

		content2.text = statusTextnew
		// Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so the
		// call link would do nothing.
		content2.movementMethod = LinkMovementMethod.getInstance()

		val btnYes = mView.findViewById<View>(R.id.btn_yes_reservation_cancellation_popUp) as Button
		btnYes.typeface = AEZApplication.getFontMontserratRegular()

		val btnNo = mView.findViewById<View>(R.id.btn_no_reservation_cancellation_popUp) as Button
		btnNo.typeface = AEZApplication.getFontMontserratRegular()


		// Cancel Reservation PopUp
		val mDialog = mBuilder.create()
		// The dialog is shown before the button listeners are set; the buttons live in the custom
		// view, so the listeners still apply to the displayed dialog.
		mDialog.show()

		// To dismiss pop up while click on No
		btnNo.setOnClickListener {
			mDialog.dismiss()
		}

		// Dismisses first, then requests cancellation with the rental location id, renter last
		// name and confirmation number from the stored response.
		btnYes.setOnClickListener {
			mDialog.dismiss()
			// Cancel Reservation service Call
			viewReservationPresenter!!.cancelReservation(mViewReservationResponse!!.getRentalLocationId(), mViewReservationResponse!!.getRenterLast(), mViewReservationResponse!!.getmConfirmationNumber())
		}
	}
}
