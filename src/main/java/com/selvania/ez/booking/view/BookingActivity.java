/*
 * Runs the multi-step car booking flow in one frame container. It swaps in fragments for choosing
 * a car, reserving it, and confirming the reservation (pay at counter or pay now), and it fills a
 * left drawer with either extra options or car enhancements. The shared BookingInfo, the rates
 * response and a ProfileInfo live here. Fragments read them through getters, and they are written
 * to the saved-state bundle so onCreate can rebuild the matching screen after recreation. Back
 * presses are routed by the fragment currently in the container, and the drawer buttons report
 * back by casting that fragment to ReserveCarFragment.
 */
package com.selvania.ez.booking.view;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvania.ez.R;
import com.selvania.ez.app.AEZApplication;
import com.selvania.ez.booking.adapter.EnhanceCarAdapter;
import com.selvania.ez.booking.adapter.ExtraOptionAdapter;
import com.selvania.ez.booking.model.BookingInfo;
import com.selvania.ez.booking.model.ExtraOptionsResponse;
import com.selvania.ez.booking.model.GetRatesResponse;
import com.selvania.ez.booking.model.ProfileInfo;
import com.selvania.ez.framework.base.BaseActivity;
import com.selvania.ez.framework.common.Util;
import com.selvania.ez.home.HomeActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as the click listener for the drawer controls itself, so Cancel, Apply, Apply Upgrade and
 * the close icon all land in onClick, which tells them apart by view identity.
 */
public class BookingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rates result taken from the launching intent or restored from saved state; ChooseCarFragment
     * reads its rate products, sort options, locations and promo codes from it.
     */
    private GetRatesResponse mGetRatesResponse;
    /**
     * Booking state shared with the fragments; it starts as the BookingInfo singleton, but after
     * recreation it is replaced by the object read from the bundle, so the field and the singleton
     * may then be different objects.
     */
    private BookingInfo mBookingInfo;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so views inflated by this activity pass through the
        // ViewPump inflation pipeline.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(
                newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // Translucent status is cleared and system bar background drawing is enabled; the window
        // needs both for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.bg_green));
        setContentView(R.layout.activity_booking);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is shown in a custom toolbar TextView; setTitle below writes to it, so this
        // view must be bound before any fragment calls getActivity().setTitle.
        mTxtTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTxtTitle.setTypeface(AEZApplication.getFontMontserratBold());

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);
        // The built-in title is hidden so only the custom title view shows; the up arrow uses a
        // back icon, and onOptionsItemSelected turns its press into onBackPressed.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);

        // Drawer views are bound before any fragment is added, because fragments call the drawer
        // methods and serLeftDrawerView, which use these views.
        this.setupUI();
        // Starts with an empty profile; after recreation it is replaced by the saved one only on
        // the confirmation and reserve-car branches.
        mProfileInfo=new ProfileInfo();
        Intent intent = getIntent();
        if (intent != null) {

            // Defaults to the singleton; it is overwritten from the bundle below when the activity
            // is being recreated.
            mBookingInfo = BookingInfo.getInstance();
            // Recreation path: restores state and reopens whichever screen matches how far the
            // booking got.
            if (savedInstanceState != null) {

                mBookingInfo = (BookingInfo) savedInstanceState.getSerializable("BOOKING_INFO");
                mGetRatesResponse = (GetRatesResponse) savedInstanceState.getSerializable("GET_RATE_RESPONSE");
                setGetRatesResponse(mGetRatesResponse);
                Bundle bundle = new Bundle();
                bundle.putSerializable("BOOKING_INFO", mBookingInfo);
                // A stored reservation response of either payment kind means a reservation was
                // already submitted, so a confirmation screen is shown instead of the selection
                // screens.
                if (mBookingInfo.getmAddReservationResponse() != null || mBookingInfo.getmAddReservationResponsePayNow() != null) {
                    mProfileInfo = (ProfileInfo) savedInstanceState.getSerializable("PROFILE_INFO");
                    // Pay at counter: the standard confirmation screen gets the counter response
                    // and is added to the back stack under the confirm label.
                    if (mBookingInfo.isPayAtCounter()) {
                        bundle.putSerializable("ADD_RESERVATION_RESPONSE", mBookingInfo.getmAddReservationResponse());
                        ReservationConfirmationFragment confirmationFragment = new ReservationConfirmationFragment();
                        confirmationFragment.setArguments(bundle);
                        // commitAllowingStateLoss lets the commit go through after state has been
                        // saved; if state is saved again before it runs, the transaction can be
                        // lost.
                        getFragmentManager().beginTransaction()
                                .replace(R.id.frameLayout_BookingActivity, confirmationFragment)
                                .addToBackStack(getString(R.string.confirm))
                                .commitAllowingStateLoss();
                    } else {
                        // Pay now: if there is no pay-now response, or it has an empty
                        // confirmation number, the pay-now screen is reopened with that response,
                        // which may be null. Otherwise the standard confirmation screen shows the
                        // pay-now response; for example, a pay-now response that carries a
                        // confirmation number goes to ReservationConfirmationFragment.
                        if (mBookingInfo.getmAddReservationResponsePayNow() == null || TextUtils.isEmpty(mBookingInfo.getmAddReservationResponsePayNow().getConfirmationNumber())) {
                            bundle.putSerializable("PAY_NOW", mBookingInfo.getmAddReservationResponsePayNow());
                            ReservationConfirmationPayNowFragment confirmationFragment = new ReservationConfirmationPayNowFragment();
                            confirmationFragment.setArguments(bundle);
                            // Unlike both confirmation branches, this transaction is not added to
                            // the back stack.
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.frameLayout_BookingActivity, confirmationFragment)
                                    .commitAllowingStateLoss();
                        } else {
                            bundle.putSerializable("ADD_RESERVATION_RESPONSE", mBookingInfo.getmAddReservationResponsePayNow());
                            ReservationConfirmationFragment confirmationFragment = new ReservationConfirmationFragment();
                            confirmationFragment.setArguments(bundle);
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.frameLayout_BookingActivity, confirmationFragment)
                                    .addToBackStack(getString(R.string.confirm))
                                    .commitAllowingStateLoss();
                        }
                    }

                } else if (mBookingInfo.getSelectedCarInfo() == null) {
                    // No car chosen yet: the car list is reopened with the restored booking info
                    // as its arguments. The profile is not restored on this branch.
                    ChooseCarFragment chooseCarFragment = new ChooseCarFragment();
                    chooseCarFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.frameLayout_BookingActivity, chooseCarFragment).commit();

                } else {
                    // A car is chosen but no reservation exists: the reserve screen is reopened
                    // with the saved profile, and the fragment is created without arguments.
                    mProfileInfo = (ProfileInfo) savedInstanceState.getSerializable("PROFILE_INFO");
                    getFragmentManager().beginTransaction().replace(R.id.frameLayout_BookingActivity, new ReserveCarFragment()).commit();

                }
            } else {
                // First launch: the rates and the pickup and return times come from the intent
                // extras; a missing extra leaves its value null.
                GetRatesResponse getRatesResponse = (GetRatesResponse) intent.getSerializableExtra("GET_RATES_RESPONSE");
                mBookingInfo.setRenterDateTime((Calendar) intent.getSerializableExtra("RENTER_DATE_TIME"));
                mBookingInfo.setReturnDateTime((Calendar) intent.getSerializableExtra("RETURN_DATE_TIME"));
                setGetRatesResponse(getRatesResponse);
                // Here the car list is pushed onto the back stack under the choose label, unlike
                // the restored-state ChooseCarFragment.
                getFragmentManager().beginTransaction().replace(R.id.frameLayout_BookingActivity, new ChooseCarFragment()).addToBackStack(getResources().getString(R.string.choose)).commit();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is neither stored with setIntent nor read, so getIntent keeps returning
        // the launching intent.
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow is handled like the system back, so it follows the
        // fragment-specific routing in onBackPressed.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // super is still called after home is handled, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Keeps the framework title in step while showing the text in the custom toolbar view;
        // mTxtTitle must already be bound from onCreate.
        mTxtTitle.setText(title);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Each object is saved only when non-null, so a missing key comes back as null on restore;
        // these keys must match the ones read in onCreate and onRestoreInstanceState.
        if (mBookingInfo != null) {
            outState.putSerializable("BOOKING_INFO", mBookingInfo);
        }

        if (mGetRatesResponse != null) {
            outState.putSerializable("GET_RATE_RESPONSE", mGetRatesResponse);
        }

        if (mProfileInfo != null) {
            outState.putSerializable("PROFILE_INFO", mProfileInfo);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The framework calls this after onStart, so onCreate has already read the same keys; it
        // reads them again and reassigns the fields from the bundle.
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            mBookingInfo = (BookingInfo) savedInstanceState.getSerializable("BOOKING_INFO");
            mGetRatesResponse = (GetRatesResponse) savedInstanceState.getSerializable("GET_RATE_RESPONSE");
            mProfileInfo = (ProfileInfo) savedInstanceState.getSerializable("PROFILE_INFO");

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setupUI() {

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locked closed, so the user cannot swipe the drawer open; openDrawer still opens it from
        // code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mTxtTitleDrawerView = (TextView) findViewById(R.id.txtTitle_EnhanceView);
        btnCancel = (Button) findViewById(R.id.btnCancel_EnhanceView);
        btnApply = (Button) findViewById(R.id.btnApply_EnhanceView);
        btnApplyUpgrade = (Button) findViewById(R.id.btnApplyUpgrade_EnhanceView);
        lLayoutBtns = (LinearLayout) findViewById(R.id.lLayoutBtn_EnhanceView);
        imgCloseView = (ImageView) findViewById(R.id.imgClose_EnhanceView);
        viewSeprator = (View) findViewById(R.id.viewSeprator_EnhanceView);
        mTxtTitleDrawerView.setTypeface(AEZApplication.getFontMontserratBold());
        btnCancel.setTypeface(AEZApplication.getFontMontserratRegular());
        btnApply.setTypeface(AEZApplication.getFontMontserratRegular());
        btnApplyUpgrade.setTypeface(AEZApplication.getFontMontserratRegular());

        // All four drawer controls share this activity as their listener.
        btnCancel.setOnClickListener(this);
        btnApply.setOnClickListener(this);
        btnApplyUpgrade.setOnClickListener(this);
        imgCloseView.setOnClickListener(this);
        // One RecyclerView serves both drawer modes; serLeftDrawerView swaps its adapter and
        // layout manager on each call.
        mRecyclerView = findViewById(R.id.recyclerView_EnhanceView);
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public void lockDrawer() {
        // Applies the same lock as setupUI, which keeps swipes from opening the drawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onBackPressed() {

        // The fragment in the container decides what back does; it is looked up first but only
        // used when the drawer is closed.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.frameLayout_BookingActivity);
        hideSoftKeyboard();
        // An open drawer takes the back press and is simply closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();

        } else {
            // From the car list, back returns to HomeActivity with the booking info and finishes
            // this activity.
            if (fragment instanceof ChooseCarFragment) {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("BOOKING_INFO", mBookingInfo);
                startActivity(intent);
                finish();
            } else if (fragment instanceof ReserveCarFragment) {
                // From the reserve screen, the chosen car and everything that depends on it (the
                // express checkout flag, enhancement offers, extras and the selected enhancement)
                // are cleared so the car list starts fresh. The list then replaces the current
                // fragment without using the back stack.
                mBookingInfo.setSelectedCarInfo(null);
                mBookingInfo.setExpressCoEnabled(false);
                mBookingInfo.setLiveALittleCar(null);
                mBookingInfo.setUpgradeCar(null);
                mBookingInfo.setExtraOptionsArrayList(null);
                mBookingInfo.setSelectedEnhanceCar(null);
                Bundle bundle = new Bundle();
                bundle.putSerializable("BOOKING_INFO", mBookingInfo);
                ChooseCarFragment chooseCarFragment = new ChooseCarFragment();
                chooseCarFragment.setArguments(bundle);
                getFragmentManager().beginTransaction()
                        .replace(R.id.frameLayout_BookingActivity, chooseCarFragment)
                        .commit();
            } else if (fragment instanceof ReservationConfirmationFragment) {
                // back is ignored on the confirmation screen
            } else if (fragment instanceof ReservationConfirmationPayNowFragment) {
                // Pay-now screen: its response is dropped so the pay-now state no longer counts as
                // a reservation, then the back stack is popped.
                mBookingInfo.setmAddReservationResponsePayNow(null);
                getFragmentManager().popBackStack();
            } else {
                // Any other fragment, or an empty container, gets the default back handling and
                // the activity is finished.
                super.onBackPressed();
                finish();
            }
        }
    }

    /**
     * Get rate response.
     *
     * @return the get rate response
     */
    protected GetRatesResponse getGetRatesResponse() {
        return mGetRatesResponse;
    }

    /**
     * Sets get rate response.
     *
     * @param getRatesResponse the get rate response
     */
    protected void setGetRatesResponse(GetRatesResponse getRatesResponse) {
        mGetRatesResponse = getRatesResponse;
    }

    public BookingInfo getBookingInfo() {
        return mBookingInfo;
    }

    public void setmBookingInfo(BookingInfo mBookingInfo) {
        // Replaces only this activity's reference; the BookingInfo singleton is not changed here.
        this.mBookingInfo = mBookingInfo;
    }

    public ProfileInfo getProfileInfo() {
        return mProfileInfo;
    }

    public void setmProfileInfo(ProfileInfo mProfileInfo) {
        this.mProfileInfo = mProfileInfo;
    }

    /**
     * Fills the drawer and opens it. A non-null list shows extra options with Cancel and Apply; a
     * null list shows enhancement offers built from the booking info, with Apply Upgrade. In list
     * mode the booking info must already hold a selected car, because its currency code is read.
     */
    public void serLeftDrawerView(ArrayList<ExtraOptionsResponse.ExtraOptions> list, String title) {
        mTxtTitleDrawerView.setText(title);
        // Switches the title font to regular, overriding the bold set in setupUI.
        mTxtTitleDrawerView.setTypeface(AEZApplication.getFontMontserratRegular());
        if (list != null) {
            lLayoutBtns.setVisibility(View.VISIBLE);
            btnApplyUpgrade.setVisibility(View.GONE);
            viewSeprator.setVisibility(View.VISIBLE);
            extraOptionAdapter = new ExtraOptionAdapter(list, mBookingInfo.getSelectedCarInfo().getmCurrencyCode());
            // Express checkout: options whose extra code is contained in the loyalty profile's
            // additional options are preselected and the rest are cleared. For example, with three
            // options and only the second one's code in the profile, the count ends at one.
            if (mBookingInfo.getExpressCoEnabled()) {
                int selectedOption = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (mBookingInfo.getRespgetLoyaltyProfileMobile().getAdditionalOption()
                            .contains(list.get(i).getExtraCode())) {
                        list.get(i).setOptionSelected(true);
                        selectedOption++;
                    } else {
                        list.get(i).setOptionSelected(false);
                    }
                }
                // Copied into an effectively final local so the lambda can capture it.
                int finalSelectedOption = selectedOption;
                // Both branches click Apply after the delay. A nonzero count also clears the
                // express flag here. With zero matches, the flag is still set when onClick's Apply
                // path finds nothing selected, so that path clears it, shows the express checkout
                // error and pops the back stack.
                Util.delay(2, () -> {
                    if (finalSelectedOption == 0) {
                        btnApply.performClick();
                    } else {
                        btnApply.performClick();
                        mBookingInfo.setExpressCoEnabled(false);
                    }

                });

            }
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            mRecyclerView.setLayoutManager(mLayoutManager);
            // The view cache is sized to the list, so up to that many offscreen option rows are
            // kept without rebinding.
            mRecyclerView.setItemViewCacheSize(list.size());
            // The RecyclerView is reused on every call, so the divider is added only once; each
            // further addItemDecoration would stack another divider.
            if (mRecyclerView.getItemDecorationCount() == 0) {
                mRecyclerView.addItemDecoration(new DividerItemDecoration(mRecyclerView.getContext(),
                        DividerItemDecoration.VERTICAL));
            }
            mRecyclerView.setAdapter(extraOptionAdapter);
        } else {
            viewSeprator.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the button row's space in the layout while Apply
            // Upgrade is shown.
            lLayoutBtns.setVisibility(View.INVISIBLE);
            btnApplyUpgrade.setVisibility(View.VISIBLE);
            // Enhancement mode: the adapter is built from the whole booking info rather than from
            // a list.
            EnhanceCarAdapter enhanceCarAdapter=new EnhanceCarAdapter(mBookingInfo);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(enhanceCarAdapter);
        }
        openDrawer();
    }


    @Override
    public void onClick(View view) {
        // Cancel clears every option in the booking info's extras list, redraws the adapter
        // created by the last list-mode serLeftDrawerView call and asks the reserve screen to
        // refresh its shown options; the drawer stays open.
        if (view == btnCancel) {
            ArrayList<ExtraOptionsResponse.ExtraOptions> list = mBookingInfo.getExtraOptionsArrayList();
            for (int i = 0; i < list.size(); i++) {

                list.get(i).setOptionSelected(false);
            }

            extraOptionAdapter.notifyDataSetChanged();
            ((ReserveCarFragment) getFragmentManager().findFragmentById(R.id.frameLayout_BookingActivity)).showSelectedChooseOptions();
        } else if (view == btnApply) {
            // Apply counts the selected options in the booking info's extras list; with at least
            // one, the drawer closes and the reserve screen refreshes.
            ArrayList<ExtraOptionsResponse.ExtraOptions> list = mBookingInfo.getExtraOptionsArrayList();
            int selectedOption = 0;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isOptionSelected()) {

                    selectedOption++;
                }
            }
            if (selectedOption > 0) {
                closeDrawer();
                ((ReserveCarFragment) getFragmentManager().findFragmentById(R.id.frameLayout_BookingActivity)).showSelectedChooseOptions();

            } else {
                // With none selected during express checkout, the automatic flow stops: the flag
                // is cleared, an alert is shown and the back stack is popped. Outside express
                // checkout the user is only prompted.
                if (mBookingInfo.getExpressCoEnabled()) {
                    mBookingInfo.setExpressCoEnabled(false);
                    closeDrawer();
                    showAlert("Express checkout error",
                            "We are unable to pre-select your car preferences, please choose your car to continue.", false);
                    getFragmentManager().popBackStack();
                } else {
                    showMessage("Please select at least one option");
                }

            }
        } else if (view == btnApplyUpgrade) {
            // Upgrade can be applied when either the upgrade car or the live-a-little car is
            // marked as the enhanced choice.
            boolean isSelected;
            // Either car may be absent: a car can have only an upgrade or only a live-a-little offer.
            if ((mBookingInfo.getUpgradeCar() != null && mBookingInfo.getUpgradeCar().isSelectedCarEnhanced())
                    || (mBookingInfo.getLiveALittleCar() != null && mBookingInfo.getLiveALittleCar().isSelectedCarEnhanced())) {
                isSelected = true;
            } else {
                isSelected = false;
            }
            if (isSelected) {
                // The drawer starts closing before the reserve screen applies the chosen car.
                closeDrawer();
                ((ReserveCarFragment) getFragmentManager().findFragmentById(R.id.frameLayout_BookingActivity)).applySelectedCar();
            } else {
                showMessage("Please select your upgrade.");
            }



        } else if (view == imgCloseView) {
            closeDrawer();
        }
    }

    private TextView mTxtTitle;
    private Button btnApply, btnCancel, btnApplyUpgrade;
    private LinearLayout lLayoutBtns;
    /**
     * Looked up in both onCreate and setupUI; both lookups use the same id.
     */
    private DrawerLayout drawerLayout;
    private ImageView imgCloseView;
    private RecyclerView mRecyclerView;
    /**
     * Created only in list mode of serLeftDrawerView; Cancel's redraw uses it.
     */
    private ExtraOptionAdapter extraOptionAdapter;
    private TextView mTxtTitleDrawerView;
    private View viewSeprator;
    /**
     * Protected, so subclasses can use it directly as well as through getProfileInfo.
     */
    protected ProfileInfo mProfileInfo;
}
