/*
 * Drives the loyalty profile screen end to end against TestBackend. setUp starts a fresh backend,
 * logs in a new member and keeps the member number the login stored. Each test opens
 * EZProfileActivity the way open() does and waits for the server's data to fill the form. Small
 * helpers read and set field text, tap switches and pick rows in the state/country dialog. save()
 * presses Update and waits for the success toast. answer() plays out a screen the profile starts
 * for a result and feeds that result back to the profile. Persistence is checked by opening a
 * second activity and reading what the server sends back.
 */
package com.selvania.ez.ezprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.selvania.ez.R;
import com.selvania.ez.TestBackend;
import com.selvania.ez.booking.model.GetCountriesResponse;
import com.selvania.ez.booking.model.GetStatesResponse;
import com.selvania.ez.ezprofile.car_class.SelectCarClassActivity;
import com.selvania.ez.ezprofile.profile.ClearButtonTouchListener;
import com.selvania.ez.framework.common.Util;
import com.selvania.ez.framework.data.SharedPreferencesWrapper;
import com.selvania.ez.search_location.SearchLocationsByBrandActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.function.Consumer;

/** The loyalty profile (EZProfileActivity with ProfileFragment) against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class EZProfileActivityTest {

    /**
     * save() waits for exactly this toast, so it is the tests' only sign that an update went
     * through.
     */
    private static final String SAVED = "Your profile has been updated successfully.";

    /**
     * Set in setUp after login; saveOnServer sends it to name the member whose profile is written.
     */
    private String memberNumber;

    @Before
    public void setUp() throws Exception {
        // Order matters: the backend must be running before logIn, and the member number can only
        // be read after logIn has stored it.
        TestBackend.start();
        TestBackend.logIn(TestBackend.newMember("Grace", "Hopper"), "Secret123");
        // An empty default means that if the login stored nothing, saveOnServer would name no
        // member.
        memberNumber = SharedPreferencesWrapper.getInstance().getString("memberNumber", "");
    }

    /** Stores profile fields for the member straight on the server (form fields of saveLoyaltyProfile). */
    private void saveOnServer(String form) throws Exception {
        // Bypasses the screen so a test can seed values the form must then display; callers pass
        // field=value pairs joined by "&".
        TestBackend.post("saveLoyaltyProfile", "memberNumber=" + memberNumber + "&" + form);
    }

    private static EZProfileActivity open() {
        Intent intent = new Intent().putExtra("NAVIGATE_TO_PROFILE_SCREEN", true);
        // setup() takes the activity through create, start, resume and visible, but the profile
        // data still arrives later, hence the wait below.
        EZProfileActivity activity = Robolectric.buildActivity(EZProfileActivity.class, intent).setup().get();
        // A non-empty first name marks the load as done; tests that need fields filled later, such
        // as drop-off location or billing state, wait again for those.
        TestBackend.waitFor(() -> text(activity, R.id.etFirstName_ProfileFragment).length() > 0);
        return activity;
    }

    /**
     * Casting to TextView lets this read EditText fields as well.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, not by key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static boolean checked(Activity activity, int id) {
        return ((Switch) activity.findViewById(id)).isChecked();
    }

    /** A tap on a switch, pressed as a finger presses it. */
    private static void tap(Activity activity, int id) {
        // Pressed state is held around the click so that any code which tells a user tap from a
        // programmatic change by isPressed() treats this as a user tap.
        View view = activity.findViewById(id);
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }

    /** Taps a list field (state, country) and picks the row showing the given name. */
    private static void pick(Activity activity, int field, String name) {
        activity.findViewById(field).performClick();
        // The dialog and its list may only appear once the rows are loaded, so the wait checks
        // that the latest dialog is showing and contains the list.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.listView_DialogStateCountry) != null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView_DialogStateCountry);
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            // Rows that are GetStatesResponse match on getValue(); any other row is cast to
            // GetCountriesResponse and matched on getName().
            if (name.equals(row instanceof GetStatesResponse ? ((GetStatesResponse) row).getValue()
                    : ((GetCountriesResponse) row).getName())) {
                // Clicks with a freshly built row view and an id equal to the position, as a click
                // on row i would report.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // Reached only when no row carries the name, so a misspelled state or country fails here.
        throw new AssertionError("no row " + name);
    }

    /** Saves through the update button and waits for the success message. */
    private static void save(EZProfileActivity activity) {
        activity.findViewById(R.id.btnUpdateYourProfile_ProfileFragment).performClick();
        // An error toast never satisfies this wait; only the exact success text does.
        TestBackend.waitFor(() -> SAVED.equals(ShadowToast.getTextOfLatestToast()));
        // Closing the screen after a successful save is part of what the tests check.
        assertTrue(activity.isFinishing());
    }

    /** Runs the screen the profile started for a result and hands its result back to the profile. */
    private static <T extends Activity> T answer(EZProfileActivity profile, Class<T> screen,
                                                 Consumer<T> use) {
        // Takes the next intent the profile started, so the click that starts the screen must come
        // right before this call.
        Intent request = shadowOf(profile).getNextStartedActivity();
        // Fails if the profile started some other screen.
        assertEquals(screen.getName(), request.getComponent().getClassName());
        // Building from the recorded intent hands the screen the same extras the profile sent.
        T activity = Robolectric.buildActivity(screen, request).setup().get();
        use.accept(activity);
        // The screen must finish itself once the test has used it; that is how it returns its
        // result.
        assertTrue(activity.isFinishing());
        // Delivers the screen's result code and data to the profile as if the system returned them
        // for that request.
        shadowOf(profile).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        return activity;
    }

    private static void chooseLocation(EZProfileActivity profile, int field, String query) {
        profile.findViewById(field).performClick();
        answer(profile, SearchLocationsByBrandActivity.class, search -> {
            ((SearchView) search.findViewById(R.id.search_view)).setQuery(query, true);
            ListView list = search.findViewById(R.id.locations_list_view);
            // Results come from the backend, so the list is empty until the search answers.
            TestBackend.waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
            // Takes the first result; the queries used are expected to put the wanted location
            // first.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        });
    }

    @Test
    public void showsTheLoyaltyProfileWithSectionsThatOpenAndClose() throws Exception {
        // Seeds one value for each part of the form, so the screen has to turn codes into the
        // names asserted below, for example State=CA into "California" and BState=NV into
        // "Nevada".
        saveOnServer("PreferredRentalLocationCode=LAX&PreferredDropoffLocationCode=SFO&CarSpecification=ICAR"
                + "&AdditionalOption=GPS,HCL&PaymentPreferences=1&AddressLine1=1 Main St&PostalCode=90001"
                + "&City=Los Angeles&State=CA&Country=US&IsDefaultBillingAddress=false&BAddressLine1=2 Side St"
                + "&BPostalCode=89101&BCity=Las Vegas&BState=NV&BCountry=US&EmailOptIn=false&SMSOptIn=true");

        EZProfileActivity activity = open();
        // Drop-off location and billing state are filled after the first name, so open()'s wait
        // alone is not enough.
        TestBackend.waitFor(() -> text(activity, R.id.etRentTo_ProfileFragment).length() > 0
                && text(activity, R.id.etState2_ProfileFragment).length() > 0);

        assertEquals("Hopper", text(activity, R.id.etLastName_ProfileFragment));
        // The date of birth is not in the seeded form; it comes from the member record itself.
        assertEquals("04/02/1990", text(activity, R.id.etDateOfBirth_ProfileFragment));
        assertEquals("Los Angeles Airport (LAX)", text(activity, R.id.etRentFrom_ProfileFragment));
        assertEquals("San Francisco Airport (SFO)", text(activity, R.id.etRentTo_ProfileFragment));
        assertEquals("ICAR", text(activity, R.id.etCarClass_ProfileFragment));
        assertEquals("California", text(activity, R.id.etState_ProfileFragment));
        assertEquals("Nevada", text(activity, R.id.etState2_ProfileFragment));
        assertEquals("United States", text(activity, R.id.etCountry_ProfileFragment));
        // AdditionalOption lists two values, and the test expects both option switches on;
        // PaymentPreferences=1 is expected to turn on pay online.
        assertTrue(checked(activity, R.id.switchGPS_ProfileFragment));
        assertTrue(checked(activity, R.id.switchLeftHandControl_ProfileFragment));
        assertTrue(checked(activity, R.id.switchPayOnline_ProfileFragment));
        assertTrue(checked(activity, R.id.switchReceiveExclusiveMembersOnlyViaTextMessage_ProfileFragment));
        assertFalse(checked(activity, R.id.switchReceiveExclusiveMembersOnlyViaEmail_ProfileFragment));

        // My profile starts open and location preferences closed; tapping the section header opens
        // it, and the icon closes it again.
        View locations = activity.findViewById(R.id.lLayoutLocationPreferences_ProfileFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lLayoutMyProfile_ProfileFragment).getVisibility());
        assertEquals(View.GONE, locations.getVisibility());
        activity.findViewById(R.id.rLayoutLocationPreference_ProfileFragment).performClick();
        assertEquals(View.VISIBLE, locations.getVisibility());
        activity.findViewById(R.id.imgLocationPreference_ProfileFragment).performClick();
        assertEquals(View.GONE, locations.getVisibility());
    }

    @Test
    public void editedProfileIsSavedAndShownOnReload() {
        EZProfileActivity activity = open();
        type(activity, R.id.etFirstName_ProfileFragment, "Gracie");
        type(activity, R.id.etPhoneNumber_ProfileFragment, "5559876543");
        activity.findViewById(R.id.etDateOfBirth_ProfileFragment).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so 5 is June; the reload expects "06/15/1985".
        picker.updateDate(1985, 5, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Selects the first address option before the home address fields are filled.
        activity.findViewById(R.id.rLayoutRentalAddressOption1_ProfileFragment).performClick();
        type(activity, R.id.etStreetAddress1_ProfileFragment, "12 Ocean Ave");
        type(activity, R.id.etPostalCode_ProfileFragment, "33139");
        type(activity, R.id.etCity_ProfileFragment, "Miami");
        pick(activity, R.id.etState_ProfileFragment, "Florida");
        // The billing address differs: the "same as" icon turns it on, and its fields open.
        activity.findViewById(R.id.imgBillingAddressSameAs_ProfileFragment).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lLayoutBillingAddressSameAs_ProfileFragment).getVisibility());
        type(activity, R.id.etStreetAddress21_ProfileFragment, "9 Strip Blvd");
        type(activity, R.id.etPostalCode2_ProfileFragment, "89109");
        type(activity, R.id.etCity2_ProfileFragment, "Las Vegas");
        pick(activity, R.id.etState2_ProfileFragment, "Nevada");
        pick(activity, R.id.etCountry2_ProfileFragment, "United States");

        tap(activity, R.id.switchChildSeat_ProfileFragment);
        tap(activity, R.id.switchRightHandControl_ProfileFragment);
        // Pay online and pay at counter are expected to exclude each other, so turning one on
        // leaves the other off.
        tap(activity, R.id.switchPayOnline_ProfileFragment);
        assertFalse(checked(activity, R.id.switchPayAtCounter_ProfileFragment));
        tap(activity, R.id.switchReceiveExclusiveMembersOnlyViaEmail_ProfileFragment);
        save(activity);

        // A second activity loads from the server, so what it shows proves the save reached the
        // backend.
        EZProfileActivity reloaded = open();
        TestBackend.waitFor(() -> text(reloaded, R.id.etState2_ProfileFragment).length() > 0);
        assertEquals("Gracie", text(reloaded, R.id.etFirstName_ProfileFragment));
        assertEquals("5559876543", text(reloaded, R.id.etPhoneNumber_ProfileFragment));
        assertEquals("06/15/1985", text(reloaded, R.id.etDateOfBirth_ProfileFragment));
        assertEquals("12 Ocean Ave", text(reloaded, R.id.etStreetAddress1_ProfileFragment));
        assertEquals("33139", text(reloaded, R.id.etPostalCode_ProfileFragment));
        assertEquals("Miami", text(reloaded, R.id.etCity_ProfileFragment));
        assertEquals("Florida", text(reloaded, R.id.etState_ProfileFragment));
        assertEquals("9 Strip Blvd", text(reloaded, R.id.etStreetAddress21_ProfileFragment));
        assertEquals("89109", text(reloaded, R.id.etPostalCode2_ProfileFragment));
        assertEquals("Nevada", text(reloaded, R.id.etState2_ProfileFragment));
        assertTrue(checked(reloaded, R.id.switchChildSeat_ProfileFragment));
        assertTrue(checked(reloaded, R.id.switchRightHandControl_ProfileFragment));
        // Turning on right-hand control is expected to leave left-hand control off.
        assertFalse(checked(reloaded, R.id.switchLeftHandControl_ProfileFragment));
        assertTrue(checked(reloaded, R.id.switchPayOnline_ProfileFragment));
        assertFalse(checked(reloaded, R.id.switchReceiveExclusiveMembersOnlyViaEmail_ProfileFragment));
        assertTrue(checked(reloaded, R.id.switchReceiveExclusiveMembersOnlyViaTextMessage_ProfileFragment));
    }

    @Test
    public void preferredLocationsComeFromTheLocationSearch() {
        EZProfileActivity activity = open();
        // Choosing the pick-up location is expected to fill the drop-off field with the same
        // place.
        chooseLocation(activity, R.id.etRentFrom_ProfileFragment, "MCO");
        assertEquals("Orlando Airport (MCO)", text(activity, R.id.etRentFrom_ProfileFragment));
        assertEquals("Orlando Airport (MCO)", text(activity, R.id.etRentTo_ProfileFragment));
        // A separate choice for drop-off then overrides the copied value.
        chooseLocation(activity, R.id.etRentTo_ProfileFragment, "LAS");
        assertEquals("Las Vegas Airport (LAS)", text(activity, R.id.etRentTo_ProfileFragment));
        save(activity);

        EZProfileActivity reloaded = open();
        TestBackend.waitFor(() -> text(reloaded, R.id.etRentTo_ProfileFragment).length() > 0);
        assertEquals("Orlando Airport (MCO)", text(reloaded, R.id.etRentFrom_ProfileFragment));
        assertEquals("Las Vegas Airport (LAS)", text(reloaded, R.id.etRentTo_ProfileFragment));
    }

    @Test
    public void preferredCarClassComesFromTheLocationsClasses() throws Exception {
        // Car classes come from the rental location, so a location is seeded first.
        saveOnServer("PreferredRentalLocationCode=MCODT&PreferredDropoffLocationCode=MCODT");
        EZProfileActivity activity = open();
        TestBackend.waitFor(() -> text(activity, R.id.etRentFrom_ProfileFragment).length() > 0);

        activity.findViewById(R.id.etCarClass_ProfileFragment).performClick();
        answer(activity, SelectCarClassActivity.class, classes -> {
            ListView list = classes.findViewById(R.id.listView_SelectCarClassActivity);
            TestBackend.waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
            // Four classes are expected for that location; row 3 is the last one.
            assertEquals(4, list.getCount());
            assertEquals("Standard SUV (SFAR)", list.getItemAtPosition(3));
            list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        });
        // The list row shows name and code, but the field keeps only the code.
        assertEquals("SFAR", text(activity, R.id.etCarClass_ProfileFragment));
        save(activity);

        EZProfileActivity reloaded = open();
        assertEquals("SFAR", text(reloaded, R.id.etCarClass_ProfileFragment));
    }

    @Test
    public void profileReportsAnErrorStatusAndARefusal() throws Exception {
        EZProfileActivity activity = open();
        // From here on the backend answers every request with status 500 and an empty body.
        TestBackend.answering(500, "");
        activity.findViewById(R.id.etState_ProfileFragment).performClick();
        activity.findViewById(R.id.btnUpdateYourProfile_ProfileFragment).performClick();
        // The status text of the 500 is shown as a toast, and the screen stays open.
        TestBackend.waitFor(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // Clearing the toasts keeps the next wait from matching the earlier one.
        ShadowToast.reset();
        // Opening the profile while the backend still answers 500 shows the same error on load.
        Robolectric.buildActivity(EZProfileActivity.class, new Intent().putExtra("NAVIGATE_TO_PROFILE_SCREEN", true)).setup();
        TestBackend.waitFor(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh start() is followed by a member number no member has, so the load gets the
        // server's refusal instead of an error status.
        TestBackend.start();
        SharedPreferencesWrapper.getInstance().putString("memberNumber", "0");
        Robolectric.buildActivity(EZProfileActivity.class, new Intent().putExtra("NAVIGATE_TO_PROFILE_SCREEN", true)).setup();
        TestBackend.waitFor(() -> "No member was found with this member number.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A tap (down and up) at this x of the screen, on a layout whose left edge is the screen's. */
    private static void tapAt(View screen, float x) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // y = 20 lies inside the 60 px field height; down time, event time and meta state are
            // all 0.
            screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 20, 0));
        }
    }

    @Test
    public void clearButtonTakesTapsOnItsOwnEndOfAFieldInAnOffsetLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        // The 300 px left padding places the form, and so the field, 300 px to the right of the
        // screen's edge, so screen and field coordinates differ.
        screen.setPadding(300, 0, 0, 0);
        FrameLayout form = new FrameLayout(activity);
        screen.addView(form);
        EditText field = new EditText(activity);
        // The 100 px right padding is the end of the field that the clear button takes.
        field.setPadding(0, 0, 100, 0);
        form.addView(field, new FrameLayout.LayoutParams(400, 60));
        field.setOnTouchListener(new ClearButtonTouchListener(field));
        // Without a window nothing lays these views out, so measure and layout are run by hand;
        // without them every view has zero size and gets no touch.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1000, 200);
        field.setText("LAX");

        // The field spans screen x 300 to 700. At 350 the tap is 50 px into the field, far from
        // the clear end, so the text stays.
        tapAt(screen, 350);
        assertEquals("LAX", field.getText().toString());
        // At 690 the tap is 390 px into the 400 px field, within the last 100 px, so the text is
        // expected to be cleared.
        tapAt(screen, 690);
        assertEquals("", field.getText().toString());
    }

    @Test
    public void refusedInputShowsTheCodesOwnMessageAndStoresNothing() {
        EZProfileActivity activity = open();
        // Car classes need a rent-from location; without one the screen shows a toast and starts
        // no screen.
        activity.findViewById(R.id.etCarClass_ProfileFragment).performClick();
        assertEquals("Please select rent from location.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.etDateOfBirth_ProfileFragment).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A birth date 17 years back falls under the age limit shown in the toast.
        Calendar seventeen = Calendar.getInstance();
        seventeen.add(Calendar.YEAR, -17);
        picker.updateDate(seventeen.get(Calendar.YEAR), seventeen.get(Calendar.MONTH), seventeen.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> "Drivers under 21 years of age cannot rent a car.".equals(ShadowToast.getTextOfLatestToast()));
        // The refused date must not be written into the field in the format Util.convertDateFormat
        // gives.
        assertNotEquals(Util.convertDateFormat(seventeen), text(activity, R.id.etDateOfBirth_ProfileFragment));

        // A single space is expected to count as no first name.
        type(activity, R.id.etFirstName_ProfileFragment, " ");
        // A valid date is set directly so that only the name check fails.
        type(activity, R.id.etDateOfBirth_ProfileFragment, "04/02/1990");
        activity.findViewById(R.id.btnUpdateYourProfile_ProfileFragment).performClick();
        TextInputLayout firstName = activity.findViewById(R.id.tilFirstName_ProfileFragment);
        assertEquals("Please enter your first name", String.valueOf(firstName.getError()));

        // A billing address other than the home one needs its street, postal code and city.
        type(activity, R.id.etFirstName_ProfileFragment, "Gracie");
        // Only the home city is typed here, so the street check that fails below is the billing
        // one.
        activity.findViewById(R.id.rLayoutRentalAddressOption1_ProfileFragment).performClick();
        type(activity, R.id.etCity_ProfileFragment, "Miami");
        activity.findViewById(R.id.imgBillingAddressSameAs_ProfileFragment).performClick();
        type(activity, R.id.etCity2_ProfileFragment, "Las Vegas");
        activity.findViewById(R.id.btnUpdateYourProfile_ProfileFragment).performClick();
        TextInputLayout billingStreet = activity.findViewById(R.id.tilStreetAddress21_ProfileFragment);
        assertEquals("Please enter your street address", String.valueOf(billingStreet.getError()));
        assertFalse(activity.isFinishing());

        // A fresh load still shows the member's original first name, so none of the refused saves
        // reached the server.
        assertEquals("Grace", text(open(), R.id.etFirstName_ProfileFragment));
    }
}
