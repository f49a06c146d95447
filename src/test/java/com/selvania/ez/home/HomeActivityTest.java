/*
 * Drives HomeActivity under Robolectric against TestBackend. It checks what the navigation drawer
 * shows for a guest and for a logged-in member, which screen each drawer item starts, the push tag
 * in the loyalty-program group, and the log-out flow with its success, error-status and
 * unreachable-server outcomes. Each test calls TestBackend.start in setUp and may log a member in
 * through member(). Only then does it build the activity with launch(), so any stored login is
 * already in shared preferences when HomeActivity is created. The helpers read the drawer through
 * the NavigationView menu and its first header view.
 */
package com.selvania.ez.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.selvania.ez.ChangePasssword.ChangePasswordActivity;
import com.selvania.ez.R;
import com.selvania.ez.TestBackend;
import com.selvania.ez.booking.view.FindACarFragment;
import com.selvania.ez.ezprofile.EZProfileActivity;
import com.selvania.ez.framework.data.SharedPreferencesWrapper;
import com.selvania.ez.reservation_info.SearchReservationActivity;
import com.selvania.ez.user.UserActivity;
import com.urbanairship.UAirship;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Set;

/** HomeActivity against the backend replacement: drawer by login state, navigation, tier push tag, log out. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Tag group read through the UAirship push manager; the tests expect exactly one tag in it,
     * GUEST for a guest and BASE for a new member.
     */
    private static final String TIER_GROUP = "loyalty-program";

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /**
     * Builds the activity and runs it to the resumed state, then hands control to TestBackend
     * before returning it.
     */
    private static HomeActivity launch() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The condition is already true, so this call ends on its first check; launch relies on
        // whatever TestBackend.waitFor does before that check.
        TestBackend.waitFor(() -> true);
        return home;
    }

    /**
     * Creates a member on the backend and logs in with the same password, leaving the login in
     * shared preferences. Call it before launch(), because the drawer is filled from the stored
     * login when the activity starts.
     */
    private static String member() throws Exception {
        String email = TestBackend.newMember("Ada", "Lovelace");
        TestBackend.logIn(email, "Secret123");
        return email;
    }

    private static Menu menu(HomeActivity home) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
    }

    private static TextView header(HomeActivity home, int id) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
    }

    /**
     * Checks the drawer for one login state. A member has the log-in link INVISIBLE (not GONE) and
     * sees log out, change password and profile, while sign up shows only for a guest, so each of
     * the four items flips with the flag.
     */
    private static void assertDrawer(HomeActivity home, String welcome, boolean member) {
        assertEquals(welcome, header(home, R.id.txt_userName).getText().toString());
        assertEquals(member ? View.INVISIBLE : View.VISIBLE, header(home, R.id.txt_Login).getVisibility());
        Menu menu = menu(home);
        assertEquals(member, menu.findItem(R.id.nav_logout).isVisible());
        assertEquals(member, menu.findItem(R.id.nav_changepassword).isVisible());
        assertEquals(member, menu.findItem(R.id.nav_myProfile).isVisible());
        assertEquals(!member, menu.findItem(R.id.nav_signup).isVisible());
    }

    private static Set<String> tierTags() {
        return UAirship.shared().getPushManager().getTags(TIER_GROUP);
    }

    /**
     * Runs a drawer item as a tap would and returns the intent it started. getNextStartedActivity
     * removes that intent from Robolectric's queue, so consecutive calls each see only their own
     * item's intent.
     */
    private static Intent select(HomeActivity home, int item) {
        menu(home).performIdentifierAction(item, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return next;
    }

    @Test
    public void guestSeesGuestDrawerAndFindACar() {
        HomeActivity home = launch();

        assertDrawer(home, "Welcome Guest", false);
        assertTrue(home.getFragmentManager().findFragmentById(R.id.frameLayout_HomeActivity)
                instanceof FindACarFragment);
        // A guest is tagged with exactly the single tag GUEST.
        assertEquals(Collections.singleton("GUEST"), tierTags());
    }

    @Test
    public void memberSeesNameAndMemberItems() throws Exception {
        member();

        HomeActivity home = launch();

        assertDrawer(home, "Welcome Ada", true);
        FindACarFragment findACar = (FindACarFragment) home.getFragmentManager()
                .findFragmentById(R.id.frameLayout_HomeActivity);
        // The member number stored at log-in is handed to FindACarFragment as its memberNumber
        // argument.
        assertEquals(SharedPreferencesWrapper.getInstance().getString("memberNumber", ""),
                findACar.getArguments().getString("memberNumber"));
    }

    @Test
    public void memberTierReplacesGuestTag() throws Exception {
        // Seeds a stale GUEST tag first, so the test proves that the member's tier replaces it
        // rather than being added beside it.
        UAirship.shared().getPushManager().editTagGroups().setTag(TIER_GROUP, "GUEST").apply();
        member();
        String memberNumber = SharedPreferencesWrapper.getInstance().getString("memberNumber", "");

        launch();
        // Tier tagging completes after the launch, so the test waits until GUEST is gone before
        // reading the set.
        TestBackend.waitFor(() -> !tierTags().contains("GUEST"));

        // A new member has no points yet: the lowest tier.
        assertEquals(Collections.singleton("BASE"), tierTags());
        // The push named user is set to the stored member number as well.
        assertEquals(memberNumber, UAirship.shared().getNamedUser().getId());
    }

    /** Runs the drawer's slide to its end: nothing draws under Robolectric, so its scroll is stepped here. */
    private static void settle(DrawerLayout drawer) {
        // 100 steps of 16 ms advance the clock 1.6 seconds in all, with computeScroll after each
        // step so the drawer's scroller moves forward as frames would move it.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerOpensAndItsItemsLeadToTheirScreens() throws Exception {
        HomeActivity guest = launch();
        DrawerLayout drawer = guest.findViewById(R.id.drawer_layout);
        guest.findViewById(R.id.ib_nav_drawer_icon).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back only closes it; the activity must not finish.
        guest.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(guest.isFinishing());

        assertEquals(SearchReservationActivity.class.getName(),
                select(guest, R.id.nav_myReservations).getComponent().getClassName());
        Intent signUp = select(guest, R.id.nav_signup);
        assertEquals(UserActivity.class.getName(), signUp.getComponent().getClassName());
        // The sign-up intent carries 103 in NAVIGATE_TO_SIGN_UP, the same value UserActivityTest
        // passes to open the sign-up form directly.
        assertEquals(103, signUp.getIntExtra("NAVIGATE_TO_SIGN_UP", 0));
        // Tapping the header's log-in link starts UserActivity and also finishes HomeActivity,
        // unlike the menu items above.
        header(guest, R.id.txt_Login).performClick();
        assertEquals(UserActivity.class.getName(),
                shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guest.isFinishing());

        // Logs in, then launches a fresh HomeActivity because the guest one has finished.
        member();
        HomeActivity home = launch();
        assertEquals(ChangePasswordActivity.class.getName(),
                select(home, R.id.nav_changepassword).getComponent().getClassName());
        Intent profile = select(home, R.id.nav_myProfile);
        assertEquals(EZProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getBooleanExtra("NAVIGATE_TO_PROFILE_SCREEN", false));
    }

    @Test
    public void logOutClearsTheLoginAndShowsTheServerMessage() throws Exception {
        member();
        // Keeps the token so it can be sent to the server again after logging out.
        String token = SharedPreferencesWrapper.getInstance().getString("access_token", "");
        HomeActivity home = launch();

        menu(home).performIdentifierAction(R.id.nav_logout, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are sure you want to Logout?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The toast text comes from the server's log-out answer; waiting for it means the request
        // has completed before the stored login is checked.
        TestBackend.waitFor(() -> "You have been logged out.".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("", SharedPreferencesWrapper.getInstance().getString("access_token", ""));
        assertEquals("", SharedPreferencesWrapper.getInstance().getString("memberNumber", ""));
        assertDrawer(home, "Welcome Guest", false);
        // After log-out, the home fragment's arguments carry BOOKING_INFO.
        assertTrue(home.getFragmentManager().findFragmentById(R.id.frameLayout_HomeActivity)
                .getArguments().containsKey("BOOKING_INFO"));
        // The server took the token back.
        assertTrue(TestBackend.post("logout-user/" + token, "username=x").contains("\"error\""));
    }

    /**
     * Opens the log-out confirmation and accepts it without checking its message; the outcome
     * depends on the backend mode set before the call.
     */
    private static void logOut(HomeActivity home) {
        menu(home).performIdentifierAction(R.id.nav_logout, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void logOutReportsAnErrorStatusAndANetworkFailure() throws Exception {
        member();
        HomeActivity home = launch();

        // From here the backend answers every request with status 500 and an empty body, so
        // log-out shows the status text as a toast.
        TestBackend.answering(500, "");
        logOut(home);
        TestBackend.waitFor(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the latest dialog, which is the loading dialog, is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        TestBackend.unreachable();
        logOut(home);
        TestBackend.waitFor(() -> "Please check your internet connection.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Neither failure logs the member out: the drawer still shows the member's name and items.
        assertDrawer(home, "Welcome Ada", true);
    }
}
