/*
 * Drives the choose-a-car RecyclerView: row 0 shows the trip's pick-up and return details, row 1
 * is a header with the car count and a sort control, and every later row shows one rate offer.
 * Tapping a pay block on a car row stores the car and payment mode in the activity's BookingInfo
 * and works out the live-a-little and upgrade alternatives from the listed rows. It then fetches
 * extras over the network and, on success, swaps in ReserveCarFragment while a progress dialog
 * covers the wait. Sorting reorders the header's car list in place and rebuilds the rows through
 * setNewList.
 */
package com.selvania.ez.booking.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selvania.ez.R;
import com.selvania.ez.app.AEZApplication;
import com.selvania.ez.booking.model.BookingInfo;
import com.selvania.ez.booking.model.ExtraOptionsResponse;
import com.selvania.ez.booking.model.GetRatesResponse;
import com.selvania.ez.booking.model.HeaderItem;
import com.selvania.ez.booking.model.Item;
import com.selvania.ez.booking.model.ProfileInfo;
import com.selvania.ez.booking.model.ReservationDetailsItem;
import com.selvania.ez.booking.view.BookingActivity;
import com.selvania.ez.booking.view.ReserveCarFragment;
import com.selvania.ez.framework.common.CustomTypefaceSpan;
import com.selvania.ez.framework.common.Logger;
import com.selvania.ez.framework.common.RecyclerViewClickListener;
import com.selvania.ez.framework.common.Util;
import com.selvania.ez.framework.network.ApiClient;
import com.selvania.ez.framework.network.ApiInterface;
import com.selvania.ez.home.HomeActivity;
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the StickyHeaderHandler for the list, handing the library the same row list it
 * binds.
 */
public final class ChooseCarListAdapter extends RecyclerView.Adapter<ChooseCarListAdapter.BaseViewHolder> implements StickyHeaderHandler {

	private LayoutInflater mLayoutInflater;

	private RecyclerViewClickListener clickListener;

	/**
	 * Sort choices from the rates response; their names fill the sort dialog, and the first one
	 * labels the header until a sort is chosen.
	 */
	private ArrayList<GetRatesResponse.SortOptions> mSortOptions;

	/**
	 * Captured once from the hosting BookingActivity; read by the express-checkout check, the
	 * extras request and the saving of the sort choice.
	 */
	private BookingInfo mBookingInfo;

	/**
	 * When true, the header shows sortOptionToShow instead of the first server sort option; set by
	 * a saved sort option or by any setNewList call.
	 */
	private boolean IS_SET_NEW_LIST = false;

	/**
	 * Lets express checkout auto-select a car once per adapter, so later rebinds of the matching
	 * row do not click it again.
	 */
	private boolean IS_EXPRESS_CAR_CHOSEN = false;

	/**
	 * Row order is fixed: index 0 reservation details, index 1 the header, cars from index 2;
	 * getItemViewType and the upgrade scans depend on it.
	 */
	private List<Item> data;

	private Context mContext;

	/**
	 * Name of the active sort, saved back into BookingInfo when a car is picked so a rebuilt
	 * adapter starts with the same label.
	 */
	private String sortOptionToShow;

	/**
	 * Kept as a field so the close button and the list listener, created before the dialog exists,
	 * can dismiss it later.
	 */
	private AlertDialog mAlertDialog;

	/**
	 * Created on first use and then reused, so repeated clicks never stack several progress
	 * dialogs.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * The context must be a BookingActivity, since it is cast to one here and in the click
	 * handlers; any other context fails with ClassCastException.
	 */
	public ChooseCarListAdapter(Context mContext, List<Item> data, ArrayList<GetRatesResponse.SortOptions> mSortOptions) {

		this.mContext = mContext;

		this.data = data;

		this.mSortOptions = mSortOptions;

		mLayoutInflater = LayoutInflater.from(this.mContext);

		mBookingInfo = ((BookingActivity) mContext).getBookingInfo();

		sortOptionToShow = mBookingInfo.getSortOptionSelected();

		// A sort saved from an earlier visit switches the header to that label right away, without
		// waiting for a new sort.
		if (!TextUtils.isEmpty(sortOptionToShow)) {

			IS_SET_NEW_LIST = true;
		}
	}

	/**
	 * View types match getItemViewType; any other type returns a null holder.
	 */
	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		BaseViewHolder holder = null;

		View rootView;

		if (viewType == 0) {

			rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reservation_details, parent, false);

			holder = new ReservationDetailViewHolder(rootView);
		}
		else if (viewType == 1) {

			rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_header, parent, false);

			holder = new CarNumberViewHolder(rootView);
		}
		else if (viewType == 2) {

			rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_a_car_list_row, parent, false);

			holder = new CarViewHolder(rootView);
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(final BaseViewHolder holder, int position) {

		final Item item = data.get(position);

		if (holder instanceof ReservationDetailViewHolder) {

			setReservationDetails((ReservationDetailViewHolder)holder, item);
		}
		else if (holder instanceof CarNumberViewHolder) {

			// The count comes from the header item's full car list: exactly 1 uses the singular
			// suffix, anything else (0, 12, ...) the plural, e.g. 12 reads as the found text,
			// "12", then the cars text.
			if (item.mRateProductDetailsOriginalList.size() == 1) {

				((CarNumberViewHolder) holder).txtNoOfCar.setText("" + mContext.getString(R.string.found) + item.mRateProductDetailsOriginalList.size() + mContext.getString(R.string.car));
			}
			else {

				((CarNumberViewHolder) holder).txtNoOfCar.setText("" + mContext.getString(R.string.found) + item.mRateProductDetailsOriginalList.size() + mContext.getString(R.string.cars));
			}

			if (IS_SET_NEW_LIST) {

				if (!TextUtils.isEmpty(sortOptionToShow)) {

					((CarNumberViewHolder) holder).txtSort.setText(sortOptionToShow);
				}
			}
			else {

				// With no sort chosen yet, the label falls back to the first server option; an
				// empty or null list leaves the layout's own text.
				if ((mSortOptions != null) && (mSortOptions.size() > 0)) {

					((CarNumberViewHolder) holder).txtSort.setText(mSortOptions.get(0).getName());
				}
			}

			((CarNumberViewHolder) holder).txtSort.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The header's own list is passed so the sort dialog reorders it in place and
					// then rebuilds rows from it.
					showSortOptions(mSortOptions, item.mRateProductDetailsOriginalList, ((CarNumberViewHolder) holder));
				}
			});
		}
		else if (holder instanceof CarViewHolder) {

			setCarDetails(((CarViewHolder) holder), item);
		}
	}

	@Override
	public int getItemCount() {

		// A null list counts as zero rows rather than failing.
		return (data != null) ? data.size() : 0;
	}

	@Override
	public List<?> getAdapterData() {

		// Returns the live list, so after setNewList swaps it the sticky-header handler sees the
		// new rows.
		return data;
	}

	public void setClickListener(RecyclerViewClickListener clickListener) {

		this.clickListener = clickListener;
	}

	/**
	 * Needs a non-empty current list, as the BookingInfo of row 0 is carried over into the rebuilt
	 * reservation row.
	 */
	public void setNewList(ArrayList<GetRatesResponse.RateProductDetails> mRateProductDetailsNewList) {

		IS_SET_NEW_LIST = true;

		ArrayList<Item> newData = new ArrayList<>();

		newData.add(new ReservationDetailsItem(data.get(0).mBookingInfo, null, null));

		// The header gets the new list as its car list, so its count and later sorts work on the
		// same list.
		newData.add(new HeaderItem(null, mRateProductDetailsNewList, null));

		for (int i = 0; i < mRateProductDetailsNewList.size(); i++) {

			newData.add(new Item(null, null, mRateProductDetailsNewList.get(i)));
		}

		data = newData;

		// Every row changes position, so the whole list is rebound rather than single items.
		notifyDataSetChanged();
	}

	private void setReservationDetails(ReservationDetailViewHolder holder, Item item) {

		// The first location is always the pick-up; a second one, when present, is a separate
		// return location.
		ArrayList<GetRatesResponse.LocationDetails> mLocationDetails = item.mBookingInfo.getmLocationDetailsArrayList();

		GetRatesResponse.LocationDetails mPickUpLocationDetails = mLocationDetails.get(0);

		holder.txtPickupLocation.setText(mPickUpLocationDetails.getAddressLine1());

		String mPickupAddress = Util.rectifyAddress("" + mPickUpLocationDetails.getAddressLine2() + ", " + mPickUpLocationDetails.getAddressCity() + ", " +
				mPickUpLocationDetails.getAddressState() + "," +
				mPickUpLocationDetails.getAddressZipCode() + ", " +
				mPickUpLocationDetails.getAddressCountry());

		holder.txtPickupAddress.setText(mPickupAddress);

		holder.txtPickupDateTime.setText(Util.convertToDateTimeFormat(item.mBookingInfo.getRenterDateTime()));

		// Exactly two locations means a one-way trip; any other count shows the pick-up location
		// and address as the return too.
		if (mLocationDetails.size() == 2) {

			GetRatesResponse.LocationDetails mReturnLocationDetails = mLocationDetails.get(1);

			holder.txtReturnToLocation.setText(mReturnLocationDetails.getAddressLine1());

			String mReturnAddress = Util.rectifyAddress("" + mReturnLocationDetails.getAddressLine2() + ", " + mReturnLocationDetails.getAddressCity() + ", " +
					mReturnLocationDetails.getAddressState() + "," +
					mReturnLocationDetails.getAddressZipCode() + ", " +
					mReturnLocationDetails.getAddressCountry());

			holder.txtReturnToAddress.setText(mReturnAddress);
			holder.txtReturnToDateTime.setText(Util.convertToDateTimeFormat(item.mBookingInfo.getReturnDateTime()));

			holder.txtPickUpLocationCompact.setText(mPickUpLocationDetails.getAddressLine1());
			holder.txtReturnToLocationCompact.setText(mReturnLocationDetails.getAddressLine1());

			holder.txtPickUpDateTimeCompact.setText(Util.convertToDateTimeFormat(item.mBookingInfo.getRenterDateTime()));
			holder.txtReturnToDateTimeCompact.setText(Util.convertToDateTimeFormat(item.mBookingInfo.getReturnDateTime()));
		}
		else {

			holder.txtReturnToLocation.setText(mPickUpLocationDetails.getAddressLine1());
			holder.txtReturnToAddress.setText(mPickupAddress);
			holder.txtReturnToDateTime.setText(Util.convertToDateTimeFormat(item.mBookingInfo.getReturnDateTime()));

			holder.txtPickUpLocationCompact.setText(mPickUpLocationDetails.getAddressLine1());
			holder.txtReturnToLocationCompact.setText(mPickUpLocationDetails.getAddressLine1());

			holder.txtPickUpDateTimeCompact.setText(Util.convertToDateTimeFormat(item.mBookingInfo.getRenterDateTime()));
			holder.txtReturnToDateTimeCompact.setText(Util.convertToDateTimeFormat(item.mBookingInfo.getReturnDateTime()));
		}


		// Each bind resets the card to compact, so a recycled or rebuilt row never keeps an
		// earlier expanded state.
		holder.lLayoutCompact.setVisibility(View.VISIBLE);
		holder.lLayoutExpand.setVisibility(View.GONE);

		holder.imgCollapse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				holder.lLayoutCompact.setVisibility(View.VISIBLE);
				holder.lLayoutExpand.setVisibility(View.GONE);
			}
		});

		holder.imgExpand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				holder.lLayoutCompact.setVisibility(View.GONE);
				holder.lLayoutExpand.setVisibility(View.VISIBLE);
			}
		});

		holder.imgEditLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Editing the location goes back to HomeActivity and closes the booking screen
				// rather than editing in place.
				Intent intent = new Intent(mContext, HomeActivity.class);
				mContext.startActivity(intent);
				((BookingActivity)mContext).finish();
			}
		});
	}

	private void setCarDetails(final CarViewHolder holder, final Item item) {

		GetRatesResponse.RateProductDetails mItem = item.rateProductDetails;

		// The ten characters after the model name and a space are "or Similar", which gets grey,
		// 0.6 size and regular type while the model name is bold; for "Camry" bold covers 0 to 5
		// and the suffix 6 to 16.
		SpannableString mCarName = new SpannableString(mItem.getModelDesc() + " or Similar");
		mCarName.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.font_darkgray)), mItem.getModelDesc().length() + 1, mItem.getModelDesc().length() + 11, 0);
		mCarName.setSpan(new RelativeSizeSpan(0.6f), mItem.getModelDesc().length() + 1, mItem.getModelDesc().length() + 11, 0);
		mCarName.setSpan(new CustomTypefaceSpan("", AEZApplication.getFontMontserratBold()), 0, mItem.getModelDesc().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mCarName.setSpan(new CustomTypefaceSpan("", AEZApplication.getFontMontserratRegular()), mItem.getModelDesc().length() + 1, mItem.getModelDesc().length() + 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		holder.txtCarName.setText(mCarName);

		holder.txtCarDetails.setText("" + mItem.getClassDesc() + " | " + mItem.getClassCode());

		// Only the automatic and manual strings map to "A" and "M"; any other transmission leaves
		// the view's text unchanged.
		if (mItem.getTransmission().equalsIgnoreCase(mContext.getString(R.string.automatic))) {

			holder.txtTransmission.setText("A");
		}
		else if (mItem.getTransmission().equalsIgnoreCase(mContext.getString(R.string.manual))) {

			holder.txtTransmission.setText("M");
		}

		String MPG = "";

		// Each half of city/highway shows the figure, or a dash when it reads "0" or is empty;
		// city 0 with highway 34 gives a dash, "/34", then the mpg suffix.
		if (!TextUtils.isEmpty(String.valueOf(mItem.getMpgCity()))) {

			if (String.valueOf(mItem.getMpgCity()).equals("0")) {

				MPG = MPG + mContext.getString(R.string.dash);
			}
			else {

				MPG = MPG + mItem.getMpgCity();
			}
		}
		else {

			MPG = MPG + mContext.getString(R.string.dash);
		}

		MPG = MPG + "/";

		if (!TextUtils.isEmpty(String.valueOf(mItem.getMpgHighway()))) {

			if (String.valueOf(mItem.getMpgHighway()).equals("0")) {

				MPG = MPG + mContext.getString(R.string.dash);
			}
			else {

				MPG = MPG + mItem.getMpgHighway();
			}
		}
		else {

			MPG = MPG + mContext.getString(R.string.dash);
		}

		MPG = MPG + mContext.getString(R.string.mpg);

		holder.txtMPG.setText(MPG);

		holder.txtNoOfPassenger.setText(mItem.getPassengers());

		// A luggage count of "0" shows "NA" instead.
		if (mItem.getLuggage().equalsIgnoreCase("0")) {

			holder.txtLuggage.setText("NA");
		}
		else {

			holder.txtLuggage.setText(mItem.getLuggage());
		}

		Glide.with(mContext)
				.load(mItem.getClassImageUrl2())
				.placeholder(R.mipmap.no_image_icon)
				.error(R.mipmap.no_image_icon)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(holder.ivCarImage);

		// Weight 2 layout given to the pay-at-counter block when pay online is hidden, so it fills
		// the row alone.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);

		if (mItem.getIsPrepaidAvailable()) {

			holder.llPayOnline.setVisibility(View.VISIBLE);

			String prepaidRate = null;

			// DAILY and WEEKEND both show the daily label with the per-day rate; WEEKLY shows the
			// weekly label with the per-week amount; any other plan sets no label.
			if (mItem.getmRatePlan().equalsIgnoreCase("DAILY")) {

				holder.txtRatePlanPayOnline.setText(mContext.getResources().getString(R.string.daily));

				prepaidRate = mItem.getmPrepaidRate1PerDay();
			}
			else if (mItem.getmRatePlan().equalsIgnoreCase("WEEKLY")) {

				holder.txtRatePlanPayOnline.setText(mContext.getResources().getString(R.string.weekly));

				prepaidRate = mItem.getmPrepaidAmtPerWeek();
			}
			else if (mItem.getmRatePlan().equalsIgnoreCase("WEEKEND")) {

				holder.txtRatePlanPayOnline.setText(mContext.getResources().getString(R.string.daily));

				prepaidRate = mItem.getmPrepaidRate1PerDay();
			}

			SpannableString prepaidRateText = new SpannableString(Util.getCurrencySymbol(mItem.getmCurrencyCode()) + prepaidRate);
			prepaidRateText.setSpan(new RelativeSizeSpan(0.8f), 0, 2, 0);

			// The currency prefix is drawn at 0.8 size: four characters when it is "CAD ",
			// otherwise the first two.
			if (Util.getCurrencySymbol(mItem.getmCurrencyCode()).equals("CAD ")) {

				prepaidRateText.setSpan(new RelativeSizeSpan(0.8f), 0, 4, 0);
			}
			else {

				prepaidRateText.setSpan(new RelativeSizeSpan(0.8f), 0, 2, 0);
			}

			// Text size follows the length of the per-day rate string: "39.99" (5) gives size 14,
			// "139.99" (6) size 12, 7 or more size 10; shorter strings leave the size as it was.
			if (mItem.getmPrepaidRate1PerDay().length() == 5) {

				holder.txtBestRatePayOnlineRate.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_14));
			}
			else if (mItem.getmPrepaidRate1PerDay().length() == 6) {

				holder.txtBestRatePayOnlineRate.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_12));
			}
			else if (mItem.getmPrepaidRate1PerDay().length() >= 7) {

				holder.txtBestRatePayOnlineRate.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_10));
			}

			holder.txtBestRatePayOnlineRate.setText(prepaidRateText);

			holder.txtPayOnlineTotal.setText("Total: " + Util.getCurrencySymbol(mItem.getmCurrencyCode()) + mItem.getPrepaidTotalCharges());
		}
		else {

			// Placeholder text is still written when the block is hidden.
			holder.llPayOnline.setVisibility(View.GONE);
			holder.llPayAtCounter.setLayoutParams(params);
			holder.txtBestRatePayOnlineRate.setText("$ NA");
			holder.txtPayOnlineTotal.setText("Total: $ NA ");
		}

		String unPrepaidRate = null;

		// Same plan mapping as the prepaid block, using the counter rates.
		if (mItem.getmRatePlan().equalsIgnoreCase("DAILY")) {

			holder.txtRatePlanPayAtCounter.setText(mContext.getResources().getString(R.string.daily));

			unPrepaidRate = mItem.getmRate1PerDay();
		}
		else if (mItem.getmRatePlan().equalsIgnoreCase("WEEKLY")) {

			holder.txtRatePlanPayAtCounter.setText(mContext.getResources().getString(R.string.weekly));

			unPrepaidRate = mItem.getmAmtPerWeek();
		}
		else if (mItem.getmRatePlan().equalsIgnoreCase("WEEKEND")) {

			holder.txtRatePlanPayAtCounter.setText(mContext.getResources().getString(R.string.daily));

			unPrepaidRate = mItem.getmRate1PerDay();
		}

		// Same prefix shrinking and length-based sizing as the prepaid price.
		SpannableString counterRateText = new SpannableString(Util.getCurrencySymbol(mItem.getmCurrencyCode()) + unPrepaidRate);

		if (Util.getCurrencySymbol(mItem.getmCurrencyCode()).equals("CAD ")) {

			counterRateText.setSpan(new RelativeSizeSpan(0.8f), 0, 4, 0);
		}
		else {

			counterRateText.setSpan(new RelativeSizeSpan(0.8f), 0, 2, 0);
		}

		if (mItem.getmRate1PerDay().length() == 5) {

			holder.txtPayAtTheCounterRate.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_14));
		}
		else if (mItem.getmRate1PerDay().length() == 6) {

			holder.txtPayAtTheCounterRate.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_12));
		}
		else if (mItem.getmRate1PerDay().length() >= 7) {

			holder.txtPayAtTheCounterRate.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_10));
		}

		holder.txtPayAtTheCounterRate.setText(counterRateText);

		holder.txtPayAtCounterTotal.setText("Total: " + Util.getCurrencySymbol(mItem.getmCurrencyCode()) + mItem.getTotalCharges());

		holder.llPayOnline.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// The car is read from the row's item at click time, so the click acts on the car
				// bound when the listener was set.
				GetRatesResponse.RateProductDetails mCar = item.rateProductDetails;

				boolean isPrepaidAvailable = mCar.getIsPrepaidAvailable();

				// Pay online is rejected with a toast when the car has no prepaid rate, even
				// though the block may be visible.
				if (isPrepaidAvailable) {

					if (Util.isNetworkAvailable(mContext)) {

						// The dialog opened here is closed only by the extras request callback.
						showLoadingDialog();

						// This local mBookingInfo shadows the field, so the field is reached below
						// through ChooseCarListAdapter.this.
						BookingInfo mBookingInfo = ((BookingActivity) mContext).getBookingInfo();

						// Must come before getLiveALittleAndUpgradeOption, which reads the
						// selected car's keys and per-day rate.
						mBookingInfo.setSelectedCarInfo(mCar);

						mBookingInfo.setPayAtCounter(false);

						ProfileInfo mProfileInfo = new ProfileInfo();

						// Sets an empty ProfileInfo on the activity whenever a car is chosen.
						mProfileInfo.setEmpty(true);

						((BookingActivity) mContext).setmProfileInfo(mProfileInfo);

						ChooseCarListAdapter.this.mBookingInfo.setSortOptionSelected(sortOptionToShow);

						// The two calls below act on the same BookingInfo: the scan fills the
						// alternatives at once, while the extras arrive later through the
						// callback.
						getLiveALittleAndUpgradeOption(mBookingInfo);

						getExtraOptionsResponse(mCar.getClassCode());

						// setClickListener must have run before a car is tapped; the position is
						// passed as -1 and the car object carries the choice.
						clickListener.onItemClick(view, -1, mCar);
					}
					else {

						AEZApplication.showToastMsg(mContext.getString(R.string.error_check_connection));
					}
				}
				else {

					AEZApplication.showToastMsg(mContext.getString(R.string.pay_online_not_available));
				}
			}
		});

		// Same flow as pay online but marks pay at counter and needs no prepaid check.
		holder.llPayAtCounter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (Util.isNetworkAvailable(mContext)) {

					showLoadingDialog();

					GetRatesResponse.RateProductDetails mCar = item.rateProductDetails;

					BookingInfo mBookingInfo = ((BookingActivity) mContext).getBookingInfo();

					mBookingInfo.setSelectedCarInfo(mCar);

					mBookingInfo.setPayAtCounter(true);

					ProfileInfo mProfileInfo = new ProfileInfo();

					mProfileInfo.setEmpty(true);

					((BookingActivity) mContext).setmProfileInfo(mProfileInfo);

					ChooseCarListAdapter.this.mBookingInfo.setSortOptionSelected(sortOptionToShow);

					getLiveALittleAndUpgradeOption(mBookingInfo);

					getExtraOptionsResponse(mCar.getClassCode());

					clickListener.onItemClick(view, -1, mCar);
				}
				else {

					AEZApplication.showToastMsg(mContext.getString(R.string.error_check_connection));
				}
			}
		});

		// Express checkout: select the loyalty profile's preferred car with its preferred payment automatically
		if ((mBookingInfo.getExpressCoEnabled()) && (!IS_EXPRESS_CAR_CHOSEN) && (mBookingInfo.getRespgetLoyaltyProfileMobile().getCarSpecification().equalsIgnoreCase(item.rateProductDetails.getClassCode()))) {

			// Only a preference of 1 picks pay online; any other value picks pay at counter.
			// performClick runs the whole click flow, including the network request, from inside
			// binding, so it fires only on the first bind of this row.
			IS_EXPRESS_CAR_CHOSEN = true;

			if (mBookingInfo.getRespgetLoyaltyProfileMobile().getPaymentPreference() == 1) {

				holder.llPayOnline.performClick();
			}
			else {

				holder.llPayAtCounter.performClick();
			}
		}
	}

	/**
	 * The request is keyed by the pick-up location id and the car's class code; the callback is
	 * the only place the loading dialog closes after a car is picked.
	 */
	private void getExtraOptionsResponse(String classCode) {

		ApiInterface apiService = ApiClient.INSTANCE.getClient().create(ApiInterface.class);

		String locationNameId = mBookingInfo.getPickUpLocationNameId();

		Call<ResponseBody> call = apiService.requestExtrasMobile(locationNameId, classCode);

		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

				try {

					if (response.isSuccessful()) {

						// Hidden before parsing, so a failure in parsing or in the fragment change
						// still leaves the dialog closed.
						hideLoadingDialog();

						ExtraOptionsResponse extraOptionsResponse = ExtraOptionsResponse.fromJSON(response.body().string());

						if (extraOptionsResponse != null) {

							// A null parse result keeps whatever extras list BookingInfo already
							// held, yet the screen still moves on.
							mBookingInfo.setExtraOptionsArrayList(extraOptionsResponse.getExtraOptionsArrayList());
						}

						((BookingActivity) mContext).getFragmentManager().beginTransaction().replace(R.id.frameLayout_BookingActivity, new ReserveCarFragment()).addToBackStack(mContext.getResources().getString(R.string.reserve)).commit();
					}
					else {

						hideLoadingDialog();
					}
				}
				catch(Exception e) {

					// Any exception here is only logged; the user stays on the car list.
					Logger.d(getClass().getSimpleName(), e.getMessage());
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {

				// A transport failure closes the dialog and logs, leaving the user on the list
				// with no message.
				hideLoadingDialog();

				Logger.d(getClass().getCanonicalName(), t.getMessage());
			}
		});
	}

	/**
	 * Both alternatives are cleared first, so a car without matching rows leaves no stale choice
	 * from an earlier pick.
	 */
	private void getLiveALittleAndUpgradeOption(BookingInfo bookingInfo) {

		long liveALittleKey = bookingInfo.getSelectedCarInfo().getmLiveALittle();

		long upgradeKey = bookingInfo.getSelectedCarInfo().getmUpgrade();

		bookingInfo.setLiveALittleCar(null);

		bookingInfo.setUpgradeCar(null);

		// Rows 0 and 1 are the reservation details and the header; cars start at index 2
		for (int i = 2; i < data.size(); i++) {

			// A candidate is kept only when its per-day rate is strictly above the selected car's,
			// e.g. 45.50 against 39.99. An equal or lower rate clears the field and the scan
			// continues. If no row has the key, the field stays cleared.
			if (liveALittleKey == data.get(i).rateProductDetails.getRateIdSort()) {

				// Rates are parsed as float each time; a non-numeric rate string throws
				// NumberFormatException.
				float selectedCar = Float.parseFloat(bookingInfo.getSelectedCarInfo().getmRate1PerDay());

				float upgradeCar = Float.parseFloat(data.get(i).rateProductDetails.getmRate1PerDay());

				if (upgradeCar - selectedCar > 0) {

					bookingInfo.setLiveALittleCar(data.get(i).rateProductDetails);

					break;
				}
				else {

					bookingInfo.setLiveALittleCar(null);
				}
			}
		}

		// Same rule for the upgrade key; the two scans are independent, so one row can fill both
		// fields when the keys match.
		for (int i = 2; i < data.size(); i++) {

			if (upgradeKey == data.get(i).rateProductDetails.getRateIdSort()) {

				float selectedCar = Float.parseFloat(bookingInfo.getSelectedCarInfo().getmRate1PerDay());

				float upgradeCar = Float.parseFloat(data.get(i).rateProductDetails.getmRate1PerDay());

				if (upgradeCar - selectedCar > 0) {

					bookingInfo.setUpgradeCar(data.get(i).rateProductDetails);

					break;
				}
				else {

					bookingInfo.setUpgradeCar(null);
				}
			}
		}
	}

	/**
	 * The parameter list shadows the field of the same name; both the dialog names and the sort
	 * rules come from it.
	 */
	private void showSortOptions(ArrayList<GetRatesResponse.SortOptions> mSortOptions, final ArrayList<GetRatesResponse.RateProductDetails> mRateProductDetailsOriginalList, final CarNumberViewHolder carNumberHolder) {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);

		View sortOptionView = mLayoutInflater.inflate(R.layout.view_sort_option, null);

		dialogBuilder.setView(sortOptionView);

		TextView txtSort = (TextView) sortOptionView.findViewById(R.id.txtSort_SortOptionView);

		txtSort.setTypeface(AEZApplication.getFontMontserratRegular());

		// This separate row view only gets a font set; the list rows below are built by the
		// ArrayAdapter from the layout.
		View view = mLayoutInflater.inflate(R.layout.sort_option_list, null);

		TextView txtSortOption = (TextView) view.findViewById(R.id.txtSortOption_SortOptionList);

		txtSortOption.setTypeface(AEZApplication.getFontMontserratRegular());

		ImageView imgCloseDialog = (ImageView) sortOptionView.findViewById(R.id.imgCloseDiaolog_SortOptionView);

		imgCloseDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				mAlertDialog.dismiss();
			}
		});

		final ListView listView = (ListView) sortOptionView.findViewById(R.id.listView_SortOptionView);

		// Defined Array values to show in ListView
		String[] mSortOptionsArray = new String[mSortOptions.size()];

		for (int i = 0; i < mSortOptions.size(); i++) {

			mSortOptionsArray[i] = mSortOptions.get(i).getName();
		}

		// Define a new Adapter First parameter - Context Second parameter - Layout for the row Third parameter - ID of the TextView to which the data is written Forth - the Array of data
		ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.sort_option_list, R.id.txtSortOption_SortOptionList, mSortOptionsArray);

		// Assign adapter to ListView
		listView.setAdapter(adapter);

		// ListView Item Click Listener
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				// ListView Clicked item value
				String itemValue = (String) listView.getItemAtPosition(position);

				// Choices are matched by their display names, ignoring case; a name outside these
				// five only closes the dialog.
				if (itemValue.equalsIgnoreCase("Price: Low to High")) {

					// Sorts the header's car list in place by rate charge parsed as Double,
					// cheapest first; the next branch reverses the order.
					Collections.sort(mRateProductDetailsOriginalList, new Comparator<GetRatesResponse.RateProductDetails>() {

						@Override
						public int compare(GetRatesResponse.RateProductDetails o1, GetRatesResponse.RateProductDetails o2) {

							return (Double.valueOf(o1.getRateCharge())).compareTo(Double.valueOf(o2.getRateCharge()));
						}
					});

					// The rebind requested here runs on a later layout pass, so the
					// sortOptionToShow set just after still reaches the header.
					setNewList(mRateProductDetailsOriginalList);

					carNumberHolder.txtSort.setText("Price: Low to High");

					sortOptionToShow = "Price: Low to High";
				}
				else if (itemValue.equalsIgnoreCase("Price: High to Low")) {

					Collections.sort(mRateProductDetailsOriginalList, new Comparator<GetRatesResponse.RateProductDetails>() {

						@Override
						public int compare(GetRatesResponse.RateProductDetails o1, GetRatesResponse.RateProductDetails o2) {

							return (Double.valueOf(o2.getRateCharge())).compareTo(Double.valueOf(o1.getRateCharge()));
						}
					});

					setNewList(mRateProductDetailsOriginalList);

					carNumberHolder.txtSort.setText("Price: High to Low");

					sortOptionToShow = "Price: High to Low";
				}
				else if (itemValue.equalsIgnoreCase("Seating Capacity")) {

					// Seats, luggage and highway mpg sort largest first, each value parsed as an
					// Integer.
					Collections.sort(mRateProductDetailsOriginalList, new Comparator<GetRatesResponse.RateProductDetails>() {

						@Override
						public int compare(GetRatesResponse.RateProductDetails o1, GetRatesResponse.RateProductDetails o2) {

							return Integer.valueOf(o2.getPassengers()).compareTo(Integer.valueOf(o1.getPassengers()));
						}
					});

					carNumberHolder.txtSort.setText("Seating Capacity");

					setNewList(mRateProductDetailsOriginalList);

					sortOptionToShow = "Seating Capacity";
				}
				else if (itemValue.equalsIgnoreCase("Luggage Capacity")) {

					Collections.sort(mRateProductDetailsOriginalList, new Comparator<GetRatesResponse.RateProductDetails>() {

						@Override
						public int compare(GetRatesResponse.RateProductDetails o1, GetRatesResponse.RateProductDetails o2) {

							return Integer.valueOf(o2.getLuggage()).compareTo(Integer.valueOf(o1.getLuggage()));
						}
					});

					carNumberHolder.txtSort.setText("Luggage Capacity");

					setNewList(mRateProductDetailsOriginalList);

					sortOptionToShow = "Luggage Capacity";
				}
				else if (itemValue.equalsIgnoreCase("Miles Per Gallon")) {

					Collections.sort(mRateProductDetailsOriginalList, new Comparator<GetRatesResponse.RateProductDetails>() {

						@Override
						public int compare(GetRatesResponse.RateProductDetails o1, GetRatesResponse.RateProductDetails o2) {

							return (Integer.valueOf(o2.getMpgHighway())).compareTo(Integer.valueOf(o1.getMpgHighway()));
						}
					});

					carNumberHolder.txtSort.setText("Miles Per Gallon");

					setNewList(mRateProductDetailsOriginalList);

					sortOptionToShow = "Miles Per Gallon";
				}

				// Runs for every choice, matched or not.
				mAlertDialog.dismiss();
			}
		});

		// Assigned before show and before any click can fire, so the listeners above always find a
		// dialog to dismiss.
		mAlertDialog = dialogBuilder.create();

		// Transparent window background so only the custom sort layout's own shape shows.
		mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mAlertDialog.show();
	}

	public void showLoadingDialog() {

		if (mProgressDialog == null) {

			// Not cancelable by the user; only hideLoadingDialog closes it.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("Please wait...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.show();
		}
		else {

			if (!mProgressDialog.isShowing()) {

				mProgressDialog.show();
			}
		}
	}

	/**
	 * Safe to call with no dialog or when it is already hidden; any exception from cancel is
	 * printed, not thrown.
	 */
	public void hideLoadingDialog() {

		if (mProgressDialog != null) {

			if (mProgressDialog.isShowing()) {

				try {

					mProgressDialog.cancel();
				}
				catch (Exception e) {

					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Position alone sets the type: 0 for reservation details, 1 for the header, 2 for every car
	 * row.
	 */
	@Override
	public int getItemViewType(int position) {

		if (position == 0) {

			return 0;
		}
		else if (position == 1) {

			return 1;
		}

		return 2;
	}

	/**
	 * Common parent so one adapter type can hold all three row holders; onBindViewHolder picks the
	 * branch with instanceof.
	 */
	static class BaseViewHolder extends RecyclerView.ViewHolder {

		BaseViewHolder(View itemView) {

			super(itemView);
		}
	}

	/**
	 * Looks up views and applies fonts once at creation, so binding only writes content.
	 */
	private static final class CarViewHolder extends BaseViewHolder {

		ImageView ivCarImage;

		TextView txtCarName;

		TextView txtCarDetails;

		TextView txtPayAtCounter;

		TextView txtPayAtCounterTotal;

		TextView txtPayOnlineTotal;

		TextView txtTransmission;

		TextView txtMPG;

		TextView txtNoOfPassenger;

		TextView txtLuggage;

		TextView txtSimilarCarText;

		TextView txtCarCategory;

		TextView txtPayOnline;

		LinearLayout llPayAtCounter;

		LinearLayout llPayOnline;

		TextView txtPayAtTheCounterRate;

		TextView txtBestRatePayOnlineRate;

		TextView txtRatePlanPayAtCounter;

		TextView txtRatePlanPayOnline;

		CarViewHolder(View itemView) {

			super(itemView);

			this.ivCarImage = (ImageView) itemView.findViewById(R.id.imgCarImage_ChooseCarListItem);

			this.txtCarName = (TextView) itemView.findViewById(R.id.txtCarName_ChooseCarListItem);

			this.txtCarDetails = (TextView) itemView.findViewById(R.id.txtCarDetails_ChooseCarListItem);

			this.txtPayAtCounter = (TextView) itemView.findViewById(R.id.txtPayAtTheCounter_ChooseCarListItem);

			this.txtPayAtCounterTotal = (TextView) itemView.findViewById(R.id.txtPayAtTheCounterTotal_ChooseCarListItem);

			this.txtPayOnline = (TextView) itemView.findViewById(R.id.txtPayOnline_ChooseCarListItem);

			this.txtPayOnlineTotal = (TextView) itemView.findViewById(R.id.txtPayOnlineTotal_ChooseCarListItem);

			this.txtTransmission = (TextView) itemView.findViewById(R.id.txtTransmission_ChooseCarListItem);

			this.txtMPG = (TextView) itemView.findViewById(R.id.txtMPG_ChooseCarListItem);

			this.txtNoOfPassenger = (TextView) itemView.findViewById(R.id.txtNoOfPassenger_ChooseCarListItem);

			this.txtLuggage = (TextView) itemView.findViewById(R.id.txtLuggage_ChooseCarListItem);

			txtCarName.setTypeface(AEZApplication.getFontMontserratBold());

			txtCarDetails.setTypeface(AEZApplication.getFontMontserratRegular());

			txtPayOnlineTotal.setTypeface(AEZApplication.getFontMontserratRegular());

			txtPayAtCounterTotal.setTypeface(AEZApplication.getFontMontserratRegular());

			txtTransmission.setTypeface(AEZApplication.getFontMontserratRegular());

			txtMPG.setTypeface(AEZApplication.getFontMontserratRegular());

			txtNoOfPassenger.setTypeface(AEZApplication.getFontMontserratRegular());

			txtLuggage.setTypeface(AEZApplication.getFontMontserratRegular());

			this.llPayAtCounter = (LinearLayout) itemView.findViewById(R.id.ll_pay_at_the_counter);
			
			this.llPayOnline = (LinearLayout) itemView.findViewById(R.id.ll_best_rate_pay_online);

			this.txtPayAtTheCounterRate = (TextView) itemView.findViewById(R.id.txt_pay_at_the_counter_price_ChooseCarListItem);

			this.txtBestRatePayOnlineRate = (TextView) itemView.findViewById(R.id.txt_best_rate_pay_online_price_ChooseCarListItem);

			this.txtRatePlanPayAtCounter = (TextView) itemView.findViewById(R.id.txt_Rate_Plan_Pay_At_Counter_ChooseCarListItem);

			this.txtRatePlanPayOnline = (TextView) itemView.findViewById(R.id.txt_Rate_Plan_Pay_Online_ChooseCarListItem);

			txtPayAtCounter.setTypeface(AEZApplication.getFontMontserratRegular());

			txtPayOnline.setTypeface(AEZApplication.getFontMontserratRegular());

			txtPayAtTheCounterRate.setTypeface(AEZApplication.getFontMontserratMedium());

			txtBestRatePayOnlineRate.setTypeface(AEZApplication.getFontMontserratMedium());

			txtRatePlanPayAtCounter.setTypeface(AEZApplication.getFontMontserratMedium());

			txtRatePlanPayOnline.setTypeface(AEZApplication.getFontMontserratMedium());
		}
	}

	/**
	 * Holds the car count and the tappable sort label of row 1.
	 */
	private static final class CarNumberViewHolder extends BaseViewHolder {

		TextView txtNoOfCar;

		TextView txtSort;

		CarNumberViewHolder(View itemView) {

			super(itemView);

			this.txtNoOfCar = (TextView) itemView.findViewById(R.id.txtFoundCarNumbers_FragmentChooseCar);

			this.txtNoOfCar.setTypeface(AEZApplication.getFontMontserratRegular());

			this.txtSort = (TextView) itemView.findViewById(R.id.txtSortCar_FragmentChooseCar);

			this.txtSort.setTypeface(AEZApplication.getFontMontserratRegular());
		}
	}

	/**
	 * Holds both the compact and expanded layouts of the trip card plus the edit-location button;
	 * fonts are set once here.
	 */
	private static final class ReservationDetailViewHolder extends BaseViewHolder {

		ImageView imgCollapse;

		ImageView imgExpand;

		LinearLayout lLayoutCompact;

		LinearLayout lLayoutExpand;

		TextView txtPickupFrom;

		TextView txtPickupLocation;

		TextView txtPickupAddress;

		TextView txtPickupDateTime;

		TextView txtReturnTo;

		TextView txtReturnToLocation;

		TextView txtReturnToAddress;

		TextView txtReturnToDateTime;

		TextView txtPickupFromCompact;

		TextView txtPickUpLocationCompact;

		TextView txtPickUpDateTimeCompact;

		TextView txtReturnToCompact;

		TextView txtReturnToLocationCompact;

		TextView txtReturnToDateTimeCompact;

		ImageView imgEditLocation;

		ReservationDetailViewHolder(View itemView) {

			super(itemView);

			this.imgCollapse = (ImageView) itemView.findViewById(R.id.imgCollapse_ReservationDetails);

			this.imgExpand = (ImageView) itemView.findViewById(R.id.imgExpand_ReservationDetails);

			this.lLayoutCompact = (LinearLayout) itemView.findViewById(R.id.lLayoutReservationDetailsCompact_ReservationDetails);

			this.lLayoutExpand = (LinearLayout) itemView.findViewById(R.id.lLayoutReservationDetailsFull_ReservationDetails);

			this.txtPickupFrom = (TextView) itemView.findViewById(R.id.txtPickupFrom_ReservationDetails);

			this.txtPickupLocation = (TextView) itemView.findViewById(R.id.txtPickupLocation_ReservationDetails);

			this.txtPickupAddress = (TextView) itemView.findViewById(R.id.txtPickupAddress_ReservationDetails);

			this.txtPickupDateTime = (TextView) itemView.findViewById(R.id.txtPickupDateTime_ReservationDetails);

			txtPickupFrom.setTypeface(AEZApplication.getFontMontserratRegular());

			txtPickupAddress.setTypeface(AEZApplication.getFontMontserratRegular());

			txtPickupDateTime.setTypeface(AEZApplication.getFontMontserratRegular());

			txtPickupLocation.setTypeface(AEZApplication.getFontMontserratMedium());

			this.txtReturnTo = (TextView) itemView.findViewById(R.id.txtReturnTo_ReservationDetails);

			this.txtReturnToLocation = (TextView) itemView.findViewById(R.id.txtReturnToLocation_ReservationDetails);

			this.txtReturnToAddress = (TextView) itemView.findViewById(R.id.txtReturnToAddress_ReservationDetails);

			this.txtReturnToDateTime = (TextView) itemView.findViewById(R.id.txtReturnToDateTime_ReservationDetails);

			txtReturnTo.setTypeface(AEZApplication.getFontMontserratRegular());

			txtReturnToAddress.setTypeface(AEZApplication.getFontMontserratRegular());

			txtReturnToDateTime.setTypeface(AEZApplication.getFontMontserratRegular());

			txtReturnToLocation.setTypeface(AEZApplication.getFontMontserratMedium());

			this.txtPickupFromCompact = (TextView) itemView.findViewById(R.id.txtPickupFrom_Compact_ReservationDetails);

			this.txtPickUpLocationCompact = (TextView) itemView.findViewById(R.id.txtPickupLocationCompact_ReservationDetails);

			this.txtPickUpDateTimeCompact = (TextView) itemView.findViewById(R.id.txtPickupDateTimeCompact_ReservationDetails);

			txtPickupFromCompact.setTypeface(AEZApplication.getFontMontserratRegular());

			txtPickUpLocationCompact.setTypeface(AEZApplication.getFontMontserratMedium());

			txtPickUpDateTimeCompact.setTypeface(AEZApplication.getFontMontserratRegular());

			this.txtReturnToCompact = (TextView) itemView.findViewById(R.id.txtReturnTo_Compact_ReservationDetails);

			this.txtReturnToLocationCompact = (TextView) itemView.findViewById(R.id.txtReturnToLocationCompact_ReservationDetails);

			this.txtReturnToDateTimeCompact = (TextView) itemView.findViewById(R.id.txtReturnToDateTimeCompact_ReservationDetails);

			txtReturnToLocationCompact.setTypeface(AEZApplication.getFontMontserratMedium());

			txtReturnToDateTimeCompact.setTypeface(AEZApplication.getFontMontserratRegular());

			txtReturnToCompact.setTypeface(AEZApplication.getFontMontserratRegular());

			this.imgEditLocation = (ImageView) itemView.findViewById(R.id.imgEditLocation_ReservationDetails);
		}
	}
}
