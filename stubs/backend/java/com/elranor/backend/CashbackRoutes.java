// Stand-in for the app's backend, which can't be had: my deals, coupon download, appointments on
// deals, cashback claims, uploads, summaries and points (request ids 25, 38, 40, 41, 42, 43, 44, 45,
// 46, 50, 79). Everything written is kept on the user in memory.
package com.elranor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static com.elranor.backend.Store.i;
import static com.elranor.backend.Store.list;
import static com.elranor.backend.Store.s;

final class CashbackRoutes {
    private CashbackRoutes() {
    }

    static void register(BackendStub b, Store st) {
        b.route("alliance/App/userDeals.php", r -> myDeals(st, r));                        // 25
        b.route("alliance/App/mobileGetFreeCoupon.php", r -> freeCoupon(st, r));           // 38
        b.route("alliance/App/appointment.php", r -> appointmentOnDeal(st, r));            // 40
        b.route("alliance/App/list_cashback.php", r -> listCashback(st, r));               // 41
        b.route("alliance/App/claim_cashback.php", r -> claim(st, r));                     // 42
        b.route("alliance/App/cashback_summary.php", r -> summary(st, r));                 // 43
        b.route("alliance/App/claim_cashback_points.php", r -> toPoints(st, r));           // 44
        b.route("alliance/App/cashback_money_mypoint.php", r -> cashout(st, r));           // 45
        b.route("alliance/App/cashback_upload.php", r -> upload(st, r));                   // 46
        b.route("alliance/App/cashback_event_summery.php", r -> eventSummary(st, r));      // 50
        b.route("alliance/App/redeemCoupon.php", r -> redeem(st, r));                      // 79
    }

    /** Adds a voucher for the deal to the user's deals; returns the voucher number. */
    static synchronized String addMyDeal(Store st, JsonObject user, JsonObject deal, String outletId, int amount) {
        JsonArray mine = Store.userArr(user, "mydeals");
        String n = st.newId();
        String voucher = "VCH-" + s(user, "userid") + "-" + n;
        JsonObject m = st.merchant(s(deal, "mmid"));
        if (outletId.isEmpty() && !st.outlets(m).isEmpty()) outletId = s(st.outlets(m).get(0), "id");
        mine.add(J.o("event", s(deal, "id"), "voucher", voucher, "orderid", "ORD-" + n,
                "date", LocalDate.now().toString(), "status", "active", "outlet", outletId, "amount", amount));
        return voucher;
    }

    /**
     * Pending claims whose bill has been uploaded are approved once CASHBACK_DAYS have passed since
     * the claim; the amount then moves to the user's cashback balance.
     */
    static synchronized void settle(Store st, JsonObject u) {
        int days = i(st.settings(), "CASHBACK_DAYS");
        for (JsonObject cb : list(Store.userArr(u, "cashbacks"))) {
            if (!"pending".equals(s(cb, "status")) || Store.userArr(cb, "images").size() == 0) continue;
            LocalDate when;
            try {
                when = LocalDate.parse(s(cb, "date"));
            } catch (RuntimeException e) {
                continue;
            }
            if (when.plusDays(days).isAfter(LocalDate.now())) continue;
            cb.addProperty("status", "approved");
            u.addProperty("cashback", String.valueOf(i(u, "cashback") + i(cb, "amount")));
        }
    }

    // ---------------------------------------------------------------- 25: My_Deals_Data

    static JsonObject myDeals(Store st, Req r) {
        JsonObject u = st.user(r.get("USERID", "userid"));
        int limit = 10;
        if (u == null) return J.o("status", "0", "message", "Please log in to see your deals", "limit", limit, "data", new JsonArray());
        boolean cashbackOnly = "1".equals(r.get("CBFLG"));
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> mine = list(Store.userArr(u, "mydeals"));
        for (int k = mine.size() - 1; k >= 0; k--) { // newest first
            JsonObject md = mine.get(k);
            JsonObject dl = st.deal(s(md, "event"));
            if (dl == null) continue;
            if (cashbackOnly && (i(dl, "cashback") != 1 || "claimed".equals(s(md, "status")))) continue;
            JsonObject m = st.merchant(s(dl, "mmid"));
            JsonObject o = st.outlet(s(md, "outlet"));
            rows.add(J.o("EVENT", s(dl, "id"), "DEAL_HEADING", s(dl, "heading"), "MER_ID", s(m, "mid"),
                    "MER_NAME", s(m, "name"), "VNO", s(md, "voucher"), "OID", s(md, "orderid"),
                    "MOID", "M" + s(md, "orderid"), "QTY", "1", "ORDER_DATE", s(md, "date"),
                    "OUTLET", o != null ? s(o, "name") : "Online", "OUTLETID", s(md, "outlet"),
                    "ISONLINE", "online".equals(s(m, "type")) ? "Y" : "N", "ISBUYNOW", i(dl, "buynow") == 1 ? "Y" : "N",
                    "ISCLUBM", s(dl, "kind"), "expire", s(dl, "validTill"), "APPOINTMENT", s(md, "appointment")));
        }
        int page = Math.max(1, r.getInt(1, "page"));
        List<JsonObject> slice = Store.page(rows, (page - 1) * limit, page * limit);
        return J.o("status", slice.isEmpty() ? "0" : "1",
                "message", slice.isEmpty() ? (page == 1 ? "You have no deals yet" : "No more deals") : "",
                "limit", limit, "data", J.a(slice));
    }

    // ---------------------------------------------------------------- 38: FreeCoupon[]

    static JsonArray freeCoupon(Store st, Req r) {
        JsonObject u = st.user(r.get("sessionuserid", "USERID"));
        JsonObject dl = st.deal(r.get("eventid"));
        if (u == null) return J.one(J.o("STATUS", 0, "ERROR", "Please log in to get this coupon"));
        if (dl == null) return J.one(J.o("STATUS", 0, "ERROR", "This deal is no longer available"));
        for (JsonObject md : list(Store.userArr(u, "mydeals"))) {
            if (s(md, "event").equals(s(dl, "id")) && s(md, "date").equals(LocalDate.now().toString())) {
                return J.one(J.o("STATUS", 1, "MSG", "You already have this coupon today: " + s(md, "voucher") + ". ",
                        "ORDERID", s(md, "orderid"), "VOUCHERNO", s(md, "voucher")));
            }
        }
        String voucher = addMyDeal(st, u, dl, r.get("outletid"), 0);
        JsonObject md = list(Store.userArr(u, "mydeals")).get(Store.userArr(u, "mydeals").size() - 1);
        String date = Req.decode(r.get("date"));
        if (!date.isEmpty()) md.addProperty("appointment", date);
        return J.one(J.o("STATUS", 1, "MSG", "Your coupon code is " + voucher + ". It is also sent to you by SMS. ",
                "ORDERID", s(md, "orderid"), "VOUCHERNO", voucher));
    }

    // ---------------------------------------------------------------- 40: STATUS_Data[]

    static JsonArray appointmentOnDeal(Store st, Req r) {
        JsonObject u = st.user(r.get("USERID"));
        if (u == null) return J.one(J.status(false, "Please log in"));
        String date = Req.decode(r.get("DATE"));
        if (date.isEmpty()) return J.one(J.status(false, "Please choose a date"));
        for (JsonObject md : list(Store.userArr(u, "mydeals"))) {
            if (s(md, "voucher").equals(r.get("VOU")) || s(md, "orderid").equals(r.get("OID"))) {
                md.addProperty("appointment", date);
                // OUTLET carries the outlet name (My_Deals_Data.OUTLET); only a known outlet id replaces ours.
                if (st.outlet(r.get("OUTLET")) != null) md.addProperty("outlet", r.get("OUTLET"));
                JsonArray appts = st.arr("appointments");
                JsonObject dl = st.deal(s(md, "event"));
                appts.add(J.o("id", st.newId(), "userid", s(u, "userid"), "mmid", s(dl, "mmid"),
                        "deal", s(dl, "heading"), "date", date, "outlet", s(md, "outlet"), "services", "",
                        "status", "1", "statusText", "Confirmed"));
                return J.one(J.status(true, "Your appointment on " + date + " is booked"));
            }
        }
        return J.one(J.status(false, "Voucher not found"));
    }

    // ---------------------------------------------------------------- 41: MyDealsCashback_Data[]

    static JsonArray listCashback(Store st, Req r) {
        JsonObject u = st.user(r.get("userid", "USERID"));
        if (u == null) return J.one(J.o("ERROR", "Please log in to see your cashback"));
        settle(st, u);
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> cbs = list(Store.userArr(u, "cashbacks"));
        for (int k = cbs.size() - 1; k >= 0; k--) {
            JsonObject cb = cbs.get(k);
            JsonObject dl = st.deal(s(cb, "event"));
            JsonObject m = dl != null ? st.merchant(s(dl, "mmid")) : null;
            String status = s(cb, "status");
            // MOID: the id a resubmitted bill is uploaded under (request 46 cashbackid).
            rows.add(J.o("EVENTID", s(cb, "event"), "CLAIM_ID", s(cb, "id"), "MOID", s(cb, "id"),
                    "MER_NAME", m != null ? s(m, "name") : "Grocery cashback", "CASHBACK_AMOUNT", s(cb, "amount"),
                    "CREATED_ON", s(cb, "date"), "STATUS", statusCode(cb), "STATUS_TEXT", statusText(status),
                    "DEAL_HEADING", dl != null ? s(dl, "heading") : "", "ERROR", null));
        }
        int start = r.getInt(0, "ST"), end = r.getInt(rows.size(), "EN");
        List<JsonObject> slice = Store.page(rows, start, end > start ? end : start + 10);
        if (slice.isEmpty()) return J.one(J.o("ERROR", start == 0 ? "You have no cashback claims yet" : "No more claims"));
        return J.a(slice);
    }

    /** SUBMITTED (no bill yet), UNDERPROCESS (bill uploaded), REJECTED or APPROVED. */
    static String statusCode(JsonObject cb) {
        String status = s(cb, "status");
        if ("approved".equals(status)) return "APPROVED";
        if ("rejected".equals(status)) return "REJECTED";
        return Store.userArr(cb, "images").size() > 0 ? "UNDERPROCESS" : "SUBMITTED";
    }

    static String statusText(String status) {
        return "approved".equals(status) ? "Approved" : "rejected".equals(status) ? "Rejected" : "Pending";
    }

    // ---------------------------------------------------------------- 42: STATUS_Data (SUCCESS = claim id)

    static JsonObject claim(Store st, Req r) {
        JsonObject u = st.user(r.get("userid"));
        if (u == null) return J.status(false, "Please log in to claim cashback");
        String events = r.get("events");
        if (events.isEmpty()) return J.status(false, "Nothing selected to claim");
        String id = "CB-" + st.newId();
        JsonArray items = new JsonArray();
        int total = 0;
        String type = r.get("cashback_type");
        String firstEvent = "";
        if (events.contains(":")) { // groceries: EVENTID:MER_ID:QTY:AMOUNT|...
            for (String e : events.split("\\|")) {
                String[] p = e.split(":");
                if (p.length < 4) continue;
                JsonObject f = st.find("fmcg", "id", p[0]);
                int amount = (int) Math.round(Double.parseDouble(p[3]));
                total += amount;
                if (firstEvent.isEmpty()) firstEvent = p[0];
                JsonObject dl = f == null ? st.deal(p[0]) : null; // a cashback deal's own row
                items.add(J.o("name", f != null ? s(f, "name") : dl != null ? s(dl, "heading") : p[0], "qty", Integer.parseInt(p[2]), "amount", amount,
                        "status", "0", "approved", 0));
            }
        } else { // a deal voucher
            JsonObject dl = st.deal(events);
            if (dl == null || i(dl, "cashback") != 1) return J.status(false, "No cashback on this deal");
            firstEvent = events;
            total = i(dl, "cashbackAmount");
            for (JsonObject md : list(Store.userArr(u, "mydeals"))) {
                if (s(md, "voucher").equals(r.get("voucher_number")) || s(md, "orderid").equals(r.get("orderid"))) {
                    if ("claimed".equals(s(md, "status"))) return J.status(false, "Cashback already claimed");
                    md.addProperty("status", "claimed");
                }
            }
            items.add(J.o("name", s(dl, "heading"), "qty", 1, "amount", total, "status", "0", "approved", 0));
        }
        if (!r.get("claim_amount").isEmpty()) {
            try {
                total = (int) Math.round(Double.parseDouble(r.get("claim_amount")));
            } catch (NumberFormatException ignored) {
            }
        }
        Store.userArr(u, "cashbacks").add(J.o("id", id, "event", firstEvent, "amount", total, "status", "pending",
                "date", LocalDate.now().toString(), "type", type, "orderid", r.get("orderid"), "items", items,
                "images", new JsonArray()));
        JsonObject ok = J.status(true, "Claim submitted. Upload your bill to finish.");
        ok.addProperty("SUCCESS", id);
        return ok;
    }

    // ---------------------------------------------------------------- 43, 44, 45

    static JsonObject summary(Store st, Req r) {
        JsonObject u = st.user(r.get("userid"));
        if (u == null) return J.o("CURRENT_BALANCE", 0);
        settle(st, u);
        int pending = 0, approved = 0, rejected = 0;
        for (JsonObject cb : list(Store.userArr(u, "cashbacks"))) {
            int a = i(cb, "amount");
            switch (s(cb, "status")) {
                case "approved": approved += a; break;
                case "rejected": rejected += a; break;
                default: pending += a;
            }
        }
        return J.o("CURRENT_BALANCE", i(u, "cashback"), "PENDING_CASHBACK", String.valueOf(pending),
                "CLAIMCASH", s(u, "cashedOut").isEmpty() ? "0" : s(u, "cashedOut"), "DISAPP_CASHBACK", String.valueOf(rejected),
                "CLAIMMYPOINTS", s(u, "convertedToPoints").isEmpty() ? "0" : s(u, "convertedToPoints"),
                "TOTAL_CASHBACK", String.valueOf(approved));
    }

    static JsonObject toPoints(Store st, Req r) {
        JsonObject u = st.user(r.get("USERID"));
        if (u == null) return J.status(false, "Please log in");
        int amount = r.getInt(0, "POINTS");
        if (amount <= 0 || amount > i(u, "cashback")) return J.status(false, "You can convert up to Rs " + s(u, "cashback"));
        int rate = i(st.settings(), "CASH_TO_POINTS");
        u.addProperty("cashback", String.valueOf(i(u, "cashback") - amount));
        u.addProperty("points", i(u, "points") + amount * rate);
        u.addProperty("convertedToPoints", String.valueOf(i(u, "convertedToPoints") + amount));
        JsonObject ok = J.status(true, amount + " converted to " + amount * rate + " points");
        ok.addProperty("SUCCESS", ok.get("MESSAGE").getAsString());
        return ok;
    }

    static JsonObject cashout(Store st, Req r) {
        JsonObject u = st.user(r.get("userid"));
        if (u == null) return J.status(false, "Please log in");
        int amount = r.getInt(0, "amount");
        int min = i(st.settings(), "MIN_CASHBACK_AMT");
        if (amount < min) return failWith("The minimum cash-out is Rs " + min);
        if (amount > i(u, "cashback")) return failWith("You have Rs " + s(u, "cashback") + " to cash out");
        if (r.get("bank_account", "bank_ac_no", "bank_acno").isEmpty() && r.get("user_address").isEmpty()) {
            // Neither a bank account nor an address for a cheque: the form is incomplete.
            boolean anyBank = r.params.keySet().stream().anyMatch(k -> k.startsWith("bank_") && !r.get(k).isEmpty());
            if (!anyBank) return failWith("Please give your bank details");
        }
        u.addProperty("cashback", String.valueOf(i(u, "cashback") - amount));
        u.addProperty("cashedOut", String.valueOf(i(u, "cashedOut") + amount));
        st.record("cashout", r);
        JsonObject ok = J.status(true, "Rs " + amount + " will reach you in 5-7 working days");
        ok.addProperty("SUCCESS", "CO-" + st.newId()); // the reference number the app shows
        return ok;
    }

    /** No SUCCESS: the app shows a reference number for any SUCCESS it gets. */
    private static JsonObject failWith(String message) {
        return J.status(false, message);
    }

    // ---------------------------------------------------------------- 46: multipart upload

    static JsonObject upload(Store st, Req r) {
        JsonObject u = st.user(r.get("userid"));
        if (u == null) return J.status(false, "Unknown user");
        byte[] image = r.files.get("image");
        if (image == null || image.length == 0) return J.status(false, "No image received");
        for (JsonObject cb : list(Store.userArr(u, "cashbacks"))) {
            if (s(cb, "id").equals(r.get("cashbackid"))) {
                Store.userArr(cb, "images").add(J.o("key", r.get("imagekey"), "bytes", image.length));
                if ("rejected".equals(s(cb, "status"))) cb.addProperty("status", "pending"); // a resubmitted bill
                // The upload service reads Status, the claim screens read SUCCESS.
                JsonObject ok = J.status(true, "Image " + r.get("imagekey") + " uploaded");
                ok.addProperty("SUCCESS", r.get("imagekey"));
                return ok;
            }
        }
        return J.status(false, "Unknown cashback claim");
    }

    // ---------------------------------------------------------------- 50: CashbackEventSummary_Data

    static JsonObject eventSummary(Store st, Req r) {
        String id = r.get("CASHBACKID");
        for (JsonObject u : list(st.arr("users"))) {
            for (JsonObject cb : list(Store.userArr(u, "cashbacks"))) {
                if (!s(cb, "id").equals(id)) continue;
                JsonArray items = new JsonArray();
                for (JsonObject it : list(Store.userArr(cb, "items"))) {
                    String status = s(cb, "status");
                    items.add(J.o("NAME", s(it, "name"), "QTY", s(it, "qty"), "CASHBACK_AMOUNT", s(it, "amount"),
                            "STATUS", statusCode(cb), "STATUS_TEXT", statusText(status),
                            "QTY_APPROVED", "approved".equals(status) ? s(it, "qty") : "0",
                            "REASON", "rejected".equals(status) ? "Bill not readable" : "",
                            "IMAGE", st.img("bill-" + id)));
                }
                return J.o("CREATED_ON", s(cb, "date"), "ITEMS", items);
            }
        }
        return J.o("CREATED_ON", "", "ITEMS", new JsonArray());
    }

    // ---------------------------------------------------------------- 79

    static JsonObject redeem(Store st, Req r) {
        JsonObject u = st.user(r.get("USERID"));
        if (u == null) return J.status(false, "Please log in");
        String code = r.get("PROMOCODE").toUpperCase(java.util.Locale.ROOT);
        JsonObject used = null;
        for (JsonObject c : list(st.arr("promoCodes"))) if (s(c, "code").equals(code)) used = c;
        if (used == null) return J.status(false, "This code is not valid");
        JsonArray redeemed = Store.userArr(u, "redeemed");
        if (redeemed.toString().contains("\"" + code + "\"")) return J.status(false, "You have already used this code");
        redeemed.add(code);
        u.addProperty("points", i(u, "points") + i(used, "points"));
        JsonObject ok = J.status(true, i(used, "points") + " points added");
        ok.addProperty("SUCCESS", ok.get("MESSAGE").getAsString());
        return ok;
    }
}
