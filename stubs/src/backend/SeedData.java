/*
 * Part of the stand-in for the app's backend server (see BackendServer): reads the seed data file
 * /backend-seed.txt (stubs/data/backend-seed.txt), whose header describes the line format.
 */
package backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SeedData {

    static final class Location {
        String id, brand, name, street, city, state, zip, country, phone, altPhone;
        List<String> classes;
    }

    static final class CarClass {
        String code, category, desc, model, passengers, luggage, transmission, ac, image, fullImage;
        String upgrade, liveALittle;
        long sortId;
        int mpgCity, mpgHighway;
    }

    static final class Rate {
        long id;
        BigDecimal daily;
        /** Null when pay now is not offered. */
        BigDecimal prepaidDaily;
    }

    static final class Extra {
        String code, desc, per, min, max, notes;
        BigDecimal amount, weekly, monthly;
        boolean onRequest;
    }

    /** A tax or fee: kind PCT (percent), DAY (per rental day) or RENTAL (once). */
    static final class Charge {
        String where, desc, kind;
        BigDecimal value;
    }

    static final class Promo {
        String code, message;
        BigDecimal percent;
    }

    final Map<String, Location> locations = new LinkedHashMap<>();
    final Map<String, CarClass> classes = new LinkedHashMap<>();
    /** Keyed by location id + "/" + class code. */
    final Map<String, Rate> rates = new LinkedHashMap<>();
    final Map<String, Extra> extras = new LinkedHashMap<>();
    final List<Charge> taxes = new ArrayList<>();
    final Map<String, Charge> fees = new LinkedHashMap<>();
    final Map<String, Promo> promos = new LinkedHashMap<>();
    final Map<String, String> sortOptions = new LinkedHashMap<>();
    final Map<String, Integer> tiers = new LinkedHashMap<>();
    /** Each entry: location ('*' = all), title, HTML. */
    final List<String[]> policies = new ArrayList<>();
    final Map<String, String> terms = new LinkedHashMap<>();
    final Map<String, String> states = new LinkedHashMap<>();
    final Map<String, String> countries = new LinkedHashMap<>();

    static SeedData load() throws IOException {
        InputStream in = SeedData.class.getResourceAsStream("/backend-seed.txt");
        if (in == null) {
            throw new IOException("backend-seed.txt is not on the class path");
        }
        SeedData seed = new SeedData();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    seed.add(line.split("\\|", -1));
                }
            }
        }
        return seed;
    }

    private void add(String[] f) {
        switch (f[0]) {
            case "location": {
                Location l = new Location();
                l.id = f[1]; l.brand = f[2]; l.name = f[3]; l.street = f[4]; l.city = f[5]; l.state = f[6];
                l.zip = f[7]; l.country = f[8]; l.phone = f[9]; l.altPhone = f[10];
                l.classes = Arrays.asList(f[11].split(","));
                locations.put(l.id, l);
                break;
            }
            case "class": {
                CarClass c = new CarClass();
                c.code = f[1]; c.sortId = Long.parseLong(f[2]); c.category = f[3]; c.desc = f[4]; c.model = f[5];
                c.passengers = f[6]; c.luggage = f[7]; c.transmission = f[8]; c.ac = f[9];
                c.mpgCity = Integer.parseInt(f[10]); c.mpgHighway = Integer.parseInt(f[11]);
                c.image = f[12]; c.fullImage = f[13]; c.upgrade = f[14]; c.liveALittle = f[15];
                classes.put(c.code, c);
                break;
            }
            case "rate": {
                Rate r = new Rate();
                r.id = Long.parseLong(f[3]);
                r.daily = money(f[4]);
                r.prepaidDaily = f[5].equals("-") ? null : money(f[5]);
                rates.put(f[1] + "/" + f[2], r);
                break;
            }
            case "extra": {
                Extra e = new Extra();
                e.code = f[1]; e.desc = f[2]; e.per = f[3]; e.amount = money(f[4]); e.weekly = money(f[5]);
                e.monthly = money(f[6]); e.min = f[7]; e.max = f[8]; e.onRequest = Boolean.parseBoolean(f[9]);
                e.notes = f[10];
                extras.put(e.code, e);
                break;
            }
            case "tax":
            case "fee": {
                Charge c = new Charge();
                c.where = f[1]; c.desc = f[2]; c.kind = f[3]; c.value = new BigDecimal(f[4]);
                if (f[0].equals("tax")) {
                    taxes.add(c);
                } else {
                    fees.put(c.where, c);
                }
                break;
            }
            case "promo": {
                Promo p = new Promo();
                p.code = f[1]; p.percent = new BigDecimal(f[2]); p.message = f[3];
                promos.put(p.code.toUpperCase(), p);
                break;
            }
            case "sort": sortOptions.put(f[1], f[2]); break;
            case "tier": tiers.put(f[1], Integer.parseInt(f[2])); break;
            case "policy": policies.add(new String[]{f[1], f[2], f[3]}); break;
            case "terms": terms.put(f[1], f[2]); break;
            case "state": states.put(f[1], f[2]); break;
            case "country": countries.put(f[1], f[2]); break;
            default: throw new IllegalArgumentException("Unknown seed record: " + String.join("|", f));
        }
    }

    static BigDecimal money(String text) {
        return new BigDecimal(text).setScale(2, RoundingMode.HALF_UP);
    }
}
