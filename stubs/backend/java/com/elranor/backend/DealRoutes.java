// Stand-in for the app's backend, which can't be had: deals, merchants, outlets, search and offer
// endpoints (request ids 5, 6, 7, 9, 10, 11, 12, 13, 14, 15, 17, 24, 31, 33, 58, 60, 61, 64, 65, 67, 71).
package com.elranor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.elranor.backend.Store.d;
import static com.elranor.backend.Store.i;
import static com.elranor.backend.Store.list;
import static com.elranor.backend.Store.s;

final class DealRoutes {
    private DealRoutes() {
    }

    static void register(BackendStub b, Store st) {
        b.route("alliance/App/cache/searchdeals.php", r -> dealsList(st, r));                 // 5
        b.route("alliance/App/cache/searchstatickeys.html", r -> staticKeys(st, r));         // 6
        b.route("alliance/App/cache/autocomplete_app.php", r -> autocomplete(st, r));        // 7
        b.route("alliance/App/mobiledealdetail_new.php", r -> dealDetail(st, r));            // 9
        b.route("alliance/App/cache/merchantOutlets.html", r -> outlets(st, r));             // 10
        b.route("alliance/App/cache/merchantOutletsForReviews.html", r -> outlets(st, r));   // 71
        b.route("alliance/App/cache/fmcg_landing.php", r -> "FMCG".equalsIgnoreCase(r.get("TYPE"))
                ? fmcg(st, r) : "WM".equalsIgnoreCase(r.get("TYPE")) ? walkInMerchantDeals(st, r)
                : cardOffers(st, r));                                                        // 11, 12
        b.route("alliance/App/cache/all_cards.html", r -> cards(st, r));                     // 13
        b.route("alliance/App/card_preference_insert.php", r -> setCards(st, r));            // 14
        b.route("alliance/App/getonlinecouponslist.php", r -> coupons(st, r));               // 15
        b.route("alliance/App/cache/search_nearby_app.html", r -> search(st, r, true));      // 17
        b.route("alliance/App/cache/search_filter_app.php", r -> search(st, r, false));      // 65
        b.route("alliance/App/getrecommended.php", r -> recommended(st, r));                 // 24
        b.route("alliance/App/getonlinepromocode.php", r -> promo(st, r));                   // 31
        b.route("alliance/App/getonlinesubsv3.php", r -> subscribe(st, r));                  // 33
        b.route("alliance/App/WalkInDeals.php", r -> walkIn(st, r));                         // 58
        b.route("alliance/App/multipleDeals.php", r -> multiple(st, r));                     // 60
        b.route("alliance/App/getflashoffer.php", r -> flashOffer(st, r));                   // 59
        b.route("alliance/App/cache/merchant_detail.php", r -> merchantDetail(st, r));       // 61
        b.route("alliance/App/cache/webhomenew.html", r -> brands(st, r));                   // 64
        b.route("alliance/App/merchant/merchantNameSuggestion.php", r -> suggest(st, r));    // 67
    }

    // ---------------------------------------------------------------- shared builders

    /** One Deals_List_Data entry: the deal at its merchant's outlet nearest to lat/lng. */
    static JsonObject listItem(Store st, JsonObject dl, String cityId, double lat, double lng) {
        JsonObject m = st.merchant(s(dl, "mmid"));
        JsonObject o = st.nearestOutlet(m, cityId, lat, lng);
        JsonObject city = o != null ? st.cityOfArea(s(o, "area")) : st.cityOr(cityId);
        double km = o != null && !Double.isNaN(lat) ? Store.km(lat, lng, d(o, "lat"), d(o, "lng")) : -1;
        JsonObject cat = st.category(s(dl, "category"));
        return J.o("ID", s(dl, "id"), "EVENT", s(dl, "id"), "DEAL_HEADING", s(dl, "heading"),
                "MMID", s(m, "mmid"), "MER_NAME", s(m, "name"), "DISCOUNT", s(dl, "discount"),
                "LATITUDE", o != null ? s(o, "lat") : "", "LONGITUDE", o != null ? s(o, "lng") : "",
                "LOCATION", o != null ? s(o, "name") : "Online", "CITY_NAME", s(city, "name"),
                "DISTANCE", km < 0 ? "" : String.format(Locale.US, "%.1f km", km),
                "DISTANCE_ACTUAL", km < 0 ? "" : String.format(Locale.US, "%.3f", km),
                "FLAG", i(dl, "cashback") == 1 ? "CB" : "", "ISCLUBM", s(dl, "kind"),
                "ISCPLDEAL", i(dl, "buynow") == 1 ? "1" : "0", "ISHIDEFLAG", "0",
                "CATEGORY", s(cat, "name"), "CATIDNEW", s(dl, "category"), "HIERARCHY", s(cat, "hierarchy"),
                "PRODUCT_NAME", s(dl, "heading"), "PRICE", s(dl, "sell"), "TOTAL_PRICE", s(dl, "price"),
                "GRAND_TOTAL", i(dl, "sell"), "SHORT_URL", s(dl, "shortUrl"),
                "IMG_URL", s(dl, "img"), "IMG_URLTHUMB", s(dl, "img"), "IMG_URLICON", s(m, "logo"));
    }

    /** Filter group of a deal kind (ISCLUBM code: Y/N buy now, CBN/CBF/CBG cashback, FREE coupon, O online). */
    static String group(JsonObject dl) {
        switch (s(dl, "kind")) {
            case "Y":
            case "N":
                return "buynow";
            case "CBN":
            case "CBF":
            case "CBG":
                return "cashback";
            case "O":
                return "online";
            default:
                return "coupon";
        }
    }

    static String buttonText(JsonObject dl) {
        switch (group(dl)) {
            case "buynow":
                return "BUY NOW";
            case "cashback":
                return i(dl, "buynow") == 1 ? "BUY NOW" : "GET CASHBACK COUPON";
            case "online":
                return "GET CODE";
            default:
                return i(dl, "appointment") == 1 ? "BOOK APPOINTMENT" : "GET COUPON";
        }
    }

    static JsonArray errorArray(String message) {
        return J.one(J.o("ERROR", message));
    }

    private static double[] latLng(Req r, String latName, String... lngNames) {
        double lat = r.getDouble(Double.NaN, latName);
        double lng = r.getDouble(Double.NaN, lngNames);
        String latlon = r.get("latlon");
        if (!latlon.isEmpty() && latlon.contains(",")) {
            try {
                lat = Double.parseDouble(latlon.split(",")[0].trim());
                lng = Double.parseDouble(latlon.split(",")[1].trim());
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException ignored) {
            }
        }
        return new double[]{lat, lng};
    }

    private static boolean matches(Store st, JsonObject dl, String q) {
        if (q.isEmpty()) return true;
        String needle = q.toLowerCase(Locale.ROOT);
        JsonObject m = st.merchant(s(dl, "mmid"));
        JsonObject cat = st.category(s(dl, "category"));
        for (String hay : new String[]{s(dl, "heading"), s(m, "name"), s(m, "key"), s(m, "speciality"),
                s(cat, "name"), s(cat, "key"), s(dl, "id")}) {
            if (hay.toLowerCase(Locale.ROOT).contains(needle)) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- 5: Deals_List_Data[]

    static JsonArray dealsList(Store st, Req r) {
        String cityId = s(st.cityOr(r.get("CITY")), "id");
        double[] ll = latLng(r, "LAT", "LOG", "LONG");
        String cat = r.get("CAT");
        String q = r.get("SK", "SL");
        boolean cashbackOnly = "1".equals(r.get("CBFLG"));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject dl : st.dealsInCity(cityId)) {
            if (cashbackOnly && i(dl, "cashback") != 1) continue;
            if (!cat.isEmpty()) {
                JsonObject c = st.category(cat);
                if (c == null || !s(c, "id").equals(s(dl, "category"))) continue;
            }
            if (!matches(st, dl, q)) continue;
            hits.add(listItem(st, dl, cityId, ll[0], ll[1]));
        }
        sort(hits, r.get("SORT"));
        int start = r.getInt(0, "ST");
        int end = r.getInt(start + 10, "EN");
        // EN is taken as an end index when larger than ST, else as a count.
        List<JsonObject> page = Store.page(hits, start, end > start ? end : start + Math.max(end, 1));
        // Past the last page: an empty array, on which Cashback_Deals_Fragment stops paging.
        if (page.isEmpty() && start == 0) return errorArray("No deals found");
        return J.a(page);
    }

    private static void sort(List<JsonObject> hits, String how) {
        String h = how.toLowerCase(Locale.ROOT);
        if (h.contains("dist") || h.equals("1")) {
            hits.sort(Comparator.comparingDouble(o -> {
                String v = s(o, "DISTANCE_ACTUAL");
                return v.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(v);
            }));
        } else if (h.contains("disc") || h.equals("2")) {
            hits.sort((a, b) -> Double.compare(d(b, "DISCOUNT"), d(a, "DISCOUNT")));
        } else if (h.contains("price") || h.equals("3")) {
            hits.sort(Comparator.comparingDouble(o -> d(o, "PRICE")));
        }
    }

    // ---------------------------------------------------------------- 60

    static JsonArray multiple(Store st, Req r) {
        // A geofence id names an area; its deals are those with an outlet in that area.
        String area = r.get("GEOFENCEID");
        List<JsonObject> out = new ArrayList<>();
        JsonObject ar = st.area(area);
        if (ar == null) return errorArray("No deals here");
        for (JsonObject dl : st.deals()) {
            JsonObject m = st.merchant(s(dl, "mmid"));
            for (JsonObject o : st.outlets(m)) {
                if (s(o, "area").equals(area)) {
                    out.add(listItem(st, dl, s(st.cityOfArea(area), "id"), d(ar, "lat"), d(ar, "lng")));
                    break;
                }
            }
        }
        return out.isEmpty() ? errorArray("No deals here") : J.a(out);
    }

    // ---------------------------------------------------------------- 59: STATUS_Data

    /** A deal at an outlet within 1 km of LAT/LONG (SUCCESS = its event id), else Status 0. */
    static JsonObject flashOffer(Store st, Req r) {
        double lat = r.getDouble(Double.NaN, "LAT"), lng = r.getDouble(Double.NaN, "LONG");
        if (Double.isNaN(lat) || Double.isNaN(lng)) return J.status(false, "No location");
        JsonObject best = null;
        double bestKm = 1.0;
        for (JsonObject dl : st.deals()) {
            JsonObject o = st.nearestOutlet(st.merchant(s(dl, "mmid")), "", lat, lng);
            if (o == null) continue;
            double km = Store.km(lat, lng, d(o, "lat"), d(o, "lng"));
            if (km <= bestKm) {
                bestKm = km;
                best = dl;
            }
        }
        if (best == null) return J.status(false, "No offers nearby");
        JsonObject ok = J.status(true, s(best, "heading") + " at " + s(st.merchant(s(best, "mmid")), "name"));
        ok.addProperty("SUCCESS", s(best, "id"));
        return ok;
    }

    // ---------------------------------------------------------------- 9: Deals_Detail_Data[]

    static JsonArray dealDetail(Store st, Req r) {
        JsonObject dl = st.deal(r.get("EVT", "EVENTID", "eventid"));
        if (dl == null && r.has("SHRTURL")) {
            for (JsonObject x : st.deals()) if (s(x, "shortUrl").endsWith("/" + r.get("SHRTURL"))) dl = x;
        }
        if (dl == null) return errorArray("This deal is no longer available");
        JsonObject m = st.merchant(s(dl, "mmid"));
        String userId = r.get("USERID", "userid");
        double lat = r.getDouble(Double.NaN, "OUTLETLAT", "lat", "LAT");
        double lng = r.getDouble(Double.NaN, "OUTLETLONG", "long", "LOG");
        JsonObject o = r.has("OUTLETID") ? st.outlet(r.get("OUTLETID")) : null;
        if (o == null) o = st.nearestOutlet(m, "", lat, lng);
        JsonObject city = o != null ? st.cityOfArea(s(o, "area")) : st.defaultCity();
        JsonObject cat = st.category(s(dl, "category"));
        boolean inCart = CartRoutes.contains(st, userId.isEmpty() ? r.get("uniqueid") : userId, s(dl, "id"));
        JsonObject user = st.user(userId);
        boolean subscribed = user != null && Store.userArr(user, "subscriptions").toString().contains("\"" + s(m, "mmid") + "\"");
        String button = buttonText(dl);
        JsonObject near = o == null ? null : J.o("distance", Double.isNaN(lat) ? "" : String.format(Locale.US, "%.1f",
                        Store.km(lat, lng, d(o, "lat"), d(o, "lng"))), "outletId", s(o, "id"), "locationId", s(o, "area"),
                "Location", s(o, "name"), "Latitude", s(o, "lat"), "Longitude", s(o, "lng"),
                "contact", s(o, "phone"), "Address", s(o, "address"));
        JsonObject det = J.o("EVENT", s(dl, "id"), "DEAL_HEADING", s(dl, "heading"), "MER_NAME", s(m, "name"),
                "MER_PHONE", o != null ? s(o, "phone") : "", "OMID", s(m, "mmid"), "MERCHANT_ID", s(m, "mid"),
                "DEAL_DESC_WEB", s(dl, "desc"), "DEAL_DESC_TERMS", s(dl, "terms"), "DEAL_DESC_HIGHLIGHT", s(dl, "highlights"),
                "HIGHLIGHTS", s(dl, "highlights"), "WHAT_THE_CATCH", s(dl, "catch"), "THE_DETAILS", s(dl, "desc"),
                "SHORT_URL", s(dl, "shortUrl"), "OP_SHORTURL", s(dl, "shortUrl"), "DEAL_URL", s(dl, "shortUrl"),
                "WEBURL", s(m, "website"), "GRAND_TOTAL", s(dl, "sell"), "BUTTONTEXT", button,
                "MER_ADDRESS", o != null ? s(o, "address") : "", "MER_TIME", o != null ? s(o, "timing") : "",
                "MAP_LOCATIONS_LAT", o != null ? s(o, "lat") : "", "MAP_LOCATIONS_LON", o != null ? s(o, "lng") : "",
                "MAP_LOCATIONS_ADD", o != null ? s(o, "address") : "", "MAP_LOCATIONS_NAME", o != null ? s(o, "name") : "",
                "LATITUDE", o != null ? s(o, "lat") : "", "LONGITUDE", o != null ? s(o, "lng") : "",
                "CATEGORY", s(cat, "name"), "LOCATION", o != null ? s(o, "name") : "Online",
                "LIVE_DEAL_COUNT", String.valueOf(st.deals().stream().filter(x -> s(x, "mmid").equals(s(m, "mmid"))).count()),
                "TOTAL_PRICE", d(dl, "sell"), "SELL_PRICE", d(dl, "price"), "PRICE", s(dl, "sell"),
                "DISCOUNT", d(dl, "discount"), "IMAGESHOW", "1", "IMG_URL", s(dl, "img"), "IMG_URLTHUMB", s(dl, "img"),
                "IMG_URLBIG", s(dl, "img"), "SUBSCRIBED_USER", subscribed ? 1 : 0, "CITY_NAME", s(city, "name"),
                "CITY_ID", s(city, "id"), "IS_LIVE", "1", "NEAREST_LOCATIONS", near, "APPOINTMENT", i(dl, "appointment"),
                "LOCATION_NO", st.outlets(m).size(), "ISCLUBM", s(dl, "kind"), "ADDEDTOCART", inCart,
                "ISHIDEVALSAVEFLAG", "0", "ISHIDEFLAG", d(dl, "price") > d(dl, "sell") ? "N" : "Y", "ERROR", null);
        return J.one(det);
    }

    // ---------------------------------------------------------------- 10, 71: ShowLocationData

    static JsonObject outlets(Store st, Req r) {
        JsonObject m = st.merchant(r.get("mmid", "MMID"));
        if (m == null) m = st.merchant(r.get("mid", "MID"));
        String cityId = r.get("CityId", "cityid");
        boolean citySpecific = "1".equals(r.get("cityspecific"));
        Map<String, JsonObject> byCity = new LinkedHashMap<>();
        if (m != null) {
            for (JsonObject o : st.outlets(m)) {
                JsonObject c = st.cityOfArea(s(o, "area"));
                if (citySpecific && !cityId.isEmpty() && !cityId.equals(s(c, "id"))) continue;
                JsonObject group = byCity.computeIfAbsent(s(c, "id"), k -> J.o("cityId", s(c, "id"),
                        "cityName", s(c, "name"), "Locations", new JsonArray()));
                group.getAsJsonArray("Locations").add(J.o("outletId", s(o, "id"), "locationName", s(o, "name"),
                        "Address", s(o, "address"), "latitude", s(o, "lat"), "longitude", s(o, "lng")));
            }
        }
        // The asked-for city first.
        List<JsonObject> groups = new ArrayList<>(byCity.values());
        groups.sort(Comparator.comparing(g -> s(g, "cityId").equals(cityId) ? 0 : 1));
        return J.o("merchantOutlets", J.o("Outlets", J.a(groups)));
    }

    // ---------------------------------------------------------------- 11: FMCG_Data[]

    static JsonArray fmcg(Store st, Req r) {
        String menu = r.get("MENU");
        String event = r.get("EVENTID");
        List<JsonObject> out = new ArrayList<>();
        // EVENTID (the scan-bill chain of a cashback deal) puts the asked-for event first, as the
        // selection screen preselects the first item; the groceries follow.
        JsonObject dl = event.isEmpty() ? null : st.deal(event);
        if (dl != null) {
            JsonObject m = st.merchant(s(dl, "mmid"));
            out.add(J.o("EVENTID", s(dl, "id"), "MER_ID", m != null ? s(m, "mid") : "", "MMID", s(dl, "mmid"),
                    "INS_NAME", m != null ? s(m, "name") : "", "MALL_HEADING", s(dl, "heading"), "DESC", s(dl, "heading"),
                    "AMOUNT", i(dl, "cashbackAmount"), "QTY", 1, "TOTAL_AMOUNT", i(dl, "cashbackAmount"),
                    "LOGO", s(dl, "img"), "VALID_TILL", s(dl, "validTill"), "CALLTOACTION", "CLAIM"));
        }
        List<JsonObject> fmcg = list(st.arr("fmcg"));
        fmcg.sort(Comparator.comparing(f -> event.equals(s(f, "id")) ? 0 : 1));
        for (JsonObject f : fmcg) {
            if (!menu.isEmpty() && !isAllMenu(menu) && !menu.equalsIgnoreCase(s(f, "menu"))) continue;
            // CNAME is the sort key of FMCG_Activity (fmcg_sort_parameters): instore, top_offers, free.
            // free: the cashback covers the price.
            if ("free".equalsIgnoreCase(r.get("CNAME")) && !(i(f, "price") > 0 && i(f, "price") <= i(f, "cashback"))) continue;
            out.add(J.o("EVENTID", s(f, "id"), "MER_ID", s(f, "id"), "MMID", "", "INS_NAME", s(f, "brand"),
                    "MALL_HEADING", s(f, "name"), "DESC", "Rs " + s(f, "cashback") + " cashback on " + s(f, "name"),
                    "DESC_LONG", "Buy " + s(f, "name") + " at any store, upload the bill and get Rs " + s(f, "cashback")
                            + " cashback per unit (up to " + s(f, "qty") + " units).",
                    "DISCOUNT", s(f, "cashback"), "AMOUNT", i(f, "cashback"), "QTY", i(f, "qty"),
                    "TOTAL_AMOUNT", i(f, "cashback") * i(f, "qty"), "LOGO", s(f, "img"), "LOCATION", s(f, "menu"),
                    "VALID_TILL", s(f, "validTill"), "CALLTOACTION", "CLAIM", "PROMOCODE", "", "MKEY", s(f, "id"),
                    "ADDEDBY", "", "ADDRESS", "", "CARD_SEQUENCE", "", "DEAL_LIKE", "0", "DEAL_DISLIKE", "0",
                    "DEAL_SUCCESSPER", "100"));
        }
        // top_offers: the largest cashback per unit first; instore keeps the stored order.
        if ("top_offers".equalsIgnoreCase(r.get("CNAME"))) out.sort(Comparator.comparingInt(x -> -i(x, "AMOUNT")));
        return pageOrError(r, out, "No grocery offers right now");
    }

    private static boolean isAllMenu(String menu) {
        String m = menu.toLowerCase(Locale.ROOT);
        return m.equals("all") || m.equals("cashback") || m.equals("0") || m.equals("fmcg") || m.equals("nearby");
    }

    // Past the last page an ERROR item: Card_Offers_Fragment stops paging on it (not on an empty
    // array), and the callers of 11 and 15 show it only for a first page or over an empty list.
    private static JsonArray pageOrError(Req r, List<JsonObject> out, String empty) {
        int start = r.getInt(0, "ST");
        int end = r.getInt(out.size(), "EN");
        List<JsonObject> page = Store.page(out, start, end > start ? end : start + Math.max(end, 1));
        return page.isEmpty() ? errorArray(start == 0 ? empty : "No more offers") : J.a(page);
    }

    // ---------------------------------------------------------------- 12: Card_Offer_Data[]

    static JsonArray cardOffers(Store st, Req r) {
        String cityId = s(st.cityOr(r.get("CITY")), "id");
        String menu = r.get("MENU");
        String cardId = r.get("CARDID");
        JsonObject user = cardOwner(st, r, false);
        List<String> myCards = user != null ? Store.strings(user, "cards") : new ArrayList<>();
        String mmid = r.get("MMID");
        double lat = r.getDouble(Double.NaN, "LAT"), lng = r.getDouble(Double.NaN, "LON", "LONG");
        boolean nearby = "nearby".equalsIgnoreCase(menu);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject co : list(st.arr("cardOffers"))) {
            JsonObject m = st.merchant(s(co, "mmid"));
            if (m == null || !st.merchantInCity(m, cityId)) continue;
            List<String> offerCards = cardsOf(co);
            if (!cardId.isEmpty() && !offerCards.contains(cardId)) continue;
            // Only the user's own cards (request 14) when they have chosen some.
            if (cardId.isEmpty() && !myCards.isEmpty() && offerCards.stream().noneMatch(myCards::contains)) continue;
            if (!menu.isEmpty() && !isAllMenu(menu) && !menu.equalsIgnoreCase(s(co, "menu"))) continue;
            if (!mmid.isEmpty() && !mmid.equals(s(m, "mmid")) && !mmid.equalsIgnoreCase(s(m, "name"))) continue;
            JsonObject card = st.find("cards", "id", s(co, "card"));
            JsonObject o = st.outletsInCity(m, cityId).isEmpty() ? null : st.nearestOutlet(m, cityId, lat, lng);
            if (nearby && o == null) continue;
            out.add(J.o("EVENTID", s(co, "id"), "MMID", s(m, "mmid"), "MKEY", s(m, "key"), "INS_NAME", s(m, "name"),
                    "MALL_HEADING", s(card, "name"), "DESC", s(co, "desc"), "DISCOUNT", s(co, "discount"),
                    "VALID_TILL", s(co, "valid"), "PROMOCODE", cardCodes(st, offerCards), "LOGO", s(card, "logo"),
                    "LOCATION", o != null ? s(o, "name") : "Online", "ADDRESS", o != null ? s(o, "address") : "",
                    "CALLTOACTION", s(co, "promocode").isEmpty() ? "SHOW CARD" : "COPY CODE", "ADDEDBY", "bank",
                    "CARD_SEQUENCE", s(card, "id"), "DEAL_LIKE", "0", "DEAL_DISLIKE", "0", "DEAL_SUCCESSPER", "100"));
            out.get(out.size() - 1).addProperty("_km", o == null || Double.isNaN(lat) ? 1e9
                    : Store.km(lat, lng, d(o, "lat"), d(o, "lng")));
        }
        if (nearby) out.sort(Comparator.comparingDouble(x -> d(x, "_km")));
        out.forEach(x -> x.remove("_km"));
        return pageOrError(r, out, "No card offers found");
    }

    /** TYPE=WM: the deals of the walk-in (offline) merchants of the city, at their outlet nearest to LAT/LON. */
    static JsonArray walkInMerchantDeals(Store st, Req r) {
        String cityId = s(st.cityOr(r.get("CITY")), "id");
        double lat = r.getDouble(Double.NaN, "LAT"), lng = r.getDouble(Double.NaN, "LON", "LONG");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject dl : st.dealsInCity(cityId)) {
            JsonObject m = st.merchant(s(dl, "mmid"));
            if (!"offline".equals(s(m, "type"))) continue;
            JsonObject o = st.nearestOutlet(m, cityId, lat, lng);
            out.add(J.o("EVENTID", s(dl, "id"), "MMID", s(m, "mmid"), "MKEY", s(m, "key"), "INS_NAME", s(m, "name"),
                    "MALL_HEADING", s(dl, "heading"), "DESC", s(dl, "heading"), "DISCOUNT", s(dl, "discount"),
                    "VALID_TILL", s(dl, "validTill"), "PROMOCODE", s(dl, "promocode"), "LOGO", s(m, "logo"),
                    "LOCATION", s(o, "name"), "ADDRESS", s(o, "address"), "CALLTOACTION", buttonText(dl),
                    "ADDEDBY", "merchant", "CARD_SEQUENCE", "", "DEAL_LIKE", "0", "DEAL_DISLIKE", "0", "DEAL_SUCCESSPER", "100"));
        }
        return pageOrError(r, out, "No walk-in deals found");
    }

    /** The offer's card ids: "card" and any "alsoCards". */
    private static List<String> cardsOf(JsonObject co) {
        List<String> ids = new ArrayList<>();
        ids.add(s(co, "card"));
        ids.addAll(Store.strings(co, "alsoCards"));
        return ids;
    }

    /** The cards as the app reads them (Utils.getCardDetails): type letters and id digits, e.g. "cc1,dc2". */
    private static String cardCodes(Store st, List<String> ids) {
        List<String> codes = new ArrayList<>();
        for (String id : ids) {
            JsonObject c = st.find("cards", "id", id);
            String type = "DEBIT".equalsIgnoreCase(s(c, "hierarchy")) ? "dc" : "cc";
            codes.add(type + id.replaceAll("[^0-9]", ""));
        }
        return String.join(",", codes);
    }

    // ---------------------------------------------------------------- 13, 14: cards

    static JsonArray cards(Store st, Req r) {
        JsonObject user = cardOwner(st, r, false);
        List<String> mine = user != null ? Store.strings(user, "cards") : new ArrayList<>();
        String type = r.get("TYPE");
        // OFFERS_SHOW "Y" (View cards) lists the owner's cards when they have chosen some; "N" (Add
        // cards) and an unknown owner (View cards sends no ids) list all.
        boolean onlyMine = ("Y".equalsIgnoreCase(r.get("OFFERS_SHOW")) || "1".equals(r.get("OFFERS_SHOW")))
                && !mine.isEmpty();
        JsonArray a = new JsonArray();
        for (JsonObject c : list(st.arr("cards"))) {
            if (!type.isEmpty() && (type.equalsIgnoreCase("credit") || type.equalsIgnoreCase("debit"))
                    && !type.equalsIgnoreCase(s(c, "hierarchy"))) continue;
            boolean has = mine.contains(s(c, "id"));
            if (onlyMine && !has) continue;
            long offers = list(st.arr("cardOffers")).stream().filter(o -> cardsOf(o).contains(s(c, "id"))).count();
            a.add(J.o("CARD_ID", s(c, "id"), "CARD_KEY", s(c, "key"), "CARD_NAME", s(c, "name"),
                    "CARD_HIE", s(c, "hierarchy"), "DESC", s(c, "desc"), "LOGO", s(c, "logo"),
                    "COUNTS", (int) offers, "PREF", has ? 1 : 0));
        }
        return a;
    }

    /** The user, or for a guest a record kept under the device's unique id. */
    static JsonObject cardOwner(Store st, Req r, boolean create) {
        JsonObject user = st.user(r.get("USERID", "userid"));
        if (user != null) return user;
        String uid = r.get("UNIQUEID", "uniqueid");
        if (uid.isEmpty()) return null;
        JsonObject g = st.find("guests", "uniqueid", uid);
        if (g == null && create) {
            g = J.o("uniqueid", uid, "cards", new JsonArray());
            st.arr("guests").add(g);
        }
        return g;
    }

    static JsonArray setCards(Store st, Req r) {
        JsonObject owner = cardOwner(st, r, true);
        if (owner == null) return J.one(J.status(false, "Please log in to save your cards"));
        // PRE is the whole selection: card ids separated by "|" (or ",").
        JsonArray cards = Store.userArr(owner, "cards");
        while (cards.size() > 0) cards.remove(0);
        List<String> now = new ArrayList<>();
        for (String p : r.get("PRE").split("[|,]")) {
            p = p.trim();
            if (!p.isEmpty() && st.find("cards", "id", p) != null && !now.contains(p)) now.add(p);
        }
        now.forEach(cards::add);
        JsonObject ok = J.status(true, now.isEmpty() ? "Your cards are cleared" : "Your cards are saved");
        ok.addProperty("CARD_ID", String.join("|", now));
        return J.one(ok);
    }

    // ---------------------------------------------------------------- 15: Discount_Coupon_Data[]

    static JsonArray coupons(Store st, Req r) {
        String type = r.get("couponType");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : list(st.arr("coupons"))) {
            if (!type.isEmpty() && !type.equalsIgnoreCase("all") && !type.equalsIgnoreCase(s(c, "type"))) continue;
            JsonObject m = st.merchant(s(c, "mmid"));
            out.add(J.o("eventid", s(c, "id"), "cname", s(c, "name"), "coupon_name", s(c, "title"),
                    "couponcount", s(c, "count"), "MMID", s(m, "mmid"), "MerchantId", s(m, "mid"),
                    "MerchantKey", s(m, "key"), "imageurl", s(m, "logo"), "clickurl", s(m, "website"),
                    "SHRTURL", s(m, "key"), "DEAL_SHRTURL", "http://www.shopdeals.example/c/" + s(c, "id"),
                    "CITY", "", "CITY_SPECIFIC", "0", "CatId", s(m, "category"), "CatHierarchy", s(m, "category")));
        }
        return pageOrError(r, out, "No coupons found");
    }

    // ---------------------------------------------------------------- 17, 65: SearchResult_FilterData

    static JsonObject search(Store st, Req r, boolean nearby) {
        double[] ll = latLng(r, "lat", "long");
        String cityId;
        if (r.has("cityid")) cityId = s(st.cityOr(r.get("cityid")), "id");
        else if (!Double.isNaN(ll[0])) cityId = s(st.nearestCity(ll[0], ll[1]), "id");
        else cityId = s(st.defaultCity(), "id");
        String q = r.get("q");
        List<String> catFilter = values(r, "category");
        List<String> typeFilter = values(r, "dealtype");
        List<String> areaFilter = values(r, "area");
        List<JsonObject> rows = new ArrayList<>();
        Map<String, Integer> catCounts = new LinkedHashMap<>();
        for (JsonObject dl : st.dealsInCity(cityId)) {
            if (!nearby && !matches(st, dl, q)) continue;
            JsonObject m = st.merchant(s(dl, "mmid"));
            JsonObject cat = st.category(s(dl, "category"));
            String type = group(dl);
            List<JsonObject> here = st.outletsInCity(m, cityId);
            if (!areaFilter.isEmpty()) here.removeIf(x -> !areaFilter.contains(s(x, "area").toLowerCase(Locale.ROOT)));
            JsonObject o = here.isEmpty() ? null : Double.isNaN(ll[0]) ? here.get(0) : here.stream().min(Comparator
                    .comparingDouble(x -> Store.km(ll[0], ll[1], d(x, "lat"), d(x, "lng")))).get();
            if (!areaFilter.isEmpty() && o == null) continue;
            if (nearby && o == null) continue;
            catCounts.merge(s(cat, "key"), 1, Integer::sum);
            if (!catFilter.isEmpty() && !catFilter.contains(s(cat, "key").toLowerCase(Locale.ROOT))) continue;
            if (!typeFilter.isEmpty() && !typeFilter.contains(type)) continue;
            if (!areaFilter.isEmpty() && (o == null || !areaFilter.contains(s(o, "area").toLowerCase(Locale.ROOT)))) continue;
            double km = o != null && !Double.isNaN(ll[0]) ? Store.km(ll[0], ll[1], d(o, "lat"), d(o, "lng")) : 0;
            long live = st.deals().stream().filter(x -> s(x, "mmid").equals(s(m, "mmid"))).count();
            JsonObject row = J.o("eventid", s(dl, "id"), "name", s(dl, "heading"), "MerchantName", s(m, "name"),
                    "MasterMerchantId", s(m, "mmid"), "isclubM", s(dl, "kind"), "type", "DEAL",
                    // Online deals have no outlet: the city centre stands in (callers parse these).
                    "TotalDealLive", (int) live, "latitude", o != null ? s(o, "lat") : s(st.cityOr(cityId), "lat"),
                    "longitude", o != null ? s(o, "lng") : s(st.cityOr(cityId), "lng"), "marketing_price", s(dl, "sell"),
                    "Location", o != null ? s(o, "name") : "Online", "CatKeyNew", s(cat, "key"),
                    "CatIdNew", s(cat, "id"), "image", s(dl, "img"), "discount", s(dl, "discount"));
            row.addProperty("distance", o != null && !Double.isNaN(ll[0]) ? String.format(Locale.US, "%.1f", km) : "");
            row.addProperty("_km", km);
            rows.add(row);
        }
        String sort = r.get("sort");
        if (nearby || sort.toLowerCase(Locale.ROOT).contains("dist")) {
            rows.sort(Comparator.comparingDouble(x -> d(x, "_km")));
        } else if (sort.toLowerCase(Locale.ROOT).contains("price")) {
            rows.sort(Comparator.comparingDouble(x -> d(x, "marketing_price")));
        }
        rows.forEach(x -> x.remove("_km"));
        int pageSize = 10;
        int page = Math.max(1, r.getInt(1, "page"));
        List<JsonObject> slice = Store.page(rows, (page - 1) * pageSize, page * pageSize);
        JsonArray filters = new JsonArray();
        JsonArray catVals = new JsonArray();
        int order = 0;
        for (Map.Entry<String, Integer> e : catCounts.entrySet()) {
            JsonObject c = st.category(e.getKey());
            boolean on = catFilter.contains(e.getKey().toLowerCase(Locale.ROOT));
            catVals.add(J.o("key", e.getKey(), "val", s(c, "name") + " (" + e.getValue() + ")",
                    "active", "true", "checked", on ? "true" : "false", "order", order++));
        }
        filters.add(J.o("key", "category", "name", "Category", "val", catVals));
        JsonArray typeVals = new JsonArray();
        order = 0;
        for (String t : new String[]{"buynow", "cashback", "coupon", "online"}) {
            typeVals.add(J.o("key", t, "val", t.equals("buynow") ? "Buy now" : t.equals("cashback") ? "Cashback"
                            : t.equals("coupon") ? "Free coupon" : "Online",
                    "active", "true", "checked", typeFilter.contains(t) ? "true" : "false", "order", order++));
        }
        filters.add(J.o("key", "dealtype", "name", "Deal type", "val", typeVals));
        JsonArray areaVals = new JsonArray();
        order = 0;
        for (JsonObject ar : list(st.cityOr(cityId).getAsJsonArray("areas"))) {
            areaVals.add(J.o("key", s(ar, "id"), "val", s(ar, "name"), "active", "true",
                    "checked", areaFilter.contains(s(ar, "id").toLowerCase(Locale.ROOT)) ? "true" : "false", "order", order++));
        }
        filters.add(J.o("key", "area", "name", "Area", "val", areaVals));
        return J.o("body", J.o("results", J.a(slice), "paging", J.o("page_size", pageSize,
                "result_count", rows.size(), "page", page), "filters", filters));
    }

    /** All values sent for a filter key (repeated or comma separated), lower-case. */
    private static List<String> values(Req r, String key) {
        List<String> out = new ArrayList<>();
        for (String v : r.params.getOrDefault(key, new ArrayList<>())) {
            for (String x : v.split(",")) if (!x.trim().isEmpty()) out.add(x.trim().toLowerCase(Locale.ROOT));
        }
        return out;
    }

    // ---------------------------------------------------------------- 6, 7, 67: search helpers

    /** 6: popular searches of the city: its categories with deals, then its merchants (SearchStaticData[]). */
    static JsonArray staticKeys(Store st, Req r) {
        String cityId = s(st.cityOr(r.get("CITY", "cityid")), "id");
        List<JsonObject> deals = st.dealsInCity(cityId);
        JsonArray keys = new JsonArray();
        for (JsonObject c : list(st.arr("categories"))) {
            if (deals.stream().noneMatch(dl -> s(c, "id").equals(s(dl, "category")))) continue;
            keys.add(J.o("NAME", s(c, "name"), "KEY", s(c, "key"), "TYPE", "category"));
        }
        for (JsonObject m : list(st.arr("merchants"))) {
            if (st.merchantInCity(m, cityId)) keys.add(J.o("NAME", s(m, "name"), "KEY", s(m, "key"), "TYPE", "merchant"));
        }
        return keys;
    }

    static JsonArray autocomplete(Store st, Req r) {
        String q = r.get("q").toLowerCase(Locale.ROOT);
        String cityId = s(st.cityOr(r.get("cityid")), "id");
        List<String> out = new ArrayList<>();
        for (JsonObject c : list(st.arr("categories"))) {
            if (s(c, "name").toLowerCase(Locale.ROOT).contains(q)) out.add(s(c, "name"));
        }
        for (JsonObject m : list(st.arr("merchants"))) {
            if (st.merchantInCity(m, cityId) && s(m, "name").toLowerCase(Locale.ROOT).contains(q)) out.add(s(m, "name"));
        }
        for (JsonObject dl : st.dealsInCity(cityId)) {
            if (s(dl, "heading").toLowerCase(Locale.ROOT).contains(q)) out.add(s(dl, "heading"));
        }
        return J.a(out.subList(0, Math.min(10, out.size())));
    }

    static JsonObject suggest(Store st, Req r) {
        String q = r.get("q").toLowerCase(Locale.ROOT);
        JsonArray a = new JsonArray();
        for (JsonObject m : list(st.arr("merchants"))) {
            if (q.isEmpty() || !s(m, "name").toLowerCase(Locale.ROOT).contains(q)) continue;
            JsonObject o = st.outlets(m).isEmpty() ? null : st.outlets(m).get(0);
            JsonObject c = o != null ? st.cityOfArea(s(o, "area")) : null;
            a.add(J.o("mmid", s(m, "mmid"), "name", s(m, "name"), "catid", s(m, "category"),
                    "cityid", s(c, "id"), "shorturl", s(m, "key")));
        }
        return J.o("status", a.size() > 0 ? "1" : "0", "merchants", a);
    }

    // ---------------------------------------------------------------- 24

    static JsonArray recommended(Store st, Req r) {
        String cityId = s(st.cityOr(r.get("CityId", "CITY")), "id");
        JsonObject user = st.user(r.get("USERID", "userid"));
        List<String> prefs = new ArrayList<>();
        if (user != null) for (String p : Store.strings(user, "prefs")) if (p.startsWith("1|")) prefs.add(p.substring(2));
        List<JsonObject> out = new ArrayList<>();
        double lat = r.getDouble(Double.NaN, "LAT"), lng = r.getDouble(Double.NaN, "LON");
        for (JsonObject dl : st.dealsInCity(cityId)) {
            if (!prefs.isEmpty() && !prefs.contains(s(dl, "category"))) continue;
            out.add(listItem(st, dl, cityId, lat, lng));
        }
        return out.isEmpty() ? errorArray("No recommendations yet") : J.a(out);
    }

    // ---------------------------------------------------------------- 31, 33, 58

    static JsonObject promo(Store st, Req r) {
        JsonObject dl = st.deal(r.get("eventid"));
        String code = dl != null ? s(dl, "promocode") : "";
        if (code.isEmpty()) {
            JsonObject m = st.merchant(r.get("MerchantId"));
            for (JsonObject c : list(st.arr("coupons"))) {
                if (m != null && s(c, "mmid").equals(s(m, "mmid")) && !s(c, "code").isEmpty()) code = s(c, "code");
            }
        }
        st.record("promo", r);
        return J.o("PROMO", code);
    }

    /** __request=subscribe|unsubscribe; answers STATUS SUBSCRIBED or UNSUBSCRIBED. */
    static JsonObject subscribe(Store st, Req r) {
        JsonObject m = st.merchant(String.valueOf(r.get("mastermid")));
        if (m == null) return J.status(false, "Unknown merchant");
        JsonObject user = st.user(r.get("userid"));
        if (user == null && r.get("email").isEmpty()) return J.status(false, "Please log in or give an e-mail");
        boolean on = !"unsubscribe".equalsIgnoreCase(r.get("__request"));
        if (user != null) {
            JsonArray subs = Store.userArr(user, "subscriptions");
            JsonArray keep = new JsonArray();
            for (com.google.gson.JsonElement e : subs) if (!e.getAsString().equals(s(m, "mmid"))) keep.add(e);
            if (on) keep.add(s(m, "mmid"));
            user.add("subscriptions", keep);
        }
        st.record("subscribe", r);
        JsonObject ok = J.status(true, on ? "You will get " + s(m, "name") + " offers first" : "Unsubscribed from " + s(m, "name"));
        ok.addProperty("STATUS", on ? "SUBSCRIBED" : "UNSUBSCRIBED");
        ok.addProperty("SUCCESS", "1");
        return ok;
    }

    static JsonObject walkIn(Store st, Req r) {
        // A walk-in card offer is only a tap to count.
        if (st.find("cardOffers", "id", r.get("EVENTID", "eventid")) != null) {
            st.record("walkin", r);
            return J.status(true, "Show your card at the outlet");
        }
        JsonObject dl = st.deal(r.get("EVENTID", "eventid"));
        if (dl == null) return J.status(false, "Deal not found");
        JsonObject user = st.user(r.get("USERID", "userid"));
        if (user == null) return J.status(false, "Please log in to get this deal");
        String voucher = CashbackRoutes.addMyDeal(st, user, dl, "", 0);
        JsonObject ok = J.status(true, "Your voucher " + voucher + " has been sent by SMS");
        ok.addProperty("SUCCESS", voucher);
        return ok;
    }

    // ---------------------------------------------------------------- 61: Merchant_Detail_Data

    static Object merchantDetail(Store st, Req r) {
        JsonObject m = st.merchant(r.get("MMID", "MERCHANTKEY"));
        if (m == null && r.has("EVENTID")) {
            JsonObject dl = st.deal(r.get("EVENTID"));
            if (dl != null) m = st.merchant(s(dl, "mmid"));
        }
        if (m == null) return BackendStub.error(404, "merchant not found");
        String mmid = s(m, "mmid");
        JsonObject o = r.has("OUTLETID") ? st.outlet(r.get("OUTLETID")) : null;
        if (o == null && !st.outlets(m).isEmpty()) o = st.outlets(m).get(0);
        JsonObject user = st.user(r.get("USERID"));
        boolean subscribed = user != null && Store.userArr(user, "subscriptions").toString().contains("\"" + mmid + "\"");
        List<JsonObject> deals = new ArrayList<>();
        for (JsonObject dl : st.deals()) {
            if (!s(dl, "mmid").equals(mmid)) continue;
            deals.add(J.o("EVENTID", s(dl, "id"), "DEAL_HEADING", s(dl, "heading"), "DEAL_IMAGE", s(dl, "img"),
                    "CCDVALID", s(dl, "validTill"), "ISCLUBM", s(dl, "kind"), "WEBSITEURL", s(m, "website"),
                    "BYNOW_PRICE", i(dl, "buynow") == 1 ? i(dl, "sell") : 0, "BUTTON_TEXT", buttonText(dl)));
        }
        // The merchant's card offers are walk-in deals (W); CCDVALID names the cards they need
        // ("cc1": credit card 1), as Utils.getCardDetails reads it.
        for (JsonObject co : list(st.arr("cardOffers"))) {
            if (!s(co, "mmid").equals(mmid)) continue;
            JsonObject card = st.find("cards", "id", s(co, "card"));
            String kind = "DEBIT".equalsIgnoreCase(s(card, "hierarchy")) ? "dc" : "cc";
            deals.add(J.o("EVENTID", s(co, "id"), "DEAL_HEADING", s(co, "desc"), "DEAL_IMAGE", s(card, "logo"),
                    "CCDVALID", kind + s(co, "card").replaceAll("\\D", ""), "ISCLUBM", "W",
                    "WEBSITEURL", s(m, "website"), "BYNOW_PRICE", 0, "BUTTON_TEXT", "VIEW CARDS"));
        }
        // An asked-for EVENTID goes first.
        String ev = r.get("EVENTID");
        deals.sort(Comparator.comparing(x -> s(x, "EVENTID").equals(ev) ? 0 : 1));
        int st0 = r.getInt(0, "ST"), en = r.getInt(deals.size(), "EN");
        List<JsonObject> dealPage = Store.page(deals, st0, en > st0 ? en : deals.size());
        List<JsonObject> reviews = new ArrayList<>();
        double sum = 0;
        int n = 0;
        for (JsonObject rv : list(st.arr("reviews"))) {
            if (!s(rv, "mmid").equals(mmid)) continue;
            sum += d(rv, "rate");
            n++;
            reviews.add(ContentRoutes.reviewForMerchant(st, rv));
        }
        JsonArray amen = new JsonArray();
        int k = 0;
        for (String a : Store.strings(m, "amenities")) amen.add(J.o("TEXT", a, "INFOID", String.valueOf(++k)));
        JsonArray menu = new JsonArray();
        for (JsonObject mc : list(m.getAsJsonArray("menu"))) {
            JsonArray vals = new JsonArray();
            for (JsonObject v : list(mc.getAsJsonArray("values"))) {
                vals.add(J.o("TEXT", s(v, "name"), "PRICE", s(v, "price"),
                        "INNERVALUES", J.one(J.o("NAME", s(v, "name"), "PRICE", s(v, "price")))));
            }
            menu.add(J.o("TYPE", s(mc, "type"), "VALUES", vals));
        }
        JsonArray thumbs = new JsonArray();
        thumbs.add(s(m, "back"));
        for (JsonObject dl : deals) thumbs.add(s(dl, "DEAL_IMAGE"));
        JsonObject cat = st.category(s(m, "category"));
        return J.o("MID", i(m, "mid"), "MMID", mmid, "MERCHANT", s(m, "name"), "CATEGORY", s(cat, "name"),
                "SPECIALITY", s(m, "speciality"), "LOGO", s(m, "logo"), "BACK_IMAGE", s(m, "back"),
                "THUMBNAILS", thumbs, "SUBSCRIBED", subscribed ? "Y" : "N",
                // Always an object (empty for online merchants): the merchant screen reads it unchecked.
                "OUTLET_INFO", o == null ? J.o("ADDRESS", "", "OUTLETID", "", "LAT", "", "LONG", "", "LOCATION", "",
                        "OUTLETTIMING", "") : J.o("ADDRESS", s(o, "address"), "OUTLETID", s(o, "id"),
                        "LAT", s(o, "lat"), "LONG", s(o, "lng"), "LOCATION", s(o, "name"), "OUTLETTIMING", s(o, "timing")),
                "SHARE", "Check out " + s(m, "name") + " on the app: http://www.shopdeals.example/m/" + s(m, "key"),
                "SHORTURL", "http://www.shopdeals.example/m/" + s(m, "key"),
                "COUNT_OUTLET", st.outlets(m).size(), "COUNT_DEALS", deals.size(),
                "COUNT_RATING", n == 0 ? d(m, "rating") : Math.round(sum / n * 10) / 10.0,
                "COUNT_VOTES", i(m, "votes") + n, "COUNT_REVIEWS", n,
                "DEALS", J.a(dealPage), "REVIEWS_DATA", J.a(reviews), "AMINITIES", amen,
                "FOOTER_TEXT", "Prices and offers are set by " + s(m, "name") + ".", "MENU", menu,
                "EXTRA", J.one(J.o("title", "Timing", "text", o != null ? s(o, "timing") : "Open 24x7 online")));
    }

    // ---------------------------------------------------------------- 64: Brands_Data

    static JsonObject brands(Store st, Req r) {
        String cityId = s(st.cityOr(r.get("cityid", "CITY")), "id");
        JsonArray a = new JsonArray();
        int sort = 0;
        for (JsonObject m : list(st.arr("merchants"))) {
            if (!st.merchantInCity(m, cityId)) continue;
            JsonObject cat = st.category(s(m, "category"));
            a.add(J.o("MMID", s(m, "mmid"), "merchantid", s(m, "mid"), "MerchantKey", s(m, "key"),
                    "InstitutionName", s(m, "name"), "MallHeading", s(cat, "name"),
                    "MerchantType", s(m, "type"), "MerchantLogo", s(m, "logo").replaceAll(".*/|\\.\\w+$", ""),
                    "SORT", String.valueOf(++sort), "CreationDate", s(m, "created")));
        }
        return J.o("BSB", a);
    }
}
