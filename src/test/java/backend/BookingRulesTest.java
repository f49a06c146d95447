package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

/** The backend replacement's price and reservation rules. */
public class BookingRulesTest extends BackendHttp {

    private static final String URLS = "&services_url=https://services.example/webapi/service.asmx";
    /** 10:00 AM on 03152030 to 12:30 PM on 03172030: 2 days and 2.5 hours, so 3 rental days. */
    private static final String TRIP = "rental_location_id=LAX&return_location_id=LAX"
            + "&pickup_date_time=03152030+10%3A00+AM&dropoff_date_time=03172030+12%3A30+PM";
    private static final BigDecimal THREE = BigDecimal.valueOf(3);

    private static BigDecimal money(JsonObject object, String key) {
        return new BigDecimal(text(object, key));
    }

    private JsonObject bill(String query) throws IOException {
        return get("requestBillMobile?" + TRIP + query + URLS + "&adv_login_member_number=False").getAsJsonObject("Payload");
    }

    @Test
    public void ratesChargeRentalDaysTimesTheDailyRate() throws IOException {
        JsonObject rates = get("getRatesMobile?rental_location_id=LAX&return_location_id=LAX&pickup_date=03152030"
                + "&pickup_time=10:00AM&dropoff_date=03172030&dropoff_time=12:30PM&promo_codes[]=" + URLS);
        JsonObject economy = null;
        for (JsonElement product : rates.getAsJsonObject("Payload").getAsJsonArray("RateProduct")) {
            if (text(product.getAsJsonObject(), "ClassCode").equals("ECAR")) {
                economy = product.getAsJsonObject();
            }
        }
        JsonObject counter = economy.getAsJsonObject("TotalPricing");
        assertEquals(money(counter.getAsJsonObject("RatePeriod"), "Rate1PerDay").multiply(THREE), money(counter, "RateCharge"));
        JsonObject prepaid = economy.getAsJsonObject("Prepaid").getAsJsonObject("TotalPricing");
        assertEquals(money(prepaid.getAsJsonObject("RatePeriod"), "Rate1PerDay").multiply(THREE), money(prepaid, "RateCharge"));
        assertTrue(money(prepaid, "TotalCharges").compareTo(money(counter, "TotalCharges")) < 0);

        // the bill for the same car without extras totals what the rates answer showed
        assertEquals(money(counter, "TotalCharges"), money(bill("&class_code=ECAR&prepaid=N&promo_codes[]="), "TotalCharges"));

        assertEquals("error", text(get("getRatesMobile?rental_location_id=LAX&return_location_id=LAX"
                + "&pickup_date=03152030&pickup_time=10:00AM&dropoff_date=03142030&dropoff_time=10:00AM"), "status"));
    }

    @Test
    public void billAddsExtrasAndTaxesAndTakesOffThePromoDiscount() throws IOException {
        JsonObject bill = bill("&rate_id=5101&class_code=ECAR&daily_rate=35.99&prepaid=Y&promo_codes[]=SAVE10,BOGUS"
                + "&vehicleOptions[]=GPS&vehicleOptions[]=UAGE");
        BigDecimal base = money(bill, "RateCharge");
        assertEquals(money(bill.getAsJsonObject("RatePeriod"), "Rate1PerDay").multiply(THREE), base);
        assertEquals(new BigDecimal("0.10").multiply(base).setScale(2, RoundingMode.HALF_UP), money(bill, "RateDiscount"));
        BigDecimal taxes = BigDecimal.ZERO;
        for (String key : bill.getAsJsonObject("Taxes").keySet()) {
            taxes = key.endsWith("Charge") ? taxes.add(money(bill.getAsJsonObject("Taxes"), key)) : taxes;
        }
        assertEquals(taxes, money(bill, "TotalTaxes"));
        assertEquals(base.subtract(money(bill, "RateDiscount")).add(money(bill, "TotalExtras")).add(taxes),
                money(bill, "TotalCharges"));
        assertEquals(money(bill, "TotalExtras"), money(bill.getAsJsonArray("DailyExtra").get(0).getAsJsonObject(), "ExtraAmount"));
        assertTrue(bill.getAsJsonObject("Taxes").toString().contains("UNDER AGE DRIVER"));
        String verdicts = bill.getAsJsonObject("PromoCodeResponse").toString();
        assertTrue(verdicts.contains("\"PromoCode\":\"SAVE10\",\"PromoStatus\":\"OK\""));
        assertTrue(verdicts.contains("\"PromoCode\":\"BOGUS\",\"PromoStatus\":\"INVALID\""));

        // the minivan at LAX has no pay-now rate: its prepaid bill, which the reserve screen asks for all the
        // same, is priced at the counter rate
        assertEquals(money(bill("&class_code=MVAR&prepaid=N"), "RateCharge"),
                money(bill("&class_code=MVAR&prepaid=Y"), "RateCharge"));
    }

    @Test
    public void reservationIsStoredFoundAndCancelled() throws IOException {
        String body = TRIP + "&prepaid=N&rate_id=5103&class_code=ICAR&renter_first=Ann&renter_last=Lee"
                + "&email_address=ann@example.com&renter_address1=1 Main St, Apt 2&renter_zip=90001&promo_codes[]=SAVE10"
                + "&pickup_date_formatted=Friday - March 15, 2030&vehicleOptions[]=CHILDSEAT,UAGE" + URLS;
        String number = text(post("addReservationMobile", body), "ConfirmNum");
        JsonObject bill = bill("&class_code=ICAR&prepaid=N&promo_codes[]=SAVE10&vehicleOptions[]=CHILDSEAT&vehicleOptions[]=UAGE");

        String view = "viewReservationMobile?services_url=https://api.carhire.example/webapi/service.asmx"
                + "&rental_location_id=LAX&renter_last=";
        JsonObject found = get(view + "lee&confirm_num=" + number.toLowerCase()).getAsJsonObject("Payload");
        assertEquals("ACTIVE", text(found, "ReservationStatus"));
        assertEquals("03172030 12:30 PM", text(found, "ReturnDateTime"));
        assertEquals("1 Main St, Apt 2", text(found, "RenterAddress1"));
        assertEquals(money(bill, "TotalCharges"), money(found.getAsJsonObject("TotalPricing"), "TotalCharges"));
        assertEquals("error", text(get(view + "Smith&confirm_num=" + number), "status"));

        String cancel = "rental_location_id=LAX&renter_last=Lee&confirm_num=" + number
                + "&services_url=https%3A%2F%2Fapi.rental.example%2Fwebapi%2Fservice.asmx";
        JsonObject cancelled = call("cancelReservation", cancel, "application/x-www-form-urlencoded", null);
        assertTrue(text(cancelled.getAsJsonObject("Message"), "MessageDescription").contains(number));
        assertEquals("CANCELLED", text(get(view + "Lee&confirm_num=" + number).getAsJsonObject("Payload"), "ReservationStatus"));
        assertEquals("error", text(post("cancelReservation", cancel), "status"));

        // pay now with a saved card needs a card the member has
        assertEquals("error", text(post("addReservationMobile", body.replace("prepaid=N", "prepaid=Y")
                + "&card_payment_express_flag=1&cc_token_value=12345&prepaid_amount=10.00"), "status"));
    }
}
