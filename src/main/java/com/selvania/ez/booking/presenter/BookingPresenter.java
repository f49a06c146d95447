/*
 * Drives the booking screens' network work. Each invoke method builds a booking API request from
 * preferences and BookingInfo, then hands it to ApiHelper with an ApiConstants type and this
 * presenter as callback. onSuccess switches on that type and calls back into the fragment shown in
 * BookingActivity's frame layout. One shared instance keeps the context from the latest
 * getInstance call, and the callbacks cast it to BookingActivity. Pay-now and pay-later bill
 * requests are paired through two flags, and the stored bills then feed invokeAddReservation,
 * whose result opens a pay-now or a confirmation fragment.
 */
package com.selvania.ez.booking.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.selvania.ez.R;
import com.selvania.ez.app.AEZApplication;
import com.selvania.ez.booking.model.AddReservationResponse;
import com.selvania.ez.booking.model.BookingInfo;
import com.selvania.ez.booking.model.ExtraOptionsResponse;
import com.selvania.ez.booking.model.GetCountriesResponse;
import com.selvania.ez.booking.model.GetLoyaltyProfileResponse;
import com.selvania.ez.booking.model.GetPolicyResponse;
import com.selvania.ez.booking.model.GetRatesResponse;
import com.selvania.ez.booking.model.GetStatesResponse;
import com.selvania.ez.booking.model.GetTermsAndConditionsResponse;
import com.selvania.ez.booking.model.LogOutResponse;
import com.selvania.ez.booking.model.ProfileInfo;
import com.selvania.ez.booking.model.RequestBillResponse;
import com.selvania.ez.booking.view.BookingActivity;
import com.selvania.ez.booking.view.ReservationConfirmationFragment;
import com.selvania.ez.booking.view.ReservationConfirmationPayNowFragment;
import com.selvania.ez.booking.view.ReserveCarFragment;
import com.selvania.ez.framework.analytics.AnalyticsManager;
import com.selvania.ez.framework.common.Util;
import com.selvania.ez.framework.data.SharedPreferencesWrapper;
import com.selvania.ez.framework.network.ApiConstants;
import com.selvania.ez.framework.network.ApiHelper;
import com.selvania.ez.framework.network.ApiKey;
import com.selvania.ez.framework.network.BaseHttpHelper;
import com.selvania.ez.framework.network.BaseResponse;
import com.selvania.ez.home.HomeActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Presenter/Controller class
 */
public class BookingPresenter implements BaseHttpHelper.ResponseHelper {
	/**
	 * Shared instance, created on the first getInstance call and returned by every later call.
	 */
	public static BookingPresenter mBookingPresenter;
	/**
	 * Context from the most recent getInstance call, replaced on each call. Response handlers,
	 * navigation methods and dialogs all use it, so results go to whichever screen fetched the
	 * instance last.
	 */
	private static Context mContext;

	/**
	 * Dialog built last by showLogOutDialog or showAlertDialog; the button listeners dismiss
	 * through this field.
	 */
	private AlertDialog mAlertDialog;
	/**
	 * Country list stored by each GET_COUNTRIES response and read back through getmCountryList.
	 */
	private ArrayList<GetCountriesResponse> mCountryList = new ArrayList<GetCountriesResponse>();
	/**
	 * State list stored by each GET_STATES response and read back through getmStateLIst.
	 */
	private ArrayList<GetStatesResponse> mStateLIst = new ArrayList<GetStatesResponse>();
	/**
	 * Shared by invokeStatesAPI and invokeCountriesAPI, so the later call's value wins; the
	 * response handler clears it after opening a picker.
	 */
	private boolean mShowDialog;
	/**
	 * Keeps showTaxDetails from the last invokeRequestBill, so the bill responses know whether to
	 * open the tax breakdown.
	 */
	private boolean mShowTaxDetails;
	/**
	 * True once the pay-now bill has answered or none is expected. invokeRequestBill clears it
	 * when it sends a pay-now request, and REQUEST_BILL_PAY_NOW sets it again.
	 */
	private boolean mPayNowResponse = false;
	/**
	 * Pay-later counterpart: cleared when a pay-later request is sent, set by the REQUEST_BILL
	 * response. Both flags start false.
	 */
	private boolean mPayLaterResponse = false;

	/**
	 * Stores the given context on every call, not only the first. Responses cast that context to
	 * BookingActivity, so callers that expect results must pass one.
	 */
	public static BookingPresenter getInstance(Context context) {
		mContext = context;
		if (mBookingPresenter == null) {
			mBookingPresenter = new BookingPresenter();
		}
		return mBookingPresenter;
	}

	public void invokeGetLoyaltyProfile() {
		// Member number saved in preferences; when none is stored the parameter goes out empty.
		// The GET_LOYALTY_PROFILE branch renders a successful result into ReserveCarFragment.
		String memberNumber = SharedPreferencesWrapper.getInstance().getString(
				"memberNumber", "");
		String url = "https://booking.example/api/v1/"
				+ "getLoyaltyProfileMobile" + "?memberNumber=" + memberNumber
				+ "&services_url=https://services.example/webapi/service.asmx&logging_url=https://services.example/logging";
		ApiHelper helper = new ApiHelper("GET", url, null,
				ApiConstants.GET_LOYALTY_PROFILE, null, this);
		helper.invokeAPI();
	}

	/**
	 * API call to get States
	 */

	public void invokeStatesAPI(boolean showDialog) {
		// Saved before the request so the GET_STATES response can choose between opening the
		// picker and only filling the state field.
		mShowDialog = showDialog;
		String url = "https://booking.example/api/v1/" + "getUSStates"
				+ "?brand=E-Z" + "&services_url=https://services.example/webapi/service.asmx&logging_url=https://services.example/logging";
		ApiHelper helper = new ApiHelper("GET", url, null,
				ApiConstants.GET_STATES, null, this);
		helper.invokeAPI();
	}

	/**
	 * API call to get Countries
	 */

	public void invokeCountriesAPI(boolean showDialog) {
		// With false, the response only refreshes the cached country list.
		mShowDialog = showDialog;
		String url = "https://booking.example/api/v1/" + "getCountries"
				+ "?brand=E-Z" + "&services_url=https://services.example/webapi/service.asmx&logging_url=https://services.example/logging";
		ApiHelper helper = new ApiHelper("GET", url, null,
				ApiConstants.GET_COUNTRIES, null, this);
		helper.invokeAPI();
	}

	/**
	 * API call to get policy
	 */

	public void invokeGetPolicy(String rentalLocationId) {
		// The location id is put into the query as given. The GET_POLICY branch shows the returned
		// text or toasts its error.
		String url = "https://booking.example/api/v1/" + "getPolicy"
				+ "?rental_location_id=" + rentalLocationId
				+ "&services_url=https://services.example/webapi/service.asmx&logging_url=https://services.example/logging";

		ApiHelper helper = new ApiHelper("GET", url, null,
				ApiConstants.GET_POLICY, null, this);
		helper.invokeAPI();
	}

	/**
	 * API call to get terms and conditions
	 */

	public void invokeTermsAndConditionsAPI(String serviceUrl) {
		// The GET_FORMATTED_TERMS_AND_CONDITIONS branch hides the loading dialog and shows the
		// returned text in ReserveCarFragment.
		String url = "https://booking.example/api/v1/"
				+ "getMobileTermsAndConditions" + "?brand=E-Z"
				+ "&services_url=https://services.example/webapi/service.asmx&logging_url=https://services.example/logging";
		ApiHelper helper = new ApiHelper("GET", url, null,
				ApiConstants.GET_FORMATTED_TERMS_AND_CONDITIONS, null, this);
		helper.invokeAPI();
	}

	/**
	 * API call to request Bill
	 */

	public void invokeRequestBill(String prePaidStatus, BookingInfo bookingInfo, String promocode,
		boolean isPromoCode, String loyaltyStatus, boolean showTaxDetails) {
		// Stored before the try block, so BookingInfo keeps this promo code even when building the
		// request fails.
		bookingInfo.setmPromCode(promocode);
		try {
			mShowTaxDetails = showTaxDetails;
			// Each date-time is the reformatted date, a space, then the time with any periods
			// removed. The space is why both values are URL-encoded below.
			String pickUpDate = Util.convertDateToDateFormatWithoutSlash(Util.convertDateFormat(bookingInfo.getRenterDateTime()))
				+ " " + Util.convertTimeFormat(bookingInfo.getRenterDateTime()).replace(".", "");
			String returnDate = Util.convertDateToDateFormatWithoutSlash(Util.convertDateFormat(bookingInfo.getReturnDateTime()))
				+ " " + Util.convertTimeFormat(bookingInfo.getReturnDateTime()).replace(".", "");

			GetRatesResponse.RateProductDetails rateDetails;
			// An enhanced car choice, when set, takes precedence over the plain selected car.
			if (bookingInfo.getSelectedEnhanceCar() != null) {
				rateDetails = bookingInfo.getSelectedEnhanceCar();
			} else {
				rateDetails = bookingInfo.getSelectedCarInfo();
			}

			String dailyRate = "";
			// "Y" in any letter case picks the prepaid per-day rate; any other value picks the
			// regular per-day rate.
			if (prePaidStatus.equalsIgnoreCase("Y")) {
				dailyRate = rateDetails.getmPrepaidRate1PerDay();
			} else {
				dailyRate = rateDetails.getmRate1PerDay();
			}

			String mMemberNumber = SharedPreferencesWrapper.getInstance().getString(
				"memberNumber", "");
			// With no stored member number, the literal "False" is sent as
			// adv_login_member_number.
			if (TextUtils.isEmpty(mMemberNumber)) {
				mMemberNumber = "False";
			}
			// Only the two date-time values are URL-encoded; ids, rate values and the promo code
			// are inserted as they are.
			String url = "https://booking.example/api/v1/" + "requestBillMobile"
				+ "?rental_location_id=" + bookingInfo.getPickUpLocationNameId()
				+ "&return_location_id=" + bookingInfo.getDropLocationNameId()
				+ "&pickup_date_time=" + URLEncoder.encode(pickUpDate, "UTF-8") + "&dropoff_date_time="
				+ URLEncoder.encode(returnDate, "UTF-8")
				+ "&rate_id="
				+ rateDetails.getRateId()
				+ "&class_code="
				+ rateDetails.getClassCode()
				+ "&daily_rate="
				+ dailyRate
				+ "&prepaid="
				+ prePaidStatus
				+ "&promo_codes[]="
				+ promocode
				+ "&services_url=https://services.example/webapi/service.asmx&logging_url=https://services.example/logging"
				+ "&adv_login_member_number="
				+ mMemberNumber;

			Log.d("RequestBillMobile-->", url);

			ArrayList<ExtraOptionsResponse.ExtraOptions> mSelectedOptions = bookingInfo.getExtraOptionsArrayList();
			StringBuilder code = new StringBuilder();
			// Each selected extra becomes its own repeated parameter. With options A, B and C,
			// where A and C are selected, this appends "&vehicleOptions[]=A&vehicleOptions[]=C".
			if (mSelectedOptions != null && mSelectedOptions.size() > 0) {
				for (int i = 0; i < mSelectedOptions.size(); i++) {
					if (mSelectedOptions.get(i).isOptionSelected()) {
						code.append("&vehicleOptions[]=");
						code.append(mSelectedOptions.get(i).getExtraCode());
					}
				}
				if (!TextUtils.isEmpty(code.toString())) {
					url = url + code.toString();
				}
			}
			// When isPromoCode is set, loyaltyStatus is sent as one more vehicleOptions[] entry.
			if (isPromoCode) {
				url += "&vehicleOptions[]=" + loyaltyStatus;
			}

			ApiHelper helper;
			// Without a prepaid rate no pay-now bill is expected
			if(!bookingInfo.getSelectedCarInfo().getIsPrepaidAvailable()){
				mPayNowResponse = true;
			}
			// The flag for the bill being requested is cleared, and the matching onSuccess case
			// sets it again. With no prepaid rate and a request of "N", mPayNowResponse is set
			// true above and the pay-later answer alone completes the pair. With both rates,
			// sending "Y" and then "N" clears both flags, and whichever answer arrives second
			// refreshes the fragment.
			if (prePaidStatus.equalsIgnoreCase("Y")) {
				mPayNowResponse = false;
				helper = new ApiHelper("GET", url, null,
					ApiConstants.REQUEST_BILL_PAY_NOW, null, this);
			} else {
				mPayLaterResponse = false;
				helper = new ApiHelper("GET", url, null,
					ApiConstants.REQUEST_BILL, null, this);
			}
			helper.invokeAPI();

		} catch (Exception e) {
			// Any exception while building the request is printed, and no request is sent.
			e.printStackTrace();
		}
	}

	/**
	 * API call to Add reservation
	 */

	public void invokeAddReservation(BookingInfo bookingInfo,
		ProfileInfo info, String promocode, boolean uage) {
		// Same date-time layout as invokeRequestBill: date without slashes, a space, then the time
		// with periods removed.
		String pickupDate = Util
			.convertDateToDateFormatWithoutSlash(Util.convertDateFormat(bookingInfo
				.getRenterDateTime()))
			+ " "
			+ Util.convertTimeFormat(bookingInfo.getRenterDateTime()).replace(".", "");

		String dropOffDate = Util
			.convertDateToDateFormatWithoutSlash(Util.convertDateFormat(bookingInfo
				.getReturnDateTime()))
			+ " "
			+ Util.convertTimeFormat(bookingInfo.getReturnDateTime()).replace(".", "");

		ArrayList<GetRatesResponse.LocationDetails> locationDetailsArrayList = bookingInfo.getmLocationDetailsArrayList();
		// The first location detail is the pickup. The second, when present, is the return;
		// otherwise the return reuses the pickup. The list needs at least one entry or get(0)
		// throws.
		GetRatesResponse.LocationDetails pickUpLocationDetail = locationDetailsArrayList.get(0);
		GetRatesResponse.LocationDetails returnLocationDetail = pickUpLocationDetail;
		if (locationDetailsArrayList.size() > 1) {
			returnLocationDetail = locationDetailsArrayList.get(1);
		}

		ArrayList<ExtraOptionsResponse.ExtraOptions> mSelectedOptions = bookingInfo.getExtraOptionsArrayList();

		// Selected extras are joined into a single comma-separated value. Codes A and C give
		// "A,C,", trimmed below to "A,C"; with uage set it becomes "A,C,UAGE".
		StringBuilder code = new StringBuilder();
		if (mSelectedOptions != null && mSelectedOptions.size() > 0) {
			for (int i = 0; i < mSelectedOptions.size(); i++) {
				if (mSelectedOptions.get(i).isOptionSelected()) {
					code.append(mSelectedOptions.get(i).getExtraCode()).append(",");
				}
			}
		}
		String vehicleOption = code.toString();
		if (vehicleOption.length() > 0 && vehicleOption.charAt(vehicleOption.length() - 1) == ',') {
			vehicleOption = vehicleOption.substring(0, vehicleOption.length() - 1);
		}
		if (uage) {
			vehicleOption += "," + "UAGE";
		}

		String prepaidStatus;
		RequestBillResponse requestBillResponse;
		GetRatesResponse.RateProductDetails rateDetailsInfo;
		String prepaidRate;
		// Same car precedence as invokeRequestBill: an enhanced choice replaces the plain selected
		// car.
		if (bookingInfo.getSelectedEnhanceCar() != null) {
			rateDetailsInfo = bookingInfo.getSelectedEnhanceCar();
		} else {
			rateDetailsInfo = bookingInfo.getSelectedCarInfo();
		}
		// Pay-at-counter uses "N", the pay-later bill and the regular rate amount; otherwise "Y",
		// the pay-now bill and the prepaid rate amount. These bills are the ones the REQUEST_BILL
		// and REQUEST_BILL_PAY_NOW responses stored in BookingInfo, so a successful
		// invokeRequestBill must come first.
		if (bookingInfo.isPayAtCounter()) {
			prepaidStatus = "N";
			requestBillResponse = bookingInfo.getRequestBillResponsePayLater();
			prepaidRate = rateDetailsInfo.getmRateAmount();
		} else {
			prepaidStatus = "Y";
			requestBillResponse = bookingInfo.getRequestBillResponsePayNow();
			prepaidRate = rateDetailsInfo.getmPrepaidRateAmount();
		}

		String mMemberNumber = SharedPreferencesWrapper.getInstance().getString(
			"memberNumber", "");
		if (TextUtils.isEmpty(mMemberNumber)) {
			mMemberNumber = "False";
		}
		Uri.Builder uriBuilder = null;
		try {
			// The builder has no scheme or path; it only assembles the form body read back below.
			// A positive postal code is zero-padded to five digits (2134 becomes "02134"), and
			// zero or less sends "0".
			uriBuilder = new Uri.Builder()
				.appendQueryParameter("rental_location_id",
					bookingInfo.getPickUpLocationNameId())
				.appendQueryParameter("return_location_id",
					bookingInfo.getDropLocationNameId())
				.appendQueryParameter("pickup_date_time",
					URLEncoder.encode(pickupDate, "UTF-8"))
				.appendQueryParameter(
					"pickup_date",
					Util.convertDateToDateFormatWithoutSlash(Util.convertDateFormat(bookingInfo.getRenterDateTime())))
				.appendQueryParameter("pickup_time",
					Util.convertTimeFormat(bookingInfo.getRenterDateTime()).trim().replace(" ", ""))
				.appendQueryParameter("dropoff_date_time", URLEncoder.encode(
					dropOffDate, "UTF-8"))
				.appendQueryParameter(
					"dropoff_date",
					Util.convertDateToDateFormatWithoutSlash(Util.convertDateFormat(bookingInfo
						.getReturnDateTime())))
				.appendQueryParameter("dropoff_time",
					Util.convertTimeFormat(bookingInfo.getReturnDateTime()).trim().replace(" ", "")).appendQueryParameter
				("prepaid", prepaidStatus)
					.appendQueryParameter("rate_id",
						String.valueOf(rateDetailsInfo.getRateId()))
					.appendQueryParameter("class_code",
						rateDetailsInfo.getClassCode())
					.appendQueryParameter("renter_first", URLEncoder.encode(info.getmFirstName(), "UTF-8"))
					.appendQueryParameter("renter_last", URLEncoder.encode(info.getmLastName(), "UTF-8"))
					.appendQueryParameter("email_address", URLEncoder.encode(SharedPreferencesWrapper.getInstance().getString(
						"EMAIL", ""), "UTF-8")).appendQueryParameter("renter_home_phone", URLEncoder.encode(info.getmMobileNumber(), "UTF-8"))
					.appendQueryParameter("renter_address1", URLEncoder.encode(info.getmAddressLine1(), "UTF-8"))
					.appendQueryParameter("renter_city", URLEncoder.encode(info.getmCity(), "UTF-8"))
					.appendQueryParameter("renter_state", info.getmState())
					.appendQueryParameter("renter_zip", info.getmPostalCode() > 0 ? String.format(Locale.US, "%05d", info.getmPostalCode()) : "0")
					.appendQueryParameter("promo_codes[]", promocode)
					.appendQueryParameter("ClassImageURL", rateDetailsInfo.getClassImageUrl())
					.appendQueryParameter("FullClassImageURL", rateDetailsInfo.getClassImageUrl2())
					.appendQueryParameter("ClassDesc", rateDetailsInfo.getClassDesc())
					.appendQueryParameter("ModelDesc", rateDetailsInfo.getModelDesc())
					.appendQueryParameter("RateAmount", prepaidRate)
					.appendQueryParameter("class_name", rateDetailsInfo.getCategory())
					.appendQueryParameter("pickup_date_formatted", Util.convertCalenderToString(bookingInfo.getRenterDateTime()))
					.appendQueryParameter("rental_location_name", pickUpLocationDetail.getAddressLine1())
					.appendQueryParameter("rental_location_street", pickUpLocationDetail.getAddressLine2())
					.appendQueryParameter("rental_location_city", pickUpLocationDetail.getAddressCity())
					.appendQueryParameter("rental_location_zip", pickUpLocationDetail.getAddressZipCode())
					.appendQueryParameter("rental_location_state", pickUpLocationDetail.getAddressState())
					.appendQueryParameter("rental_location_country", pickUpLocationDetail.getAddressCountry())
					.appendQueryParameter("dropoff_date_formatted", Util.convertCalenderToString(bookingInfo.getReturnDateTime()))
					.appendQueryParameter("return_location_name", returnLocationDetail.getAddressLine1())
					.appendQueryParameter("return_location_street", returnLocationDetail.getAddressLine2())
					.appendQueryParameter("return_location_zip", returnLocationDetail.getAddressZipCode())
					.appendQueryParameter("return_location_state", returnLocationDetail.getAddressState())
					.appendQueryParameter("return_location_country", returnLocationDetail.getAddressCountry())
					.appendQueryParameter("return_location_city", returnLocationDetail.getAddressCity())
					.appendQueryParameter("RatePlan", rateDetailsInfo.getmRatePlan())
					.appendQueryParameter("rate_period_label", rateDetailsInfo.getmRatePlan())
					.appendQueryParameter("CurrencyCodeDisplay", rateDetailsInfo.getmCurrencyCode())
					.appendQueryParameter("daily_rate", requestBillResponse.getmRate1PerDay())
					.appendQueryParameter(ApiKey.TOTAL_TAXES, requestBillResponse.getmTotalTaxes())
					.appendQueryParameter(ApiKey.TOTAL_EXTRAS, requestBillResponse.getmTotalExtras())
					.appendQueryParameter("RateCharge", requestBillResponse.getRateCharge())
					.appendQueryParameter("TotalCharges", requestBillResponse.getTotalCharges())
					.appendQueryParameter("vehicleOptions[]", vehicleOption)
					.appendQueryParameter("base_url", "https://www.rental.example")
					.appendQueryParameter("services_url", "https://services.example/webapi/service.asmx")
					.appendQueryParameter("logging_url", "https://services.example/logging")
					.appendQueryParameter("payment_type_total","TOTAL PAID")
					.appendQueryParameter("keep_promo_codes","N")
					.appendQueryParameter("adv_login_member_number", mMemberNumber);
			// For a pay-now booking whose token differs from the compared literal, express-payment
			// fields are added. The prepaid amount is the pay-now bill's total charges.
			if(!bookingInfo.isPayAtCounter() && bookingInfo.getCreditCardTokenID() != null){
				if(!bookingInfo.getCreditCardTokenID().equals("0000")) {
					uriBuilder.appendQueryParameter("card_payment_express_flag", "1");
					uriBuilder.appendQueryParameter("cc_token_value",bookingInfo.getCreditCardTokenID());
					uriBuilder.appendQueryParameter("prepaid_amount",requestBillResponse.getTotalCharges());
					Log.d("creditcard", "method called");
				}
			}
		} catch (UnsupportedEncodingException e) {
			// The exception is only printed. UTF-8 is a charset every Java platform must support.
			e.printStackTrace();

		}
		// getQuery() returns the decoded query, so the POST body carries each value as given. The
		// two date-time values and the renter's own values are the exception: URLEncoder already
		// encoded them, so a space there becomes "+" and an "&", "=" or "+" stays in its value.
		String query = uriBuilder.build().getQuery();
		ApiHelper helper;
		// Pay-at-counter posts to addReservationMobile (ADD_RESERVATION). Pay-now also goes there
		// when the token differs from the literal. Pay-now with that literal or no token goes to
		// preAddRez (PRE_ADD_RES), whose success opens the pay-now fragment.
		if (bookingInfo.isPayAtCounter()) {
			// Pay-at-counter bookings log one "extra_option" analytics event per selected extra.
			// The loop is skipped when there is no context or no extras list.
			if (mContext != null && bookingInfo.getExtraOptionsArrayList() != null) {
				FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
				for (int i = 0; i < bookingInfo.getExtraOptionsArrayList().size(); i++) {
					ExtraOptionsResponse.ExtraOptions options = bookingInfo.getExtraOptionsArrayList().get(i);
					if (options.isOptionSelected()) {
						firebaseAnalytics.logEvent("extra_option", AnalyticsManager.getExtraOptioBundle(null, options.getExtraCode(), options.getExtraDesc()));
					}
				}
			}
			helper = new ApiHelper("POST", "https://booking.example/api/v1/" + "addReservationMobile", query, ApiConstants.ADD_RESERVATION, null, this);
		} else {
			if(bookingInfo.getCreditCardTokenID() != null) {
				if(!bookingInfo.getCreditCardTokenID().equals("0000")) {
					helper = new ApiHelper("POST", "https://booking.example/api/v1/" + "addReservationMobile", query, ApiConstants.ADD_RESERVATION, null, this);
				}else {
					helper = new ApiHelper("POST", "https://booking.example/api/v1/" + "preAddRez", query, ApiConstants.PRE_ADD_RES, null, this);
				}
			}else {
				helper = new ApiHelper("POST", "https://booking.example/api/v1/" + "preAddRez", query, ApiConstants.PRE_ADD_RES, null, this);
			}
		}

		helper.invokeAPI();

	}

	public void invokeLogoutUser() {
		SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getInstance();
		// The access token goes into the URL path, and the saved email goes into the body as
		// username.
		String token = preferences.getString("access_token", "");

		String url = "https://booking.example/api/v1/" + "logout-user/"
			+ token;

		String email = preferences.getString("email", "");
		Uri.Builder uriBuilder = new Uri.Builder()
			.appendQueryParameter("username", email)
			.appendQueryParameter("services_url", "https://services.example/webapi/service.asmx")
			.appendQueryParameter("logging_url", "https://services.example/logging");

		// getEncodedQuery keeps Uri.Builder's percent-encoding in the body, unlike the getQuery
		// call in invokeAddReservation.
		String query = uriBuilder.build().getEncodedQuery();
		ApiHelper helper = new ApiHelper("POST", url, query,
			ApiConstants.LOGOUT_USER, null, this);
		helper.invokeAPI();
	}

	@Override
	public void onSuccess(BaseResponse response) {
		// Fragment currently in BookingActivity's frame. Most branches check its type before use;
		// the PRE_ADD_RES and ADD_RESERVATION branches cast it to ReserveCarFragment directly.
		Fragment bookingFragment = ((BookingActivity) mContext).getFragmentManager().findFragmentById(R.id.frameLayout_BookingActivity);
		switch (response.getmAPIType()) {
			case ApiConstants.GET_LOYALTY_PROFILE: { // loyalty profile
				GetLoyaltyProfileResponse mLoyaltyProfileResponse = (GetLoyaltyProfileResponse) response;

				// On success the profile is rendered into ReserveCarFragment; on failure the error
				// message is toasted.
				if (mLoyaltyProfileResponse.ismStatus()) {
					if (bookingFragment != null && bookingFragment instanceof ReserveCarFragment) {
						((ReserveCarFragment) bookingFragment).renderProfileInfo(mLoyaltyProfileResponse);
					}
					break;
				} else {
					AEZApplication.showToastMsg(mLoyaltyProfileResponse.getErrorMessage());
				}
			}
			break;
			case ApiConstants.GET_STATES: { // states
				GetStatesResponse statesResponse = (GetStatesResponse) response;
				// The cache is replaced before the status check, so a failed response also
				// replaces it with whatever list it carries.
				setmStateLIst(statesResponse.getArrayList());
				if (statesResponse.ismStatus()) {
					if (bookingFragment != null && bookingFragment instanceof ReserveCarFragment) {
						// If a picker was requested, it opens and the flag is cleared; otherwise
						// the fragment only refreshes its state field.
						if (mShowDialog) {
							((ReserveCarFragment) bookingFragment).showCountryStateList("Select State", statesResponse.getArrayList());
							mShowDialog = false;
						} else {
							((ReserveCarFragment) bookingFragment).setStateField();
						}
					}
				} else {
					AEZApplication.showToastMsg(statesResponse.getErrorMessage());
				}
			}
			break;
			case ApiConstants.GET_COUNTRIES: { // countries
				GetCountriesResponse countriesResponse = (GetCountriesResponse) response;
				setmCountryList(countriesResponse.getArrayList());
				// Failed responses, or calls that asked for no dialog, only update the cache and
				// show no toast.
				if (countriesResponse.ismStatus() && mShowDialog && bookingFragment instanceof ReserveCarFragment) {
					((ReserveCarFragment) bookingFragment).showCountryStateList("Select Country", countriesResponse.getArrayList());
					mShowDialog = false;
				}
			}
			break;

			case ApiConstants.GET_FORMATTED_TERMS_AND_CONDITIONS: { // terms and conditions
				GetTermsAndConditionsResponse termsResponse = (GetTermsAndConditionsResponse) response;
				((BookingActivity) mContext).hideLoadingDialog();
				if (bookingFragment != null && bookingFragment instanceof ReserveCarFragment) {
					((ReserveCarFragment) bookingFragment).showDialog(termsResponse.getmTermsText(),
						100);
				}
			}
			break;
			case ApiConstants.GET_POLICY: { // policy
				GetPolicyResponse policyResponse = (GetPolicyResponse) response;
				// Both the policy text and its error toast appear only when ReserveCarFragment is
				// the current fragment.
				if (bookingFragment != null && bookingFragment instanceof ReserveCarFragment) {
					if (response.ismStatus()) {
						((ReserveCarFragment) bookingFragment).showDialog(policyResponse.getPolicyText(),
							101);
					} else {
						AEZApplication.showToastMsg(policyResponse.getErrorMessage());
					}
				}
			}
			break;
			case ApiConstants.REQUEST_BILL: { // request bill, pay later
				RequestBillResponse mPayLaterRequestBillResponse = (RequestBillResponse) response;
				BookingInfo info = ((BookingActivity) mContext).getBookingInfo();
				// Marks the pay-later side as answered whatever the status. The bill is stored
				// only on success, and a failure clears the promo list. The fragment refreshes
				// only once the pay-now side has answered too.
				mPayLaterResponse = true;
				if (mPayLaterRequestBillResponse.ismStatus()) {
					info.setRequestBillResponsePayLater(mPayLaterRequestBillResponse);
					info.setPromoCodeEnteredList(mPayLaterRequestBillResponse.getPromoCodeArrayList());
					if (mPayNowResponse && mPayLaterResponse) {
						if (bookingFragment instanceof ReserveCarFragment) {
							((ReserveCarFragment) bookingFragment).setPromoCodeInfo();
						}

						// The tax breakdown opens only if the last invokeRequestBill asked for it.
						if (mShowTaxDetails && bookingFragment instanceof ReserveCarFragment) {
							((ReserveCarFragment) bookingFragment).showTaxBreakUpDetailsView();
						}
					}
				} else {
					info.setPromoCodeEnteredList(null);
					if (mPayNowResponse && mPayLaterResponse) {
						if (bookingFragment instanceof ReserveCarFragment) {
							((ReserveCarFragment) bookingFragment).setPromoCodeInfo();
						}
					}
					AEZApplication.showToastMsg(mPayLaterRequestBillResponse
						.getErrorMessage());
				}
			}
			break;
			case ApiConstants.REQUEST_BILL_PAY_NOW: { // request bill, pay now
				RequestBillResponse mRequestBillResponse = (RequestBillResponse) response;
				BookingInfo info = ((BookingActivity) mContext).getBookingInfo();
				// Mirror of REQUEST_BILL, storing the pay-now bill that invokeAddReservation uses
				// for prepaid bookings.
				mPayNowResponse = true;

				if (mRequestBillResponse.ismStatus()) {
					info.setRequestBillResponsePayNow(mRequestBillResponse);
					info.setPromoCodeEnteredList(mRequestBillResponse.getPromoCodeArrayList());
					if (mPayNowResponse && mPayLaterResponse) {
						if (bookingFragment instanceof ReserveCarFragment) {
							((ReserveCarFragment) bookingFragment).setPromoCodeInfo();
						}
						if (mShowTaxDetails && bookingFragment instanceof ReserveCarFragment) {
							((ReserveCarFragment) bookingFragment).showTaxBreakUpDetailsView();
						}
					}
				} else {
					info.setPromoCodeEnteredList(null);
					if (mPayNowResponse && mPayLaterResponse) {
						if (bookingFragment instanceof ReserveCarFragment) {
							((ReserveCarFragment) bookingFragment).setPromoCodeInfo();
						}
					}
					AEZApplication.showToastMsg(mRequestBillResponse
						.getErrorMessage());
				}
			}
			break;

			case ApiConstants.PRE_ADD_RES: { // pre-add reservation
				((ReserveCarFragment) bookingFragment).hideLoadingDialog();
				// On success, the response opens ReservationConfirmationPayNowFragment.
				if (response.ismStatus()) {
					navigateToReservationPayNowFragment((AddReservationResponse) response);
				} else {
					AEZApplication.showToastMsg("");
				}
			}
			break;

			case ApiConstants.ADD_RESERVATION: { // add reservation
				AddReservationResponse mAddReservationResponse = (AddReservationResponse) response;

				((ReserveCarFragment) bookingFragment).hideLoadingDialog();

				// Success opens the confirmation with replace set; failure shows the server
				// message in an error dialog.
				if (mAddReservationResponse.ismStatus()) {
					navigateToConfirmationFragment(mAddReservationResponse, true);
				} else {
					showAlertDialog(mAddReservationResponse.getmMessage());
				}
			}
			break;
			case ApiConstants.LOGOUT_USER: { // logout
				LogOutResponse logOutResponse = (LogOutResponse) response;
				BookingActivity bookActivity = (BookingActivity) mContext;
				bookActivity.hideLoadingDialog();

				// A successful logout resets the booking data and profile, clears the preferences
				// file named after the app, starts HomeActivity and finishes this activity.
				if (response.ismStatus()) {
					bookActivity.getBookingInfo().resetBookingInfo();
					bookActivity.setmProfileInfo(new ProfileInfo());
					SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getInstance();
					preferences.clearSharedPreference(mContext, mContext.getString(R.string.app_name));
					Intent intent = new Intent(mContext, HomeActivity.class);
					mContext.startActivity(intent);
					((Activity) mContext).finish();
				} else {
					AEZApplication.showToastMsg(logOutResponse.getErrorMessage());
				}
			}
			break;
		}
	}

	@Override
	public void onFail(BaseResponse response) {
		// Every failure hides the loading dialog; the message is toasted only when a response
		// object exists.
		BookingActivity bookingActivity = (BookingActivity) mContext;
		bookingActivity.hideLoadingDialog();
		if (response != null) {
			AEZApplication.showToastMsg(response.getmMessage());
		}
	}

	public ArrayList<GetCountriesResponse> getmCountryList() {
		// Returns the stored list object itself, which the setter replaces on each countries
		// response.
		return mCountryList;
	}

	public void setmCountryList(ArrayList<GetCountriesResponse> mCountryList) {
		this.mCountryList = mCountryList;
	}

	public ArrayList<GetStatesResponse> getmStateLIst() {
		return mStateLIst;
	}

	/**
	 * Private; only the GET_STATES branch calls it.
	 */
	private void setmStateLIst(ArrayList<GetStatesResponse> mStateLIst) {
		this.mStateLIst = mStateLIst;
	}

	public void navigateToReservationPayNowFragment(AddReservationResponse response) {
		BookingActivity bookingActivity = (BookingActivity) mContext;
		// When the activity is visible, the pay-now fragment replaces the frame content with the
		// response as its "PAY_NOW" argument, and the response is stored. When it is not visible,
		// the response is only stored in BookingInfo.
		if (bookingActivity.isIsVisible()) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("PAY_NOW", response);
			ReservationConfirmationPayNowFragment reservationConfirmationPayNowFragment = new ReservationConfirmationPayNowFragment();
			reservationConfirmationPayNowFragment.setArguments(bundle);
			((BookingActivity) mContext).getFragmentManager()
				.beginTransaction()
				.replace(R.id.frameLayout_BookingActivity,
					reservationConfirmationPayNowFragment)
				.addToBackStack(mContext.getString(R.string.confirm)).commit();
			BookingInfo.getInstance().setmAddReservationResponsePayNow(
				response);
		} else {
			BookingInfo.getInstance().setmAddReservationResponsePayNow(
				response);
		}
	}

	public void navigateToConfirmationFragment(AddReservationResponse response, boolean replace) {
		BookingActivity bookingActivity = (BookingActivity) mContext;
		if (bookingActivity.isIsVisible()) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("ADD_RESERVATION_RESPONSE", response);
			ReservationConfirmationFragment reservationConfirmationFragment = new ReservationConfirmationFragment();
			reservationConfirmationFragment.setArguments(bundle);

			FragmentManager manager = ((BookingActivity) mContext).getFragmentManager();

			Fragment fragment = manager.findFragmentById(R.id.frameLayout_BookingActivity);
			// If the pay-now fragment is showing, the confirmation replaces it whatever the
			// replace flag, and the response goes in the pay-now slot. Otherwise replace true
			// stores it as the regular response. When visible with replace false and another
			// fragment shown, nothing happens.
			if (fragment != null && fragment instanceof ReservationConfirmationPayNowFragment) {
				manager.beginTransaction()
					.replace(R.id.frameLayout_BookingActivity, reservationConfirmationFragment)
					.addToBackStack(mContext.getString(R.string.confirm)).commit();
				BookingInfo.getInstance().setmAddReservationResponsePayNow(response);
			} else if (replace) {
				manager.beginTransaction()
					.replace(R.id.frameLayout_BookingActivity, reservationConfirmationFragment)
					.addToBackStack(mContext.getString(R.string.confirm)).commit();
				BookingInfo.getInstance().setmAddReservationResponse(response);
			}
		} else {
			BookingInfo.getInstance().setmAddReservationResponse(response);
		}
	}

	public void showLogOutDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(msg);
		// Not cancelable, so only the two buttons close it.
		builder.setCancelable(false);
		builder.setPositiveButton(mContext.getString(R.string.ok),
			new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					mAlertDialog.dismiss();
					// With a network, the loading dialog shows and invokeLogoutUser runs; the
					// LOGOUT_USER branch or onFail hides the dialog again. Without a network, only
					// a toast is shown.
					if (Util.isNetworkAvailable(mContext)) {
						BookingActivity bookingActivity = (BookingActivity) mContext;
						bookingActivity.showLoadingDialog();
						invokeLogoutUser();
					} else {
						AEZApplication
							.showToastMsg(mContext
								.getString(R.string.error_check_connection));
					}
				}
			});

		builder.setNegativeButton(mContext.getString(R.string.cancel),
			new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					mAlertDialog.dismiss();
				}
			});

		mAlertDialog = builder.create();
		mAlertDialog.show();
	}

	/**
	 * Error dialog used when ADD_RESERVATION fails; only the OK button closes it.
	 */
	public void showAlertDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Error");
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mAlertDialog.dismiss();
			}
		});

		mAlertDialog = builder.create();
		mAlertDialog.show();
	}
}
