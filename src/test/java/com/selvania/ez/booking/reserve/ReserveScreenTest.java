/*
 * Checks single behaviours of the reserve screen after reserve from the shared flow has opened it
 * for a picked car. These cover the two bill totals, a car with no pay-now rate, form filling from
 * a member profile or an inline login, extras and upgrades and what they do to the taxes
 * breakdown, switching between paying now and at the counter, form validation, promo codes, the
 * policy and terms dialogs, and the minimum driver age. Assertions read views of the booking
 * activity and fields of the booking singleton. Several end at the taxes breakdown dialog from
 * continueToTaxes, whose texts are flattened into lines and searched.
 */
package com.selvania.ez.booking.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvania.ez.R;
import com.selvania.ez.TestBackend;
import com.selvania.ez.framework.common.RoundedBorderedTextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The reserve screen's jobs (issue 7), from a car picked on the car list, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ReserveScreenTest extends ReserveFlow {

    @Test
    public void screenShowsBothBillsTotals() throws Exception {
        reserve("LAX", "Kia Rio", false);

        // Each total switch shows its own bill's total, the counter bill for pay later and the
        // prepaid bill for pay now, both fetched before reserve returned.
        assertEquals("$ " + info.getRequestBillResponsePayLater().getTotalCharges(), text(R.id.switchPayLater_ReserveFragment));
        assertEquals("$ " + info.getRequestBillResponsePayNow().getTotalCharges(), text(R.id.switchPayNowTotal_ReserveFragment));
        assertTrue(text(R.id.txtCarNameCompactView_ReservationDetails).startsWith("Kia Rio"));
    }

    @Test
    public void carWithoutPayNowLoadsWithoutAnError() throws Exception {
        // At MCODT this car has no prepaid rate; reserve's wait accepts a missing pay-now bill
        // when prepaid is unavailable.
        reserve("MCODT", "Kia Rio", false);
        // Twenty rounds of running the main looper and sleeping 50 ms give late answers about a
        // second to arrive and post any error toast before the checks.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }

        // With no prepaid rate the pay-now total row is hidden, and no toast at all may have
        // appeared.
        assertEquals(View.GONE, view(R.id.lLayoutPayNowTotal_ReserveFragment).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberProfileFillsTheFormWithItsStateAndMonthFirstBirthDate() throws Exception {
        // Born on 28 January 26 years before the trip: read day first, the date would be 1 April two years
        // later, an under-25 driver charged the under-age fee.
        String dob = "01/28/" + (Calendar.getInstance().get(Calendar.YEAR) - 26);
        // The characters after the second slash are the four-digit year, and sign-up takes
        // yyyy-MM-dd, so the same birthday is sent in that order.
        TestBackend.logIn(member("Alan", "Turing", dob.substring(6) + "-01-28"), "Secret123");
        saveHomeAddress();

        reserve("LAX", "Kia Rio", false);
        // The state comes from the address saved to the profile, so the test waits for it before
        // reading the other profile fields.
        waitFor(() -> text(R.id.etState_MyProfile).equals("California"));

        assertEquals("Alan", text(R.id.etFirstName_MyProfile));
        // The profile date must show month first, exactly as the MM/dd/yyyy text built above.
        assertEquals(dob, text(R.id.etDateOfBirth_MyProfile));
        assertEquals("Inglewood", text(R.id.etCity_MyProfile));
        // The form shows the state's name while the booking keeps its two-letter code.
        assertEquals("CA", info.getStateId());
        // Read correctly, the date makes the driver over 25, so the breakdown must carry no
        // under-age fee line.
        assertFalse(texts(continueToTaxes().findViewById(R.id.scrollViewTaxBreakUp)).contains("UNDER AGE DRIVER"));
    }

    @Test
    public void chosenExtraIsShownAndBilled() throws Exception {
        reserve("LAX", "Kia Rio", false);
        chooseExtra("GPS Navigation");
        // The selected-options list fills after Apply, so the wait is for exactly one row, the
        // single extra chosen.
        waitFor(() -> ((RecyclerView) view(R.id.recyclerViewSelectedChooseOption_ReserveFragment)).getChildCount() == 1);

        assertEquals(View.VISIBLE, view(R.id.cardViewSelectedChooseOptions_ReserveFragment).getVisibility());
        // texts ends each text view with a new line, so this matches the option's name followed by
        // its daily price in the next text view.
        assertTrue(texts(view(R.id.recyclerViewSelectedChooseOption_ReserveFragment)).contains("GPS Navigation\n$ 12.99/day"));
        // The form is filled because Continue opens the taxes dialog only once every required
        // field is set, as the empty-city test shows.
        fillRenter("Hopper");
        Dialog taxes = continueToTaxes();
        assertTrue(texts(taxes.findViewById(R.id.lLayoutDailyExtraDetails_TaxBreakUpDetailsView)).contains("GPS Navigation"));
        // Three days of GPS at 12.99.
        assertEquals("$ 38.97", ((TextView) taxes.findViewById(R.id.txtDailyExtraTotalRate_TaxBreakUpDetailsView)).getText().toString());
    }

    @Test
    public void liveALittleCarReplacesTheChosenOne() throws Exception {
        reserve("LAX", "Kia Rio", false);
        view(R.id.btnUpgradeYourCar_ReserveFragment).performClick();
        RecyclerView drawer = view(R.id.recyclerView_EnhanceView);
        // The upgrade drawer shows two rows, the second being the offer; the idle calls let the
        // selection and then the apply take effect before anything is read.
        waitFor(() -> drawer.getChildCount() == 2);
        assertEquals("Live a little", ((TextView) drawer.getChildAt(1).findViewById(R.id.txtTitle_UpgradeCarView)).getText().toString());
        drawer.getChildAt(1).performClick();
        idle();
        view(R.id.btnApplyUpgrade_EnhanceView).performClick();
        idle();

        // Applying the offer changes the selected class to ICAR and renames the car both in the
        // car row and in the compact details.
        assertEquals("ICAR", info.getSelectedEnhanceCar().getClassCode());
        assertEquals("Toyota Corolla or Similar", text(R.id.txtCarName_ChooseCarListItem));
        assertEquals("Toyota Corolla", text(R.id.txtCarNameCompactView_ReservationDetails));
        fillRenter("Hopper");
        // The bill is the upgraded car's: 47.50 a day at the counter.
        assertEquals("$ 47.50 Daily", ((TextView) continueToTaxes().findViewById(R.id.txtVehicleRentalRate_TaxBreakUpDetailsView))
                .getText().toString());
    }

    @Test
    public void switchingToPayNowAsksForTheWholeForm() throws Exception {
        reserve("LAX", "Kia Rio", false);
        // Choosing pay now clears the counter switch and the booking's pay-at-counter flag;
        // pressing pay later restores both, so the two switches act as one choice.
        press(view(R.id.switchPayNowTotal_ReserveFragment));

        assertFalse(info.isPayAtCounter());
        assertTrue(((Switch) view(R.id.switchPayNowTotal_ReserveFragment)).isChecked());
        assertFalse(((Switch) view(R.id.switchPayLater_ReserveFragment)).isChecked());
        press(view(R.id.switchPayLater_ReserveFragment));
        assertTrue(info.isPayAtCounter());
        assertFalse(((Switch) view(R.id.switchPayNowTotal_ReserveFragment)).isChecked());
    }

    @Test
    public void continueWithAnEmptyRequiredFieldShowsItsMessage() throws Exception {
        // This is a pay-now booking with every field filled except the city, which is emptied
        // after fillRenter.
        reserve("LAX", "Kia Rio", true);
        fillRenter("Hopper");
        type(R.id.etCity_MyProfile, "");
        Dialog before = ShadowDialog.getLatestDialog();

        view(R.id.btnContinue_ReserveFragment).performClick();
        idle();

        // Continue must mark the city field, raise the general toast and open no dialog, so the
        // latest dialog stays the one seen before the press.
        assertEquals("Please enter your city", ((RoundedBorderedTextInputLayout) view(R.id.tilCity_MyProfile)).getError().toString());
        assertEquals("Please enter all the fields", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void appliedPromoCodeGetsItsVerdictAndDiscount() throws Exception {
        reserve("LAX", "Kia Rio", false);
        String before = text(R.id.switchPayLater_ReserveFragment);
        type(R.id.etPromoCode_PromoCodeView, "SAVE10");

        view(R.id.btnApplyCode_ReserveFragment).performClick();
        // The status text becomes visible only once the backend's verdict on the code has arrived.
        waitFor(() -> view(R.id.txtPromoCodeStatus_PromoCodeView).getVisibility() == View.VISIBLE);

        assertEquals("10% off the base rate.", text(R.id.txtPromoCodeStatus_PromoCodeView));
        assertEquals("$ " + info.getRequestBillResponsePayLater().getTotalCharges(), text(R.id.switchPayLater_ReserveFragment));
        // substring(2) drops the leading dollar sign and space so both totals parse as numbers;
        // the discounted total must be lower than the one read before applying.
        assertTrue(Double.parseDouble(text(R.id.switchPayLater_ReserveFragment).substring(2)) < Double.parseDouble(before.substring(2)));
    }

    @Test
    public void policyAndTermsAreReadAndAgreed() throws Exception {
        reserve("LAX", "Kia Rio", false);

        tapLink((TextView) view(R.id.txtIHaveRead_ReserveFragment));
        // Passing null as the earlier dialog accepts any dialog that holds the title view.
        Dialog policy = dialogWith(null, R.id.txtTitle_LocationPolicyDialog);
        assertEquals("Location Rental Policy", ((TextView) policy.findViewById(R.id.txtTitle_LocationPolicyDialog)).getText().toString());
        // Agreeing in the dialog must turn on the matching switch on the screen.
        policy.findViewById(R.id.btnIAgree_LocationRentalPolicy).performClick();
        assertTrue(((Switch) view(R.id.switchLocationRentalPolicy_ReserveFragment)).isChecked());

        tapLink((TextView) view(R.id.txtIAgreeWithTermsAndCondition_ReserveFragment));
        // Both dialogs share one layout, so the terms dialog must be newer than the policy one or
        // the wait would return the policy dialog again.
        Dialog terms = dialogWith(policy, R.id.txtTitle_LocationPolicyDialog);
        assertEquals("Terms and Conditions", ((TextView) terms.findViewById(R.id.txtTitle_LocationPolicyDialog)).getText().toString());
        terms.findViewById(R.id.btnIAgree_LocationRentalPolicy).performClick();
        assertTrue(((Switch) view(R.id.switchIAgreeWithTermsAndCondition_ReserveFragment)).isChecked());
    }

    @Test
    public void stateAndBirthDateArePicked() throws Exception {
        reserve("LAX", "Kia Rio", false);

        pickState("Nevada");
        assertEquals("Nevada", text(R.id.etState_MyProfile));
        // Picking by name shows the name and stores the state's code in the booking.
        assertEquals("NV", info.getStateId());

        pickBirthDate(1985, Calendar.MARCH, 9);
        // The picked date is shown as MM/dd/yyyy.
        assertEquals("03/09/1985", text(R.id.etDateOfBirth_MyProfile));

        // A birth date nineteen years back is under 21, so the field is cleared and the age toast
        // is shown.
        pickBirthDate(Calendar.getInstance().get(Calendar.YEAR) - 19, Calendar.MARCH, 9);
        assertEquals("", text(R.id.etDateOfBirth_MyProfile));
        assertEquals("Drivers under 21 years of age cannot rent a car.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginOnTheScreenFillsTheMembersDetails() throws Exception {
        String email = member("Ada", "Lovelace", "1990-04-02");
        reserve("LAX", "Kia Rio", false);

        // The login panel stays collapsed until the expand icon is tapped.
        view(R.id.imgExpand_ReserveFragment).performClick();
        assertEquals(View.VISIBLE, view(R.id.lLayoutExpandLogin_ReserveFragment).getVisibility());
        type(R.id.etUserName_ReserveFragment, email);
        type(R.id.etPassword_ReserveFragment, "Secret123");
        view(R.id.btnLogin_ReserveFragment).performClick();
        waitFor(() -> text(R.id.etFirstName_MyProfile).equals("Ada"));

        // After login the login card is hidden, the preference section appears, and the profile
        // fills the form with a month-first date.
        assertEquals(View.GONE, view(R.id.cardViewLogin_ReserveFragment).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.layout_update_preference).getVisibility());
        assertEquals("Lovelace", text(R.id.etLastName_MyProfile));
        assertEquals("04/02/1990", text(R.id.etDateOfBirth_MyProfile));
    }

    @Test
    public void twentyYearOldDriverIsTurnedAwayOnBothPayments() throws Exception {
        // Twenty at the pick-up a week ahead: the member profile fills the date the picker would refuse.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -20);
        // The two extra months keep the 21st birthday well beyond the week before pick-up, so the
        // driver is still twenty then.
        born.add(Calendar.MONTH, -2);
        TestBackend.logIn(member("Ada", "Byron", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                .format(born.getTime())), "Secret123");
        saveHomeAddress();
        reserve("LAX", "Kia Rio", true);
        waitFor(() -> text(R.id.etState_MyProfile).equals("California"));
        ((Switch) view(R.id.switchLocationRentalPolicy_ReserveFragment)).setChecked(true);
        ((Switch) view(R.id.switchIAgreeWithTermsAndCondition_ReserveFragment)).setChecked(true);

        // Without fillRenter the form holds only profile data; Continue on pay now must stop at
        // the age check.
        view(R.id.btnContinue_ReserveFragment).performClick();
        assertEquals("Drivers under 21 years of age cannot rent a car.", ShadowToast.getTextOfLatestToast());
        press(view(R.id.switchPayLater_ReserveFragment));
        // Resetting between the attempts means the second assertion can only be met by a toast
        // from the pay-later Continue.
        ShadowToast.reset();
        view(R.id.btnContinue_ReserveFragment).performClick();
        assertEquals("Drivers under 21 years of age cannot rent a car.", ShadowToast.getTextOfLatestToast());
    }
}
