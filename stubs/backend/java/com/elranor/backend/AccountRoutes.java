// Stand-in for the app's backend, which can't be had: login, OTP, sign-up, profile, preferences
// and other account endpoints (request ids 18, 19, 20, 22, 23, 26, 27, 28, 29, 30, 32, 34, 47, 48,
// 49, 51, 52, 53, 54, 57, 62, 74, 84). OTPs are generated, kept, and printed to stdout as
// "OTP for <mobile>: <code>"; e-mail verification links are printed the same way.
package com.elranor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.elranor.backend.Store.i;
import static com.elranor.backend.Store.list;
import static com.elranor.backend.Store.s;

final class AccountRoutes {
    private AccountRoutes() {
    }

    /** token -> {userid, mobile}: pending e-mail verifications (request 53, confirmed by visiting the link). */
    private static final Map<String, String[]> EMAIL_LINKS = new ConcurrentHashMap<>();

    static void register(BackendStub b, Store st) {
        b.route("alliance/loginsingup.php", r -> loginSignup(st, r));                 // 18, 19, 29, 30, 32, 53, 57
        b.route("alliance/App/verifyemail.php", r -> verifyEmail(st, r));             // link printed by 53
        b.route("alliance/App/loginrefresh.php", r -> loginRefresh(st, r));           // 62
        b.route("alliance/App/socialmedialogin.php", r -> social(st, r));             // 20
        b.route("alliance/App/mobileuserdetail_v2.php", r -> profile(st, r));         // 22
        b.route("alliance/App/mobileupdateaccount.php", r -> updateProfile(st, r));   // 23
        b.route("alliance/App/changepass.php", r -> changePassword(st, r));           // 26
        b.route("alliance/App/getpreferences_v4.php", r -> preferences(st, r));       // 27
        b.route("alliance/App/user_preferences.php", r -> userPreferences(st, r));    // Kotlin ApiService.getUserPreferences
        b.route("alliance/App/setpreferences.php", r -> setPreferences(st, r));       // 28
        b.route("alliance/App/UserDetails.php", r -> userDetails(st, r));             // 34
        b.route("alliance/App/newsletter.php", r -> newsletter(st, r));               // 47, 48
        b.route("alliance/App/feedback.php", r -> feedback(st, r));                   // 49
        b.route("alliance/App/savedevice.php", r -> saveDevice(st, r));               // 51
        b.route("alliance/App/forgotpwd.php", r -> forgotPassword(st, r));            // 52
        b.route("alliance/App/notification_track.php", r -> track(st, r, "push"));    // 54
        b.route("notify.php", r -> track(st, r, "notify"));                           // 74
        b.route("alliance/App/sendOtp.php", r -> sendOtpAppointment(st, r));          // 84
    }

    // ---------------------------------------------------------------- user objects

    /** Login_Data / UserData.USER fields of a stored user. */
    static JsonObject userObject(Store st, JsonObject u) {
        JsonObject city = st.cityOr(s(u, "cityId"));
        JsonArray details = J.one(J.o("Period", "Current", "Valid", s(st.settings(), "POINTS_VALID"), "Available", i(u, "points"),
                "Earned", i(u, "points")));
        String cart = String.valueOf(CartRoutes.count(st, s(u, "userid")));
        return J.o("USERID", s(u, "userid"), "NAME", s(u, "name"), "FIRST_NAME", s(u, "first"),
                "LAST_NAME", s(u, "last"), "MOBILE", s(u, "mobile"), "EMAIL", s(u, "email"),
                "CITY", s(city, "name"), "CITYID", s(city, "id"), "CITYKEY", s(city, "key"),
                "ADDRESS", s(u, "address"), "DOB", s(u, "dob"), "GENDER", s(u, "gender"),
                "IMAGE1", st.img("user-" + s(u, "userid")), "IMAGE2", st.img("cover-" + s(u, "userid")),
                "UCODE", 0, "COUNT_CART", cart, "CART_COUNT", cart, "MYPOINTS", i(u, "points"),
                "CASHBACKAMOUNT", s(u, "cashback"), "DETAILS", details,
                "MOBVERIFY", "1".equals(s(u, "mobverify")) ? "Y" : "N");
    }

    /** New_Login_Data for a user (STATUS/REFRESH 1), or a refusal (UCODE 1, STATUS 0). */
    static JsonObject newLogin(Store st, JsonObject u, String refusal) {
        if (u == null) {
            return J.o("UCODE", 1, "STATUS", 0, "REFRESH", 0, "UMESSAGE", refusal);
        }
        JsonObject o = userObject(st, u);
        o.addProperty("STATUS", 1);
        o.addProperty("REFRESH", 1);
        o.addProperty("UMESSAGE", "Welcome " + s(u, "first"));
        return o;
    }

    static String md5(String text) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, h));
        } catch (Exception e) {
            return "";
        }
    }

    static String issueOtp(Store st, String mobile) {
        String code = st.otp();
        st.otps.put(mobile, code);
        System.out.println("OTP for " + mobile + ": " + code);
        return code;
    }

    static boolean checkOtp(Store st, String mobile, String otp) {
        String want = st.otps.get(mobile);
        if (want != null && want.equals(otp)) {
            st.otps.remove(mobile);
            st.verified.put(mobile, System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /** The form sends pwd URL-encoded once more than the transport does. */
    static String pwd(Req r) {
        return Req.decode(r.get("pwd", "PA"));
    }

    // ---------------------------------------------------------------- alliance/loginsingup.php

    static Object loginSignup(Store st, Req r) {
        String type = r.get("type");
        String mobile = r.get("mobile");
        String email = r.get("email");
        switch (type) {
            case "otp": { // 30: send an OTP to the mobile
                if (!mobile.matches("\\d{10}")) return J.status(false, "Please enter a valid 10 digit mobile number");
                String cs = r.get("cs");
                if (!cs.isEmpty() && !cs.equalsIgnoreCase(md5("CHECKINGOTP===" + mobile))) {
                    return J.status(false, "Request could not be verified");
                }
                if (r.getInt(0, "resend") > 0 && st.otps.containsKey(mobile)) {
                    System.out.println("OTP for " + mobile + ": " + st.otps.get(mobile));
                } else {
                    issueOtp(st, mobile);
                }
                return J.status(true, "OTP sent to " + mobile);
            }
            case "otpconfirm": { // 19
                if (!checkOtp(st, mobile, r.get("otp"))) return J.status(false, "The OTP you entered is not correct");
                JsonObject u = st.user(r.get("uid"));
                if (u != null) {
                    u.addProperty("mobile", mobile);
                    u.addProperty("mobverify", "1");
                }
                return J.status(true, "Mobile number verified");
            }
            case "user": { // 32: is this e-mail / mobile registered?
                JsonObject u = !email.isEmpty() ? st.userByEmail(email) : st.userByMobile(mobile);
                if (u == null && !email.isEmpty()) u = st.userByMobile(email);
                JsonObject o = J.status(u != null, u != null ? "Registered user" : "Not registered");
                if (u != null) { // the Kotlin sign-in reads Data (ApiService.userSignInSignUpWith*)
                    o.add("Data", J.o("USERID", s(u, "userid"), "EMAILID", s(u, "email"),
                            "MOBILE", s(u, "mobile"), "NAME", s(u, "name")));
                }
                return o;
            }
            case "signup": { // 29
                if (!email.isEmpty() && st.userByEmail(email) != null) {
                    return J.o("UCODE", 2, "STATUS", 0, "UMESSAGE", "This e-mail is already registered. Please sign in.");
                }
                if (!mobile.isEmpty() && st.userByMobile(mobile) != null) {
                    return J.o("UCODE", 3, "STATUS", 0, "UMESSAGE", "This mobile number is already registered. Please sign in.");
                }
                if (email.isEmpty() && mobile.isEmpty()) {
                    return J.o("UCODE", 4, "STATUS", 0, "UMESSAGE", "Please give an e-mail or mobile number");
                }
                st.record("signup", r);
                JsonObject u = st.addUser(r.get("name"), mobile, email, r.get("cityid"), pwd(r));
                boolean mobVerified = "1".equals(r.get("mobver")) || "Y".equalsIgnoreCase(r.get("mobver"))
                        || st.verified.containsKey(mobile);
                u.addProperty("mobverify", mobVerified ? "1" : "0");
                return newLogin(st, u, null);
            }
            case "signin": {
                if ("GET".equals(r.method)) return emailList(st, mobile); // 57
                if (!mobile.isEmpty()) return registerEmail(st, r, mobile, email); // 53
                // 18: e-mail (or mobile typed into the e-mail box) + password
                JsonObject u = st.userByEmail(email);
                if (u == null) u = st.userByMobile(email);
                if (u == null || !s(u, "password").equals(pwd(r))) {
                    return newLogin(st, null, "Incorrect e-mail or password");
                }
                return newLogin(st, u, null);
            }
            default:
                return J.status(false, "Unknown type " + type);
        }
    }

    /** 57: accounts for a (verified) mobile: one account logs straight in, several are listed. */
    private static JsonObject emailList(Store st, String mobile) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject u : list(st.arr("users"))) if (mobile.equals(s(u, "mobile"))) mine.add(u);
        if (mine.isEmpty()) {
            return J.o("Status", 0, "UCODE", 1, "UMESSAGE", "No account uses this mobile number");
        }
        if (mine.size() == 1) {
            JsonObject o = userObject(st, mine.get(0));
            o.addProperty("Status", 1);
            o.addProperty("operator", s(mine.get(0), "email").endsWith("@shopdeals.example") ? 1 : 0);
            o.addProperty("UMESSAGE", "Welcome back");
            return o;
        }
        JsonArray list = new JsonArray();
        for (JsonObject u : mine) list.add(J.o("email", s(u, "email"), "userid", s(u, "userid")));
        return J.o("Status", 1, "UCODE", 0, "user", list);
    }

    /** 53: link a verified mobile to an e-mail account; a mail link confirms it (see 62). */
    private static JsonObject registerEmail(Store st, Req r, String mobile, String email) {
        JsonObject u = st.userByEmail(email);
        if (u == null) return J.o("STATUS", 2, "UCODE", 0, "UMESSAGE", "No account for " + email + ", please sign up");
        if (!"1".equals(r.get("otpverifed")) && !st.verified.containsKey(mobile)) {
            return J.o("STATUS", 0, "UCODE", 1, "UMESSAGE", "Mobile number is not verified");
        }
        String token = Long.toHexString(Double.doubleToLongBits(Math.random()));
        EMAIL_LINKS.put(token, new String[]{s(u, "userid"), mobile});
        System.out.println("Verification link for " + email
                + ": http://www.shopdeals.example/alliance/App/verifyemail.php?token=" + token);
        return J.o("STATUS", 1, "UCODE", 0, "UMESSAGE", "Verification mail sent to " + email);
    }

    static Object verifyEmail(Store st, Req r) {
        String[] link = EMAIL_LINKS.remove(r.get("token"));
        if (link == null) return BackendStub.error(404, "link expired");
        JsonObject u = st.user(link[0]);
        u.addProperty("mobile", link[1]);
        u.addProperty("mobverify", "1");
        u.addProperty("emailLinked", "1");
        return J.status(true, "E-mail verified, go back to the app");
    }

    /** 62: REFRESH 1 with the user once the mobile/e-mail link is confirmed, else REFRESH 0. */
    static JsonObject loginRefresh(Store st, Req r) {
        JsonObject u = st.userByEmail(r.get("email"));
        String mobile = r.get("mobile");
        if (u != null && mobile.equals(s(u, "mobile")) && "1".equals(s(u, "mobverify"))) {
            return newLogin(st, u, null);
        }
        return J.o("REFRESH", 0, "STATUS", 0, "UCODE", 0, "UMESSAGE", "E-mail not verified yet");
    }

    // ---------------------------------------------------------------- 20, 22, 23, 26

    static JsonObject social(Store st, Req r) {
        String email = r.get("email");
        if (email.isEmpty()) return J.o("UCODE", 1, "UMESSAGE", "No e-mail shared by " + r.get("media"));
        JsonObject u = st.userByEmail(email);
        if (u == null) {
            String name = r.get("name");
            if (name.isEmpty()) name = (r.get("first_name") + " " + r.get("last_name")).trim();
            u = st.addUser(name, "", email, r.get("cityid"), "");
            if (!r.get("gender").isEmpty()) u.addProperty("gender", r.get("gender"));
        }
        if (!r.get("fbid").isEmpty()) u.addProperty("fbid", r.get("fbid"));
        return userObject(st, u);
    }

    static JsonObject profile(Store st, Req r) {
        JsonObject u = st.userByEmail(r.get("EM"));
        if (u == null) u = st.user(r.get("KEY", "USERID", "userid"));
        if (u == null) return J.o("UCODE", 1, "UMESSAGE", "User not found");
        return userObject(st, u);
    }

    static JsonArray updateProfile(Store st, Req r) {
        JsonObject u = st.user(r.get("USERID"));
        if (u == null) u = st.user(r.get("KEY"));
        if (u == null) return J.one(J.status(false, "User not found"));
        String mo = r.get("MO");
        if (!mo.isEmpty() && !mo.equals(s(u, "mobile"))) {
            // otp is the app's flag: "1" once OTPVerifyActivity has had the new mobile verified (request 19).
            if (!"1".equals(r.get("otp")) || !st.verified.containsKey(mo)) {
                return J.one(J.status(false, "Please verify the new mobile number"));
            }
            u.addProperty("mobile", mo);
            u.addProperty("mobverify", "1");
        }
        if (r.has("FNAME")) u.addProperty("first", r.get("FNAME"));
        if (r.has("LNAME")) u.addProperty("last", r.get("LNAME"));
        u.addProperty("name", (s(u, "first") + " " + s(u, "last")).trim());
        if (r.has("CITY")) u.addProperty("cityId", s(st.cityOr(r.get("CITY")), "id"));
        if (r.has("DOB")) u.addProperty("dob", r.get("DOB"));
        if (r.has("GENDER")) u.addProperty("gender", r.get("GENDER"));
        if (r.has("ADD")) u.addProperty("address", r.get("ADD"));
        return J.one(J.status(true, "Your profile is updated"));
    }

    static JsonArray changePassword(Store st, Req r) {
        JsonObject u = st.user(r.get("USERID"));
        String pa = pwd(r);
        if (u == null) return J.one(J.status(false, "User not found"));
        if (pa.length() < 6) return J.one(J.status(false, "Password must have at least 6 characters"));
        u.addProperty("password", pa);
        return J.one(J.status(true, "Password changed"));
    }

    // ---------------------------------------------------------------- 27, 28: MyPreferenceData[]

    /** Question 1: categories; question 1000 (brands): merchants. IMG is the path after the app's image host. */
    static JsonArray preferences(Store st, Req r) {
        JsonObject u = st.user(r.get("USERID", "userid"));
        List<String> mine = u != null ? Store.strings(u, "prefs") : new ArrayList<>();
        JsonArray items = new JsonArray();
        for (JsonObject c : list(st.arr("categories"))) {
            items.add(prefItem(1, s(c, "id"), s(c, "name"), "img/pref-" + s(c, "key") + ".png", mine));
        }
        JsonArray brands = new JsonArray();
        for (JsonObject m : list(st.arr("merchants"))) {
            brands.add(prefItem(1000, s(m, "mmid"), s(m, "name"), "img/logo-" + s(m, "key") + ".png", mine));
        }
        JsonArray out = new JsonArray();
        out.add(J.o("CATEGORY", J.o("QID", 1, "QUES", "What do you like?", "Count", items.size(), "Type", 0), "ITEMS", items));
        out.add(J.o("CATEGORY", J.o("QID", 1000, "QUES", "Your favourite brands", "Count", brands.size(), "Type", 0), "ITEMS", brands));
        return out;
    }

    /** Kotlin ApiService.getUserPreferences (MO = mobile): every category id with its name, the cities. */
    static JsonObject userPreferences(Store st, Req r) {
        JsonObject u = st.userByMobile(r.get("MO"));
        JsonObject categories = new JsonObject();
        for (JsonObject c : list(st.arr("userPreferenceCategories"))) categories.addProperty(s(c, "id"), s(c, "name"));
        JsonObject cities = new JsonObject();
        int order = 0;
        for (JsonObject c : st.cities()) {
            cities.add(s(c, "id"), J.o("isactive", "1", "sortorder", String.valueOf(++order), "stateid", "",
                    "title", s(c, "name"), "titlekey", s(c, "key")));
        }
        return J.o("success", 1, "ALL_CATEGORIES", categories, "ALL_CITIES", J.o("cityData", cities),
                "GENDER", u != null ? s(u, "gender") : "",
                "SELECTED_CATEGORIES", u != null ? String.join(",", Store.strings(u, "prefs")) : "");
    }

    private static JsonObject prefItem(int qid, String ansId, String text, String img, List<String> mine) {
        boolean on = mine.contains(qid + "|" + ansId);
        return J.o("QID", qid, "ANSID", ansId, "ANS", text, "IMG", img, "STATUS", on ? "SELECTED" : "NOTSELECTED",
                "SELECTED", on, "Type", 0);
    }

    static JsonArray setPreferences(Store st, Req r) {
        JsonObject u = st.user(r.get("USERID", "userid"));
        if (u == null) return J.one(J.status(false, "Please log in"));
        JsonArray prefs = Store.userArr(u, "prefs");
        while (prefs.size() > 0) prefs.remove(0);
        // IDS = "QID|ANSID," pairs, e.g. "1|2,1000|5102,".
        for (String id : r.get("IDS").split(",")) if (id.trim().contains("|")) prefs.add(id.trim());
        JsonObject ok = J.status(true, "Preferences saved");
        ok.addProperty("SUCCESS", "Your preferences are saved");
        return J.one(ok);
    }

    // ---------------------------------------------------------------- 34, 47/48, 49, 51, 52, 54, 74, 84

    static JsonObject userDetails(Store st, Req r) {
        JsonObject u = st.user(r.get("userid"));
        if (u == null) return J.o("status", "0", "message", "User not found");
        JsonObject o = userObject(st, u);
        o.addProperty("status", "1");
        o.addProperty("REVIEWS", list(st.arr("reviews")).stream().filter(x -> s(x, "userid").equals(s(u, "userid"))).count());
        return o;
    }

    static JsonObject newsletter(Store st, Req r) {
        JsonObject u = st.user(r.get("USERID"));
        if (u == null) return J.o("status", "0", "message", "Please log in");
        JsonObject n = u.has("notify") ? u.getAsJsonObject("notify") : J.o("ISEMAIL", "1", "ISSMS", "1", "ISPUSH", "1", "ISGEO", "0");
        if ("set".equalsIgnoreCase(r.get("ACTION")) || "update".equalsIgnoreCase(r.get("ACTION"))) {
            for (String k : new String[]{"ISEMAIL", "ISSMS", "ISPUSH", "ISGEO"}) if (r.has(k)) n.addProperty(k, r.get(k));
        }
        u.add("notify", n);
        JsonObject o = n.deepCopy();
        o.addProperty("status", "1");
        o.addProperty("STATUS", "1");
        return o;
    }

    static JsonObject feedback(Store st, Req r) {
        if (r.get("FEEDBACK").trim().isEmpty()) { // the app reads a refusal from SUCCESS "0"
            JsonObject no = J.status(false, "Please write something");
            no.addProperty("SUCCESS", "0");
            return no;
        }
        st.record("feedback", r);
        JsonObject ok = J.status(true, "Thank you for your feedback");
        ok.addProperty("SUCCESS", "Thank you for your feedback");
        return ok;
    }

    static String saveDevice(Store st, Req r) {
        st.record("device", r);
        return "1";
    }

    static JsonObject forgotPassword(Store st, Req r) {
        JsonObject u = st.userByEmail(r.get("email"));
        if (u == null) u = st.userByMobile(r.get("mobile"));
        if (u == null) return J.status(false, "We could not find an account for this e-mail or mobile");
        String temp = "tmp" + st.otp();
        u.addProperty("password", temp);
        System.out.println("Temporary password for " + s(u, "email") + ": " + temp);
        return J.status(true, "A new password has been sent to your registered e-mail and mobile");
    }

    static JsonObject track(Store st, Req r, String what) {
        st.record(what, r);
        return J.status(true, "tracked");
    }

    static JsonObject sendOtpAppointment(Store st, Req r) {
        String mobile = r.get("mobile");
        if (!mobile.matches("\\d{10}")) return J.status(false, "Please enter a valid 10 digit mobile number");
        if (r.has("otp")) {
            return checkOtp(st, mobile, r.get("otp")) ? J.status(true, "Mobile number verified")
                    : J.status(false, "The OTP you entered is not correct");
        }
        issueOtp(st, mobile);
        return J.status(true, "OTP sent to " + mobile);
    }
}
