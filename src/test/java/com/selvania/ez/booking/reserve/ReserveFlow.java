package com.selvania.ez.booking.reserve;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvania.ez.R;
import com.selvania.ez.TestBackend;
import com.selvania.ez.booking.model.BookingInfo;
import com.selvania.ez.booking.model.GetRatesResponse;
import com.selvania.ez.booking.presenter.BookingPresenter;
import com.selvania.ez.booking.view.BookingActivity;
import com.selvania.ez.booking.view.ReserveCarFragment;
import com.selvania.ez.framework.data.SharedPreferencesWrapper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * Reaches the reserve screen as the app does after a search: the rates answer of the backend
 * replacement goes to BookingActivity with the trip dates (as FindACarPresenter sends it), and a
 * car's pay button on the car list opens ReserveCarFragment.
 */
abstract class ReserveFlow {

    BookingActivity activity;
    BookingInfo info;

    @Before
    public void resetBooking() {
        TestBackend.start();
        BookingInfo.getInstance().resetBookingInfo();
        BookingPresenter.mBookingPresenter = null;
    }

    /** Searches location from a week ahead for three days, then picks the car of this model. */
    void reserve(String location, String model, boolean payNow) throws IOException {
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, 7);
        from.set(Calendar.HOUR_OF_DAY, 10);
        from.set(Calendar.MINUTE, 0);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DAY_OF_MONTH, 3);
        SimpleDateFormat day = new SimpleDateFormat("MMddyyyy", Locale.US);
        GetRatesResponse rates = GetRatesResponse.fromJson(get("getRatesMobile?rental_location_id=" + location
                + "&return_location_id=" + location + "&pickup_date=" + day.format(from.getTime())
                + "&pickup_time=10:00AM&dropoff_date=" + day.format(to.getTime())
                + "&dropoff_time=10:00AM&promo_codes[]=&adv_login_member_number=False"));
        info = BookingInfo.getInstance();
        info.setExpressCoEnabled(false);
        info.setmPromCode("");
        info.setPickUpLocationNameId(location);
        info.setDropLocationNameId(location);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingActivity.class)
                .putExtra("GET_RATES_RESPONSE", rates).putExtra("RENTER_DATE_TIME", from)
                .putExtra("RETURN_DATE_TIME", to);
        activity = Robolectric.buildActivity(BookingActivity.class, intent).setup().get();
        waitFor(() -> carRow(model) != null);
        carRow(model).findViewById(payNow ? R.id.ll_best_rate_pay_online : R.id.ll_pay_at_the_counter).performClick();
        waitFor(() -> screen() instanceof ReserveCarFragment && billsBack());
    }

    private View carRow(String model) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txtCarName_ChooseCarListItem);
            if (name != null && name.getText().toString().startsWith(model)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    Fragment screen() {
        return activity.getFragmentManager().findFragmentById(R.id.frameLayout_BookingActivity);
    }

    boolean billsBack() {
        return info.getRequestBillResponsePayLater() != null
                && (info.getRequestBillResponsePayNow() != null || !info.getSelectedCarInfo().getIsPrepaidAvailable());
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void type(int id, String value) {
        ((TextView) view(id)).setText(value);
    }

    /** Renter details a pay-now booking needs, the state and the date of birth picked as the user does. */
    void fillRenter(String last) {
        pickBirthDate(1980, Calendar.MAY, 17);
        type(R.id.etFirstName_MyProfile, "Grace");
        type(R.id.etLastName_MyProfile, last);
        type(R.id.etPhoneNumber_MyProfile, "5551234567");
        type(R.id.etEmail_MyProfile, "grace.hopper@example.com");
        type(R.id.etStreetAddress1_MyProfile, "1 Main St");
        type(R.id.etPostalCode_MyProfile, "90301");
        type(R.id.etCity_MyProfile, "Inglewood");
        pickState("California");
    }

    /** Taps the state field and picks the state from the list the server sent. */
    void pickState(String name) {
        Dialog before = ShadowDialog.getLatestDialog();
        view(R.id.etState_MyProfile).performClick();
        ListView states = dialogWith(before, R.id.listView_DialogStateCountry).findViewById(R.id.listView_DialogStateCountry);
        for (int i = 0; i < states.getAdapter().getCount(); i++) {
            if (((TextView) states.getAdapter().getView(i, null, states)).getText().toString().equals(name)) {
                states.performItemClick(null, i, i);
            }
        }
    }

    /** Taps the date of birth field and sets the date in the picker. */
    void pickBirthDate(int year, int month, int day) {
        view(R.id.etDateOfBirth_MyProfile).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * A new member with this date of birth (yyyy-MM-dd) and a .com e-mail (the log-in form's e-mail check
     * wants a known top-level domain); returns the e-mail. The password is "Secret123".
     */
    static String member(String first, String last, String dob) throws IOException {
        String email = first.toLowerCase() + "." + System.nanoTime() + "@example.com";
        TestBackend.post("signUpMobile", "first_name=" + first + "&last_name=" + last + "&email=" + email
                + "&password=Secret123&confirm_password=Secret123&dob=" + dob + "&MobileNumber=5551234567");
        return email;
    }

    /** Turns both agreement switches on and presses Continue; returns the taxes breakdown dialog. */
    Dialog continueToTaxes() {
        ((Switch) view(R.id.switchLocationRentalPolicy_ReserveFragment)).setChecked(true);
        ((Switch) view(R.id.switchIAgreeWithTermsAndCondition_ReserveFragment)).setChecked(true);
        Dialog before = ShadowDialog.getLatestDialog();
        view(R.id.btnContinue_ReserveFragment).performClick();
        return dialogWith(before, R.id.btnYes_TaxBreakUpDetailsView);
    }

    /** Waits for a dialog newer than before that holds the view id. */
    static Dialog dialogWith(Dialog before, int id) {
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Picks one extra in the options drawer and applies it. */
    void chooseExtra(String name) {
        view(R.id.btnChooseOptions_ReserveFragment).performClick();
        RecyclerView drawer = view(R.id.recyclerView_EnhanceView);
        waitFor(() -> drawer.getChildCount() > 0);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View row = drawer.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txtOption_ChooseOptionsView)).getText().toString().equals(name)) {
                row.performClick();
            }
        }
        view(R.id.btnApply_EnhanceView).performClick();
    }

    /** Presses a switch as the user does (the screen reacts only to pressed switches). */
    static void press(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }

    /** Taps the link inside a text view's text. */
    static void tapLink(TextView view) {
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertNotNull(links);
        links[0].onClick(view);
    }

    /** The texts of a layout's text views, joined by new lines. */
    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    static String get(String path) throws IOException {
        try (InputStream in = new URL(TestBackend.start() + "/api/v1/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static JsonObject json(String path) throws IOException {
        return JsonParser.parseString(get(path)).getAsJsonObject();
    }

    /** The logged-in member's home address in California, saved as the profile screen saves it. */
    static void saveHomeAddress() throws IOException {
        TestBackend.post("saveLoyaltyProfile", "memberNumber=" + memberNumber()
                + "&State=CA&City=Inglewood&AddressLine1=1 Main St&PostalCode=90301");
    }

    static String memberNumber() {
        return SharedPreferencesWrapper.getInstance().getString("memberNumber", "");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) {
        TestBackend.waitFor(condition);
    }
}
