/*
 * Robolectric tests that drive the find-a-car flow end to end against the backend replacement:
 * Home's form, the location search screen, the date-time picker dialog, the car list in
 * BookingActivity and the reserve screen. Nothing is really started, so helpers chain screens by
 * hand: a tap records an intent, the helper builds the target activity from it and, where the form
 * waits for a result, feeds the finished activity's result back with receiveResult. Server answers
 * come off the main thread, so steps that depend on them poll with TestBackend.waitFor.
 */
package com.selvania.ez.booking.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvania.ez.R;
import com.selvania.ez.TestBackend;
import com.selvania.ez.booking.model.BookingInfo;
import com.selvania.ez.booking.model.GetRatesResponse;
import com.selvania.ez.booking.view.BookingActivity;
import com.selvania.ez.booking.view.FindACarFragment;
import com.selvania.ez.booking.view.ReserveCarFragment;
import com.selvania.ez.framework.common.Util;
import com.selvania.ez.framework.data.SharedPreferencesWrapper;
import com.selvania.ez.home.HomeActivity;
import com.selvania.ez.search_location.SearchLocationByBrandResponse;
import com.selvania.ez.search_location.SearchLocationsByBrandActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * The find-a-car jobs through Home's form, the location search, the date-time picker, the car list and the
 * reserve screen, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class FindACarTest {

    /**
     * Runs before every test so each starts from the same backend and an empty booking.
     */
    @Before
    public void setUp() {
        // Also points ez.server back at the replacement after a test had aimed it at a failing or
        // unreachable server.
        TestBackend.start();
        // BookingInfo is one shared instance, so without this a previous test's promo codes,
        // chosen car or express flag would carry over.
        BookingInfo.getInstance().resetBookingInfo();
    }

    /**
     * Runs only tasks already due; it does not move the looper clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view; the form ignores taps less than a second apart. */
    private static void click(View view) {
        // Moving the clock 1.1 seconds first keeps every tap more than a second after the last
        // one, so the form's guard never drops it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
        idle();
    }

    /**
     * A null intent builds Home as a plain launch; the back-navigation test passes the intent
     * BookingActivity started instead.
     */
    private static HomeActivity home(Intent intent) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
        return home;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the location search from a form field, types the query and taps the result with that id. */
    private static void searchLocation(HomeActivity home, int field, String query, String id) {
        click(home.findViewById(field));
        // The field starts the search for a result; Robolectric records that start in its plain
        // started list too, so it is drained there, and later checks for a started activity see
        // only newer ones.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).getNextStartedActivity();
        assertEquals(SearchLocationsByBrandActivity.class.getName(), request.getComponent().getClassName());
        SearchLocationsByBrandActivity search = Robolectric.buildActivity(SearchLocationsByBrandActivity.class, request)
                .setup().get();
        ((SearchView) search.findViewById(R.id.search_view)).setQuery(query, false);
        // 600 ms of looper time lets any query posted with a delay after typing actually run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListView list = search.findViewById(R.id.locations_list_view);
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Every row is checked and the one with the matching id is tapped; if none matches nothing
        // is tapped and the isFinishing check below fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((com.selvania.ez.search_location.SearchLocationByBrandResponse) list.getAdapter().getItem(i))
                    .getId().equals(id)) {
                shadowOf(list).performItemClick(i);
            }
        }
        assertTrue(search.isFinishing());
        // The search never ran for real, so its result is handed to Home by hand with the original
        // request, as the framework would on return.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        idle();
    }

    /** Opens the picker of a date field; a non-null day is chosen at 10:00, null keeps the offered date. */
    private static void pickDate(HomeActivity home, int field, Calendar day) {
        click(home.findViewById(field));
        // The tap just opened the picker, so it is the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        if (day != null) {
            NumberPicker days = root.findViewWithTag("day");
            // The day picker shows strings as weekday, day of month and short month in the default
            // locale; the index of the wanted day's string becomes the picker value.
            days.setValue(Arrays.asList(days.getDisplayedValues())
                    .indexOf(new SimpleDateFormat("EEE dd MMM", Locale.getDefault()).format(day.getTime())));
            ((NumberPicker) root.findViewWithTag("hour")).setValue(10);
            ((NumberPicker) root.findViewWithTag("minute")).setValue(0);
        }
        // OK is found by tag as well and confirms whatever the pickers hold now.
        root.findViewWithTag("ok").performClick();
        idle();
    }

    /**
     * Today plus the given days at exactly 10:00:00.000, the same time pickDate sets, so the
     * form's text can be compared with Util's formatting of this Calendar.
     */
    private static Calendar daysAhead(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        day.set(Calendar.HOUR_OF_DAY, 10);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /** Fills the form (location search, pick-up in 3 days at 10:00, the offered return two days later). */
    private static HomeActivity fillForm(String query, String id) {
        HomeActivity home = home(null);
        // A location, a pick-up date and a return date are all set here, which is what Search
        // requires.
        searchLocation(home, R.id.etPickUpLocation_FindACarFragment, query, id);
        pickDate(home, R.id.etDateRental_FindACarFragment, daysAhead(3));
        pickDate(home, R.id.etDateReturn_FindACarFragment, null);
        return home;
    }

    /** Taps Search and opens the booking screen the form starts. */
    private static BookingActivity search(HomeActivity home) {
        click(home.findViewById(R.id.btnSearch_FindACarFragment));
        // The form's Search does its work asynchronously, so the test waits until it has started
        // the next activity.
        TestBackend.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(BookingActivity.class.getName(), intent.getComponent().getClassName());
        BookingActivity booking = Robolectric.buildActivity(BookingActivity.class, intent).setup().get();
        idle();
        return booking;
    }

    /** The row view of the car list at an adapter position, scrolled into view. */
    private static View row(BookingActivity booking, int position) {
        RecyclerView list = booking.findViewById(R.id.recycler_view);
        // RecyclerView binds only rows near the visible area; scrolling and idling first makes a
        // holder exist for this position, otherwise findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void locationSearchFillsTheForm() {
        HomeActivity home = home(null);
        searchLocation(home, R.id.etPickUpLocation_FindACarFragment, "orlando", "MCODT");
        EditText pickUp = home.findViewById(R.id.etPickUpLocation_FindACarFragment);
        EditText drop = home.findViewById(R.id.etDropLocation_FindACarFragment);
        // Choosing a pick-up also fills an empty drop-off with the same place; each field keeps
        // the location code in its tag and the label in its text.
        assertEquals("Orlando Downtown (MCODT)", pickUp.getText().toString());
        assertEquals("MCODT", pickUp.getTag());
        assertEquals("Orlando Downtown (MCODT)", drop.getText().toString());

        // Changing the drop-off afterwards leaves the pick-up as it was.
        searchLocation(home, R.id.etDropLocation_FindACarFragment, "MCO", "MCO");
        assertEquals("Orlando Airport (MCO)", drop.getText().toString());
        assertEquals("MCO", drop.getTag());
        assertEquals("MCODT", pickUp.getTag());
    }

    @Test
    public void locationSearchOfflineSaysSoAtOnce() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, the search screen reports being offline as soon as it is
        // created, before any query is typed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SearchLocationsByBrandActivity.class, new Intent()).setup();
        android.app.AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Please check your internet connection.", shadowOf(alert).getMessage());
    }

    @Test
    public void datePickerSetsPickUpAndReturn() {
        HomeActivity home = home(null);
        Calendar pickUp = daysAhead(3);
        pickDate(home, R.id.etDateRental_FindACarFragment, pickUp);
        // The field text equals Util's formatting of the same moment with every period removed.
        assertEquals(Util.convertToDateTimeFormat(pickUp).replace(".", ""), text(home, R.id.etDateRental_FindACarFragment));

        // Confirming the return picker unchanged gives pick-up plus two days, which is the return
        // the form offers.
        pickDate(home, R.id.etDateReturn_FindACarFragment, null);
        pickUp.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals(Util.convertToDateTimeFormat(pickUp).replace(".", ""), text(home, R.id.etDateReturn_FindACarFragment));
    }

    @Test
    public void promoCodeRowsAreSentWithTheSearch() {
        HomeActivity home = fillForm("LAX", "LAX");
        LinearLayout rows = home.findViewById(R.id.lLayoutPromoCode_FindACarFragment);
        // The form starts with one empty promo row.
        assertEquals(1, rows.getChildCount());
        ((EditText) rows.getChildAt(0).findViewById(R.id.etPromoCode_PromoCodeView)).setText("save10");
        // Each plus tap on the first child adds one row, giving two, three and four; the newest
        // row is inserted at index 0.
        for (int added = 2; added <= 4; added++) {
            click(rows.getChildAt(0).findViewById(R.id.imgPlus_PromoCodeView));
            assertEquals(added, rows.getChildCount());
        }
        // Four rows at most: the newest one has no plus.
        assertEquals("NEGATIVE", rows.getChildAt(0).findViewById(R.id.imgPlus_PromoCodeView).getTag());
        click(rows.getChildAt(0).findViewById(R.id.imgPlus_PromoCodeView));
        assertEquals(3, rows.getChildCount());
        assertEquals("POSITIVE", rows.getChildAt(0).findViewById(R.id.imgPlus_PromoCodeView).getTag());
        ((EditText) rows.getChildAt(0).findViewById(R.id.etPromoCode_PromoCodeView)).setText("BOGUS");

        BookingActivity booking = search(home);
        // Child 0 held save10 before the rows were added, and BOGUS was typed into the newest
        // child 0, so codes are joined newest first and the blank rows are left out.
        assertEquals("BOGUS,save10", BookingInfo.getInstance().getmPromCode());
        java.util.List<GetRatesResponse.PromoCodeEntered> verdicts = booking.getBookingInfo().getPromoCodeEnteredList();
        // The server's verdicts keep that order: the made-up code is INVALID and save10 is OK.
        assertEquals("INVALID", verdicts.get(0).getPromoStatus());
        assertEquals("OK", verdicts.get(1).getPromoStatus());
    }

    @Test
    public void searchListsTheCarsWithServerPrices() {
        BookingActivity booking = search(fillForm("LAX", "LAX"));
        assertEquals("Choose Your Car", text(booking, R.id.toolbar_title));
        // Position 1 is the header with the count and the sort control; the seven cars take
        // positions 2 to 8, so 8 is the last, the minivan.
        View header = row(booking, 1);
        assertEquals("Found 7 cars", rowText(header, R.id.txtFoundCarNumbers_FragmentChooseCar));
        // Two days at the LAX rates (39.99 at the counter, 35.99 paid now), with taxes and fees.
        View economy = row(booking, 2);
        assertEquals("Kia Rio or Similar", rowText(economy, R.id.txtCarName_ChooseCarListItem));
        assertEquals("Economy | ECAR", rowText(economy, R.id.txtCarDetails_ChooseCarListItem));
        // Two days at 39.99 is 79.98, so 18.48 of the 98.46 total is taxes and fees; paid online,
        // two days at 35.99 is 71.98, and 16.93 more gives 88.91.
        assertEquals("$ 39.99", rowText(economy, R.id.txt_pay_at_the_counter_price_ChooseCarListItem));
        assertEquals("Total: $ 98.46", rowText(economy, R.id.txtPayAtTheCounterTotal_ChooseCarListItem));
        assertEquals("$ 35.99", rowText(economy, R.id.txt_best_rate_pay_online_price_ChooseCarListItem));
        assertEquals("Total: $ 88.91", rowText(economy, R.id.txtPayOnlineTotal_ChooseCarListItem));
        View minivan = row(booking, 8);
        assertEquals("Total: $ 204.70", rowText(minivan, R.id.txtPayAtTheCounterTotal_ChooseCarListItem));
        // With no pay-now rate, that half of the minivan row is hidden.
        assertEquals(View.GONE, minivan.findViewById(R.id.ll_best_rate_pay_online).getVisibility());
    }

    @Test
    public void sortByPriceHighToLow() {
        BookingActivity booking = search(fillForm("LAX", "LAX"));
        // The sort control sits in the header row and opens a dialog whose list items are the
        // option strings; the matching one is clicked.
        click(row(booking, 1).findViewById(R.id.txtSortCar_FragmentChooseCar));
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.listView_SortOptionView);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (options.getAdapter().getItem(i).equals("Price: High to Low")) {
                shadowOf(options).performItemClick(i);
            }
        }
        idle();
        // The header shows the chosen option, the dearest car moves to the first car row and the
        // economy car, the cheapest, to the last.
        assertEquals("Price: High to Low", rowText(row(booking, 1), R.id.txtSortCar_FragmentChooseCar));
        assertEquals("Chrysler Pacifica or Similar", rowText(row(booking, 2), R.id.txtCarName_ChooseCarListItem));
        assertEquals("Kia Rio or Similar", rowText(row(booking, 8), R.id.txtCarName_ChooseCarListItem));
    }

    private static boolean reserveScreenShown(BookingActivity booking) {
        // The reserve screen counts as shown once its fragment fills the booking frame.
        return booking.getFragmentManager().findFragmentById(R.id.frameLayout_BookingActivity) instanceof ReserveCarFragment;
    }

    @Test
    public void chooseACarToPayOnlineOpensTheReserveScreen() {
        BookingActivity booking = search(fillForm("LAX", "LAX"));
        // The minivan has no pay-now rate.
        click(row(booking, 8).findViewById(R.id.ll_best_rate_pay_online));
        assertEquals("Pay online is not available for this car.", ShadowToast.getTextOfLatestToast());
        assertNull(booking.getBookingInfo().getSelectedCarInfo());

        click(row(booking, 2).findViewById(R.id.ll_best_rate_pay_online));
        // The reserve screen appears after an asynchronous load; by then the economy car is
        // chosen, pay online means isPayAtCounter is false, and eight extras came with it.
        TestBackend.waitFor(() -> reserveScreenShown(booking));
        assertEquals("ECAR", booking.getBookingInfo().getSelectedCarInfo().getClassCode());
        assertFalse(booking.getBookingInfo().isPayAtCounter());
        assertEquals(8, booking.getBookingInfo().getExtraOptionsArrayList().size());
    }

    /** A member preferring LAX, this car and these extras at the counter; returns the form it fills, dates picked. */
    private static HomeActivity expressMember(String car, String extras) throws Exception {
        // The login stores the new member's number in shared preferences; that number keys the
        // loyalty profile saved next, with LAX as both locations.
        TestBackend.logIn(TestBackend.newMember("Ada", "Lovelace"), "Secret123");
        String member = SharedPreferencesWrapper.getInstance().getString("memberNumber", "");
        TestBackend.post("saveLoyaltyProfile", "memberNumber=" + member + "&PreferredRentalLocationCode=LAX"
                + "&PreferredDropoffLocationCode=LAX&CarSpecification=" + car + "&AdditionalOption=" + extras + "&PaymentPreferences=0");
        HomeActivity home = home(null);
        EditText pickUp = home.findViewById(R.id.etPickUpLocation_FindACarFragment);
        // After login Home reads the profile itself and fills the pick-up, so the test waits for
        // both the code and the label.
        TestBackend.waitFor(() -> "LAX".equals(pickUp.getTag()) && pickUp.getText().length() > 0);
        assertEquals("Los Angeles Airport (LAX)", text(home, R.id.etDropLocation_FindACarFragment));
        assertTrue(((Switch) home.findViewById(R.id.switch_express_checkout)).isChecked());
        pickDate(home, R.id.etDateRental_FindACarFragment, daysAhead(3));
        pickDate(home, R.id.etDateReturn_FindACarFragment, null);
        return home;
    }

    @Test
    public void expressCheckoutTakesTheMemberPreferences() throws Exception {
        // The preferred car is chosen with the preferred payment without a tap.
        BookingActivity booking = search(expressMember("CCAR", "GPS"));
        // With a matching extra, express checkout moves to the reserve screen on its own with the
        // preferred car and counter payment.
        TestBackend.waitFor(() -> reserveScreenShown(booking));
        assertEquals("CCAR", booking.getBookingInfo().getSelectedCarInfo().getClassCode());
        assertTrue(booking.getBookingInfo().isPayAtCounter());
    }

    @Test
    public void upgradeDrawerWithOnlyALiveALittleCar() {
        // At SFO the intermediate car has no upgrade class but a live-a-little one (full size).
        BookingActivity booking = search(fillForm("SFO", "SFO"));
        // Position 4 is the third car of the list; the tap chooses it with payment at the counter.
        click(row(booking, 4).findViewById(R.id.ll_pay_at_the_counter));
        TestBackend.waitFor(() -> reserveScreenShown(booking));
        assertNull(booking.getBookingInfo().getUpgradeCar());
        assertEquals("FCAR", booking.getBookingInfo().getLiveALittleCar().getClassCode());

        click(booking.findViewById(R.id.btnUpgradeYourCar_ReserveFragment));
        // A second tap on the row takes the choice back.
        RecyclerView drawer = booking.findViewById(R.id.recyclerView_EnhanceView);
        // Two taps on the same drawer row select and then clear it, so Apply with nothing chosen
        // shows the toast.
        click(drawer.getChildAt(0));
        click(drawer.getChildAt(0));
        click(booking.findViewById(R.id.btnApplyUpgrade_EnhanceView));
        assertEquals("Please select your upgrade.", ShadowToast.getTextOfLatestToast());

        // One tap selects the full-size class; after Apply it is the enhance car and the reserve
        // summary shows its model.
        click(drawer.getChildAt(0));
        click(booking.findViewById(R.id.btnApplyUpgrade_EnhanceView));
        assertEquals("FCAR", booking.getBookingInfo().getSelectedEnhanceCar().getClassCode());
        assertEquals("Chevrolet Malibu", text(booking, R.id.txtCarNameCompactView_ReservationDetails));
    }

    @Test
    public void backFromTheCarListReturnsToTheForm() {
        BookingActivity booking = search(fillForm("LAX", "LAX"));
        // Back from the car list finishes it and starts Home, which is built from that intent and
        // shows the searched location again.
        booking.onBackPressed();
        assertTrue(booking.isFinishing());
        Intent intent = shadowOf(booking).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        HomeActivity home = home(intent);
        assertEquals("Los Angeles Airport (LAX)", text(home, R.id.etPickUpLocation_FindACarFragment));
    }

    @Test
    public void searchWithAnEmptyFieldShowsTheMessage() {
        HomeActivity home = home(null);
        searchLocation(home, R.id.etPickUpLocation_FindACarFragment, "LAX", "LAX");
        // No dates were picked, so Search only shows the toast and starts nothing.
        click(home.findViewById(R.id.btnSearch_FindACarFragment));
        assertEquals("Please enter all the fields", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void carChosenAfterAFailedExpressCheckoutHasOnlyItsOwnUpgrades() throws Exception {
        // No extra matches the preferred one, so express checkout gives up and goes back to the list.
        BookingActivity booking = search(expressMember("ECAR", "NONE"));
        // Each poll also moves the clock 100 ms so delayed steps of the express flow can run,
        // which idle() alone would not; the flow has ended once the express flag is off with no
        // reserve screen.
        TestBackend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !booking.getBookingInfo().getExpressCoEnabled() && !reserveScreenShown(booking);
        });
        // The express attempt left CCAR as the upgrade; choosing another car below must replace it
        // rather than keep it.
        assertEquals("CCAR", booking.getBookingInfo().getUpgradeCar().getClassCode());

        // The minivan has no upgrade and no live-a-little car.
        click(row(booking, 8).findViewById(R.id.ll_pay_at_the_counter));
        TestBackend.waitFor(() -> reserveScreenShown(booking));
        assertEquals("MVAR", booking.getBookingInfo().getSelectedCarInfo().getClassCode());
        assertNull(booking.getBookingInfo().getUpgradeCar());
        assertNull(booking.getBookingInfo().getLiveALittleCar());
    }

    @Test
    public void memberProfileErrorOrFailureEndsTheSpinner() throws Exception {
        TestBackend.logIn(TestBackend.newMember("Ada", "Lovelace"), "Secret123");
        // The first pass makes every request answer 500 with an empty body, the second aims at a
        // closed port; both must end the same way.
        for (boolean offline : new boolean[]{false, true}) {
            if (offline) {
                TestBackend.unreachable();
            } else {
                TestBackend.answering(500, "");
            }
            HomeActivity home = home(null);
            // The express-checkout spinner disappearing marks that the profile request has
            // finished, whether it succeeded or not.
            TestBackend.waitFor(() -> home.findViewById(R.id.progressBar_exp_check_out).getVisibility() == View.GONE);
            // Either failure gives the connection toast and leaves the express switch visible but
            // off.
            assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
            Switch express = home.findViewById(R.id.switch_express_checkout);
            assertEquals(View.VISIBLE, express.getVisibility());
            assertFalse(express.isChecked());
        }
    }

    @Test
    public void locationPickedInTheSearchOutlivesTheArgumentLocation() {
        SearchLocationByBrandResponse lax = new SearchLocationByBrandResponse();
        lax.setId("LAX");
        lax.setText("Los Angeles Airport (LAX)");
        Bundle arguments = new Bundle();
        arguments.putBoolean("IS_PICK_UP_LOCATION", true);
        arguments.putSerializable("LOCATION_INFO", lax);
        FindACarFragment form = new FindACarFragment();
        form.setArguments(arguments);
        // Home is built first and its form replaced by one given LAX through its arguments;
        // commitNow creates the form's views at once so the tag can be read.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.getFragmentManager().beginTransaction().replace(R.id.frameLayout_HomeActivity, form).commitNow();
        assertEquals("LAX", home.findViewById(R.id.etPickUpLocation_FindACarFragment).getTag());

        searchLocation(home, R.id.etPickUpLocation_FindACarFragment, "MCO", "MCO");
        // Pausing and resuming runs the form's resume path again; the MCO picked in the search
        // must outlast it rather than the argument's LAX coming back.
        controller.pause().resume();
        assertEquals("MCO", home.findViewById(R.id.etPickUpLocation_FindACarFragment).getTag());
    }

    @Test
    public void locationSearchWithNoMatchOrAnUnreadableAnswerShowsAnEmptyList() throws Exception {
        SearchLocationsByBrandActivity search = Robolectric.buildActivity(SearchLocationsByBrandActivity.class,
                new Intent()).setup().get();
        ListView list = search.findViewById(R.id.locations_list_view);
        // Each pass serves one answer, an empty results array and then text that is not JSON; the
        // query differs each time, zz14 and then zz8, so the search view sees new text and asks
        // again.
        for (String answer : new String[]{"{\"results\":[]}", "not json"}) {
            TestBackend.answering(200, answer);
            ((SearchView) search.findViewById(R.id.search_view)).setQuery("zz" + answer.length(), false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            // The progress bar going away marks that the request has ended, so the list is checked
            // only after the answer was handled.
            TestBackend.waitFor(() -> search.findViewById(R.id.circularProgressBar).getVisibility() == View.GONE);
            assertEquals(0, list.getAdapter().getCount());
        }
    }
}
