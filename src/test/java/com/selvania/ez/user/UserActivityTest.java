/*
 * Drives UserActivity under Robolectric against TestBackend through its log-in, sign-up and
 * reset-password fragments. Each test launches the activity with an intent, types into fields by
 * id, taps buttons and idles the main looper, then waits for the server's answer. Success shows as
 * HomeActivity started with the member's details in shared preferences, and failure as an alert
 * that takes the place of the loading ProgressDialog. For the unreachable and 500 cases,
 * loyaltyProfileFailure also calls the loyalty profile step of LoginInteractor or SignUpInteractor
 * directly to read the message it reports. Members are created over HTTP with e-mail addresses
 * built from System.nanoTime, so each call asks for a new address.
 */
package com.selvania.ez.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.selvania.ez.R;
import com.selvania.ez.TestBackend;
import com.selvania.ez.framework.data.SharedPreferencesWrapper;
import com.selvania.ez.home.HomeActivity;
import com.selvania.ez.user.forgot_password.ForgotPasswordFragment;
import com.selvania.ez.user.login.ILoginInteractor;
import com.selvania.ez.user.login.LoginFragment;
import com.selvania.ez.user.login.LoginInteractor;
import com.selvania.ez.user.sign_up.ISignUpInteractor;
import com.selvania.ez.user.sign_up.SignUpFragment;
import com.selvania.ez.user.sign_up.SignUpInteractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, sign up with the E-Z Money terms, reset password and back/up, through UserActivity against the backend. */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    /**
     * Set by launch, or by a controller in the recreate test; every view helper looks its views up
     * on it.
     */
    private UserActivity activity;

    @Before
    public void setUp() {
        TestBackend.start();
    }

    private void launch(Intent intent) {
        activity = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        // Idling lets posted fragment work finish, so the first fragment is in the frame before
        // the test looks for it.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        return activity.getFragmentManager().findFragmentById(R.id.frameLayout_UserActivity);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    private TextView view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Sets the text on the view directly, without key events.
     */
    private void type(int id, String text) {
        view(id).setText(text);
    }

    private void click(int id) {
        // The idle after the click runs whatever the click posted, such as fragment changes,
        // before the next step.
        view(id).performClick();
        idle();
    }

    /** A member made through signUpMobile; the app's @Email rule wants a known top-level domain. */
    private static String newMember(String first, String last) throws Exception {
        // The nanoTime part makes addresses differ between calls, and the example.com domain
        // satisfies the app's e-mail check.
        String email = first.toLowerCase() + "." + System.nanoTime() + "@example.com";
        TestBackend.post("signUpMobile", "first_name=" + first + "&last_name=" + last + "&email=" + email
                + "&password=Secret123&confirm_password=Secret123&dob=&MobileNumber=5551234567");
        return email;
    }

    private static String pref(String key) {
        return SharedPreferencesWrapper.getInstance().getString(key, "");
    }

    /**
     * True while any ProgressDialog that Robolectric has recorded is still showing.
     */
    private static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The newest alert dialog that is not the loading dialog, once it shows. */
    private static AlertDialog waitForAlert() {
        TestBackend.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog is itself an AlertDialog, so the loading dialog is ruled out by type
            // before the latest alert counts.
            return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The failure alert with this title shows in place of the loading dialog; its ok closes it. */
    private static void assertFailureShown(String title) {
        AlertDialog dialog = waitForAlert();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertFalse(loading());
        // Pressing ok closes the alert, and the idle runs any fragment change that this causes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The failure message of the loyalty profile step that follows an accepted log-in (login = true) or sign-up. */
    private static String loyaltyProfileFailure(boolean login) {
        // A one-element array lets the anonymous callbacks store a result that the wait condition
        // below can read. The text "loaded" marks success, and any other text is the reported
        // failure.
        String[] failure = new String[1];
        if (login) {
            new LoginInteractor().onGetLoyalityProfile(new ILoginInteractor.onLoginResult() {
                @Override
                public void onLoginSuccess() {
                    failure[0] = "loaded";
                }

                @Override
                public void onLoginFailed(String errorMsg) {
                    failure[0] = errorMsg;
                }
            });
        } else {
            new SignUpInteractor().onGetLoyalityProfile(new ISignUpInteractor.OnSignUpComplete() {
                @Override
                public void OnSignUpSuccess() {
                    failure[0] = "loaded";
                }

                @Override
                public void OnSignUpFail(String errorMsg) {
                    failure[0] = errorMsg;
                }
            });
        }
        // Waits until either callback has run.
        TestBackend.waitFor(() -> failure[0] != null);
        return failure[0];
    }

    private void assertOpensHome() {
        // Waits until the activity is finishing, then takes the intent it started, which must open
        // HomeActivity.
        TestBackend.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Starts a plain UserActivity, which opens on the log-in form, and submits the e-mail and
     * password. It does not wait, so callers wait for the outcome themselves.
     */
    private void logIn(String email, String password) {
        launch(new Intent());
        type(R.id.etUserName_LoginFragment, email);
        type(R.id.etPassword_LoginFragment, password);
        click(R.id.btnLogin_LoginFragment);
    }

    private void launchSignUp() {
        // 103 in NAVIGATE_TO_SIGN_UP opens the sign-up form instead of the log-in form.
        launch(new Intent().putExtra("NAVIGATE_TO_SIGN_UP", 103));
        assertTrue(shown() instanceof SignUpFragment);
    }

    /**
     * Fills every field except the date of birth and the terms switch, with matching e-mail and
     * password confirmations.
     */
    private void fillSignUp(String email) {
        type(R.id.etFirstName_SignUpFragment, "Grace");
        type(R.id.etLastName_SignUpFragment, "Hopper");
        type(R.id.etEmail_SignUpFragment, email);
        type(R.id.etConfirmEmail_SignUpFragment, email);
        type(R.id.etPassword_SignUpFragment, "Secret123");
        type(R.id.etConfirmPassword_SignUpFragment, "Secret123");
        type(R.id.etPhoneNumber_SignUpFragment, "5551234567");
    }

    private ClickableSpan termsLink() {
        Spanned text = (Spanned) view(R.id.txtEZMoney_SignUpFragment).getText();
        // The terms text must hold exactly one link, spanning the words "Terms and Conditions";
        // the tests call its onClick directly.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals("Terms and Conditions",
                text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        return spans[0];
    }

    @Test
    public void logInStoresTheMemberAndOpensHome() throws Exception {
        String email = newMember("Ada", "Lovelace");

        logIn(email, "Secret123");

        assertOpensHome();
        assertFalse(pref("access_token").isEmpty());
        assertFalse(pref("memberNumber").isEmpty());
        // The member number is stored under both memberNumber and memberNumberPrefs.
        assertEquals(pref("memberNumber"), pref("memberNumberPrefs"));
        assertEquals("Ada", pref("FirstName"));
        assertEquals("Lovelace", pref("LastName"));
        assertEquals(email, pref("EMAIL"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        logIn(newMember("Alan", "Turing"), "not-it");

        AlertDialog dialog = waitForAlert();
        assertEquals("Login Failed...!", shadowOf(dialog).getTitle().toString());
        // The dialog's message is the server's own text for a wrong password.
        assertEquals("The password is incorrect.", shadowOf(dialog).getMessage().toString());
        assertFalse(loading());
        assertFalse(activity.isFinishing());
        // A refused log-in stores no token.
        assertEquals("", pref("access_token"));
    }

    @Test
    public void logInReportsNetworkFailureAndErrorStatus() throws Exception {
        // Every request now fails to reach the server, so log-in shows its failure alert and the
        // loyalty profile step reports a failure too.
        TestBackend.unreachable();
        logIn("someone@example.com", "Secret123");
        assertFailureShown("Login Failed...!");
        assertFalse(activity.isFinishing());
        assertNotEquals("loaded", loyaltyProfileFailure(true));

        // Every request now gets status 500 with an empty body, and the loyalty profile step
        // reports the status text.
        TestBackend.answering(500, "");
        logIn("someone@example.com", "Secret123");
        assertFailureShown("Login Failed...!");
        assertEquals("Internal Server Error", loyaltyProfileFailure(true));
    }

    @Test
    public void emptyFieldsShowTheirOwnMessages() {
        // With only the password empty, only the password field gets an error and no loading
        // dialog shows.
        logIn("someone@example.com", "");
        assertEquals(activity.getString(R.string.error_field_password),
                view(R.id.etPassword_LoginFragment).getError().toString());
        assertNull(view(R.id.etUserName_LoginFragment).getError());
        assertFalse(loading());

        launchSignUp();
        type(R.id.etLastName_SignUpFragment, "Hopper");
        type(R.id.etEmail_SignUpFragment, "grace@example.com");
        type(R.id.etConfirmEmail_SignUpFragment, "grace@example.com");
        type(R.id.etPassword_SignUpFragment, "Secret123");
        type(R.id.etConfirmPassword_SignUpFragment, "Secret123");
        type(R.id.etPhoneNumber_SignUpFragment, "5551234567");
        click(R.id.btnSubmit_SignUpFragment);

        assertEquals(activity.getString(R.string.please_enter_all_the_fields), ShadowToast.getTextOfLatestToast());
        TextInputLayout firstName = activity.findViewById(R.id.tilFirstName_SignUpFragment);
        // The sign-up form puts its errors on the TextInputLayout, not the EditText, and only the
        // missing first name is marked.
        assertEquals(activity.getString(R.string.error_field_first_name), firstName.getError().toString());
        assertNull(((TextInputLayout) activity.findViewById(R.id.tilLastName_SignUpFragment)).getError());
        assertFalse(loading());
    }

    @Test
    public void signUpStoresTheNewMemberAndOpensHome() {
        launchSignUp();
        String email = "grace." + System.nanoTime() + "@example.com";
        fillSignUp(email);
        click(R.id.etDOB_SignUpFragment);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 3 is April and the field shows 04/02/1990,
        // month first.
        picker.updateDate(1990, 3, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("04/02/1990", view(R.id.etDOB_SignUpFragment).getText().toString());
        ((CompoundButton) view(R.id.switchEZMoney_SignUpFragment)).setChecked(true);

        click(R.id.btnSubmit_SignUpFragment);

        assertOpensHome();
        // The sign-up toast carries the server's success message.
        assertEquals("User created successfully.", ShadowToast.getTextOfLatestToast());
        assertFalse(pref("access_token").isEmpty());
        assertFalse(pref("memberNumber").isEmpty());
        assertEquals(pref("memberNumber"), pref("memberNumberPrefs"));
        assertEquals("Grace", pref("FirstName"));
        assertEquals(email, pref("EMAIL"));
    }

    @Test
    public void signUpReportsNetworkFailureAndErrorStatus() throws Exception {
        TestBackend.unreachable();
        launchSignUp();
        fillSignUp("grace@example.com");
        ((CompoundButton) view(R.id.switchEZMoney_SignUpFragment)).setChecked(true);
        click(R.id.btnSubmit_SignUpFragment);
        assertFailureShown("Sign Up Failed...!");
        // The terms link also loads from the server; with the server unreachable, the test only
        // waits until loading stops.
        termsLink().onClick(view(R.id.txtEZMoney_SignUpFragment));
        TestBackend.waitFor(() -> !loading());
        assertNotEquals("loaded", loyaltyProfileFailure(false));

        TestBackend.answering(500, "");
        // The form still holds the entered details, so the same submit is sent again, this time
        // under the 500 mode.
        click(R.id.btnSubmit_SignUpFragment);
        assertFailureShown("Sign Up Failed...!");
        termsLink().onClick(view(R.id.txtEZMoney_SignUpFragment));
        // Under the 500 mode, the terms request shows the status text as a toast.
        TestBackend.waitFor(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading());
        assertEquals("Internal Server Error", loyaltyProfileFailure(false));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void signUpKeepsTheEnteredDetailsWhenTheScreenIsRecreated() {
        ActivityController<UserActivity> controller = Robolectric.buildActivity(UserActivity.class,
                new Intent().putExtra("NAVIGATE_TO_SIGN_UP", 103)).setup();
        activity = controller.get();
        idle();
        fillSignUp("grace@example.com");

        // recreate() destroys the activity and builds a new one from its saved state; the typed
        // fields must come back in the new SignUpFragment.
        activity = controller.recreate().get();
        idle();
        assertTrue(shown() instanceof SignUpFragment);
        assertEquals("Grace", view(R.id.etFirstName_SignUpFragment).getText().toString());
        assertEquals("grace@example.com", view(R.id.etEmail_SignUpFragment).getText().toString());
        assertEquals("5551234567", view(R.id.etPhoneNumber_SignUpFragment).getText().toString());
    }

    @Test
    public void ezMoneyTermsOpenFromTheLinkAndSetTheSwitch() {
        launchSignUp();
        CompoundButton terms = (CompoundButton) view(R.id.switchEZMoney_SignUpFragment);
        assertFalse(terms.isChecked());

        termsLink().onClick(view(R.id.txtEZMoney_SignUpFragment));
        AlertDialog dialog = waitForAlert();
        assertFalse(loading());
        // The terms open in a dialog with its own layout, so its title and the loaded web content
        // are checked by id.
        assertEquals(activity.getString(R.string.terms_and_condition_text),
                ((TextView) dialog.findViewById(R.id.txtTitle_LocationPolicyDialog)).getText().toString());
        WebView web = dialog.findViewById(R.id.webViewTermsAndConditions);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("E-Z Money Program"));
        // Agreeing closes the dialog and turns the switch on; cancelling on the second opening
        // turns it back off.
        dialog.findViewById(R.id.btnIAgree_LocationRentalPolicy).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(terms.isChecked());

        termsLink().onClick(view(R.id.txtEZMoney_SignUpFragment));
        dialog = waitForAlert();
        dialog.findViewById(R.id.btnCancel_LocationRentalPolicy).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(terms.isChecked());
    }

    @Test
    public void resetPasswordShowsTheMessageAndReturnsToLogIn() throws Exception {
        String email = newMember("Edsger", "Dijkstra");
        launch(new Intent());
        click(R.id.txtForgotPassword_LoginFragment);
        assertTrue(shown() instanceof ForgotPasswordFragment);

        type(R.id.etEmail_ForgotPasswordFragment, email);
        click(R.id.btnForgotPassword_ForgotPasswordFragment);
        // The e-mail field is cleared as soon as the request is sent.
        assertEquals("", view(R.id.etEmail_ForgotPasswordFragment).getText().toString());

        AlertDialog dialog = waitForAlert();
        assertEquals("Forgot Password...!", shadowOf(dialog).getTitle().toString());
        assertEquals("We have sent an e-mail with a link to reset your password to " + email + ".",
                shadowOf(dialog).getMessage().toString());
        assertFalse(loading());
        // Ok on the confirmation returns to the log-in form.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shown() instanceof LoginFragment);
    }

    @Test
    public void resetPasswordReportsNetworkFailureAndErrorStatus() throws Exception {
        TestBackend.unreachable();
        launch(new Intent());
        click(R.id.txtForgotPassword_LoginFragment);
        type(R.id.etEmail_ForgotPasswordFragment, "someone@example.com");
        click(R.id.btnForgotPassword_ForgotPasswordFragment);
        assertFailureShown("Forgot Password...!");

        TestBackend.answering(500, "");
        // The reset screen is opened again from the log-in form, which shows again after the first
        // failure alert was closed.
        click(R.id.txtForgotPassword_LoginFragment);
        type(R.id.etEmail_ForgotPasswordFragment, "someone@example.com");
        click(R.id.btnForgotPassword_ForgotPasswordFragment);
        assertFailureShown("Forgot Password...!");
        assertTrue(shown() instanceof LoginFragment);
    }

    @Test
    public void backAndUpMoveBetweenTheThreeScreens() {
        launch(new Intent());
        assertTrue(shown() instanceof LoginFragment);
        assertEquals(activity.getString(R.string.log_in), title());

        // The sign-up button on the log-in form opens sign-up and changes the toolbar title.
        click(R.id.btnSignUp_LoginFragment);
        assertTrue(shown() instanceof SignUpFragment);
        assertEquals(activity.getString(R.string.signup), title());
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's up arrow is an ImageButton child; the loop keeps the last one it finds.
        View up = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                up = toolbar.getChildAt(i);
            }
        }
        assertNotNull("no up button", up);
        up.performClick();
        idle();
        assertTrue(shown() instanceof LoginFragment);
        assertEquals(activity.getString(R.string.log_in), title());

        click(R.id.txtForgotPassword_LoginFragment);
        assertTrue(shown() instanceof ForgotPasswordFragment);
        assertEquals(activity.getString(R.string.reset_password), title());
        // Back from the reset screen returns to log-in without finishing the activity.
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof LoginFragment);
        assertFalse(activity.isFinishing());

        // Back from the log-in form finishes UserActivity and starts HomeActivity.
        activity.onBackPressed();
        assertOpensHome();
    }
}
