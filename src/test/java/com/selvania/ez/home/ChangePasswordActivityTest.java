package com.selvania.ez.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.selvania.ez.ChangePasssword.ChangePasswordActivity;
import com.selvania.ez.R;
import com.selvania.ez.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** ChangePasswordActivity against the backend replacement: the change itself and the screen's own checks. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    private String email;
    private ChangePasswordActivity screen;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        email = TestBackend.newMember("Ada", "Lovelace");
        TestBackend.logIn(email, "Secret123");
        screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    /** Fills the three fields, taps Update and returns the dialog that answers (null if none). */
    private AlertDialog update(String current, String next, String confirm) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        field(R.id.etCurrentPassword_ChangePassword).setText(current);
        field(R.id.etNewPassword_ChangePassword).setText(next);
        field(R.id.etNewPasswordAgain_ChangePassword).setText(confirm);
        screen.findViewById(R.id.btnUpdateYourPassword_ChangePassword).performClick();
        if (current.isEmpty() || next.isEmpty() || confirm.isEmpty()) {
            TestBackend.waitFor(() -> true);
        } else {
            TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == before ? null : dialog;
    }

    private static void assertDialog(AlertDialog dialog, String title, String message) {
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> !dialog.isShowing());
    }

    private boolean logsIn(String password) throws Exception {
        return TestBackend.post("login", "grant_type=password&email=" + email + "&password=" + password)
                .contains("access_token");
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        AlertDialog dialog = update("Secret123", "Newer456", "Newer456");

        assertDialog(dialog, "Success!", "Password updated successfully");
        assertEquals(HomeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logsIn("Newer456"));
        assertFalse(logsIn("Secret123"));
    }

    @Test
    public void checksStopBadInputAndServerRefusalsAreShown() throws Exception {
        assertNull(update("", "Newer456", "Newer456"));
        assertEquals("please enter a password", field(R.id.etCurrentPassword_ChangePassword).getError());
        assertNull(update("Secret123", "Newer456", ""));
        assertEquals("please enter a password", field(R.id.etNewPasswordAgain_ChangePassword).getError());

        assertDialog(update("Secret123", "Newer456", "Other789"), "Error",
                "New password and confirm password did not match.");
        assertDialog(update("Secret123", "Secret123", "Secret123"), "Error",
                "Current password and the New password should not be the same.");
        assertDialog(update("Wrong000", "Newer456", "Newer456"), "Error!", "The current password is incorrect.");

        assertTrue(logsIn("Secret123"));
        assertFalse(logsIn("Newer456"));
    }
}
