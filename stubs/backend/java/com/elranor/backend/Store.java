// Stand-in for the app's backend, which can't be had: the data the answers are computed from.
// Loaded from stubs/backend/data.json (cities with areas, categories, merchants with outlets, deals,
// cards, offers, sliders, blogs, users); writes (sign-ups, OTPs, claims, reviews, cart, ...) are kept
// in memory only, so later reads in the same run see them.
package com.elranor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Store {
    public final JsonObject root;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger ids = new AtomicInteger(9000);

    /** mobile or e-mail -> pending OTP. */
    public final Map<String, String> otps = new ConcurrentHashMap<>();
    /** mobile -> time the OTP was verified. */
    public final Map<String, Long> verified = new ConcurrentHashMap<>();
    /** userid or uniqueid -> cart lines (eventid, outlet, quantity). */
    public final Map<String, JsonArray> carts = new ConcurrentHashMap<>();
    /** userid or uniqueid -> applied promo code. */
    public final Map<String, String> cartPromo = new ConcurrentHashMap<>();
    /** Everything posted that has no other home (feedback, devices, tracking), kept for inspection. */
    public final List<JsonObject> log = java.util.Collections.synchronizedList(new ArrayList<>());

    private Store(JsonObject root) {
        this.root = root;
    }

    public static Store load(File f) throws IOException {
        String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        return new Store(JsonParser.parseString(text).getAsJsonObject());
    }

    // ------------------------------------------------------------------ generic helpers

    public synchronized JsonArray arr(String name) {
        JsonElement e = root.get(name);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            root.add(name, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    public JsonObject settings() {
        return root.getAsJsonObject("settings");
    }

    public static String s(JsonObject o, String key) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int i(JsonObject o, String key) {
        try {
            return (int) Math.round(Double.parseDouble(s(o, key)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double d(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    public static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    public JsonObject find(String array, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject o : list(arr(array))) if (value.equalsIgnoreCase(s(o, key))) return o;
        return null;
    }

    public String img(String name) {
        return s(settings(), "IMAGE_BASE") + name + ".png";
    }

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public String otp() {
        return String.format("%04d", random.nextInt(10000));
    }

    public static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    public static <T> List<T> page(List<T> all, int start, int end) {
        int s = Math.max(0, Math.min(start, all.size()));
        int e = Math.max(s, Math.min(end, all.size()));
        return new ArrayList<>(all.subList(s, e));
    }

    // ------------------------------------------------------------------ cities and areas

    public List<JsonObject> cities() {
        return list(arr("cities"));
    }

    /** City by id, key or name (case-insensitive). */
    public JsonObject city(String idOrKey) {
        if (idOrKey == null || idOrKey.isEmpty()) return null;
        for (JsonObject c : cities()) {
            if (idOrKey.equalsIgnoreCase(s(c, "id")) || idOrKey.equalsIgnoreCase(s(c, "key"))
                    || idOrKey.equalsIgnoreCase(s(c, "name"))) return c;
        }
        return null;
    }

    public JsonObject defaultCity() {
        JsonObject c = city(s(settings(), "DEFAULT_CITY"));
        return c != null ? c : cities().get(0);
    }

    public JsonObject cityOr(String idOrKey) {
        JsonObject c = city(idOrKey);
        return c != null ? c : defaultCity();
    }

    public JsonObject nearestCity(double lat, double lng) {
        return cities().stream().min(Comparator.comparingDouble(c -> km(lat, lng, d(c, "lat"), d(c, "lng"))))
                .orElse(defaultCity());
    }

    public JsonObject nearestArea(JsonObject city, double lat, double lng) {
        return list(city.getAsJsonArray("areas")).stream()
                .min(Comparator.comparingDouble(a -> km(lat, lng, d(a, "lat"), d(a, "lng")))).orElse(null);
    }

    public JsonObject area(String areaId) {
        for (JsonObject c : cities())
            for (JsonObject a : list(c.getAsJsonArray("areas"))) if (areaId.equals(s(a, "id"))) return a;
        return null;
    }

    public JsonObject cityOfArea(String areaId) {
        for (JsonObject c : cities())
            for (JsonObject a : list(c.getAsJsonArray("areas"))) if (areaId.equals(s(a, "id"))) return c;
        return null;
    }

    // ------------------------------------------------------------------ merchants, outlets, deals

    public JsonObject merchant(String mmidOrMid) {
        JsonObject m = find("merchants", "mmid", mmidOrMid);
        if (m == null) m = find("merchants", "mid", mmidOrMid);
        if (m == null) m = find("merchants", "key", mmidOrMid);
        return m;
    }

    public List<JsonObject> outlets(JsonObject merchant) {
        return list(merchant.getAsJsonArray("outlets"));
    }

    public JsonObject outlet(String outletId) {
        for (JsonObject m : list(arr("merchants")))
            for (JsonObject o : outlets(m)) if (s(o, "id").equals(outletId)) return o;
        return null;
    }

    public List<JsonObject> outletsInCity(JsonObject merchant, String cityId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : outlets(merchant)) {
            JsonObject c = cityOfArea(s(o, "area"));
            if (cityId == null || cityId.isEmpty() || (c != null && cityId.equals(s(c, "id")))) out.add(o);
        }
        return out;
    }

    public boolean merchantInCity(JsonObject m, String cityId) {
        return "online".equals(s(m, "type")) || !outletsInCity(m, cityId).isEmpty();
    }

    public JsonObject deal(String eventId) {
        return find("deals", "id", eventId);
    }

    public List<JsonObject> deals() {
        return list(arr("deals"));
    }

    public List<JsonObject> dealsInCity(String cityId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : deals()) {
            JsonObject m = merchant(s(d, "mmid"));
            if (m != null && merchantInCity(m, cityId)) out.add(d);
        }
        return out;
    }

    /** Nearest outlet of the deal's merchant to lat/lng (in the city when given). */
    public JsonObject nearestOutlet(JsonObject merchant, String cityId, double lat, double lng) {
        List<JsonObject> os = outletsInCity(merchant, cityId);
        if (os.isEmpty()) os = outlets(merchant);
        if (Double.isNaN(lat)) return os.isEmpty() ? null : os.get(0);
        return os.stream().min(Comparator.comparingDouble(o -> km(lat, lng, d(o, "lat"), d(o, "lng")))).orElse(null);
    }

    public JsonObject category(String idOrKey) {
        JsonObject c = find("categories", "id", idOrKey);
        return c != null ? c : find("categories", "key", idOrKey);
    }

    // ------------------------------------------------------------------ users

    public JsonObject user(String userId) {
        return find("users", "userid", userId);
    }

    public JsonObject userByMobile(String mobile) {
        return find("users", "mobile", mobile);
    }

    public JsonObject userByEmail(String email) {
        return find("users", "email", email);
    }

    public synchronized JsonObject addUser(String name, String mobile, String email, String cityId, String pwd) {
        JsonObject u = new JsonObject();
        u.addProperty("userid", newId());
        String[] parts = (name == null ? "" : name.trim()).split("\\s+", 2);
        u.addProperty("name", name == null || name.isEmpty() ? email : name);
        u.addProperty("first", parts[0]);
        u.addProperty("last", parts.length > 1 ? parts[1] : "");
        u.addProperty("mobile", mobile == null ? "" : mobile);
        u.addProperty("email", email == null ? "" : email);
        u.addProperty("password", pwd == null ? "" : pwd);
        u.addProperty("cityId", cityId == null || cityId.isEmpty() ? s(defaultCity(), "id") : cityId);
        u.addProperty("points", 0);
        u.addProperty("cashback", "0");
        u.addProperty("mobverify", "0");
        u.add("cards", new JsonArray());
        u.add("prefs", new JsonArray());
        u.add("mydeals", new JsonArray());
        u.add("cashbacks", new JsonArray());
        arr("users").add(u);
        return u;
    }

    public static JsonArray userArr(JsonObject u, String key) {
        JsonElement e = u.get(key);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            u.add(key, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    public void record(String what, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("what", what);
        o.addProperty("method", r.method);
        o.addProperty("time", System.currentTimeMillis());
        r.params.forEach((k, v) -> o.addProperty(k, String.join(",", v)));
        log.add(o);
    }
}
