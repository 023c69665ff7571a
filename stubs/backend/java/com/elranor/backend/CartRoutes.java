// Stand-in for the app's backend, which can't be had: cart, points voucher, order and payment
// options (request ids 63, 68, 69, 70, 83; https hosts reached through CONNECT). Carts are kept in
// memory per userid (or uniqueid for guests). No money moves: orders stay unpaid until a payment
// callback (83) reports success.
package com.elranor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import static com.elranor.backend.Store.i;
import static com.elranor.backend.Store.list;
import static com.elranor.backend.Store.s;

final class CartRoutes {
    private CartRoutes() {
    }

    static void register(BackendStub b, Store st) {
        b.route("alliance/cart/cartservice.php", r -> cart(st, r));                         // 63
        b.route("alliance/App/paypointsmobile.php", r -> payWithPoints(st, r));             // 68
        b.route("alliance/cart/initpayment.php", r -> initPayment(st, r));                  // 69
        b.route("alliance/cart/PaymentOptions.php", r -> paymentOptions(st, r));            // 70
        b.route("tran/amazon/amazonPayAppAfterSucess.php", r -> paymentResult(st, r));      // 83
    }

    private static String owner(Store st, Req r) {
        String u = r.get("userid", "USERID");
        String guest = r.get("uniqueid");
        // A guest's cart (kept under the device id) passes to the user who logs in on that device.
        JsonArray guestLines = u.isEmpty() || guest.isEmpty() ? null : st.carts.remove(guest);
        if (guestLines != null) {
            JsonArray mine = lines(st, u);
            for (JsonObject l : list(guestLines)) if (line(mine, s(l, "eventid")) == null) mine.add(l);
        }
        return u.isEmpty() ? guest : u;
    }

    static JsonArray lines(Store st, String owner) {
        return st.carts.computeIfAbsent(owner == null ? "" : owner, k -> new JsonArray());
    }

    static int count(Store st, String owner) {
        if (owner == null || owner.isEmpty()) return 0;
        JsonArray a = st.carts.get(owner);
        int n = 0;
        if (a != null) for (JsonObject l : list(a)) n += i(l, "quantity");
        return n;
    }

    static boolean contains(Store st, String owner, String eventId) {
        if (owner == null || owner.isEmpty()) return false;
        JsonArray a = st.carts.get(owner);
        if (a == null) return false;
        for (JsonObject l : list(a)) if (s(l, "eventid").equals(eventId)) return true;
        return false;
    }

    private static JsonObject line(JsonArray lines, String eventId) {
        for (JsonObject l : list(lines)) if (s(l, "eventid").equals(eventId)) return l;
        return null;
    }

    // ---------------------------------------------------------------- 63: CartData

    static JsonObject cart(Store st, Req r) {
        String owner = owner(st, r);
        if (owner.isEmpty()) return fail("Please log in to use the cart");
        JsonArray lines = lines(st, owner);
        String req = r.get("req").toLowerCase(Locale.ROOT);
        String ev = r.get("eventid");
        JsonObject dl = st.deal(ev);
        switch (req) {
            case "add":
            case "directbuy": {
                if (dl == null || i(dl, "buynow") != 1) return fail("This deal cannot be bought online");
                if ("0".equals(r.get("outlet")) || r.get("outlet").isEmpty()) {
                    JsonObject m = st.merchant(s(dl, "mmid"));
                    if (st.outlets(m).size() == 1) r.add("outlet", s(st.outlets(m).get(0), "id"));
                }
                // A new buy-now replaces the previous one.
                if ("directbuy".equals(req)) for (JsonObject x : list(lines)) x.addProperty("direct", 0);
                JsonObject l = line(lines, ev);
                int q = Math.max(1, r.getInt(1, "quantity"));
                if (l == null) {
                    lines.add(J.o("eventid", ev, "outlet", r.get("outlet"), "quantity", q,
                            "direct", "directbuy".equals(req) ? 1 : 0));
                } else {
                    l.addProperty("quantity", q);
                    if ("directbuy".equals(req)) l.addProperty("direct", 1);
                }
                break;
            }
            case "addqty": {
                JsonObject l = line(lines, ev);
                if (l == null) return fail("This deal is not in your cart");
                int q = r.getInt(i(l, "quantity") + 1, "quantity");
                if (q < 1 || q > 10) return fail("Quantity must be between 1 and 10");
                l.addProperty("quantity", q);
                break;
            }
            case "remove": {
                JsonObject l = line(lines, ev);
                if (l != null) lines.remove(l);
                break;
            }
            case "updateloc": {
                JsonObject l = line(lines, ev);
                if (l == null) return fail("This deal is not in your cart");
                l.addProperty("outlet", r.get("outlet"));
                break;
            }
            case "addother": // the buy-now checkout takes in the rest of the cart
            case "check":
            case "showcart":
            default:
                break;
        }
        boolean directOnly = "yes".equals(r.get("directbuyonly")) || "directbuy".equals(req);
        JsonObject sum = summary(st, owner, directOnly, r.getInt(0, "mypoints") > 0, r.get("promocode"));
        // A code that gives nothing is answered with the cart, no discount and a message.
        if (!r.get("promocode").isEmpty() && promoValue(st, r.get("promocode")) == 0) {
            sum.addProperty("ERRMSG", "This promo code is not valid");
        }
        return sum;
    }

    static int promoValue(Store st, String code) {
        for (JsonObject c : list(st.arr("promoCodes"))) {
            if (s(c, "code").equalsIgnoreCase(code)) return i(c, "cartOff");
        }
        return 0;
    }

    /** The cart's totals; usePoints (the mypoints flag) spends the user's points, promo is the code sent. */
    static JsonObject summary(Store st, String owner, boolean directOnly, boolean usePoints, String promo) {
        JsonArray lines = lines(st, owner);
        JsonArray data = new JsonArray();
        float total = 0;
        int items = 0, directItems = 0;
        for (JsonObject l : list(lines)) {
            JsonObject dl = st.deal(s(l, "eventid"));
            if (dl == null) continue;
            // The item counts cover the whole cart; the list and the amounts only what is bought.
            items += i(l, "quantity");
            if (i(l, "direct") == 1) directItems += i(l, "quantity");
            if (directOnly && i(l, "direct") != 1) continue;
            JsonObject m = st.merchant(s(dl, "mmid"));
            JsonObject o = st.outlet(s(l, "outlet"));
            if (o == null && !st.outlets(m).isEmpty()) o = st.outlets(m).get(0);
            int q = i(l, "quantity");
            int line = i(dl, "sell") * q;
            total += line;
            data.add(J.o("EVENTID", s(dl, "id"), "NAME", s(dl, "heading"), "HEADING", s(dl, "heading"),
                    "IMG", s(dl, "img"), "MERCHANTID", s(m, "mid"), "MERCHANTNAME", s(m, "name"),
                    "OUTLET", o != null ? s(o, "name") : "", "OUTLETCOUNT", st.outlets(m).size(),
                    "CITYID", o != null ? s(st.cityOfArea(s(o, "area")), "id") : "", "END_DATE", s(dl, "validTill"),
                    "QUANTITY", String.valueOf(q), "BUYNOWPRICE", s(dl, "sell"), "final_amount", String.valueOf(line),
                    "FINAL_AMOUNT", String.valueOf(line), "MONEYTOMERCHANTY", String.valueOf(line), "CPADEAL", "0",
                    "ISMYPOINTUSE", "Y", "DEALSUBSENABLE", 0, "type", 0));
        }
        JsonObject user = st.user(owner);
        int points = user != null ? i(user, "points") : 0;
        float pointAmount = usePoints ? Math.min(points, total) : 0;
        float codeAmount = Math.min(promoValue(st, promo), total - pointAmount);
        return J.o("STATUS", "success", "ERRMSG", "", "TOTALCARTITEMS", String.valueOf(items),
                "TOTALDIRECTBUYCARTITEMS", String.valueOf(directItems), "TOTALPRICE", total,
                "POINT_AMOUNT", pointAmount, "CODE_AMOUNT", codeAmount, "FINAL_AMOUNT", total - pointAmount - codeAmount,
                "USERSUBSCRIBED", i(user, "subscribed"), "USERSUBSENABLE", i(user, "subsEnabled"), "mypoints", String.valueOf(points), "DATA", data);
    }

    private static JsonObject fail(String message) {
        return J.o("STATUS", "error", "ERRMSG", message, "TOTALCARTITEMS", "0", "DATA", new JsonArray());
    }

    // ---------------------------------------------------------------- 68: pay fully with points

    static JsonObject payWithPoints(Store st, Req r) {
        JsonObject u = st.user(r.get("userid"));
        if (u == null) return J.status(false, "Please log in");
        boolean buyNow = "yes".equals(r.get("buynow"));
        JsonObject sum = summary(st, s(u, "userid"), buyNow, r.getInt(0, "mypoints") > 0, r.get("promocode"));
        float due = sum.get("FINAL_AMOUNT").getAsFloat();
        // type SUBSCRIPTION: the user's subscription (when enabled) covers the order.
        boolean subscription = "SUBSCRIPTION".equals(r.get("type")) && i(u, "subscribed") == 1 && i(u, "subsEnabled") == 1;
        if (due > 0 && !subscription) return J.status(false, "Your points do not cover this order");
        int used = (int) sum.get("POINT_AMOUNT").getAsFloat();
        u.addProperty("points", i(u, "points") - used);
        String orderId = placeOrder(st, u, buyNow);
        JsonObject ok = J.status(true, "Order placed. Your vouchers are in My Deals.");
        ok.addProperty("SUCCESS", ok.get("MESSAGE").getAsString());
        ok.addProperty("ORDERID", orderId);
        return ok;
    }

    private static String placeOrder(Store st, JsonObject u, boolean directOnly) {
        JsonArray lines = lines(st, s(u, "userid"));
        String last = "";
        for (JsonObject l : list(lines.deepCopy())) {
            if (directOnly && i(l, "direct") != 1) continue;
            JsonObject dl = st.deal(s(l, "eventid"));
            for (int k = 0; k < i(l, "quantity"); k++) last = CashbackRoutes.addMyDeal(st, u, dl, s(l, "outlet"), i(dl, "sell"));
            for (JsonElement e : lines) if (s(e.getAsJsonObject(), "eventid").equals(s(l, "eventid"))) {
                lines.remove(e);
                break;
            }
        }
        return last;
    }

    // ---------------------------------------------------------------- 69: OrderData

    static JsonObject initPayment(Store st, Req r) {
        JsonObject u = st.user(r.get("userid"));
        if (u == null) return J.o("ORDERID", "", "FINAL_AMOUNT", 0, "status", "0", "message", "Please log in");
        JsonObject sum = summary(st, s(u, "userid"), "1".equals(r.get("directbuy")), r.getInt(0, "mypoints") > 0, r.get("promocode"));
        String orderId = "ORD-" + st.newId();
        JsonArray orders = Store.userArr(u, "orders");
        orders.add(J.o("id", orderId, "mode", r.get("mode"), "amount", sum.get("FINAL_AMOUNT").getAsFloat(),
                "direct", r.get("directbuy"), "status", "unpaid"));
        return J.o("ORDERID", orderId, "FINAL_AMOUNT", sum.get("FINAL_AMOUNT").getAsFloat(), "status", "1");
    }

    // ---------------------------------------------------------------- 70: CartPaymentData

    static JsonObject paymentOptions(Store st, Req r) {
        String owner = owner(st, r);
        JsonObject sum = summary(st, owner, "yes".equals(r.get("directbuyonly")), r.getInt(0, "mypoints") > 0, r.get("promocode"));
        JsonArray pay = new JsonArray();
        pay.add(J.o("key", "mobile", "enable", true, "operators", st.arr("paymentOperators").deepCopy()));
        pay.add(J.o("key", "credit", "enable", true, "operators", new JsonArray()));
        pay.add(J.o("key", "debit", "enable", true, "operators", new JsonArray()));
        pay.add(J.o("key", "banking", "enable", true, "operators", new JsonArray()));
        pay.add(J.o("key", "wallet", "enable", true, "operators", st.arr("wallets").deepCopy()));
        return J.o("amount", sum.get("FINAL_AMOUNT").getAsFloat(), "payment", pay);
    }

    // ---------------------------------------------------------------- 83: payment callback

    static JsonObject paymentResult(Store st, Req r) {
        String orderId = r.get("sellerOrderId");
        for (JsonObject u : list(st.arr("users"))) {
            for (JsonObject o : list(Store.userArr(u, "orders"))) {
                if (!s(o, "id").equals(orderId)) continue;
                boolean ok = "success".equalsIgnoreCase(r.get("status")) || "Completed".equalsIgnoreCase(r.get("status"));
                if (!ok) {
                    o.addProperty("status", "failed");
                    return J.status(false, "Payment was not completed");
                }
                o.addProperty("status", "paid");
                placeOrder(st, u, "1".equals(s(o, "direct")));
                JsonObject paid = J.status(true, "Payment received, your vouchers are in My Deals");
                paid.addProperty("status", "true"); // the app takes only "true" as confirmed
                return paid;
            }
        }
        return J.status(false, "Unknown order");
    }
}
