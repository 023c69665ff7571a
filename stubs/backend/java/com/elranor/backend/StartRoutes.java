// Stand-in for the app's backend, which can't be had: the start path (request ids 1, 16, 39, 75,
// 3, 2): user/location info, city list, areas, home sections, top slider and explore tiles.
package com.elranor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.elranor.backend.Store.d;
import static com.elranor.backend.Store.i;
import static com.elranor.backend.Store.list;
import static com.elranor.backend.Store.s;

final class StartRoutes {
    private StartRoutes() {
    }

    static void register(BackendStub b, Store st) {
        b.route("alliance/App/getmydalauser.php", r -> userInfo(st, r));                 // 1
        b.route("alliance/App/cache/getcity.html", r -> cities(st));                     // 16
        b.route("alliance/App/getsublocations.php", r -> areas(st, r));                  // 39
        b.route("alliance/App/home_final.php", r -> home(st, r));                        // 75
        b.route("alliance/App/mobiletopslider.php", r -> slider(st, r));                 // 3
        b.route("alliance/App/cache/frontscreen_v23.php", r -> explore(st, r));          // 2
        b.route("alliance/App/mobiledealpulse_v3.1.php", r -> homeDeals(st, r));         // 4
    }

    // ---------------------------------------------------------------- 1: UserData

    /** Nearest city and area to lat/long, the app settings, and the user when userid is known. */
    static JsonObject userInfo(Store st, Req r) {
        // lat/long are sent twice (stored prefs first, the fresh fix last): the last non-empty wins.
        double lat = r.getDouble(Double.NaN, "lat", "LAT");
        double lng = r.getDouble(Double.NaN, "long", "LONG", "LOG");
        JsonObject city;
        JsonObject area;
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            city = st.cityOr(r.get("CITY", "cityid"));
            area = list(city.getAsJsonArray("areas")).get(0);
            lat = d(area, "lat");
            lng = d(area, "lng");
        } else {
            city = st.nearestCity(lat, lng);
            area = st.nearestArea(city, lat, lng);
        }
        JsonObject set = st.settings();
        JsonObject user = st.user(r.get("userid", "USERID"));
        if (user != null) CashbackRoutes.settle(st, user);
        JsonObject o = J.o(
                "LOCATION", J.one(location(city, area, lat, lng)),
                "CASHBACK_DAYS", i(set, "CASHBACK_DAYS"),
                "MIN_CASHBACK_AMT", i(set, "MIN_CASHBACK_AMT"),
                "CASH_TO_POINTS", i(set, "CASH_TO_POINTS"),
                "COUNT_CART", String.valueOf(CartRoutes.count(st, user != null ? s(user, "userid") : r.get("uniqueid"))),
                "GOOGLE_AD", i(set, "GOOGLE_AD"),
                "CASHBACK_SHOW", i(set, "CASHBACK_SHOW"),
                "ANALYTICS_APP_FLYER", i(set, "ANALYTICS_APP_FLYER"),
                "LIVE_VERSION", i(set, "LIVE_VERSION"),
                "GEOFENCE", s(set, "GEOFENCE"),
                "SEARCH", s(set, "SEARCH"),
                "BLOW_DRY", s(set, "BLOW_DRY"),
                "APPOINT_SHARE_REF_CODE", s(set, "APPOINT_SHARE_REF_CODE")
                        .replace("{code}", user != null ? "REF" + s(user, "userid") : "WELCOME"),
                "MISSED_CALL", s(set, "MISSED_CALL"),
                "MYPOINTS", user != null ? s(user, "points") : "");
        if (user != null) o.add("USER", AccountRoutes.userObject(st, user));
        return o;
    }

    static JsonObject location(JsonObject city, JsonObject area, double lat, double lng) {
        return J.o("CITY", s(city, "name"), "LOCNAME", area != null ? s(area, "name") : s(city, "name"),
                "CITYID", s(city, "id"), "CITYKEY", s(city, "key"),
                "LAT", J.fmt(lat), "LONG", J.fmt(lng));
    }

    // ---------------------------------------------------------------- 16: City[]

    static JsonArray cities(Store st) {
        JsonArray a = new JsonArray();
        for (JsonObject c : st.cities()) {
            JsonObject first = list(c.getAsJsonArray("areas")).get(0);
            a.add(J.o("CITYID", s(c, "id"), "CITY_KEY", s(c, "key"), "CITY_NAME", s(c, "name"),
                    "LAT", s(c, "lat"), "LOG", s(c, "lng"), "LOCATION", s(first, "name")));
        }
        return a;
    }

    // ---------------------------------------------------------------- 39: SubLocation_Data[]

    static JsonArray areas(Store st, Req r) {
        JsonObject city = st.cityOr(r.get("CITY", "cityid", "CityId"));
        JsonArray a = new JsonArray();
        for (JsonObject ar : list(city.getAsJsonArray("areas"))) {
            a.add(J.o("id", s(ar, "id"), "label", s(ar, "name"), "value", s(ar, "name"),
                    "latitude", s(ar, "lat"), "longitude", s(ar, "lng"), "cityid", s(city, "id")));
        }
        return a;
    }

    // ---------------------------------------------------------------- 3: TopSliderData[]

    static JsonArray slider(Store st, Req r) {
        String cityId = s(st.cityOr(r.get("CITY")), "id");
        JsonArray a = new JsonArray();
        for (JsonObject sl : list(st.arr("sliders"))) {
            String c = s(sl, "city");
            if (!"*".equals(c) && !c.equals(cityId)) continue;
            String type = s(sl, "type");
            if ("EVENT".equals(type)) {
                JsonObject deal = st.deal(s(sl, "event"));
                JsonObject m = deal == null ? null : st.merchant(s(deal, "mmid"));
                if (m == null || !st.merchantInCity(m, cityId)) continue;
            }
            if ("COUPON".equals(type) && !s(sl, "cland").isEmpty()) {
                JsonObject m = st.merchant(s(sl, "cland"));
                if (m == null || !st.merchantInCity(m, cityId)) continue;
            }
            a.add(J.o("TYPE", type, "TITLE", s(sl, "title"), "IMAGEURL", s(sl, "img"),
                    "EVENT_ID", s(sl, "event"), "C_LAND", s(sl, "cland"), "C_LIST", s(sl, "clist"),
                    "L_LAND", s(sl, "lland"), "ERROR", ""));
        }
        if (a.size() == 0) a.add(J.o("ERROR", "No offers in this city yet"));
        return a;
    }

    // ---------------------------------------------------------------- 2: Category_Data[]

    static JsonArray explore(Store st, Req r) {
        String cityId = s(st.cityOr(r.get("CITY")), "id");
        List<JsonObject> dealsHere = st.dealsInCity(cityId);
        JsonArray a = new JsonArray();
        for (JsonObject t : list(st.arr("explore"))) {
            String type = s(t, "type");
            String cat = s(t, "cat");
            if ("CAT".equals(type)) {
                boolean any = dealsHere.stream().anyMatch(dl -> cat.equals(s(dl, "category")));
                if (!any) continue;
            }
            String key = s(t, "key");
            a.add(J.o("CATID", cat, "TEXT", s(t, "text"), "HEADING", s(t, "text"), "KEY", key,
                    "SEARCHKEY", key, "TYPE", type,
                    "IMG", st.img("cat-" + key), "GRID_IMG", st.img("grid-" + key),
                    "GRID_BG", st.img("bg-" + key), "GRID_ICON", st.img("icon-" + key)));
        }
        return a;
    }

    // ---------------------------------------------------------------- 4: HomeData[] (older home feed)

    static JsonArray homeDeals(Store st, Req r) {
        String cityId = s(st.cityOr(r.get("CITY")), "id");
        List<JsonObject> deals = st.dealsInCity(cityId);
        JsonArray a = new JsonArray();
        List<JsonObject> sliders = list(slider(st, r.withParam("CITY", cityId)));
        if (!sliders.isEmpty() && s(sliders.get(0), "ERROR").isEmpty()) {
            JsonObject first = sliders.get(0);
            a.add(J.o("name", "Top offers", "displaytype", "banner", "isbanner", "1", "bannerimage", s(first, "IMAGEURL"),
                    "bannerdata", s(first, "EVENT_ID").isEmpty() ? s(first, "C_LAND") : s(first, "EVENT_ID"),
                    "bannertype", s(first, "TYPE"), "catid", "", "record", 0, "key", "banner", "data", new JsonArray()));
        }
        for (JsonObject c : list(st.arr("categories"))) {
            JsonArray items = new JsonArray();
            for (JsonObject dl : deals) {
                if (!s(c, "id").equals(s(dl, "category"))) continue;
                JsonObject m = st.merchant(s(dl, "mmid"));
                items.add(J.o("DEAL_HEADING", s(dl, "heading"), "IMG_URL_BIG", s(dl, "img"), "EVENT", s(dl, "id"),
                        "MMID", s(m, "mmid"), "MER_NAME", s(m, "name"), "ISCLUBM", s(dl, "kind")));
            }
            if (items.size() == 0) continue;
            a.add(J.o("name", s(c, "name"), "displaytype", "list", "isbanner", "0", "bannerimage", "", "bannerdata", "",
                    "bannertype", "", "catid", s(c, "id"), "record", items.size(), "key", s(c, "key"), "data", items));
        }
        return a;
    }

    // ---------------------------------------------------------------- 75: HomeNewData

    static JsonObject home(Store st, Req r) {
        String cityParam = r.get("city", "CITY");
        JsonObject city = st.city(cityParam);
        if (city == null && !cityParam.isEmpty()) {
            return J.o("status", 0, "message", "We are not in this city yet", "list", new JsonArray());
        }
        if (city == null) city = st.defaultCity();
        String cityId = s(city, "id");
        List<JsonObject> deals = st.dealsInCity(cityId);
        JsonArray sections = new JsonArray();

        // A: quick searches (the app drops this section, it is sent as the backend would).
        JsonArray aItems = new JsonArray();
        for (JsonObject c : list(st.arr("categories")))
            aItems.add(item("search", "", st.img("search-" + s(c, "key")), null, c, null));
        sections.add(section("A", "Quick search", aItems));

        // C: banners, each landing on a deal, merchant or search.
        JsonArray cItems = new JsonArray();
        for (JsonObject sl : list(slider(st, r.withParam("CITY", cityId)))) {
            String t = s(sl, "TYPE");
            JsonObject it = J.o("imageURL", s(sl, "IMAGEURL"), "text", s(sl, "TITLE"));
            if ("EVENT".equals(t)) {
                it.addProperty("landingType", "deal");
                it.addProperty("landingId", s(sl, "EVENT_ID"));
            } else if ("COUPON".equals(t) && !s(sl, "C_LAND").isEmpty()) {
                it.addProperty("landingType", "merchant");
                it.addProperty("landingId", s(sl, "C_LAND"));
                it.addProperty("merchantName", s(st.merchant(s(sl, "C_LAND")), "name"));
            } else if ("LAND".equals(t) || "SEARCH".equals(t)) {
                it.addProperty("landingType", "search");
                it.addProperty("searchTitle", s(sl, "TITLE"));
                it.addProperty("searchQuery", "LAND".equals(t) ? s(sl, "L_LAND") : s(sl, "TITLE"));
            } else if ("WEBSITE".equals(t)) {
                it.addProperty("landingType", "affiliate");
                it.addProperty("target", "SAME");
                it.addProperty("landingURL", s(sl, "C_LAND"));
            } else {
                continue;
            }
            cItems.add(it);
        }
        if (cItems.size() > 0) sections.add(section("C", "Top offers", cItems));

        // B: categories that have deals here.
        JsonArray bItems = new JsonArray();
        for (JsonObject c : list(st.arr("categories"))) {
            if (deals.stream().noneMatch(dl -> s(c, "id").equals(s(dl, "category")))) continue;
            bItems.add(item("search", s(c, "name"), st.img("cat-" + s(c, "key")), null, c, null));
        }
        sections.add(section("B", "Explore by category", bItems));

        // F: deals of the city with merchant tag and button.
        JsonArray fItems = new JsonArray();
        for (JsonObject dl : deals) {
            JsonObject m = st.merchant(s(dl, "mmid"));
            if ("online".equals(s(m, "type"))) continue;
            JsonObject it = item("deal", s(dl, "heading"), s(dl, "img"), m, null, dl);
            it.addProperty("btnText", DealRoutes.buttonText(dl));
            fItems.add(it);
        }
        sections.add(section("F", "Deals near you", fItems));

        // D: merchants present in the city (landing on merchant page).
        JsonArray dItems = new JsonArray();
        for (JsonObject m : list(st.arr("merchants"))) {
            if ("online".equals(s(m, "type")) || !st.merchantInCity(m, cityId)) continue;
            JsonObject it = item("merchant", s(m, "speciality"), s(m, "back"), m, null, null);
            it.addProperty("header", s(m, "name"));
            it.addProperty("landingId", s(m, "mmid"));
            dItems.add(it);
        }
        sections.add(section("D", "Popular places", dItems));

        // E: services: appointment booking, feedback and list-your-business.
        JsonArray eItems = new JsonArray();
        for (JsonObject m : list(st.arr("merchants"))) {
            if (i(m, "appointment") != 1 || !st.merchantInCity(m, cityId)) continue;
            JsonObject it = J.o("landingType", "appointment", "header", "Book an appointment",
                    "text", s(m, "name"), "imageURL", st.img("appt-" + s(m, "key")),
                    "merchantName", s(m, "name"), "mmid", s(m, "mmid"));
            eItems.add(it);
        }
        eItems.add(J.o("landingType", "mgd", "header", "Own a business?", "text", "List your deal for free",
                "imageURL", st.img("mgd")));
        eItems.add(J.o("landingType", "feedback", "header", "Tell us", "text", "Share your feedback",
                "imageURL", st.img("feedback")));
        sections.add(section("E", "Services", eItems));

        // G: online stores (affiliate, opened outside the app).
        JsonArray gItems = new JsonArray();
        for (JsonObject m : list(st.arr("merchants"))) {
            if (!"online".equals(s(m, "type"))) continue;
            gItems.add(J.o("landingType", "affiliate", "target", "NEW", "landingURL", s(m, "website"),
                    "text", s(m, "name"), "imageURL", s(m, "logo")));
        }
        sections.add(section("G", "Shop online", gItems));

        // H: the latest blog; I: more blogs.
        List<JsonObject> blogs = list(st.arr("blogs"));
        blogs.sort((x, y) -> s(y, "date").compareTo(s(x, "date")));
        if (!blogs.isEmpty()) {
            JsonObject h = section("H", s(blogs.get(0), "cat"), new JsonArray());
            h.add("blog", ContentRoutes.homeBlog(st, blogs.get(0)));
            sections.add(h);
            JsonArray iItems = new JsonArray();
            for (JsonObject bl : blogs.subList(1, blogs.size())) {
                iItems.add(J.o("landingType", "blog", "landingId", s(bl, "id"), "text", s(bl, "title"),
                        "commentCount", String.valueOf(ContentRoutes.comments(st, s(bl, "id")).size()),
                        "imageURL", st.img("blog-" + s(bl, "id"))));
            }
            sections.add(section("I", "From the blog", iItems));
        }

        // J: trending deals (highest discount first).
        List<JsonObject> trending = new ArrayList<>(deals);
        trending.sort((x, y) -> Double.compare(d(y, "discount"), d(x, "discount")));
        JsonArray jItems = new JsonArray();
        for (JsonObject dl : trending.subList(0, Math.min(6, trending.size()))) {
            JsonObject m = st.merchant(s(dl, "mmid"));
            JsonObject it = item("deal", s(dl, "heading"), s(dl, "img"), m, null, dl);
            JsonObject near = st.nearestOutlet(m, cityId, Double.NaN, Double.NaN);
            it.addProperty("optionalLabel1", near != null ? s(near, "name") : "Online");
            jItems.add(it);
        }
        sections.add(section("J", "Trending deals", jItems));

        return J.o("status", 1, "message", "", "list", sections);
    }

    private static JsonObject section(String id, String title, JsonArray items) {
        return J.o("section", id, "title", title, "list", items);
    }

    /** A HomeContent card; deal cards land on Deal_Detail (no mmid), category cards on search. */
    private static JsonObject item(String landing, String text, String img, JsonObject m, JsonObject cat,
                                   JsonObject deal) {
        JsonObject it = J.o("landingType", landing, "text", text, "imageURL", img);
        if (m != null) {
            it.addProperty("tag", s(m, "name"));
            it.addProperty("merchantName", s(m, "name"));
        }
        if (cat != null) {
            it.addProperty("searchTitle", s(cat, "name"));
            it.addProperty("searchQuery", s(cat, "key"));
            it.addProperty("landingId", s(cat, "key"));
        }
        if (deal != null) {
            it.addProperty("landingId", s(deal, "id"));
            it.addProperty("price", s(deal, "sell"));
            it.addProperty("optionalLabel2", s(deal, "discount") + "% OFF");
            it.addProperty("header", s(deal, "discount") + "% OFF");
        }
        return it;
    }
}
