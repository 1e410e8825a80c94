package com.norrebex.stub.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The backend stand-in's fixed data, read from stubs/backend/data.json: the vehicle catalogue
 * (year, make, model, engine, trim, with VINs and plates), maintenance schedules, ZIP codes,
 * shops, the service catalogue, urgencies, withdrawal reasons, promo codes, plans and seed users.
 */
final class Catalogue {

    static final class Trim {
        String id, trim, tires, make, model, engineId, engine, schedule;
        long year;
        final List<String> vins = new ArrayList<>();
        final List<String[]> plates = new ArrayList<>();

        String label() {
            return year + " " + make + " " + model + " " + trim;
        }
    }

    static final class Engine {
        String id, engine, norrebexId;
        final List<Trim> trims = new ArrayList<>();
    }

    static final class Model {
        String name, schedule;
        final List<Engine> engines = new ArrayList<>();
    }

    static final class Zip {
        String zipcode, city, state;
        double lat, lon;
        boolean covered;

        String label() {
            return city + ", " + state + " " + zipcode;
        }
    }

    static final class Service {
        long id, categoryId, partsCents;
        String name, categoryName;
        double hours;
    }

    static final class Shop {
        long id;
        String name, employee;
        Map<String, Object> raw;
        List<String> zipcodes = new ArrayList<>();
        List<String> amenities = new ArrayList<>();
        Map<String, String> hours = new LinkedHashMap<>();
        long laborRateCents;
        double laborTaxRate, partsTaxRate;
        double lat, lon;
        boolean houseCalls, autoschedule, clickToCall;
        /** Norrebex reviews: the seed ones, and those users write (POST /v1/reviews/{location_id}.json). */
        final List<Map<String, Object>> reviews = new ArrayList<>();

        /** Hours and parts for one service: the shop's own price, or the catalogue's default. */
        double hoursFor(Service s) {
            Map<String, Object> p = Json.map(Json.map(raw.get("prices")).get(Long.toString(s.id)));
            Double h = p == null ? null : Json.dbl(p, "hours");
            return h == null ? s.hours : h;
        }

        long partsFor(Service s) {
            Map<String, Object> p = Json.map(Json.map(raw.get("prices")).get(Long.toString(s.id)));
            Long c = p == null ? null : Json.lng(p, "parts_cents");
            return c == null ? s.partsCents : c;
        }

        long amenityPrice(String amenity) {
            Long c = Json.lng(Json.map(raw.get("amenity_prices")), amenity);
            return c == null ? 0 : c;
        }

        /** Average Norrebex rating, or null when the shop has none. */
        Double rating() {
            if (reviews.isEmpty()) return null;
            double sum = 0;
            for (Map<String, Object> r : reviews) sum += Json.dbl(r, "rating");
            return Math.round(sum / reviews.size() * 10) / 10.0;
        }
    }

    /** year → make → model, in the file's order. */
    final Map<Long, Map<String, Map<String, Model>>> vehicles = new TreeMap<>(Collections.reverseOrder());
    final Map<String, Trim> trimsById = new LinkedHashMap<>();
    final Map<String, Trim> trimsByVin = new LinkedHashMap<>();
    final Map<String, Trim> trimsByPlate = new LinkedHashMap<>();
    final Map<String, TreeMap<Long, List<Long>>> schedules = new LinkedHashMap<>();
    final Map<String, Zip> zips = new LinkedHashMap<>();
    final Map<Long, Shop> shops = new LinkedHashMap<>();
    final List<Map<String, Object>> categories = new ArrayList<>();
    final Map<Long, Service> services = new LinkedHashMap<>();
    final List<String> urgencies = new ArrayList<>();
    final List<String> withdrawalReasons = new ArrayList<>();
    final List<String> amenities = new ArrayList<>();
    final Map<String, Map<String, Object>> promoCodes = new LinkedHashMap<>();
    final Map<Long, String> plans = new LinkedHashMap<>();
    final List<Map<String, Object>> seedUsers = new ArrayList<>();
    long referralRewardCents;

    static Catalogue load(Path file) throws IOException {
        Map<String, Object> root = Json.map(Json.parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
        Catalogue c = new Catalogue();

        Map<String, Object> years = Json.map(root.get("vehicles"));
        for (Map.Entry<String, Object> ye : years.entrySet()) {
            long year = Long.parseLong(ye.getKey());
            Map<String, Map<String, Model>> makes = new LinkedHashMap<>();
            c.vehicles.put(year, makes);
            for (Map.Entry<String, Object> me : Json.map(ye.getValue()).entrySet()) {
                Map<String, Model> models = new LinkedHashMap<>();
                makes.put(me.getKey(), models);
                for (Map.Entry<String, Object> mo : Json.map(me.getValue()).entrySet()) {
                    Map<String, Object> mm = Json.map(mo.getValue());
                    Model model = new Model();
                    model.name = mo.getKey();
                    model.schedule = Json.str(mm, "schedule");
                    models.put(model.name, model);
                    for (Object eo : Json.list(mm.get("engines"))) {
                        Map<String, Object> em = Json.map(eo);
                        Engine engine = new Engine();
                        engine.id = Json.str(em, "id");
                        engine.engine = Json.str(em, "engine");
                        engine.norrebexId = Json.str(em, "norrebex_id");
                        model.engines.add(engine);
                        for (Object to : Json.list(em.get("trims"))) {
                            Map<String, Object> tm = Json.map(to);
                            Trim t = new Trim();
                            t.id = Json.str(tm, "id");
                            t.trim = Json.str(tm, "trim");
                            t.tires = Json.str(tm, "tires");
                            t.year = year;
                            t.make = me.getKey();
                            t.model = model.name;
                            t.engineId = engine.id;
                            t.engine = engine.engine;
                            t.schedule = model.schedule;
                            engine.trims.add(t);
                            c.trimsById.put(t.id, t);
                            for (Object v : Json.list(tm.get("vins"))) {
                                t.vins.add(v.toString());
                                c.trimsByVin.put(v.toString().toUpperCase(Locale.US), t);
                            }
                            for (Object p : Json.list(tm.get("plates"))) {
                                Map<String, Object> pm = Json.map(p);
                                t.plates.add(new String[]{Json.str(pm, "plate"), Json.str(pm, "state")});
                                c.trimsByPlate.put(plateKey(Json.str(pm, "plate"), Json.str(pm, "state")), t);
                            }
                        }
                    }
                }
            }
        }

        for (Map.Entry<String, Object> se : Json.map(root.get("maintenance_schedules")).entrySet()) {
            TreeMap<Long, List<Long>> intervals = new TreeMap<>();
            for (Map.Entry<String, Object> ie : Json.map(se.getValue()).entrySet()) {
                List<Long> ids = new ArrayList<>();
                for (Object o : Json.list(ie.getValue())) ids.add(((Number) o).longValue());
                intervals.put(Long.parseLong(ie.getKey()), ids);
            }
            c.schedules.put(se.getKey(), intervals);
        }

        for (Object o : Json.list(root.get("zipcodes"))) {
            Map<String, Object> m = Json.map(o);
            Zip z = new Zip();
            z.zipcode = Json.str(m, "zipcode");
            z.city = Json.str(m, "city");
            z.state = Json.str(m, "state");
            z.lat = Json.dbl(m, "latitude");
            z.lon = Json.dbl(m, "longitude");
            z.covered = Json.bool(m, "covered");
            c.zips.put(z.zipcode, z);
        }

        for (Object o : Json.list(root.get("service_categories"))) {
            Map<String, Object> m = Json.map(o);
            c.categories.add(m);
            for (Object so : Json.list(m.get("services"))) {
                Map<String, Object> sm = Json.map(so);
                Service s = new Service();
                s.id = Json.lng(sm, "id");
                s.name = Json.str(sm, "name");
                s.hours = Json.dbl(sm, "hours");
                s.partsCents = Json.lng(sm, "parts_cents");
                s.categoryId = Json.lng(m, "id");
                s.categoryName = Json.str(m, "name");
                c.services.put(s.id, s);
            }
        }

        for (Object o : Json.list(root.get("shops"))) {
            Map<String, Object> m = Json.map(o);
            Shop s = new Shop();
            s.raw = m;
            s.id = Json.lng(m, "id");
            s.name = Json.str(m, "name");
            s.employee = Json.str(m, "employee");
            for (Object z : Json.list(m.get("zipcodes"))) s.zipcodes.add(z.toString());
            for (Object a : Json.list(m.get("amenities"))) s.amenities.add(a.toString());
            for (Map.Entry<String, Object> h : Json.map(m.get("hours")).entrySet()) s.hours.put(h.getKey(), h.getValue().toString());
            s.laborRateCents = Json.lng(m, "labor_rate_cents");
            s.laborTaxRate = Json.dbl(m, "labor_tax_rate");
            s.partsTaxRate = Json.dbl(m, "parts_tax_rate");
            s.lat = Json.dbl(m, "lat");
            s.lon = Json.dbl(m, "lon");
            s.houseCalls = Json.bool(m, "does_house_calls");
            s.autoschedule = Json.bool(m, "autoschedule_enabled");
            s.clickToCall = Json.bool(m, "click_to_call");
            for (Object r : Json.list(m.get("reviews"))) s.reviews.add(new LinkedHashMap<>(Json.map(r)));
            c.shops.put(s.id, s);
        }

        for (Object o : Json.list(root.get("urgencies"))) c.urgencies.add(o.toString());
        for (Object o : Json.list(root.get("withdrawal_reasons"))) c.withdrawalReasons.add(o.toString());
        for (Object o : Json.list(root.get("amenities"))) c.amenities.add(o.toString());
        for (Object o : Json.list(root.get("promo_codes"))) {
            Map<String, Object> m = Json.map(o);
            c.promoCodes.put(Json.str(m, "code").toUpperCase(Locale.US), m);
        }
        for (Object o : Json.list(root.get("plans"))) {
            Map<String, Object> m = Json.map(o);
            c.plans.put(Json.lng(m, "id"), Json.str(m, "name"));
        }
        for (Object o : Json.list(root.get("users"))) c.seedUsers.add(Json.map(o));
        Long rr = Json.lng(root, "referral_reward_cents");
        c.referralRewardCents = rr == null ? 0 : rr;
        return c;
    }

    static String plateKey(String plate, String state) {
        return (plate == null ? "" : plate.replace(" ", "").toUpperCase(Locale.US)) + "/" + (state == null ? "" : state.toUpperCase(Locale.US));
    }

    // ------------------------------------------------------------ case-insensitive lookups

    Map<String, Map<String, Model>> makes(long year) {
        return vehicles.get(year);
    }

    static <V> V ci(Map<String, V> map, String key) {
        if (map == null || key == null) return null;
        V v = map.get(key);
        if (v != null) return v;
        for (Map.Entry<String, V> e : map.entrySet()) if (e.getKey().equalsIgnoreCase(key.trim())) return e.getValue();
        return null;
    }

    Model model(long year, String make, String model) {
        return ci(ci(makes(year), make), model);
    }

    /** Finds the trim for year/make/model/trim names, as a vehicle body and GET /v1/vehicles/maintenance_schedule.json give them. */
    Trim findTrim(Long year, String make, String model, String trim) {
        for (Trim t : trimsById.values()) {
            if (year != null && t.year != year) continue;
            if (make != null && !t.make.equalsIgnoreCase(make.trim())) continue;
            if (model != null && !t.model.equalsIgnoreCase(model.trim())) continue;
            if (trim != null && !t.trim.equalsIgnoreCase(trim.trim())) continue;
            return t;
        }
        return null;
    }

    /** Shops that cover a ZIP code, in the file's order. */
    List<Shop> shopsFor(String zipcode) {
        List<Shop> out = new ArrayList<>();
        for (Shop s : shops.values()) if (s.zipcodes.contains(zipcode)) out.add(s);
        return out;
    }

    /** Great-circle distance in miles, one decimal. */
    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double r = 3958.8;
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return Math.round(2 * r * Math.asin(Math.sqrt(a)) * 10) / 10.0;
    }
}
