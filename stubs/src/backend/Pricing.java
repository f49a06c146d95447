/*
 * Part of the stand-in for the app's backend server (see BackendServer): the price of a rental.
 * Base = rental days x daily rate (counter or pay-now rate); promo codes take a percent off the
 * base; extras are per day or per rental; percent taxes apply to base - discount + extras, other
 * taxes and the fees (under age driver, one way) per day or per rental.
 * Total = base - discount + extras + taxes and fees.
 */
package backend;

import static backend.BackendServer.obj;

import backend.SeedData.Charge;
import backend.SeedData.Extra;
import backend.SeedData.Location;
import backend.SeedData.Promo;
import backend.SeedData.Rate;

import com.google.gson.JsonArray;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DateTimeException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Pricing {

    static final class Bill {
        int days;
        BigDecimal daily, rateCharge, discount = BigDecimal.ZERO, extrasTotal = BigDecimal.ZERO;
        BigDecimal taxesTotal = BigDecimal.ZERO, total;
        /** Each: description, charge. */
        final List<String[]> taxes = new ArrayList<>();
        /** Each: description, amount for the whole rental. */
        final List<String[]> extras = new ArrayList<>();
        /** PromoCodeEntered entries: PromoCode, PromoStatus ("OK" = applied), PromoMsg. */
        final JsonArray promoVerdicts = new JsonArray();
    }

    private static final Pattern TIME = Pattern.compile("(\\d{1,2}):(\\d{2})\\s*([AaPp])\\.?\\s*[Mm]?\\.?");

    private Pricing() {
    }

    static Bill price(SeedData seed, Location pickup, Location dropoff, Rate rate, boolean prepaid,
                      LocalDateTime from, LocalDateTime to, List<String> options, List<String> promoCodes) {
        Bill bill = new Bill();
        long minutes = Duration.between(from, to).toMinutes();
        bill.days = (int) Math.max(1, (minutes + 1439) / 1440);
        BigDecimal days = BigDecimal.valueOf(bill.days);
        bill.daily = prepaid && rate.prepaidDaily != null ? rate.prepaidDaily : rate.daily;
        bill.rateCharge = round(bill.daily.multiply(days));

        for (String code : promoCodes) {
            Promo promo = seed.promos.get(code.toUpperCase());
            if (promo == null) {
                bill.promoVerdicts.add(obj("PromoCode", code, "PromoStatus", "INVALID",
                        "PromoMsg", "Promo code " + code + " is not valid."));
            } else {
                bill.discount = bill.discount.add(round(bill.rateCharge.multiply(promo.percent).movePointLeft(2)));
                bill.promoVerdicts.add(obj("PromoCode", code, "PromoStatus", "OK", "PromoMsg", promo.message));
            }
        }
        bill.discount = bill.discount.min(bill.rateCharge);

        for (String code : options) {
            Extra extra = seed.extras.get(code);
            if (extra != null) {
                BigDecimal amount = extra.per.equals("DAY") ? round(extra.amount.multiply(days)) : extra.amount;
                bill.extrasTotal = bill.extrasTotal.add(amount);
                bill.extras.add(new String[]{extra.desc, text(amount)});
            }
        }

        BigDecimal taxable = bill.rateCharge.subtract(bill.discount).add(bill.extrasTotal);
        for (Charge tax : seed.taxes) {
            if (tax.where.equals("*") || tax.where.equals(pickup.id)) {
                charge(bill, tax, taxable, days);
            }
        }
        if (options.contains("UAGE")) {
            charge(bill, seed.fees.get("UAGE"), taxable, days);
        }
        if (!pickup.id.equals(dropoff.id)) {
            charge(bill, seed.fees.get("ONEWAY"), taxable, days);
        }
        bill.total = taxable.add(bill.taxesTotal);
        return bill;
    }

    private static void charge(Bill bill, Charge charge, BigDecimal taxable, BigDecimal days) {
        BigDecimal amount;
        if (charge.kind.equals("PCT")) {
            amount = round(taxable.multiply(charge.value).movePointLeft(2));
        } else if (charge.kind.equals("DAY")) {
            amount = round(charge.value.multiply(days));
        } else {
            amount = round(charge.value);
        }
        bill.taxesTotal = bill.taxesTotal.add(amount);
        bill.taxes.add(new String[]{charge.desc, text(amount)});
    }

    /** Upper-cased, trimmed codes without blanks, "null" or repeats, from comma lists. */
    static List<String> codes(List<String> values) {
        List<String> codes = new ArrayList<>();
        for (String value : values) {
            for (String code : value.split(",")) {
                code = code.trim().toUpperCase();
                if (!code.isEmpty() && !code.equals("NULL") && !codes.contains(code)) {
                    codes.add(code);
                }
            }
        }
        return codes;
    }

    /** "MMddyyyy hh:mm AM", or null when it does not parse. */
    static LocalDateTime dateTime(String text) {
        String trimmed = text.trim();
        int space = trimmed.indexOf(' ');
        return space < 0 ? null : dateTime(trimmed.substring(0, space), trimmed.substring(space + 1));
    }

    /** Date MMddyyyy and time like "10:00AM", "10:00 am" or "10:00 a.m.", or null. */
    static LocalDateTime dateTime(String date, String time) {
        Matcher m = TIME.matcher(time.trim());
        if (!m.matches()) {
            return null;
        }
        try {
            LocalDate day = LocalDate.parse(date.trim(), DateTimeFormatter.ofPattern("MMddyyyy", Locale.ENGLISH));
            int hour = Integer.parseInt(m.group(1)) % 12 + (m.group(3).equalsIgnoreCase("p") ? 12 : 0);
            return day.atTime(LocalTime.of(hour, Integer.parseInt(m.group(2))));
        } catch (DateTimeException e) {
            return null;
        }
    }

    static BigDecimal round(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP);
    }

    static String text(BigDecimal value) {
        return round(value).toPlainString();
    }
}
