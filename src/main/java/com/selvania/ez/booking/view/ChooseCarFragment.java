/*
 * Shows the rate products from the host activity's rates response as a list with a
 * reservation-details row and a sticky header, and logs analytics for the screen and for each car
 * selection. In setupUI it reads the shared BookingInfo and GetRatesResponse from BookingActivity,
 * copies location and promo data into the booking info, and builds the adapter's items in a fixed
 * order. With express checkout on, it scrolls to the car whose class code matches the loyalty
 * profile's car specification, or turns express checkout off with an alert when no car matches.
 * The options menu is enabled only when a stored access token exists.
 */
package com.selvania.ez.booking.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selvania.ez.R;
import com.selvania.ez.booking.adapter.ChooseCarListAdapter;
import com.selvania.ez.booking.adapter.TopSnappedStickyLayoutManager;
import com.selvania.ez.booking.model.BookingInfo;
import com.selvania.ez.booking.model.GetRatesResponse;
import com.selvania.ez.booking.model.HeaderItem;
import com.selvania.ez.booking.model.Item;
import com.selvania.ez.booking.model.ReservationDetailsItem;
import com.selvania.ez.framework.analytics.AnalyticsManager;
import com.selvania.ez.framework.base.BaseFragment;
import com.selvania.ez.framework.common.RecyclerViewClickListener;
import com.selvania.ez.framework.data.SharedPreferencesWrapper;
import com.brandongogetap.stickyheaders.StickyLayoutManager;

import java.util.ArrayList;

/**
 * Must be hosted by BookingActivity, since several methods cast getActivity() to it.
 */
public class ChooseCarFragment extends BaseFragment implements RecyclerViewClickListener {

    private LayoutInflater mLayoutInflater;
    private BookingInfo mBookingInfo;
    private SharedPreferencesWrapper mSharedPreferencesWrapper;
    private AlertDialog mAlertDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports this screen to Firebase Analytics when the fragment is created.
        mFirebaseAnalytics.setCurrentScreen(getViewContext(),
                "reservation_choose",
                "reservation_choose");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_car, container, false);
        // Goes through BookingActivity.setTitle, which writes the custom toolbar title.
        getActivity().setTitle(getString(R.string.choose_your_car));
        ((AppCompatActivity) getActivity()).getSupportActionBar();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((BookingActivity) getActivity()).hideSoftKeyboard();
        mSharedPreferencesWrapper = SharedPreferencesWrapper.getInstance();
        // The menu starts disabled; onResume turns it on only when a token is stored.
        setHasOptionsMenu(false);
        setupUI(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A non-empty stored access token, read with an empty default, enables the menu; it is
        // checked on every resume, so a token stored or cleared while the fragment was paused
        // takes effect.
        if (!TextUtils.isEmpty(mSharedPreferencesWrapper.getString(
                "access_token", ""))) {
            setHasOptionsMenu(true);
        } else {
            setHasOptionsMenu(false);
        }
        ((BookingActivity) getActivity()).hideSoftKeyboard();
    }

    @Override
    protected void setupUI(View view) {
        mLayoutInflater = LayoutInflater.from(getActivity());
        // The activity's own BookingInfo object is used, so the locations, promo codes and express
        // flag changed here are visible to the activity and the other fragments.
        mBookingInfo = ((BookingActivity) getActivity()).getBookingInfo();
        // Get Rates Response
        ((BookingActivity) getActivity()).getGetRatesResponse();
        BookingActivity bookingActivity = (BookingActivity) getActivity();
        GetRatesResponse getRatesResponse = bookingActivity.getGetRatesResponse();
        // The rates response must already be set on the activity; its lists supply the sort
        // options, the car items and the booking info data.
        ArrayList<GetRatesResponse.SortOptions> sortOptions =
                getRatesResponse.getSortOptionsArrayList();

        ArrayList<GetRatesResponse.RateProductDetails> rateProduct =
                getRatesResponse.getRateProductArrayList();
        mBookingInfo.setmLocationDetailsArrayList(getRatesResponse.getLocationDetailsArrayList());
        mBookingInfo.setPromoCodeEnteredList(getRatesResponse.getmPromoCodeEnteredArrayList());
        GetRatesResponse.LocationDetails locationDetails =
                getRatesResponse.getLocationDetailsArrayList().get(0);

        // Item order is fixed: index 0 is the reservation-details row, index 1 the header, and
        // cars start at index 2, which the express checkout loop relies on. For example, three
        // rate products give five items, with cars at indexes 2 to 4.
        ArrayList<Item> itemsList = new ArrayList<>();
        //Add Header
        itemsList.add(new ReservationDetailsItem(mBookingInfo, null, null));
        itemsList.add(new HeaderItem(null, rateProduct, null));
        for (int i = 0; i < rateProduct.size(); i++) {
            itemsList.add(new Item(null, null, rateProduct.get(i)));
        }
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        //initialize your adapter with your items list
        ChooseCarListAdapter baseAdapter = new ChooseCarListAdapter(getActivity(), itemsList,
                sortOptions);

        // The adapter is passed to the layout manager, which takes the sticky headers from it;
        // elevateHeaders raises a stuck header above the list.
        StickyLayoutManager layoutManager = new TopSnappedStickyLayoutManager(
                getActivity(), baseAdapter);
        layoutManager.elevateHeaders(true);
        recyclerView.setLayoutManager(layoutManager);
        // Every item's view can stay cached, so scrolling back does not rebind rows.
        recyclerView.setItemViewCacheSize(itemsList.size());
        recyclerView.setAdapter(baseAdapter);
        baseAdapter.notifyDataSetChanged();
        // Express checkout scans items from index 2 and smooth-scrolls to the first car whose
        // class code matches the profile's car specification, ignoring case. Reaching the last
        // item without a match clears the flag and shows an alert. For example, a match at index 3
        // of five scrolls there and stops; with no rate products there are only two items, so the
        // check never runs and no alert is shown.
        if (mBookingInfo.getExpressCoEnabled()) {
            for (int i = 0; i < itemsList.size(); i++) {
                if (i >= 2) {
                    if (mBookingInfo.getRespgetLoyaltyProfileMobile().getCarSpecification()
                            .equalsIgnoreCase(itemsList.get(i).rateProductDetails.getClassCode())) {
                        recyclerView.smoothScrollToPosition(i);
                        break;
                    } else if (i == itemsList.size() - 1) {
                        mBookingInfo.setExpressCoEnabled(false);
                        showAlert("Express checkout error",
                                "We are unable to pre-select your car preferences, please choose your car to continue", true);
                    }
                }

            }

        }
        // The click listener is set after scrolling; clicks then reach onItemClick, which only
        // logs an analytics event.
        baseAdapter.setClickListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The logout item is consumed here with no further action.
            case R.id.logout_AEZMenu:
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(@NonNull View view, @Nullable int position, @NonNull Object item) {
        // The click payload is cast to a rate product; the event name and the bundle's boolean
        // follow the booking's payment mode, false for pay at counter and true for pay now.
        GetRatesResponse.RateProductDetails rateProduct = (GetRatesResponse.RateProductDetails) item;
        if (mBookingInfo.isPayAtCounter()) {
            mFirebaseAnalytics.logEvent("select_car_pay_later",
                    AnalyticsManager.getSelectedCarBundle(rateProduct, false));
        } else {
            mFirebaseAnalytics.logEvent("select_car_pay_now",
                    AnalyticsManager.getSelectedCarBundle(rateProduct, true));
        }
    }


}
