/*
 * Part of the stand-in for the app's backend server (see BackendServer): location search, car
 * classes, rates, extras, bills and reservations. Prices are computed by Pricing from the seed
 * rates, extras, taxes, fees and promo codes; reservations are kept in memory.
 */
package backend;

import static backend.BackendServer.error;
import static backend.BackendServer.obj;

import backend.AccountEndpoints.Member;
import backend.BackendServer.Reply;
import backend.BackendServer.Request;
import backend.SeedData.CarClass;
import backend.SeedData.Extra;
import backend.SeedData.Location;
import backend.SeedData.Rate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class BookingEndpoints {

    static final class Reservation {
        String number, status = "ACTIVE", memberNumber;
        Location pickup, dropoff;
        LocalDateTime from, to;
        CarClass carClass;
        Map<String, String> renter;
        String cardType = "", cardNumber = "", cardExp = "";
        Pricing.Bill bill;
    }

    private static final DateTimeFormatter VIEW_DATE_TIME = DateTimeFormatter.ofPattern("MMddyyyy hh:mm a", Locale.ENGLISH);

    private final BackendServer server;
    private final SeedData seed;
    private final Map<String, Reservation> reservations = new LinkedHashMap<>();
    /** preAddRez requests waiting for the pay-now page, by auth token. */
    final Map<String, Request> pendingPayments = new HashMap<>();
    private long nextConfirmation = 1000001;

    BookingEndpoints(BackendServer server) {
        this.server = server;
        this.seed = server.seed;
        server.on("GET", "searchLocationsByBrands", this::searchLocations);
        server.on("GET", "getCarclassesByLocation", this::carClasses);
        server.on("GET", "getRatesMobile", this::rates);
        server.on("GET", "requestExtrasMobile", this::extras);
        server.on("GET", "requestBillMobile", this::bill);
        server.on("POST", "addReservationMobile", this::addReservation);
        server.on("POST", "preAddRez", this::preAddReservation);
        server.on("GET", "viewReservationMobile", this::viewReservation);
        server.on("POST", "cancelReservation", this::cancelReservation);
    }

    /**
     * LocationSearchString (words that must all appear in the id, name, address, city, state or zip; an exact id comes first). Answer
     * {"results":[{"id","text"}]}; no match gives the one row "No locations found.". LocationBrands
     * is not a filter: the app's two callers send different brand names, and every seeded location is E-Z's.
     */
    private Reply searchLocations(Request r) {
        String search = r.param("LocationSearchString", "").trim();
        String[] words = search.toLowerCase().split("\\s+");
        JsonArray results = new JsonArray();
        JsonArray others = new JsonArray();
        for (Location l : seed.locations.values()) {
            String text = String.join(" ", l.id, l.name, l.street, l.city, l.state, l.zip).toLowerCase();
            boolean all = true;
            for (String word : words) {
                all &= text.contains(word);
            }
            JsonObject row = obj("id", l.id, "text", l.name + " (" + l.id + ")");
            if (all && l.id.equalsIgnoreCase(search)) {
                results.add(row);
            } else if (all) {
                others.add(row);
            }
        }
        results.addAll(others);
        if (results.size() == 0) {
            results.add(obj("id", "0", "text", "No locations found."));
        }
        return Reply.json(obj("results", results));
    }

    /**
     * rental_location_id. For SelectCarClassIntractor, each entry maps to
     * CarClassResponse(carClass = ClassCode, desc = ClassDesc, image = ClassImageURL):
     * {"status":"success","CarClasses":[{"ClassCode","ClassDesc","ClassImageURL"}]}, or the
     * standard error object for an unknown location.
     */
    private Reply carClasses(Request r) {
        Location l = seed.locations.get(r.param("rental_location_id", ""));
        if (l == null) {
            return Reply.json(error(404, "The rental location was not found."));
        }
        JsonArray list = new JsonArray();
        for (String code : l.classes) {
            CarClass c = seed.classes.get(code);
            list.add(obj("ClassCode", c.code, "ClassDesc", c.desc, "ClassImageURL", c.image));
        }
        return Reply.json(obj("status", "success", "CarClasses", list));
    }

    /** Query as sent by FindACarPresenter: dates MMddyyyy, times like 10:00AM. */
    private Reply rates(Request r) {
        Location pickup = seed.locations.get(r.param("rental_location_id", ""));
        Location dropoff = seed.locations.get(r.param("return_location_id", ""));
        if (pickup == null || dropoff == null) {
            return Reply.json(error(404, "The rental or return location was not found."));
        }
        LocalDateTime from = Pricing.dateTime(r.param("pickup_date", ""), r.param("pickup_time", ""));
        LocalDateTime to = Pricing.dateTime(r.param("dropoff_date", ""), r.param("dropoff_time", ""));
        if (from == null || to == null || !to.isAfter(from)) {
            return Reply.json(error(400, "The return must be after the pick-up date and time."));
        }
        List<String> promos = Pricing.codes(r.params("promo_codes[]"));
        JsonArray products = new JsonArray();
        JsonArray promoVerdicts = null;
        for (String code : pickup.classes) {
            CarClass c = seed.classes.get(code);
            Rate rate = seed.rates.get(pickup.id + "/" + code);
            if (rate == null) {
                continue;
            }
            Pricing.Bill counter = Pricing.price(seed, pickup, dropoff, rate, false, from, to, new ArrayList<>(), promos);
            JsonObject product = obj("ClassCode", c.code, "ClassDesc", c.desc, "ModelDesc", c.model,
                    "Passengers", c.passengers, "Luggage", c.luggage, "ClassImageURL", c.image,
                    "ClassImageURL2", c.fullImage, "Transmission", c.transmission, "Category", c.category,
                    "AC", c.ac, "RateAmount", Pricing.text(rate.daily), "RatePlan", "DAILY",
                    "CurrencyCode", "USD", "RateID", rate.id, "MPGCity", c.mpgCity, "MPGHighway", c.mpgHighway,
                    "TotalPricing", totalPricing(counter));
            if (rate.prepaidDaily != null) {
                Pricing.Bill prepaid = Pricing.price(seed, pickup, dropoff, rate, true, from, to, new ArrayList<>(), promos);
                product.add("Prepaid", obj("RateAmount", Pricing.text(rate.prepaidDaily), "TotalPricing", totalPricing(prepaid)));
                product.addProperty("PRateAmount", Pricing.text(rate.prepaidDaily));
            }
            product.addProperty("RateIDSort", c.sortId);
            product.addProperty("live_a_little", sortIdOf(c.liveALittle));
            product.addProperty("upgrade", sortIdOf(c.upgrade));
            product.addProperty("RRateAmount", Pricing.text(rate.daily));
            products.add(product);
            promoVerdicts = counter.promoVerdicts;
        }
        JsonArray sorts = new JsonArray();
        seed.sortOptions.forEach((value, name) -> sorts.add(obj("value", value, "name", name)));
        JsonObject payload = new JsonObject();
        if (!promos.isEmpty()) {
            payload.add("PromoCodeResponse", obj("PromoCodeEntered", promoVerdicts));
        }
        payload.add("Options", obj("SortOptions", sorts));
        payload.add("RentalLocation", address(pickup));
        payload.add("ReturnLocation", address(dropoff));
        payload.add("RateProduct", products);
        return Reply.json(obj("status", "success", "Payload", payload));
    }

    private long sortIdOf(String classCode) {
        CarClass c = seed.classes.get(classCode);
        return c == null ? 0 : c.sortId;
    }

    private static JsonObject totalPricing(Pricing.Bill bill) {
        return obj("RateCharge", Pricing.text(bill.rateCharge), "TotalCharges", Pricing.text(bill.total),
                "RatePeriod", ratePeriod(bill));
    }

    private static JsonObject ratePeriod(Pricing.Bill bill) {
        return obj("Rate1PerDay", Pricing.text(bill.daily),
                "AmtPerWeek", Pricing.text(bill.daily.multiply(BigDecimal.valueOf(7))),
                "AmtPerMonth", Pricing.text(bill.daily.multiply(BigDecimal.valueOf(30))));
    }

    private static JsonObject address(Location l) {
        return obj("AddressLine1", l.name, "AddressLine2", l.street, "AddressCity", l.city,
                "AddressState", l.state, "AddressZipCode", l.zip, "AddressCountry", l.country,
                "PhoneNumber", l.phone, "AltPhoneNumber", l.altPhone);
    }

    /** rental_location_id, class_code; every entry carries the eleven keys ExtraOptionsResponse reads. */
    private Reply extras(Request r) {
        Location l = seed.locations.get(r.param("rental_location_id", ""));
        if (l == null || !l.classes.contains(r.param("class_code", ""))) {
            return Reply.json(error(404, "This car class is not offered at the rental location."));
        }
        JsonArray list = new JsonArray();
        for (Extra e : seed.extras.values()) {
            list.add(obj("ExtraCode", e.code, "ExtraDesc", e.desc, "ExtraAmount", Pricing.text(e.amount),
                    "ExtraMinimum", e.min, "ExtraMaximum", e.max, "ExtraCalcType", e.per,
                    "ExtraChargeType", e.per.equals("DAY") ? "PER DAY" : "PER RENTAL", "ExtraNotes", e.notes,
                    "ExtraOnRequest", e.onRequest, "ExtraWeekly", Pricing.text(e.weekly),
                    "ExtraMonthly", Pricing.text(e.monthly)));
        }
        return Reply.json(obj("status", "success", "Extras", list));
    }

    /**
     * Query as sent by BookingPresenter.invokeRequestBill: pickup/dropoff_date_time
     * "MMddyyyy hh:mm AM", class_code, prepaid Y/N, promo_codes[], one vehicleOptions[] per extra
     * (UAGE = driver under 25). The bill is the seed's: daily_rate and rate_id are not trusted. The
     * reserve screen asks for both bills of every car, so a prepaid bill of a car without a pay-now rate
     * is priced at the counter rate.
     */
    private Reply bill(Request r) {
        Object priced = priceRequest(r, r.params("vehicleOptions[]"), false);
        if (priced instanceof JsonObject) {
            return Reply.json((JsonObject) priced);
        }
        Pricing.Bill bill = (Pricing.Bill) priced;
        JsonObject payload = new JsonObject();
        if (bill.promoVerdicts.size() > 0) {
            payload.add("PromoCodeResponse", obj("PromoCodeEntered", bill.promoVerdicts));
        }
        totals(payload, bill);
        payload.add("RatePeriod", ratePeriod(bill));
        return Reply.json(obj("status", "success", "Payload", payload));
    }

    /** RateCharge, TotalCharges, TotalExtras, TotalTaxes, RateDiscount (when any), Taxes, DailyExtra. */
    private static void totals(JsonObject target, Pricing.Bill bill) {
        target.addProperty("RateCharge", Pricing.text(bill.rateCharge));
        target.addProperty("TotalCharges", Pricing.text(bill.total));
        target.addProperty("TotalExtras", Pricing.text(bill.extrasTotal));
        target.addProperty("TotalTaxes", Pricing.text(bill.taxesTotal));
        if (bill.discount.signum() > 0) {
            target.addProperty("RateDiscount", Pricing.text(bill.discount));
        }
        JsonObject taxes = new JsonObject();
        for (int i = 0; i < bill.taxes.size(); i++) {
            taxes.addProperty("Tax" + (i + 1) + "Desc", bill.taxes.get(i)[0]);
            taxes.addProperty("Tax" + (i + 1) + "Charge", bill.taxes.get(i)[1]);
        }
        target.add("Taxes", taxes);
        JsonArray extras = new JsonArray();
        for (String[] extra : bill.extras) {
            extras.add(obj("ExtraDesc", extra[0], "ExtraAmount", extra[1]));
        }
        target.add("DailyExtra", extras);
    }

    /** The bill of a bill or reservation request, or the error answer (a JsonObject). */
    private Object priceRequest(Request r, List<String> vehicleOptions, boolean reserving) {
        Location pickup = seed.locations.get(r.param("rental_location_id", ""));
        Location dropoff = seed.locations.get(r.param("return_location_id", ""));
        if (pickup == null || dropoff == null) {
            return error(404, "The rental or return location was not found.");
        }
        Rate rate = seed.rates.get(pickup.id + "/" + r.param("class_code", ""));
        if (rate == null) {
            return error(404, "This car class is not offered at the rental location.");
        }
        boolean prepaid = "Y".equalsIgnoreCase(r.param("prepaid", "N"));
        if (prepaid && rate.prepaidDaily == null && reserving) {
            return error(400, "Pay now is not offered for this car.");
        }
        LocalDateTime from = Pricing.dateTime(r.param("pickup_date_time", ""));
        LocalDateTime to = Pricing.dateTime(r.param("dropoff_date_time", ""));
        if (from == null || to == null || !to.isAfter(from)) {
            return error(400, "The return must be after the pick-up date and time.");
        }
        List<String> options = new ArrayList<>();
        for (String value : vehicleOptions) {
            options.addAll(Arrays.asList(value.split(",")));
        }
        options = Pricing.codes(options);
        for (String option : options) {
            if (!option.equals("UAGE") && !seed.extras.containsKey(option)) {
                return error(400, "Unknown vehicle option " + option + ".");
            }
        }
        return Pricing.price(seed, pickup, dropoff, rate, prepaid, from, to, options,
                Pricing.codes(r.params("promo_codes[]")));
    }

    /**
     * Body as sent by BookingPresenter.invokeAddReservation. A pay-now booking with a saved card
     * carries card_payment_express_flag=1 and cc_token_value (the member's CardTokenID). For
     * AddReservationResponse: {"status":"success","ConfirmNum","ConfirmMessage",
     * "CardType","CardLastFour"} (card fields "" when nothing was charged), or the standard error
     * object (its errorMessage is getmMessage()).
     */
    private Reply addReservation(Request r) {
        String cardType = "", cardNumber = "", cardExp = "";
        if ("1".equals(r.param("card_payment_express_flag"))) {
            Member m = server.accounts.member(r.param("adv_login_member_number"));
            JsonObject card = null;
            for (JsonElement saved : m == null ? new JsonArray() : m.cards) {
                if (saved.getAsJsonObject().get("CardTokenID").getAsString().equals(r.param("cc_token_value"))) {
                    card = saved.getAsJsonObject();
                }
            }
            if (card == null) {
                return Reply.json(error(402, "The saved card was not found."));
            }
            cardType = card.get("CardType").getAsString();
            cardNumber = "XXXXXXXXXXXX" + card.get("LastFour").getAsString();
            cardExp = card.get("FormattedExpDate").getAsString();
        } else if ("Y".equalsIgnoreCase(r.param("prepaid"))) {
            return Reply.json(error(402, "A pay-now reservation needs a card."));
        }
        Object made = makeReservation(r, cardType, cardNumber, cardExp);
        if (made instanceof JsonObject) {
            return Reply.json((JsonObject) made);
        }
        Reservation rez = (Reservation) made;
        return Reply.json(obj("status", "success", "ConfirmNum", rez.number,
                "ConfirmMessage", "Your reservation is confirmed. Confirmation number " + rez.number + ".",
                "CardType", cardType, "CardLastFour", cardNumber.isEmpty() ? "" : cardNumber.substring(12)));
    }

    /**
     * Same body as addReservationMobile, for pay now with a new card: nothing is booked yet; the
     * pay-now page (PaymentPage) books it once the card is entered. For AddReservationResponse:
     * {"status":"success","url":"/payment/pay-now","auth_token","AddRezRequest"} (url is a path),
     * or the standard error object.
     */
    private Reply preAddReservation(Request r) {
        Object priced = priceRequest(r, r.params("vehicleOptions[]"), true);
        if (priced instanceof JsonObject) {
            return Reply.json((JsonObject) priced);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        pendingPayments.put(token, r);
        return Reply.json(obj("status", "success", "url", "/payment/pay-now", "auth_token", token,
                "AddRezRequest", "Prepaid reservation for " + r.param("renter_first", "") + " "
                        + r.param("renter_last", "") + ", total " + ((Pricing.Bill) priced).total));
    }

    /** Books a reservation from an add or pre-add request; returns it, or the error answer. */
    Object makeReservation(Request r, String cardType, String cardNumber, String cardExp) {
        Object priced = priceRequest(r, r.params("vehicleOptions[]"), true);
        if (priced instanceof JsonObject) {
            return priced;
        }
        if (r.param("renter_first", "").trim().isEmpty() || r.param("renter_last", "").trim().isEmpty()) {
            return error(400, "The renter's first and last name are required.");
        }
        Reservation rez = new Reservation();
        rez.number = "EZ" + nextConfirmation++;
        rez.bill = (Pricing.Bill) priced;
        rez.pickup = seed.locations.get(r.param("rental_location_id"));
        rez.dropoff = seed.locations.get(r.param("return_location_id"));
        rez.carClass = seed.classes.get(r.param("class_code"));
        rez.from = Pricing.dateTime(r.param("pickup_date_time"));
        rez.to = Pricing.dateTime(r.param("dropoff_date_time"));
        rez.renter = new HashMap<>();
        for (String key : new String[]{"renter_first", "renter_last", "email_address", "renter_home_phone",
                "renter_address1", "renter_city", "renter_state", "renter_zip"}) {
            String value = r.param(key, "").trim();
            rez.renter.put(key, value.equals("null") || (value.equals("0") && key.equals("renter_zip")) ? "" : value);
        }
        rez.cardType = cardType;
        rez.cardNumber = cardNumber;
        rez.cardExp = cardExp;
        Member m = server.accounts.member(r.param("adv_login_member_number"));
        if (m != null) {
            rez.memberNumber = m.number;
            m.points += rez.bill.total.intValue();
        }
        reservations.put(rez.number, rez);
        return rez;
    }

    private Reservation find(Request r) {
        Reservation rez = reservations.get(r.param("confirm_num", "").trim().toUpperCase());
        boolean matches = rez != null && rez.pickup.id.equalsIgnoreCase(r.param("rental_location_id", "").trim())
                && rez.renter.get("renter_last").equalsIgnoreCase(r.param("renter_last", "").trim());
        return matches ? rez : null;
    }

    /** rental_location_id, renter_last, confirm_num; the payload ViewReservationResponse reads. */
    private Reply viewReservation(Request r) {
        Reservation rez = find(r);
        if (rez == null) {
            return Reply.json(error(404, "No reservation matches this location, last name and confirmation number."));
        }
        Map<String, String> p = rez.renter;
        JsonObject pricing = new JsonObject();
        totals(pricing, rez.bill);
        JsonObject payload = obj("ConfirmNum", rez.number, "ReservationStatus", rez.status,
                "RentalLocationID", rez.pickup.id, "ReturnLocationID", rez.dropoff.id,
                "PickupDateTime", rez.from.format(VIEW_DATE_TIME), "ReturnDateTime", rez.to.format(VIEW_DATE_TIME),
                "CardType", rez.cardType, "CardNumber", rez.cardNumber, "CardExp", rez.cardExp,
                "RenterLast", p.get("renter_last"), "RenterFirst", p.get("renter_first"),
                "RenterAddress1", p.get("renter_address1"), "RenterAddress2", "", "RenterCity", p.get("renter_city"),
                "RenterState", p.get("renter_state"), "RenterCountry", "US", "RenterZIP", p.get("renter_zip"),
                "RenterDOB", "", "RenterHomePhone", p.get("renter_home_phone"), "RenterWorkPhone", "",
                "ClassCode", rez.carClass.code, "ClassDesc", rez.carClass.desc, "ModelDesc", rez.carClass.model,
                "ClassImageURL", rez.carClass.image, "ClassImageURL2", rez.carClass.fullImage,
                "EmailAddress", p.get("email_address"), "CurrencyCode", "USD",
                "RentalVendorDetails", address(rez.pickup), "ReturnLocation", address(rez.dropoff),
                "TotalPricing", pricing);
        return Reply.json(obj("status", "success", "Payload", payload));
    }

    /**
     * rental_location_id, renter_last, confirm_num. Answer {"status":"success","Message":
     * {"MessageDescription":".."}} or the standard error object (also when already cancelled).
     */
    private Reply cancelReservation(Request r) {
        Reservation rez = find(r);
        if (rez == null) {
            return Reply.json(error(404, "No reservation matches this location, last name and confirmation number."));
        }
        if (rez.status.equals("CANCELLED")) {
            return Reply.json(error(409, "Reservation " + rez.number + " is already cancelled."));
        }
        rez.status = "CANCELLED";
        Member m = server.accounts.member(rez.memberNumber);
        if (m != null) {
            m.points = Math.max(0, m.points - rez.bill.total.intValue());
        }
        return Reply.json(obj("status", "success",
                "Message", obj("MessageDescription", "Reservation " + rez.number + " has been cancelled.")));
    }
}
