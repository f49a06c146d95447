/*
 * Part of the stand-in for the app's backend server (see BackendServer): a plain stand-in for the
 * pay-now payment page. ReservationConfirmationPayNowFragment posts auth_token and
 * reservation_data (multipart) to the url that preAddRez answered; this page asks for the card,
 * books the waiting reservation and reports to the app through
 * window.Android.reservationInfo(confNumber, cardType, cardLastFour, street, zip, city, state,
 * country, status, errCode, errMsg), status "OK" on success.
 */
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.YearMonth;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PaymentPage {

    private static final Pattern PART = Pattern.compile("name=\"([^\"]+)\"\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n(.*?)\\r?\\n--", Pattern.DOTALL);
    /** Default Gson escapes '<' and '>', so its string literals are safe inside a script element. */
    private static final Gson JS = new Gson();

    private final BookingEndpoints booking;

    PaymentPage(BackendServer server) {
        booking = server.booking;
        server.on("POST", "payment/pay-now", this::cardForm);
        server.on("POST", "payment/pay-now/submit", this::pay);
    }

    private Reply cardForm(Request r) {
        String token = r.param("auth_token");
        Matcher part = PART.matcher(r.body);
        while (token == null && part.find()) {
            if (part.group(1).equals("auth_token")) {
                token = part.group(2).trim();
            }
        }
        Request pending = token == null ? null : booking.pendingPayments.get(token);
        if (pending == null) {
            return report("", "", "", null, "ERROR", "404", "This payment link is no longer valid.");
        }
        return Reply.html("<html><body><h3>Pay now</h3><form method='post' action='/payment/pay-now/submit'>"
                + "<input type='hidden' name='auth_token' value='" + html(token) + "'>"
                + "<p>Name on card <input name='card_holder' value='" + html(pending.param("renter_first", "") + " "
                + pending.param("renter_last", "")) + "'></p>"
                + "<p>Card number <input name='card_number' inputmode='numeric'></p>"
                + "<p>Expiry (MM/YY) <input name='card_exp'></p>"
                + "<p><button type='submit'>Pay</button></p></form></body></html>");
    }

    private Reply pay(Request r) {
        Request pending = booking.pendingPayments.get(r.param("auth_token", ""));
        if (pending == null) {
            return report("", "", "", null, "ERROR", "404", "This payment link is no longer valid.");
        }
        String number = r.param("card_number", "").replaceAll("[\\s-]", "");
        String type = number.startsWith("4") ? "VI" : number.startsWith("5") ? "MC" : number.startsWith("3") ? "AX" : "";
        if (!number.matches("\\d{13,19}") || !luhn(number) || type.isEmpty()) {
            return report("", "", "", pending, "ERROR", "402", "The card number is not valid.");
        }
        Matcher exp = Pattern.compile("(\\d{2})/(\\d{2})").matcher(r.param("card_exp", "").trim());
        if (!exp.matches() || Integer.parseInt(exp.group(1)) < 1 || Integer.parseInt(exp.group(1)) > 12
                || YearMonth.of(2000 + Integer.parseInt(exp.group(2)), Integer.parseInt(exp.group(1))).isBefore(YearMonth.now())) {
            return report("", "", "", pending, "ERROR", "402", "The card has expired or its expiry date is not valid.");
        }
        String lastFour = number.substring(number.length() - 4);
        Object made = booking.makeReservation(pending, type, "XXXXXXXXXXXX" + lastFour, exp.group());
        if (made instanceof JsonObject) {
            JsonObject error = ((JsonObject) made).getAsJsonObject("error");
            return report("", "", "", pending, "ERROR", error.get("errorCode").getAsString(),
                    error.get("errorMessage").getAsString());
        }
        booking.pendingPayments.remove(r.param("auth_token"));
        return report(((BookingEndpoints.Reservation) made).number, type, lastFour, pending, "OK", "", "");
    }

    /** A page that hands the result to the app's JavaScript bridge when it loads. */
    private static Reply report(String confirmation, String type, String lastFour, Request rez, String status,
                                String code, String message) {
        String[] args = {confirmation, type, lastFour, value(rez, "renter_address1"), value(rez, "renter_zip"),
                value(rez, "renter_city"), value(rez, "renter_state"), "US", status, code, message};
        StringBuilder call = new StringBuilder();
        for (String arg : args) {
            call.append(call.length() == 0 ? "" : ",").append(JS.toJson(arg));
        }
        String text = status.equals("OK") ? "Payment accepted. Confirmation number " + confirmation + "." : message;
        return Reply.html("<html><body><p>" + html(text) + "</p><script>if (window.Android) {"
                + "window.Android.reservationInfo(" + call + ");}</script></body></html>");
    }

    private static String value(Request request, String key) {
        return request == null ? "" : request.param(key, "");
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
}
