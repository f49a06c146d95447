package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.IOException;

/** The backend replacement's account rules: sign-up, login, tokens, passwords, the saved profile. */
public class AccountRulesTest extends BackendHttp {

    private static final String SIGN_UP = "first_name=Ann&last_name=Lee&email=ann%40example.com&password=pw1"
            + "&confirm_password=pw1&services_url=https%3A%2F%2Fapi.rental.example%2Fwebapi%2Fservice.asmx"
            + "&dob=1990-04-02&MobileNumber=5551234567";
    private static final String USER = "user?services_url=https://api.carhire.example/webapi/service.asmx";

    private JsonObject login(String email, String password) throws IOException {
        return post("login", "password=" + password + "&email=" + email + "&username=" + email
                + "&grant_type=password&client_secret=abc%3D%0A&base_url=https://booking.rental.example/api/v1/");
    }

    @Test
    public void tokensFromSignUpAndLoginWorkUntilLogout() throws IOException {
        JsonObject signUp = post("signUpMobile", SIGN_UP);
        String first = text(signUp, "access_token");
        assertEquals("Ann", text(call(USER, null, null, first), "first_name"));

        JsonObject login = login("ANN@example.com", "pw1");
        assertEquals(text(signUp, "memberNumber"), text(login, "memberNumber"));
        String token = text(login, "access_token");
        assertNotEquals(first, token);

        assertEquals("success", text(post("logout-user/" + token, "username=ann%40example.com"), "status"));
        assertEquals("error", text(call(USER, null, null, token), "status"));
        assertEquals("error", text(post("logout-user/" + token, "username=ann%40example.com"), "status"));
        assertEquals("success", text(call(USER, null, null, first), "status"));
    }

    @Test
    public void accountErrorsAnswerHttp200WithAMessage() throws IOException {
        post("signUpMobile", SIGN_UP);
        JsonObject taken = post("signUpMobile", SIGN_UP);
        assertTrue(taken.getAsJsonObject("error").get("errorMessage").getAsString().contains("already exists"));
        assertEquals("error", text(post("signUpMobile", SIGN_UP.replace("email=ann", "email=bob")
                .replace("confirm_password=pw1", "confirm_password=pw2")), "status"));

        JsonObject wrongPassword = login("ann%40example.com", "nope");
        assertEquals(401, wrongPassword.getAsJsonObject("error").get("errorCode").getAsInt());
        JsonObject unknown = login("who%40example.com", "pw1");
        assertEquals("error", text(unknown, "status"));
        assertNotEquals(wrongPassword.get("error"), unknown.get("error"));

        // forgetPassword's "error" is a plain string, as the app's Gson model reads it
        JsonObject known = post("forgetPassword", "base_url=https%3A%2F%2Fwww.carhire.example&email=ann%40example.com");
        assertTrue(text(known, "message").contains("ann@example.com"));
        JsonObject notKnown = post("forgetPassword", "email=who%40example.com");
        assertEquals("error", text(notKnown, "status"));
        assertFalse(text(notKnown, "error").isEmpty());
    }

    @Test
    public void updatePasswordChangesTheLoginPassword() throws IOException {
        String token = text(post("signUpMobile", SIGN_UP), "access_token");
        String form = "email=ann%40example.com&current_password=CUR&new_password1=pw2&new_password2=pw2";
        assertEquals("error", text(post("updatePassword/" + token, form.replace("CUR", "wrong")), "status"));
        assertEquals("error", text(post("updatePassword/badtoken", form.replace("CUR", "pw1")), "status"));
        assertEquals("success", text(post("updatePassword/" + token, form.replace("CUR", "pw1")), "status"));

        assertEquals("error", text(login("ann%40example.com", "pw1"), "status"));
        assertEquals("success", text(login("ann%40example.com", "pw2"), "status"));
    }

    @Test
    public void profileSavesAreReadBackInOneFlatAnswer() throws IOException {
        String member = text(post("signUpMobile", SIGN_UP), "memberNumber");
        String profileQuery = "getLoyaltyProfileMobile?&services_url=https://api.carhire.example/webapi/service.asmx"
                + "&memberNumber=" + member;
        assertEquals("04/02/1990", text(get(profileQuery), "DOB"));
        assertEquals(1, get("getLoyaltyProfileCCs?memberNumber=" + member + "&BrandName=E-Z").getAsJsonArray("d").size());
        assertEquals("error", text(get("getLoyaltyProfileMobile?&memberNumber=1"), "status"));

        post("saveLoyaltyProfile", "FirstName=Annie&memberNumber=" + member + "&PreferredRentalLocationCode=LAX"
                + "&PreferredDropoffLocationCode=SFO&CarSpecification=ICAR&AdditionalOption=GPS%2CHCL"
                + "&PaymentPreferences=1&State=CA&IsDefaultBillingAddress=false&EmailOptIn=false&SMSOptIn=true");
        JsonObject preference = call("updateMemberPreferenceMobile", "{\"services_url\":\"https://a/s\",\"inputvalue\":"
                + "[{\"memberNumber\":\"" + member + "\",\"City\":\"Inglewood\",\"CarSpecification\":\"SFAR\","
                + "\"PaymentPreference\":\"0\"}]}", "application/json; charset=UTF-8", null);
        assertEquals("OK", text(preference.getAsJsonObject("d"), "Status"));

        JsonObject profile = get(profileQuery);
        assertEquals("Annie Lee LAX SFO SFAR GPS,HCL Inglewood CA", String.join(" ", text(profile, "FirstName"),
                text(profile, "LastName"), text(profile, "PreferredRentalLocationCode"),
                text(profile, "PreferredDropoffLocationCode"), text(profile, "CarSpecification"),
                text(profile, "AdditionalOption"), text(profile, "City"), text(profile, "State")));
        assertEquals(0, profile.get("PaymentPreference").getAsInt());
        assertFalse(profile.get("IsDefaultBillingAddress").getAsBoolean());
        assertFalse(profile.get("EmailOptIn").getAsBoolean());
        assertTrue(profile.get("SMSOptIn").getAsBoolean());
    }
}
