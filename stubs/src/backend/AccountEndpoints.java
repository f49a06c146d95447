/*
 * Part of the stand-in for the app's backend server (see BackendServer): accounts, tokens, the
 * loyalty profile, saved cards and the member's tier, all kept in memory and made from requests.
 */
package backend;

import static backend.BackendServer.error;
import static backend.BackendServer.obj;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class AccountEndpoints {

    static final class Member {
        String number, email, password, guid, ssoHash;
        int points;
        /** The flat loyalty profile fields, in the keys getLoyaltyProfileMobile answers with. */
        final JsonObject profile = new JsonObject();
        final JsonArray cards = new JsonArray();
    }

    /** Profile fields that a save copies as text when the request carries them. */
    private static final String[] TEXT_FIELDS = {"FirstName", "LastName", "MobileNumber", "DOB",
            "PreferredRentalLocationCode", "PreferredDropoffLocationCode", "CarSpecification", "AdditionalOption",
            "AddressLine1", "AddressLine2", "PostalCode", "City", "State", "Country", "BAddressLine1",
            "BAddressLine2", "BPostalCode", "BCity", "BState", "BCountry", "IATA", "FrequentFlyerNumber",
            "FrequentFlyerAirline"};
    private static final String[] FLAG_FIELDS = {"IsDefaultBillingAddress", "EmailOptIn", "SMSOptIn"};

    /** One award for every this many points (AvailableAwardsCount). */
    private static final int POINTS_PER_AWARD = 500;
    private static final long TOKEN_SECONDS = 86400;

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Member> membersByNumber = new LinkedHashMap<>();
    private final Map<String, Member> membersByEmail = new HashMap<>();
    private final Map<String, Member> tokens = new HashMap<>();
    private long nextMemberNumber = 40000001;
    private long nextCardId = 70001;

    AccountEndpoints(BackendServer server) {
        this.server = server;
        server.on("POST", "signUpMobile", this::signUp);
        server.on("POST", "login", this::login);
        server.on("GET", "user", this::user);
        server.on("POST", "logout-user", this::logout);
        server.on("POST", "updatePassword", this::updatePassword);
        server.on("POST", "forgetPassword", this::forgetPassword);
        server.on("GET", "getLoyaltyProfileMobile", this::getProfile);
        server.on("POST", "saveLoyaltyProfile", this::saveProfile);
        server.on("POST", "updateMemberPreferenceMobile", this::updatePreferences);
        server.on("GET", "getLoyaltyProfileCCs", this::savedCards);
        server.on("POST", "getAwardsPageHeaderInfo", this::awardsHeader);
    }

    Member member(String memberNumber) {
        return memberNumber == null ? null : membersByNumber.get(memberNumber);
    }

    /**
     * Form fields first_name, last_name, email, password, confirm_password, dob (yyyy-MM-dd or ""),
     * MobileNumber. Success has the same keys as login; the new member gets one saved card.
     */
    private Reply signUp(Request r) {
        String first = r.param("first_name", "").trim();
        String last = r.param("last_name", "").trim();
        String email = r.param("email", "").trim();
        String password = r.param("password", "");
        String dob = r.param("dob", "").trim();
        if (first.isEmpty() || last.isEmpty()) {
            return Reply.json(error(400, "First and last name are required."));
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.json(error(400, "Please enter a valid e-mail address."));
        }
        if (password.isEmpty() || !password.equals(r.param("confirm_password"))) {
            return Reply.json(error(400, "The password and its confirmation do not match."));
        }
        if (membersByEmail.containsKey(email.toLowerCase())) {
            return Reply.json(error(409, "An account with this e-mail address already exists."));
        }
        if (!dob.isEmpty()) {
            try {
                dob = LocalDate.parse(dob).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
            } catch (DateTimeParseException e) {
                return Reply.json(error(400, "The date of birth is not valid."));
            }
        }
        Member m = new Member();
        m.number = String.valueOf(nextMemberNumber++);
        m.email = email;
        m.password = password;
        m.guid = UUID.randomUUID().toString();
        m.ssoHash = hex(16);
        JsonObject p = m.profile;
        p.addProperty("FirstName", first);
        p.addProperty("LastName", last);
        p.addProperty("Email", email);
        p.addProperty("MobileNumber", r.param("MobileNumber", "").trim());
        p.addProperty("DOB", dob);
        for (String field : TEXT_FIELDS) {
            if (!p.has(field)) {
                p.addProperty(field, "");
            }
        }
        // "0" is the app's "none" for these three.
        p.addProperty("PostalCode", "0");
        p.addProperty("BPostalCode", "0");
        p.addProperty("CarSpecification", "0");
        p.addProperty("Country", "US");
        p.addProperty("IsDefaultBillingAddress", true);
        p.addProperty("EmailOptIn", true);
        p.addProperty("SMSOptIn", true);
        p.addProperty("PaymentPreference", 0);
        int expiryYear = LocalDate.now().getYear() + 3;
        m.cards.add(obj("CardHoldersName", first + " " + last, "LastFour", "1111",
                "FormattedExpDate", "12/" + String.valueOf(expiryYear).substring(2),
                "ExpirationDate", expiryYear + "-12-31", "CardToken", hex(16),
                "CardTokenID", String.valueOf(nextCardId++), "IsExpired", false, "CardType", "VI",
                "Status", "Active"));
        membersByNumber.put(m.number, m);
        membersByEmail.put(email.toLowerCase(), m);
        return Reply.json(tokenAnswer(m));
    }

    /** Form fields email (or username) and password; grant_type must be "password". */
    private Reply login(Request r) {
        if (!"password".equals(r.param("grant_type", "password"))) {
            return Reply.json(error(400, "Unsupported grant type."));
        }
        String email = r.param("email", r.param("username", "")).trim();
        Member m = membersByEmail.get(email.toLowerCase());
        if (m == null) {
            return Reply.json(error(404, "No account is registered with this e-mail address."));
        }
        if (!m.password.equals(r.param("password"))) {
            return Reply.json(error(401, "The password is incorrect."));
        }
        return Reply.json(tokenAnswer(m));
    }

    private JsonObject tokenAnswer(Member m) {
        String token = hex(20);
        tokens.put(token, m);
        return obj("status", "success", "token_type", "Bearer", "expires_in", TOKEN_SECONDS,
                "access_token", token, "refresh_token", hex(20), "aez_message", "",
                "loyalty_message", "You have " + m.points + " E-Z Money points.",
                "memberNumber", m.number, "userGUID", m.guid, "SSO_HASH", m.ssoHash);
    }

    /**
     * GET user with "Authorization: Bearer <token>". For UserResponse.fromJson:
     * {"status":"success","id","memberNumber","first_name","last_name","email","phoneNumber",
     * "dateOfBirth"} (all strings); a bad token gets the standard error object.
     */
    private Reply user(Request r) {
        String auth = r.headers.getFirst("Authorization");
        Member m = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        if (m == null) {
            return Reply.json(error(401, "The access token is not valid."));
        }
        JsonObject p = m.profile;
        return Reply.json(obj("status", "success", "id", m.guid, "memberNumber", m.number,
                "first_name", p.get("FirstName"), "last_name", p.get("LastName"), "email", m.email,
                "phoneNumber", p.get("MobileNumber"), "dateOfBirth", p.get("DOB")));
    }

    /**
     * POST logout-user/{token}. For LogOutResponse: {"status":"success",
     * "message":"..."} or the standard error object. The token stops working.
     */
    private Reply logout(Request r) {
        if (tokens.remove(r.tail) == null) {
            return Reply.json(error(401, "The access token is not valid."));
        }
        return Reply.json(obj("status", "success", "message", "You have been logged out."));
    }

    /**
     * POST updatePassword/{token}, form email, current_password, new_password1, new_password2.
     * For ResCardDetails: {"status":"success","message":"..."} or the standard
     * error object.
     */
    private Reply updatePassword(Request r) {
        Member m = tokens.get(r.tail);
        if (m == null) {
            return Reply.json(error(401, "Your session has expired. Please log in again."));
        }
        if (!m.email.equalsIgnoreCase(r.param("email", "").trim())) {
            return Reply.json(error(403, "The e-mail address does not match the logged-in member."));
        }
        if (!m.password.equals(r.param("current_password"))) {
            return Reply.json(error(401, "The current password is incorrect."));
        }
        String next = r.param("new_password1", "");
        if (next.isEmpty() || !next.equals(r.param("new_password2"))) {
            return Reply.json(error(400, "The new password and its confirmation do not match."));
        }
        m.password = next;
        return Reply.json(obj("status", "success", "message", "Password updated successfully."));
    }

    /** Gson ForgotPasswordResponse: "error" is a string here, and both texts are always present. */
    private Reply forgetPassword(Request r) {
        String email = r.param("email", "").trim();
        if (!membersByEmail.containsKey(email.toLowerCase())) {
            return Reply.json(obj("status", "error", "message", "",
                    "error", "No account is registered with this e-mail address."));
        }
        return Reply.json(obj("status", "success", "error", "",
                "message", "We have sent an e-mail with a link to reset your password to " + email + "."));
    }

    /**
     * One flat answer read by GetLoyaltyProfileResponse, ProfileInteractor and Gson
     * RespgetLoyaltyProfileMobile (the String fields PreferredRentalLocationCode,
     * PreferredDropoffLocationCode, CarSpecification, AdditionalOption and int PaymentPreference).
     * EmailOptIn, SMSOptIn, IsDefaultBillingAddress are booleans, PaymentPreference an int
     * (1 = pay now), PointBalance an int, DOB MM/dd/yyyy, the rest strings.
     */
    private Reply getProfile(Request r) {
        Member m = member(r.param("memberNumber"));
        if (m == null) {
            return Reply.json(error(404, "No member was found with this member number."));
        }
        JsonObject answer = obj("status", "success", "LoyaltyID", "EZ" + m.number, "memberNumber", m.number);
        for (Map.Entry<String, JsonElement> field : m.profile.entrySet()) {
            answer.add(field.getKey(), field.getValue());
        }
        answer.addProperty("Email", m.email);
        answer.addProperty("PointBalance", m.points);
        return Reply.json(answer);
    }

    /**
     * Form fields named as the profile keys (PaymentPreferences "1"/"0"; flags "true"/"false");
     * fields left out keep their value. Answer {"status":"success","SSO_HASH","memberNumber",
     * "userGUID"} or the standard error object.
     */
    private Reply saveProfile(Request r) {
        Member m = member(r.param("memberNumber"));
        if (m == null) {
            return Reply.json(error(404, "No member was found with this member number."));
        }
        String email = r.param("Email");
        if (email != null && !email.trim().isEmpty() && !email.trim().equalsIgnoreCase(m.email)) {
            if (membersByEmail.containsKey(email.trim().toLowerCase())) {
                return Reply.json(error(409, "Another account already uses this e-mail address."));
            }
            membersByEmail.remove(m.email.toLowerCase());
            m.email = email.trim();
            membersByEmail.put(m.email.toLowerCase(), m);
        }
        for (String field : TEXT_FIELDS) {
            if (r.has(field)) {
                m.profile.addProperty(field, r.param(field).trim());
            }
        }
        for (String field : FLAG_FIELDS) {
            if (r.has(field)) {
                m.profile.addProperty(field, Boolean.parseBoolean(r.param(field).trim()));
            }
        }
        if (r.has("PaymentPreferences")) {
            m.profile.addProperty("PaymentPreference", "1".equals(r.param("PaymentPreferences").trim()) ? 1 : 0);
        }
        return Reply.json(obj("status", "success", "SSO_HASH", m.ssoHash, "memberNumber", m.number,
                "userGUID", m.guid));
    }

    /**
     * JSON body {"services_url":..,"inputvalue":[{"memberNumber":..,"BrandName":..,<profile keys>}]}
     * with PaymentPreference "0"/"1". For ResUpdatePreference/ResUpdate:
     * {"d":{"Status":"OK"}}, or {"d":{"Status":"ERROR","Message":"..."}} for an unknown member.
     */
    private Reply updatePreferences(Request r) {
        for (JsonElement element : r.json().getAsJsonArray("inputvalue")) {
            JsonObject input = element.getAsJsonObject();
            Member m = member(input.has("memberNumber") ? input.get("memberNumber").getAsString() : null);
            if (m == null) {
                return Reply.json(obj("d", obj("Status", "ERROR", "Message", "No member was found with this member number.")));
            }
            for (String field : TEXT_FIELDS) {
                if (input.has(field)) {
                    m.profile.addProperty(field, input.get(field).getAsString().trim());
                }
            }
            if (input.has("PaymentPreference")) {
                m.profile.addProperty("PaymentPreference", "1".equals(input.get("PaymentPreference").getAsString()) ? 1 : 0);
            }
        }
        return Reply.json(obj("d", obj("Status", "OK")));
    }

    /** For RespgetCardDetails: {"d":[D...]}; {"d":[]} when the member has none. */
    private Reply savedCards(Request r) {
        Member m = member(r.param("memberNumber"));
        return Reply.json(obj("d", m == null ? new JsonArray() : m.cards));
    }

    /** JSON body {"memberNumber":..}; answer {"d":{"BestTier","AvailableAwardsCount","FirstName"}}. */
    private Reply awardsHeader(Request r) {
        JsonObject body = r.json();
        Member m = member(body.has("memberNumber") ? body.get("memberNumber").getAsString() : null);
        if (m == null) {
            return Reply.json(obj("d", null));
        }
        String tier = null;
        for (Map.Entry<String, Integer> t : server.seed.tiers.entrySet()) {
            if (m.points >= t.getValue()) {
                tier = t.getKey();
            }
        }
        return Reply.json(obj("d", obj("BestTier", tier,
                "AvailableAwardsCount", String.valueOf(m.points / POINTS_PER_AWARD),
                "FirstName", m.profile.get("FirstName"))));
    }

    private String hex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
