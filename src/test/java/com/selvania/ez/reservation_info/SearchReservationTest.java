/*
 * Exercises the reservation lookup screens of SearchReservationActivity under Robolectric against
 * TestBackend. Each test books reservations straight over HTTP with book() and then drives
 * SearchReservationFragment. pickLocation answers the location search the fragment starts with the
 * backend's own location entry, search fills in the last name and confirmation number and taps
 * search, and searchAndView waits until ViewReservationFragment replaces the form. From the shown
 * reservation the tests cancel it, call the cancellation line and read the awards status, while
 * allowCallPermission and assertDials play the part of the system permission prompt and the
 * dialer. Error cases switch the backend to a 500 status or to unreachable before the request.
 */
package com.selvania.ez.reservation_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvania.ez.R;
import com.selvania.ez.TestBackend;
import com.selvania.ez.framework.data.SharedPreferencesWrapper;
import com.selvania.ez.reservation_info.search_reservation.SearchReservationFragment;
import com.selvania.ez.reservation_info.view_reservation.ViewReservationFragment;
import com.selvania.ez.search_location.SearchLocationByBrandResponse;
import com.selvania.ez.search_location.SearchLocationsByBrandActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** My reservations: find a reservation booked on the server, view it, call customer care, cancel it. */
@RunWith(RobolectricTestRunner.class)
public class SearchReservationTest {

    /**
     * The activity under test, rebuilt for each test in setUp; every helper reads its current
     * fragment.
     */
    private SearchReservationActivity activity;

    @Before
    public void setUp() {
        TestBackend.start();
        // setup() runs the activity to the resumed state, so its first fragment is already
        // attached.
        activity = Robolectric.buildActivity(SearchReservationActivity.class).setup().get();
        // The location field ignores taps in the first second after the last one (a fresh clock starts near 0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Books a reservation at LAX over HTTP (addReservationMobile) and returns its confirmation number. */
    private static String book(String first, String last) throws Exception {
        // The fields are form-encoded by hand, so the names passed in must not need escaping.
        // Every booking here is at LAX, which matches the location that searchAndView picks.
        String answer = TestBackend.post("addReservationMobile", "rental_location_id=LAX&return_location_id=LAX"
                + "&pickup_date_time=03152030+10%3A00+AM&dropoff_date_time=03172030+12%3A30+PM&prepaid=N"
                + "&class_code=ICAR&rate_id=5103&renter_first=" + first + "&renter_last=" + last
                + "&email_address=renter@mail.example&renter_address1=1+Main+St&renter_city=Inglewood"
                + "&renter_state=CA&renter_zip=90301");
        // The backend answers with JSON whose ConfirmNum field holds the confirmation number used
        // for the later search.
        return new JSONObject(answer).getString("ConfirmNum");
    }

    private Fragment shown() {
        // The fragment currently in the activity's frame: the search form or the reservation view,
        // depending on how far the flow has got.
        return activity.getFragmentManager().findFragmentById(R.id.frameLayout_SearchReservationActivity);
    }

    private TextView text(int id) {
        return shown().getView().findViewById(id);
    }

    /** Taps the location field and answers the location search with the server's entry for the code. */
    private void pickLocation(String code) throws Exception {
        text(R.id.etLocation_SearchReservationFragment).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchLocationsByBrandActivity.class.getName(), search.getComponent().getClassName());
        String answer;
        // TestBackend.start() returns the server's base address, and calling it again here just
        // reads that address. The search string is the location code, so the first entry in the
        // answer is the one used for that code.
        try (InputStream in = new URL(TestBackend.start() + "/api/v1/searchLocationsByBrands?LocationBrands=E-Z"
                + "&LocationSearchString=" + code).openStream()) {
            answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        SearchLocationByBrandResponse location =
                SearchLocationByBrandResponse.fromJson(answer).getSearchLocationByBrandResponseList().get(0);
        // Delivers the location as if SearchLocationsByBrandActivity had returned it under
        // LOCATION_INFO; the idle lets the fragment's result handling run on the main looper.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("LOCATION_INFO", location));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills in the form and taps search without waiting for an answer. Validation failures show at
     * once, while server answers need TestBackend.waitFor afterwards.
     */
    private void search(String location, String last, String number) throws Exception {
        pickLocation(location);
        ((EditText) text(R.id.etLastName_SearchReservationFragment)).setText(last);
        ((EditText) text(R.id.etConfirmationNumber_SearchReservationFragment)).setText(number);
        text(R.id.btnSearch_SearchReservationFragment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void searchAndView(String last, String number) throws Exception {
        search("LAX", last, number);
        // The search counts as done only once ViewReservationFragment is in the frame.
        TestBackend.waitFor(() -> shown() instanceof ViewReservationFragment);
    }

    /** Answers the pending CALL_PHONE request as the system does after the user allows it. */
    private void allowCallPermission() {
        // Robolectric records a runtime permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS, so that intent is consumed here before the dialer intent is
        // looked for.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // The grant is recorded before the result is delivered, so a permission check made while
        // handling the result sees CALL_PHONE allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CALL_PHONE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertDials(String number) {
        // Must run after allowCallPermission has taken the permission request off the queue;
        // otherwise the next started intent would be that request, not the call.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no call started", call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }

    private static void tapLink(TextView view) {
        // The text must hold exactly one link. Its onClick is called directly, as a tap on the
        // linked number would call it, and the idle runs whatever it posts.
        ClickableSpan[] links = ((Spanned) view.getText()).getSpans(0, view.getText().length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bookedReservationIsFoundAndShown() throws Exception {
        String number = book("Ann", "Lee");

        // Searches with the last name and confirmation number in lower case; the view still shows
        // the number as booked, so the lookup ignores their case.
        searchAndView("lee", number.toLowerCase());

        assertEquals("Your reservation:", text(R.id.txtReservationStatus_FragmentViewReservation).getText().toString());
        assertEquals(number, text(R.id.txtConfirmationNumber_FragmentViewReservation).getText().toString());
        assertEquals("Los Angeles Airport", text(R.id.txtPickupLocation_FragmentViewReservation).getText().toString());
        assertEquals("Toyota Corolla", text(R.id.txtCarName_FragmentViewReservation).getText().toString());
        assertEquals("Ann Lee", text(R.id.txtRenterName_FragmentViewReservation).getText().toString());
        // Only the prefixes of the award status and the total are fixed; the rest depends on the
        // server's reservation.
        assertTrue(text(R.id.txtAwardStatus_FragmentViewReservation).getText().toString().startsWith("E-Z Awards status: "));
        assertTrue(text(R.id.txtTotalCharges_FragmentViewReservation).getText().toString().startsWith("$"));
        assertEquals(View.VISIBLE, text(R.id.btnCancel_FragmentViewReservation).getVisibility());
    }

    @Test
    public void customerCareIsCalledOnceThePermissionIsAllowed() throws Exception {
        tapLink(text(R.id.txtCustomerCareNumber_SearchReservationFragment));
        allowCallPermission();
        assertDials("5555550100");

        // Takes the permission back so the second call prompts again and allowCallPermission finds
        // a new request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        searchAndView("Moss", book("Kay", "Moss"));
        text(R.id.txtCancellationNumber_FragmentViewReservation).performClick();
        allowCallPermission();
        // The reservation view's cancellation line dials a different number from the search
        // screen's customer care link.
        assertDials("18005550100");
    }

    @Test
    public void cancelledReservationShowsCancelledOnALaterSearch() throws Exception {
        String number = book("Bo", "Park");
        searchAndView("Park", number);

        text(R.id.btnCancel_FragmentViewReservation).performClick();
        // The confirmation pop-up uses its own layout, so its yes button is found by id rather
        // than as a standard AlertDialog button.
        AlertDialog popUp = (AlertDialog) ShadowDialog.getLatestDialog();
        popUp.findViewById(R.id.btn_yes_reservation_cancellation_popUp).performClick();
        // The cancel button becomes GONE once the server's answer to the cancellation is handled.
        TestBackend.waitFor(() -> text(R.id.btnCancel_FragmentViewReservation).getVisibility() == View.GONE);
        assertEquals("Your reservation has been cancelled",
                text(R.id.txtReservationStatus_FragmentViewReservation).getText().toString());

        activity.onBackPressed();
        // Two seconds clear the location field's one-second tap window before the next search taps
        // it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shown() instanceof SearchReservationFragment);
        // A fresh search reads the reservation from the server again, so the cancelled status must
        // be stored there and not only in the view that cancelled it.
        searchAndView("Park", number);
        assertEquals("Your reservation has been cancelled",
                text(R.id.txtReservationStatus_FragmentViewReservation).getText().toString());
        assertEquals(View.GONE, text(R.id.btnCancel_FragmentViewReservation).getVisibility());
    }

    @Test
    public void emptyFieldAndUnknownNumberShowTheirMessages() throws Exception {
        // An empty confirmation number fails the form check: a toast appears and an error is set
        // on that field.
        search("LAX", "Lee", "");
        assertEquals("Please enter all the fields", ShadowToast.getTextOfLatestToast());
        assertEquals("Please enter your confirmation number",
                ((EditText) text(R.id.etConfirmationNumber_SearchReservationFragment)).getError().toString());

        // Lets the tap window pass before the location field is tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        search("LAX", "Lee", "EZ0000");
        String message = "No reservation matches this location, last name and confirmation number.";
        // An unknown confirmation number gets the same message twice, as a toast and as the
        // message of an alert dialog, and the search form stays in place.
        TestBackend.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(message, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertTrue(shown() instanceof SearchReservationFragment);
    }

    @Test
    public void searchReportsAnErrorStatusAndANetworkFailure() throws Exception {
        pickLocation("LAX");
        ((EditText) text(R.id.etLastName_SearchReservationFragment)).setText("Lee");
        ((EditText) text(R.id.etConfirmationNumber_SearchReservationFragment)).setText("EZ0000");
        // Every request now gets status 500 with an empty body, so the toast shows the status
        // text.
        TestBackend.answering(500, "");
        text(R.id.btnSearch_SearchReservationFragment).performClick();
        TestBackend.waitFor(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the latest dialog, which is the loading dialog, is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        TestBackend.unreachable();
        // The clock is moved two seconds before the second tap, as before the other repeated
        // searches here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        text(R.id.btnSearch_SearchReservationFragment).performClick();
        TestBackend.waitFor(() -> "Please check your internet connection.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown() instanceof SearchReservationFragment);
    }

    /**
     * Taps cancel and confirms in the pop-up; the outcome depends on the backend mode set before
     * the call.
     */
    private void cancelShown() {
        text(R.id.btnCancel_FragmentViewReservation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes_reservation_cancellation_popUp).performClick();
    }

    @Test
    public void cancelReportsAnErrorStatusAndANetworkFailure() throws Exception {
        searchAndView("Kim", book("Jo", "Kim"));
        TestBackend.answering(500, "");
        cancelShown();
        TestBackend.waitFor(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        TestBackend.unreachable();
        cancelShown();
        TestBackend.waitFor(() -> "Please check your internet connection.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After both failures the cancel button is still visible, so the reservation was not shown
        // as cancelled.
        assertEquals(View.VISIBLE, text(R.id.btnCancel_FragmentViewReservation).getVisibility());
    }

    @Test
    public void awardStatusShowsNonMemberForAGuestAndMemberWhenLoggedIn() throws Exception {
        String number = book("Eve", "Ng");
        searchAndView("Ng", number);
        // Viewed without a login, the presenter reports no logged-in user and the status reads
        // Non-member.
        assertFalse(((ViewReservationFragment) shown()).getViewReservationPresenter().isUserLoggedIn());
        assertEquals("E-Z Awards status: Non-member", text(R.id.txtAwardStatus_FragmentViewReservation).getText().toString());

        // Logs in a member with the renter's name; the reservation itself is unchanged, and only
        // the stored login differs on the next view.
        TestBackend.logIn(TestBackend.newMember("Eve", "Ng"), "Secret123");
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Back has returned to the search form, and after the tap window the same search is run
        // again.
        searchAndView("Ng", number);
        assertTrue(((ViewReservationFragment) shown()).getViewReservationPresenter().isUserLoggedIn());
        assertEquals("E-Z Awards status: Member", text(R.id.txtAwardStatus_FragmentViewReservation).getText().toString());
    }
}
