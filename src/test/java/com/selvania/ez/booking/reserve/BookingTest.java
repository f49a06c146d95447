/*
 * Drives whole bookings through the reserve screen's taxes breakdown dialog against the test
 * backend. Each test then checks both the confirmation screen and what the backend stored, looked
 * up by last name and confirmation number. Each test first calls reserve from the shared flow,
 * which fills the booking singleton held in info. Member tests log in before that, so the form and
 * card list come from the profile. The WebView does not run the payment page, so the new-card test
 * posts the card form itself, cuts the reservationInfo call out of the answer and invokes the
 * registered JavaScript bridge on its own thread.
 */
package com.selvania.ez.booking.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.selvania.ez.R;
import com.selvania.ez.TestBackend;
import com.selvania.ez.booking.view.ReservationConfirmationFragment;
import com.selvania.ez.booking.view.ReservationConfirmationPayNowFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/** Booking from the taxes breakdown (issue 8): at the counter, now with a saved or a new card, saving preferences. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest extends ReserveFlow {

    /** Yes on the taxes breakdown, then the confirmation number shown. */
    private String book() {
        // This only fits paths that land directly on the confirmation fragment; a pay-now booking
        // with a new card goes to the payment page instead, which is why that test repeats these
        // steps with its own wait.
        continueToTaxes().findViewById(R.id.btnYes_TaxBreakUpDetailsView).performClick();
        waitFor(() -> screen() instanceof ReservationConfirmationFragment);
        return text(R.id.txtConfirmationNumber_ReservationConfirmation);
    }

    private static JsonObject found(String lastName, String number) throws Exception {
        // The parameters are joined unencoded, so the last name and number must be URL-safe as
        // they are; LAX is the location every test here reserves at.
        JsonObject answer = json("viewReservationMobile?rental_location_id=LAX&renter_last=" + lastName + "&confirm_num=" + number);
        // Checking status first makes a failed lookup fail here rather than later on a missing
        // Payload.
        assertEquals("success", answer.get("status").getAsString());
        return answer.getAsJsonObject("Payload");
    }

    @Test
    public void payAtTheCounterConfirmsAStoredReservation() throws Exception {
        reserve("LAX", "Kia Rio", false);
        fillRenter("Hopper");
        // These are typed after fillRenter so they replace its address and postal code; the
        // ampersand and plus would split or alter a form field if sent unencoded, so the stored
        // address must come back exactly.
        type(R.id.etStreetAddress1_MyProfile, "1 Main St & Co+Sons");
        type(R.id.etPostalCode_MyProfile, "02134");

        String number = book();

        assertEquals("Grace Hopper", text(R.id.txtRenter_ReservationConfirmation));
        assertEquals("Pay at the counter", text(R.id.txtPayment_ReservationConfirmation));
        // The counter total comes from the pay-later bill that reserve waited for, prefixed with a
        // dollar sign and a space.
        assertEquals("$ " + info.getRequestBillResponsePayLater().getTotalCharges(), text(R.id.txtTotalCharges_ReservationConfirmation));
        JsonObject stored = found("Hopper", number);
        assertEquals("ECAR", stored.get("ClassCode").getAsString());
        assertEquals("5551234567", stored.get("RenterHomePhone").getAsString());
        assertEquals("1 Main St & Co+Sons", stored.get("RenterAddress1").getAsString());
        assertEquals("02134", stored.get("RenterZIP").getAsString());
    }

    @Test
    public void payNowWithASavedCardChargesThatCard() throws Exception {
        TestBackend.logIn(member("Katherine", "Johnson", "1980-05-17"), "Secret123");
        reserve("LAX", "Kia Rio", true);
        // Once logged in, the screen fills the form and the card section from the profile
        // asynchronously, so both the visible card container and the filled first name are awaited
        // before the list is read.
        waitFor(() -> view(R.id.creditCContainer).getVisibility() == View.VISIBLE && text(R.id.etFirstName_MyProfile).equals("Katherine"));
        ListView cards = view(R.id.creditCardList);
        assertEquals(2, cards.getAdapter().getCount());
        // Row one is built straight from the adapter rather than read from laid-out children, so
        // the check does not depend on the list having been drawn; the saved card sits at position
        // one of the two rows.
        View saved = cards.getAdapter().getView(1, null, cards);
        assertEquals("1111", ((TextView) saved.findViewById(R.id.lastFourDigit)).getText().toString());

        saved.findViewById(R.id.switch_selectedcrd).performClick();
        // Pressing the row's switch must store the token of the first entry in the d array that
        // the backend returns for this member's cards.
        assertEquals(json("getLoyaltyProfileCCs?memberNumber=" + memberNumber()).getAsJsonArray("d").get(0)
                .getAsJsonObject().get("CardTokenID").getAsString(), info.getCreditCardTokenID());
        // fillRenter runs after the card choice and sets the last name that the stored reservation
        // is looked up by afterwards.
        fillRenter("Johnson");
        String number = book();

        assertEquals("Paid with VI ending in 1111", text(R.id.txtPayment_ReservationConfirmation));
        assertEquals("XXXXXXXXXXXX1111", found("Johnson", number).get("CardNumber").getAsString());
    }

    @Test
    public void payNowWithANewCardGoesThroughThePaymentPage() throws Exception {
        reserve("LAX", "Kia Rio", true);
        fillRenter("Hopper");
        continueToTaxes().findViewById(R.id.btnYes_TaxBreakUpDetailsView).performClick();
        waitFor(() -> screen() instanceof ReservationConfirmationPayNowFragment);

        WebView page = view(R.id.webView_ReservationConfirmationPayNowFragment);
        // Robolectric records the HTML handed to loadDataWithBaseURL, so the form can be checked
        // without a page being rendered.
        String form = shadowOf(page).getLastLoadDataWithBaseURL().data;
        String token = info.getmAddReservationResponsePayNow().getAuthToken();
        // The action must point at the running test backend, whose base address start returns, and
        // the hidden auth_token must equal the token from the pay-now add-reservation answer, the
        // same token pay later posts.
        assertTrue(form, form.contains("action='" + TestBackend.start() + "/payment/pay-now'"));
        assertTrue(form.contains("name='auth_token' value='" + token + "'"));
        // The WebView runs no page here: the card goes to the payment page as its form sends it, and the
        // page's answer calls the app back, on the script's thread, as Android.reservationInfo(...).
        callBack(page, pay(token, "4111111111111112"));
        // The first card number is one the payment page refuses; the app must show the page's
        // error as a toast and stay on the payment fragment.
        waitFor(() -> "The card number is not valid.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen() instanceof ReservationConfirmationPayNowFragment);
        String[] values = pay(token, "4111111111111111");
        callBack(page, values);
        waitFor(() -> screen() instanceof ReservationConfirmationFragment);

        // The first of the eleven callback arguments is the confirmation number that the app shows
        // and the backend stores.
        assertEquals(values[0], text(R.id.txtConfirmationNumber_ReservationConfirmation));
        assertEquals("Paid with VI ending in 1111", text(R.id.txtPayment_ReservationConfirmation));
        assertEquals("XXXXXXXXXXXX1111", found("Hopper", values[0]).get("CardNumber").getAsString());
    }

    @Test
    public void savedPreferencesReachTheProfile() throws Exception {
        TestBackend.logIn(member("Dorothy", "Vaughan", "1980-05-17"), "Secret123");
        saveHomeAddress();
        reserve("LAX", "Kia Rio", false);
        waitFor(() -> text(R.id.etState_MyProfile).equals("California"));
        chooseExtra("GPS Navigation");
        ((Switch) view(R.id.switch_save_to_profile)).setChecked(true);

        book();
        // The preference save completes only after the booking, so the profile is polled until the
        // car class appears instead of being read once.
        waitFor(() -> profile().has("CarSpecification"));

        JsonObject profile = profile();
        assertEquals("LAX", profile.get("PreferredRentalLocationCode").getAsString());
        assertEquals("ECAR", profile.get("CarSpecification").getAsString());
        assertEquals("GPS", profile.get("AdditionalOption").getAsString());
        // Zero is the preference recorded for this booking, which reserve set to pay at the
        // counter.
        assertEquals(0, profile.get("PaymentPreference").getAsInt());
        // The form shows the state's name, but the profile keeps its two-letter code.
        assertEquals("CA", profile.get("State").getAsString());
    }

    @Test
    public void failedPreferenceSaveIsReported() throws Exception {
        TestBackend.logIn(member("Mary", "Jackson", "1980-05-17"), "Secret123");
        saveHomeAddress();
        reserve("LAX", "Kia Rio", false);
        waitFor(() -> text(R.id.etState_MyProfile).equals("California"));
        ((Switch) view(R.id.switch_save_to_profile)).setChecked(true);

        // Two passes run: the first makes the backend answer 500 with an empty body, the second
        // makes it unreachable, and both must end in the same generic toast.
        for (boolean offline : new boolean[]{false, true}) {
            TestBackend.start();
            Dialog taxes = continueToTaxes();
            // The toast is cleared after the dialog opens, so only a toast raised by this pass's
            // Yes press can end the wait.
            ShadowToast.reset();
            // The failure is set only once the dialog is open, so opening it is unaffected and
            // only the calls made from the Yes press onward meet it.
            if (offline) {
                TestBackend.unreachable();
            } else {
                TestBackend.answering(500, "");
            }
            taxes.findViewById(R.id.btnYes_TaxBreakUpDetailsView).performClick();
            waitFor(() -> "something went wrong!!".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /** The card form of the payment page sent; returns the arguments its answer passes to the app. */
    private static String[] pay(String token, String cardNumber) throws Exception {
        // The expiry is December two years past the current two-digit year, so a year ending in 25
        // gives 12/27 and the card is not expired.
        String answer = postPage("/payment/pay-now/submit", "auth_token=" + token + "&card_number=" + cardNumber
                + "&card_exp=12/" + (Calendar.getInstance().get(Calendar.YEAR) % 100 + 2));
        // The argument list is cut from just after the sixteen characters of reservationInfo( up
        // to the closing );}, and wrapping it in brackets lets Gson parse the quoted arguments as
        // one JSON array.
        String call = answer.substring(answer.indexOf("reservationInfo(") + 16, answer.indexOf(");}"));
        JsonArray args = JsonParser.parseString("[" + call + "]").getAsJsonArray();
        // The bridge method takes exactly eleven strings; an answer with fewer arguments makes
        // args.get throw, failing the test.
        String[] values = new String[11];
        for (int i = 0; i < 11; i++) {
            values[i] = args.get(i).getAsString();
        }
        return values;
    }

    private static void callBack(WebView page, String[] v) throws InterruptedException {
        ReservationConfirmationPayNowFragment.WebAppInterface bridge =
                (ReservationConfirmationPayNowFragment.WebAppInterface) shadowOf(page).getJavascriptInterface("Android");
        // join returns only after reservationInfo has returned, so the caller's waits start once
        // the app holds the values.
        Thread script = new Thread(() -> bridge.reservationInfo(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10]));
        script.start();
        script.join();
    }

    private static JsonObject profile() {
        try {
            // Checked exceptions are rethrown as AssertionError so this can run inside the
            // BooleanSupplier given to waitFor, which cannot throw them.
            return json("getLoyaltyProfileMobile?memberNumber=" + memberNumber());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String postPage(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(TestBackend.start() + path).openConnection();
        // Enabling output makes HttpURLConnection send the form as the body of a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream waits for the whole answer; an error status makes
        // HttpURLConnection throw an IOException here, failing the test.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
