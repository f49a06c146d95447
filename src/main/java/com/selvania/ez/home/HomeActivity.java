/*
 * Hosts the home screen: a toolbar, a navigation drawer, and a FindACarFragment in the content
 * frame. On creation it configures Airship push, keyed to the stored member number or tagged as a
 * guest. It also refreshes the push token from Firebase and restores the shared BookingInfo from
 * saved state or the launching intent. Drawer actions are routed through HomePresentor, which
 * calls back into the IHomeView methods here to navigate, show the logout dialog or report logout.
 * The isUserLoggedOutAndDataUpdated flag ties logout to the lifecycle: a logout that completes
 * while the screen is not started is recorded and its reset deferred to the next onResume.
 */
package com.selvania.ez.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;

import com.selvania.ez.ChangePasssword.ChangePasswordActivity;
import com.selvania.ez.R;
import com.selvania.ez.app.AEZApplication;
import com.selvania.ez.booking.model.BookingInfo;
import com.selvania.ez.booking.view.FindACarFragment;
import com.selvania.ez.ezprofile.EZProfileActivity;
import com.selvania.ez.framework.base.BaseActivity;
import com.selvania.ez.framework.common.Constants;
import com.selvania.ez.framework.common.CustomTypefaceSpan;
import com.selvania.ez.framework.data.SharedPreferencesWrapper;
import com.selvania.ez.reservation_info.SearchReservationActivity;
import com.selvania.ez.user.UserActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.urbanairship.Logger;
import com.urbanairship.UAirship;
import com.urbanairship.push.fcm.AirshipFirebaseInstanceIdService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class HomeActivity extends BaseActivity implements IHomeView, NavigationView.OnNavigationItemSelectedListener{

    private AlertDialog alertDialog;
    private TextView mTxtTitle;
    private int[] imageSwitcherImages = {R.drawable.arrow_downward, R.drawable.arrow_upward};
    private int switcherImage = imageSwitcherImages.length;
    private int counter = -1;
    private HomePresentor mHomePresentor;
    /**
     * Starts true. Set to false only when logout succeeds while the activity is below STARTED, and
     * set back to true by resetFragmentData.
     */
    private boolean isUserLoggedOutAndDataUpdated = true;
    /**
     * Taken from the BookingInfo singleton in onCreate, but may be replaced by a deserialized copy
     * from saved state or the intent, so it need not be the singleton instance.
     */
    private BookingInfo mBookingInfo;

    private DrawerLayout drawer;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so ViewPump interceptors apply to every view this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before setContentView and setupUI because the code below and setUserName query
        // it.
        mHomePresentor = new HomePresentor(this);
        setContentView(R.layout.activity_home);

        UAirship.shared().getPushManager()
                .setUserNotificationsEnabled(true);

        // An empty default means no logged-in member, which selects the guest branch below.
        String memberNumber = SharedPreferencesWrapper.getInstance().getString("memberNumber", "");
        // Assign identifier
        if(!TextUtils.isEmpty(memberNumber)){
            UAirship.shared().getNamedUser().setId(memberNumber);
            // The presenter loads membership details for this member number.
            mHomePresentor.membershipInformation(memberNumber);
            Log.d("MIDD", memberNumber);
        }else {
            UAirship.shared().getPushManager().editTagGroups()
                    .setTag("loyalty-program", "GUEST")
                    .apply();
        }

        Logger.info("My Application Channel ID: " + UAirship.shared().getPushManager().getChannelId());

        // Asynchronous; the listener runs later. On success it asks Airship to process a token
        // refresh, and any exception from reading the result is only printed.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("Firebase", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = null;
                        try {
                            token = task.getResult().getToken();
                            AirshipFirebaseInstanceIdService.processTokenRefresh(getApplicationContext());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Log whether a token was received, not the token itself
                        String msg = "FirebaseToken received--" + (token != null);
                        Log.d("", msg);
                    }
                });


        setupUI();
        mBookingInfo = BookingInfo.getInstance();
        // Resets this flag on the shared instance before mBookingInfo may be reassigned below.
        mBookingInfo.setLoggedInOnReservationScreen(false);

        if (getIntent() != null) {

            // Set fragment on homeActivity
            if (savedInstanceState != null) {
                // Saved state takes priority over the intent extra.
                this.mBookingInfo = (BookingInfo) savedInstanceState.getSerializable("BOOKING_INFO");
                // Both restore paths load a new FindACarFragment; the member number is passed as
                // an argument only when one is stored.
                if(!TextUtils.isEmpty(memberNumber)){
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("memberNumber", memberNumber);
                    FindACarFragment findACarFragment = new FindACarFragment();
                    findACarFragment.setArguments(mBundle);
                    getFragmentManager().beginTransaction().replace(R.id.frameLayout_HomeActivity, findACarFragment).commit();
                }else {
                    getFragmentManager().beginTransaction().replace(R.id.frameLayout_HomeActivity, new FindACarFragment()).commit();
                }
            } else {

                // The intent extra replaces the singleton only when present.
                if (getIntent().getSerializableExtra("BOOKING_INFO") != null) {
                    this.mBookingInfo = (BookingInfo) getIntent().getSerializableExtra("BOOKING_INFO");
                }

                if(!TextUtils.isEmpty(memberNumber)){
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("memberNumber", memberNumber);
                    FindACarFragment findACarFragment = new FindACarFragment();
                    findACarFragment.setArguments(mBundle);
                    getFragmentManager().beginTransaction().replace(R.id.frameLayout_HomeActivity, findACarFragment).commit();
                }else {
                    getFragmentManager().beginTransaction().replace(R.id.frameLayout_HomeActivity, new FindACarFragment()).commit();
                }
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume so the drawer header and menu reflect the current login state.
        setUserName();

        // Performs the reset that OnLogoutSuccess deferred because the activity was not started at
        // that time.
        if (!isUserLoggedOutAndDataUpdated)
            resetFragmentData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when non-null, so a restore can find no entry under this key.
        if (mBookingInfo != null) {
            outState.putSerializable("BOOKING_INFO", mBookingInfo);
        }

    }

    public BookingInfo getBookingInfo() {
        return mBookingInfo;
    }

    public void setBookingInfo(BookingInfo mBookingInfo) {
        this.mBookingInfo = mBookingInfo;
    }

    @Override
    protected void setupUI() {

        Toolbar toolbar = findViewById(R.id.toolbar_activity_home);
        setActionBar(toolbar);

        mTxtTitle = toolbar.findViewById(R.id.toolbar_title);
        // setTitle writes to mTxtTitle, so setupUI must run before any setTitle call.
        mTxtTitle.setTypeface(AEZApplication.getFontMontserratBold());

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        ImageButton mIbMenuIcon = findViewById(R.id.ib_nav_drawer_icon);
        mIbMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The custom menu button toggles the drawer, hiding the soft keyboard before
                // opening it.
                if (drawer.isDrawerOpen(GravityCompat.START)) {

                    drawer.closeDrawer(GravityCompat.START);

                } else {
                    hideSoftKeyboard();
                    drawer.openDrawer(GravityCompat.START);

                }

            }
        });

        // Fonts are applied once here; items toggled visible later keep the span set on their
        // title.
        for (int i = 0; i < navigationView.getMenu().size(); i++) {
            MenuItem mi = navigationView.getMenu().getItem(i);
            applyFontToMenuItem(mi, AEZApplication.getFontMontserratRegular());
        }

        navigationView.getHeaderView(0);
        AnimationUtils.loadAnimation
                (this, android.R.anim.fade_out);
        AnimationUtils.loadAnimation
                (this, android.R.anim.fade_in);

    }

    /**
     * The span covers the whole title, from 0 to its length. SPAN_INCLUSIVE_INCLUSIVE also extends
     * it to text inserted at either end.
     */
    private void applyFontToMenuItem(MenuItem mi, Typeface font) {
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Shows one of two states. When logged in: a welcome with the first name (or "Welcome User" if
     * it is empty), logout, change password and profile shown, sign-up hidden. As a guest:
     * "Welcome Guest", the login link, and sign-up shown, with the other three hidden.
     */
    public void setUserName() {
        NavigationView navigationView = findViewById(R.id.nav_view);

        View headerView = navigationView.getHeaderView(0);
        TextView txtUserName = headerView.findViewById(R.id.txt_userName);
        TextView txt_Login = headerView.findViewById(R.id.txt_Login);

        Menu menu = navigationView.getMenu();


        if (mHomePresentor.OnIsUserLoggedIn()) {

            if (!TextUtils.isEmpty(mHomePresentor.OnGetFirstName()))
                txtUserName.setText("Welcome " + mHomePresentor.OnGetFirstName());
            else
                txtUserName.setText("Welcome User");

            // INVISIBLE rather than GONE, so the header keeps the link's space.
            txt_Login.setVisibility(View.INVISIBLE);

            MenuItem loginMenuItem = menu.findItem(R.id.nav_logout);
            loginMenuItem.setVisible(true);

            MenuItem signUpMenuItem = menu.findItem(R.id.nav_signup);
            signUpMenuItem.setVisible(false);

            MenuItem changePasswordMenuItem = menu.findItem(R.id.nav_changepassword);
            changePasswordMenuItem.setVisible(true);

            MenuItem myProfileMenuItem = menu.findItem(R.id.nav_myProfile);
            myProfileMenuItem.setVisible(true);
        }
        else {
            txtUserName.setText("Welcome Guest");
            txt_Login.setVisibility(View.VISIBLE);

            MenuItem loginMenuItem = menu.findItem(R.id.nav_logout);
            loginMenuItem.setVisible(false);

            // The login link opens UserActivity and finishes this activity.
            txt_Login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(HomeActivity.this, UserActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

            MenuItem signUpMenuItem = menu.findItem(R.id.nav_signup);
            signUpMenuItem.setVisible(true);

            MenuItem changePasswordMenuItem = menu.findItem(R.id.nav_changepassword);
            changePasswordMenuItem.setVisible(false);

            MenuItem myProfileMenuItem = menu.findItem(R.id.nav_myProfile);
            myProfileMenuItem.setVisible(false);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Also copies the title into the custom toolbar TextView.
        super.setTitle(title);
        mTxtTitle.setText(title);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // When the drawer is open, back only closes it.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            finish();

        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Find a car is the current screen, so only the drawer is closed.
        if (id == R.id.nav_findACar) {

        } else if (id == R.id.nav_myReservations) {
            mHomePresentor.OnNavigateToSearchReservationScreen();

        } else if (id == R.id.nav_logout) {
            mHomePresentor.OnShowLogoutDialog();
        } else if (id == R.id.nav_signup) {
            mHomePresentor.OnNavigateToSignUpScreen();
        }
        else if(id==R.id.nav_changepassword){
            startActivity(new Intent(HomeActivity.this, ChangePasswordActivity.class));
        }
        else if(id==R.id.nav_myProfile){
            mHomePresentor.OnNavigateToProfileScreen(true);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true shows the tapped item as selected.
        return true;
    }

    @Override
    public boolean onNavigateUp() {
        return super.onNavigateUp();
    }

    @Override
    public void OnNavigateToSearchReservationScreen() {
        Intent intent = new Intent(HomeActivity.this, SearchReservationActivity.class);
        startActivity(intent);

    }

    @Override
    public void OnShowLogoutDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setMessage("Are sure you want to Logout?");
        // Not cancelable, so the dialog closes only through its two buttons.
        dialogBuilder.setCancelable(false);

        dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // OK closes the dialog and then asks the presenter to log out, which reports back
                // through OnLogoutSuccess.
                alertDialog.dismiss();
                mHomePresentor.OnLogout();
            }
        });

        dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                alertDialog.dismiss();
            }
        });

        // Stored in the field before show so both button listeners can dismiss it.
        alertDialog = dialogBuilder.create();
        alertDialog.show();


    }

    @Override
    public void OnLogoutSuccess() {

        // For example, if logout completes while another activity covers this one, the state is
        // CREATED. The flag is then set false, and onResume performs the reset on return.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {

            resetFragmentData();
            isUserLoggedOutAndDataUpdated = true;
        } else {
            isUserLoggedOutAndDataUpdated = false;
        }

    }

    @Override
    public void OnNavigateToSignUpScreen() {
        Intent intent = new Intent(HomeActivity.this, UserActivity.class);
        intent.putExtra("NAVIGATE_TO_SIGN_UP", Constants.NAVIGATE_TO_SIGN_UP);
        startActivity(intent);

    }

    @Override
    public void OnNavigateToProfileScreen(boolean isForEditProfile) {
        // The drawer is closed first so it is not still open when the user returns.
        drawer.closeDrawer(GravityCompat.START);

        Intent intent = new Intent(HomeActivity.this, EZProfileActivity.class);
        intent.putExtra("NAVIGATE_TO_PROFILE_SCREEN", isForEditProfile);
        startActivity(intent);

    }

    /**
     * Logs a "logout" analytics event and refreshes the drawer for the guest state. It clears the
     * card token, car choices, extras, pick-up and drop locations, and both dates on mBookingInfo.
     * It then shows a new FindACarFragment carrying that cleared object. mBookingInfo must be
     * non-null here.
     */
    private void resetFragmentData() {
        mFirebaseAnalytics.logEvent("logout", null);


        setUserName();
        Bundle args = new Bundle();
        mBookingInfo.setCreditCardTokenID(null);
        mBookingInfo.setLiveALittleCar(null);
        mBookingInfo.setUpgradeCar(null);
        mBookingInfo.setExtraOptionsArrayList(null);
        mBookingInfo.setSelectedEnhanceCar(null);
        mBookingInfo.setPickUpLocationName(null);
        mBookingInfo.setPickUpLocationNameId(null);
        mBookingInfo.setDropLocationName(null);
        mBookingInfo.setDropLocationNameId(null);
        mBookingInfo.setRenterDateTime(null);
        mBookingInfo.setReturnDateTime(null);

        args.putSerializable("BOOKING_INFO", mBookingInfo);

        FindACarFragment findACarFragment = new FindACarFragment();
        findACarFragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(R.id.frameLayout_HomeActivity, findACarFragment).commit();

        isUserLoggedOutAndDataUpdated = true;
    }

}
