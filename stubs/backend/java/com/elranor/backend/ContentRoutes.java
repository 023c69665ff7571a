// Stand-in for the app's backend, which can't be had: blogs, reviews, gigs, merchant self-listing,
// appointments and map directions (request ids 21, 35, 36, 37, 55, 56, 72, 76, 77, 78, 80, 81, 82,
// 85, 86, 87, 88).
package com.elranor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.elranor.backend.Store.i;
import static com.elranor.backend.Store.list;
import static com.elranor.backend.Store.s;

final class ContentRoutes {
    private ContentRoutes() {
    }

    static void register(BackendStub b, Store st) {
        b.route("maps/api/directions/json", r -> directions(st, r));                         // 21
        b.route("alliance/App/cache/getreviews.html", r -> reviews(st, r));                   // 35
        b.route("alliance/App/reviews_actionapi.php", r -> reviewAction(st, r));              // 36
        b.route("alliance/App/savereviews.php", r -> writeReview(st, r));                     // 37
        b.route("opinions/opinion_ajax.php", r -> genericReview(st, r));                      // GenericMerchantReviewRequest
        b.route("alliance/App/cache/gigslisting.php", r -> r.has("getdetail") || r.has("id") ? gig(st, r) : gigs(st, r)); // 55, 56
        b.route("alliance/App/UserReviews.php", r -> userReviews(st, r));                     // 72
        b.route("alliance/App/blogmain.php", r -> blogDetail(st, r));                         // 76
        b.route("alliance/App/postblogcomments.php", r -> postComment(st, r));                // 77
        b.route("alliance/App/cache/blog_filter_api.php", r -> blogAll(st, r));               // 78
        b.route("alliance/App/mgd_addadealv1.php", r -> merchantDeal(st, r));                 // 80, 81, 82
        b.route("alliance/App/cache/merchantAppointment.php", r -> appointment(st, r));      // 85
        b.route("alliance/App/AppointmentPage.php", r -> appointmentConfig(st));              // 86
        b.route("includes/autocomplete_service.php", r -> services(st, r));                   // 87
        b.route("alliance/App/getUserAppointments.php", r -> myAppointments(st, r));          // 88
    }

    // ---------------------------------------------------------------- blogs

    static List<JsonObject> comments(Store st, String blogId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : list(st.arr("blogComments"))) if (s(c, "blog").equals(blogId)) out.add(c);
        return out;
    }

    /** HomeNewData.Blog for section H. */
    static JsonObject homeBlog(Store st, JsonObject bl) {
        return J.o("id", s(bl, "id"), "title", s(bl, "title"), "timestamp", s(bl, "date"), "authorId", s(bl, "authorId"),
                "author", s(bl, "author"), "imageURL", st.img("blog-" + s(bl, "id")), "viewCount", i(bl, "views"),
                "catname", s(bl, "cat"), "commentCount", comments(st, s(bl, "id")).size(),
                "videoURL", bl.get("video"), "content", s(bl, "content"),
                "blogURL", "http://www.shopdeals.example/blog/" + s(bl, "id"));
    }

    static JsonObject blogDetail(Store st, Req r) {
        JsonObject bl = st.find("blogs", "id", r.get("blogid"));
        if (bl == null) return J.o("related", new JsonArray(), "latest", new JsonArray(), "comments", new JsonArray());
        bl.addProperty("views", i(bl, "views") + 1);
        JsonArray related = new JsonArray(), latest = new JsonArray();
        for (JsonObject o : list(st.arr("blogs"))) {
            if (s(o, "id").equals(s(bl, "id"))) continue;
            JsonObject mb = J.o("blogId", s(o, "id"), "title", s(o, "title"), "featuredImg", st.img("blog-" + s(o, "id")),
                    "blogUrl", "http://www.shopdeals.example/blog/" + s(o, "id"),
                    "commentCount", String.valueOf(comments(st, s(o, "id")).size()));
            latest.add(mb);
            if (Store.strings(o, "tags").stream().anyMatch(t -> Store.strings(bl, "tags").contains(t)) || s(o, "cat").equals(s(bl, "cat"))) {
                related.add(mb);
            }
        }
        JsonArray cs = new JsonArray();
        for (JsonObject c : comments(st, s(bl, "id"))) {
            JsonObject u = st.user(s(c, "userid"));
            cs.add(J.o("content", s(c, "text"), "creationDate", s(c, "date"), "user", J.o("userId", s(c, "userid"),
                    "name", u != null ? s(u, "name") : "Guest", "authorImg", st.img("user-" + s(c, "userid")), "url", "")));
        }
        JsonObject blog = J.o("blogId", s(bl, "id"), "title", s(bl, "title"), "viewCount", s(bl, "views"),
                "featuredImg", st.img("blog-" + s(bl, "id")), "blogUrl", "http://www.shopdeals.example/blog/" + s(bl, "id"),
                "commentCount", String.valueOf(cs.size()), "blogDate", s(bl, "date"), "content", s(bl, "content"),
                "author", J.o("authorId", s(bl, "authorId"), "name", s(bl, "author"), "authorImg", st.img("author-" + s(bl, "authorId")),
                        "url", "http://www.shopdeals.example/author/" + s(bl, "authorId")),
                "cat", J.o("blogCatId", s(bl, "catKey"), "blogCatName", s(bl, "cat"), "blogCatKey", s(bl, "catKey")));
        return J.o("0", blog, "related", related, "latest", latest, "comments", cs);
    }

    static JsonObject postComment(Store st, Req r) {
        JsonObject bl = st.find("blogs", "id", r.get("blogid"));
        String text = r.get("comment");
        if (bl == null) return errorMsg("Blog not found");
        if (text.isEmpty()) return errorMsg("Please write a comment");
        if (st.user(r.get("userid")) == null) return errorMsg("Please log in to comment");
        st.arr("blogComments").add(J.o("blog", s(bl, "id"), "userid", r.get("userid"), "text", text,
                "date", LocalDate.now().toString()));
        return success("Comment posted");
    }

    /** The app's review actions (36) and blog comments (77) take only the literal STATUS "SUCCESS" as done. */
    private static JsonObject success(String m) {
        JsonObject o = J.status(true, m);
        o.addProperty("STATUS", "SUCCESS");
        return o;
    }

    private static JsonObject errorMsg(String m) {
        JsonObject o = J.status(false, m);
        o.addProperty("ERRORMSG", m);
        return o;
    }

    static JsonObject blogAll(Store st, Req r) {
        String tag = r.get("tag");
        List<JsonObject> blogs = list(st.arr("blogs"));
        blogs.sort((x, y) -> s(y, "date").compareTo(s(x, "date")));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject bl : blogs) {
            if (!tag.isEmpty() && !Store.strings(bl, "tags").contains(tag) && !tag.equalsIgnoreCase(s(bl, "catKey"))) continue;
            hits.add(bl);
        }
        int page = Math.max(1, r.getInt(1, "page"));
        List<JsonObject> slice = Store.page(hits, (page - 1) * 10, page * 10);
        List<JsonObject> popular = new ArrayList<>(blogs);
        popular.sort((x, y) -> Integer.compare(i(y, "views"), i(x, "views")));
        JsonArray tags = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject bl : blogs) for (String t : Store.strings(bl, "tags")) if (!seen.contains(t)) {
            seen.add(t);
            tags.add(J.o("TagName", t.substring(0, 1).toUpperCase(Locale.ROOT) + t.substring(1), "TagKey", t));
        }
        JsonObject body = J.o("blogs", result(st, slice, hits.size()), "main", result(st, slice, hits.size()),
                "picks", result(st, blogs.subList(0, Math.min(2, blogs.size())), blogs.size()),
                "populars", result(st, popular.subList(0, Math.min(3, popular.size())), popular.size()),
                "tags", J.o("results", tags));
        return J.o("head", J.o("status", "success", "errorCode", "0", "message", slice.isEmpty() ? "No blogs" : ""), "body", body);
    }

    private static JsonObject result(Store st, List<JsonObject> blogs, int count) {
        JsonArray a = new JsonArray();
        for (JsonObject bl : blogs) {
            a.add(J.o("BlogId", s(bl, "id"), "BlogTitle", s(bl, "title"), "BlogContent", s(bl, "content"),
                    "BlogViewCount", s(bl, "views"), "BlogFeaturedImg", st.img("blog-" + s(bl, "id")),
                    "BlogCatName", s(bl, "cat"), "BlogCatId", s(bl, "catKey"),
                    "BlogUrl", "http://www.shopdeals.example/blog/" + s(bl, "id"),
                    "BlogShortUrl", "http://www.shopdeals.example/b/" + s(bl, "id"),
                    "BlogCommentCount", String.valueOf(comments(st, s(bl, "id")).size()),
                    "BlogAuthorName", s(bl, "author"), "BlogAuthorId", s(bl, "authorId"),
                    "BlogAuthorProfileImg", st.img("author-" + s(bl, "authorId")),
                    "BlogAuthorProfileUrl", "http://www.shopdeals.example/author/" + s(bl, "authorId"),
                    "BlogCreationDate", s(bl, "date")));
        }
        return J.o("paging", J.o("result_count", count), "results", a);
    }

    // ---------------------------------------------------------------- reviews

    /** Merchant_Detail_Data.Reviews entry. */
    static JsonObject reviewForMerchant(Store st, JsonObject rv) {
        JsonObject u = st.user(s(rv, "userid"));
        JsonObject o = st.outlet(s(rv, "outlet"));
        JsonObject m = st.merchant(s(rv, "mmid"));
        long count = list(st.arr("reviews")).stream().filter(x -> s(x, "userid").equals(s(rv, "userid"))).count();
        long followers = list(st.arr("users")).stream()
                .filter(x -> Store.strings(x, "following").contains(s(rv, "userid"))).count();
        return J.o("OPID", s(rv, "id"), "UID", s(rv, "userid"), "UNAME", u != null ? s(u, "name") : "Guest", "UIMG", st.img("user-" + s(rv, "userid")),
                "USEROPCNT", String.valueOf(count), "FOLLOWERSCNT", String.valueOf(followers), "REVIEW", s(rv, "text"),
                "IMG1", s(rv, "img1"), "IMG2", s(rv, "img2"), "CREATEDON", s(rv, "date"),
                "BADGE", count > 1 ? "Regular" : "Newcomer", "BADGE_IMG", st.img(count > 1 ? "badge-regular" : "badge-new"),
                "MID", i(m, "mid"), "OMID", s(rv, "mmid"), "RATE", s(rv, "rate"),
                "LOCATIONNAME", o != null ? s(o, "name") : "", "ERROR", null);
    }

    static JsonArray reviews(Store st, Req r) {
        JsonObject m = st.merchant(r.get("MID", "mmid"));
        String outlet = r.get("OUTLETID");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rv : list(st.arr("reviews"))) {
            if (m != null && !s(rv, "mmid").equals(s(m, "mmid"))) continue;
            if (!outlet.isEmpty() && !outlet.equals(s(rv, "outlet"))) continue;
            JsonObject x = reviewForMerchant(st, rv);
            x.addProperty("LIKE", s(rv, "likes").isEmpty() ? "0" : s(rv, "likes"));
            x.addProperty("DISLIKE", s(rv, "dislikes").isEmpty() ? "0" : s(rv, "dislikes"));
            JsonObject me = st.user(r.get("USERID", "userid"));
            x.addProperty("ISFOLLOWING", me != null && Store.strings(me, "following").contains(s(rv, "userid")) ? "Y" : "N");
            x.addProperty("REVIEWID", s(rv, "id"));
            out.add(x);
        }
        int start = r.getInt(0, "ST"), end = r.getInt(out.size(), "EN");
        List<JsonObject> slice = Store.page(out, start, end > start ? end : start + 10);
        return slice.isEmpty() ? J.one(J.o("ERROR", "No reviews yet")) : J.a(slice);
    }

    static JsonObject reviewAction(Store st, Req r) {
        // cid = the review (OPID), current_id = its author (UID).
        JsonObject rv = st.find("reviews", "id", r.get("cid"));
        String author = rv != null ? s(rv, "userid") : r.get("current_id");
        JsonObject u = st.user(r.get("userid"));
        if (u == null) return J.status(false, "Please log in");
        String action = r.get("action").toLowerCase(Locale.ROOT);
        if (action.startsWith("unfollow") || action.startsWith("follow")) {
            if (st.user(author) == null) return J.status(false, "Reviewer not found");
            JsonArray keep = new JsonArray();
            for (String f : Store.strings(u, "following")) if (!f.equals(author)) keep.add(f);
            if (action.startsWith("follow")) keep.add(author);
            u.add("following", keep);
            return success(action.startsWith("follow") ? "Following" : "Unfollowed");
        }
        if (rv == null) return J.status(false, "Review not found");
        if (action.contains("dislike")) rv.addProperty("dislikes", i(rv, "dislikes") + 1);
        else if (action.contains("like")) rv.addProperty("likes", i(rv, "likes") + 1);
        else return J.status(false, "Unknown action " + action);
        return success("Done");
    }

    static JsonArray writeReview(Store st, Req r) {
        JsonObject m = st.merchant(r.get("OMID", "mmid"));
        String uid = r.get("UID", "userid");
        String text = r.get("OPN", "opinion");
        int rate = r.getInt(0, "RATE", "rate");
        if (m == null) return J.one(J.status(false, "Please choose a merchant"));
        if (st.user(uid) == null) return J.one(J.status(false, "Please log in to write a review"));
        if (rate < 1 || rate > 5) return J.one(J.status(false, "Please give a rating from 1 to 5"));
        if (text.length() < 10) return J.one(J.status(false, "Please write at least 10 characters"));
        String outlet = r.get("OUTLETID");
        if (outlet.isEmpty() && !st.outlets(m).isEmpty()) outlet = s(st.outlets(m).get(0), "id");
        st.arr("reviews").add(J.o("id", "r" + st.newId(), "mmid", s(m, "mmid"), "userid", uid, "rate", String.valueOf(rate),
                "text", text, "outlet", outlet, "date", LocalDate.now().toString(), "likes", 0,
                "img1", r.get("IMG1"), "img2", r.get("IMG2")));
        return J.one(J.status(true, "Thanks! Your review of " + s(m, "name") + " is live."));
    }

    /** Review of a merchant not in the list (multipart form); kept for moderation, answered in plain text. */
    static Object genericReview(Store st, Req r) {
        String name = r.get("mertName");
        String text = r.get("opinion");
        if (name.isEmpty() || text.isEmpty()) return "Please give the merchant name and your review";
        JsonObject rv = J.o("id", "p" + st.newId(), "merchantName", name, "location", r.get("mlocName"),
                "cityid", r.get("cityid"), "userid", r.get("userid"), "text", text, "rate", r.get("crate"),
                "images", r.files.size(), "date", LocalDate.now().toString(), "status", "pending");
        st.arr("pendingReviews").add(rv);
        return "Thanks! Your review of " + name + " will appear after moderation.";
    }

    static JsonObject userReviews(Store st, Req r) {
        String uid = r.get("userid");
        JsonArray a = new JsonArray();
        for (JsonObject rv : list(st.arr("reviews"))) {
            if (!s(rv, "userid").equals(uid)) continue;
            JsonObject x = reviewForMerchant(st, rv);
            x.addProperty("MERCHANT", s(st.merchant(s(rv, "mmid")), "name"));
            a.add(x);
        }
        int page = Math.max(1, r.getInt(1, "page"));
        List<JsonObject> slice = Store.page(list(a), (page - 1) * 10, page * 10);
        return J.o("status", slice.isEmpty() ? "0" : "1", "reviews", J.a(slice), "count", a.size());
    }

    // ---------------------------------------------------------------- gigs

    private static JsonObject gigObject(Store st, JsonObject g, boolean detail) {
        JsonObject m = st.merchant(s(g, "mmid"));
        JsonObject o = st.outlet(s(g, "outlet"));
        JsonObject c = o != null ? st.cityOfArea(s(o, "area")) : st.defaultCity();
        JsonObject x = J.o("GIGID", s(g, "id"), "EVENTTITLE", s(g, "title"), "MID", s(m, "mid"), "MMID", s(m, "mmid"),
                "EVENTTYPE", s(g, "type"), "STARTDATE", s(g, "start"), "ENDDATE", s(g, "end"),
                "EVENTSTARTTIME", s(g, "from"), "EVENTENDTIME", s(g, "to"), "UPLOADFILE1", st.img("gig-" + s(g, "id")),
                "LAT", o != null ? s(o, "lat") : "", "LONG", o != null ? s(o, "lng") : "", "CATID", s(m, "category"),
                "VENUE", s(m, "name") + (o != null ? ", " + s(o, "name") : ""), "CATNAME", s(g, "cat"), "CITYID", s(c, "id"));
        if (detail) {
            x.addProperty("DESCRIPTION", s(g, "desc"));
            x.addProperty("ADDRESS", o != null ? s(o, "address") : "");
            x.addProperty("CONTACTDETAIL", o != null ? s(o, "phone") : "");
            x.addProperty("EVENTURL", "http://www.shopdeals.example/gig/" + s(g, "id"));
            x.addProperty("UPLOADFILE2", "");
            x.addProperty("UPLOADFILE3", "");
            x.add("UPLOADFILES", J.el(List.of(st.img("gig-" + s(g, "id")))));
            x.add("DAYS", J.el(List.of(s(g, "start"))));
        }
        return x;
    }

    static JsonObject gigs(Store st, Req r) {
        String cityId = s(st.cityOr(r.get("cityid")), "id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : list(st.arr("gigs"))) {
            JsonObject x = gigObject(st, g, false);
            if (s(x, "CITYID").equals(cityId)) out.add(x);
        }
        int start = r.getInt(0, "start"), end = r.getInt(out.size(), "end");
        return J.o("gigs", J.a(Store.page(out, start, end > start ? end : out.size())));
    }

    static Object gig(Store st, Req r) {
        JsonObject g = st.find("gigs", "id", r.get("id"));
        if (g == null) return BackendStub.error(404, "gig not found");
        return gigObject(st, g, true);
    }

    // ---------------------------------------------------------------- 80, 81, 82: MerchantDealResp

    static JsonObject merchantDeal(Store st, Req r) {
        String step = r.get("step");
        String phone = r.get("c_phoneno");
        switch (step) {
            case "form": {
                if (!phone.matches("\\d{10}")) return J.o("status", "0", "msg", "Please enter a valid 10 digit mobile number");
                if (r.get("c_name").isEmpty() || r.get("name").isEmpty()) return J.o("status", "0", "msg", "Please fill in your name and the deal");
                String id = "L" + st.newId();
                st.arr("listings").add(J.o("id", id, "phone", phone, "contact", r.get("c_name"), "deal", r.get("name"),
                        "business", r.get("locationname"), "address", r.get("address"), "email", r.get("b_email"),
                        "website", r.get("b_website"), "cityid", r.get("cityid"), "verified", false));
                AccountRoutes.issueOtp(st, phone);
                return J.o("status", "1", "id", id, "msg", "OTP sent");
            }
            case "resendotp": {
                if (st.find("listings", "id", r.get("merchantid")) == null) return J.o("status", "0", "msg", "Please submit the form first");
                AccountRoutes.issueOtp(st, phone);
                return J.o("status", "1", "msg", "OTP sent again");
            }
            default: { // otpverify
                JsonObject l = st.find("listings", "id", r.get("merchantid"));
                if (l == null) return J.o("status", "0", "msg", "Please submit the form first");
                if (!AccountRoutes.checkOtp(st, phone, r.get("otp"))) return J.o("status", "0", "msg", "The OTP is not correct");
                l.addProperty("verified", true);
                return J.o("status", "1", "id", s(l, "id"), "msg", "Your deal will go live after review", "MSG", "Submitted");
            }
        }
    }

    // ---------------------------------------------------------------- 85..88: appointments

    static JsonObject appointment(Store st, Req r) {
        String action = r.get("action");
        JsonObject a = st.find("appointments", "id", r.get("appointmentid", "id"));
        switch (action) {
            case "appointmentDetail":
                if (a == null) return J.o("status", "0", "response", "Appointment not found");
                return J.o("status", "1", "id", s(a, "id"), "booking_data", booking(st, a));
            case "cancel":
                if (a == null) return J.o("status", "0", "response", "Appointment not found");
                a.addProperty("status", "9");
                a.addProperty("statusText", "Cancelled");
                return J.o("status", "1", "response", "Your appointment is cancelled", "booking_data", booking(st, a));
            case "reschedule": {
                if (a == null) return J.o("status", "0", "response", "Appointment not found");
                String date = Req.decode(r.get("date")), time = Req.decode(r.get("time"));
                if (date.isEmpty()) return J.o("status", "0", "response", "Please choose a new date");
                a.addProperty("date", (date + " " + normTime(time)).trim());
                a.addProperty("status", "2");
                a.addProperty("statusText", "Rescheduled");
                return J.o("status", "1", "response", "Your appointment is moved to " + s(a, "date"), "booking_data", booking(st, a));
            }
            case "assignUser": {
                if (a == null) return J.o("status", "0", "response", "Appointment not found");
                JsonObject u = st.user(r.get("userid"));
                if (u != null) a.addProperty("userid", s(u, "userid"));
                return J.o("status", "1", "id", s(a, "id"), "response", "Done");
            }
            default: { // bookAppointment
                String mobile = r.get("mobileno");
                String name = Req.decode(r.get("name"));
                String date = Req.decode(r.get("appointmentDate"));
                if (!mobile.matches("\\d{10}")) return J.o("status", "0", "response", "Please enter a valid 10 digit mobile number");
                if (name.isEmpty() || date.isEmpty()) return J.o("status", "0", "response", "Please fill in your name and a date");
                JsonObject m = st.merchant(r.get("MasterMerchantId"));
                JsonObject u = st.user(r.get("userid"));
                if (u == null) u = st.userByMobile(mobile);
                String id = a != null ? s(a, "id") : st.newId();
                if (a == null) {
                    a = new JsonObject();
                    st.arr("appointments").add(a);
                }
                String time = normTime(Req.decode(r.get("appointmentTime")));
                a.add("id", J.el(id));
                a.addProperty("userid", u != null ? s(u, "userid") : "");
                a.addProperty("mobile", mobile);
                a.addProperty("name", name);
                a.addProperty("mmid", m != null ? s(m, "mmid") : "");
                a.addProperty("merchantName", m != null ? s(m, "name") : Req.decode(r.get("MerchantName")));
                a.addProperty("deal", a.get("merchantName").getAsString());
                a.addProperty("date", (date + " " + time).trim());
                a.addProperty("outlet", Req.decode(r.get("outlet")));
                a.addProperty("outletId", r.get("outletLocation"));
                a.addProperty("services", Req.decode(r.get("services")));
                a.addProperty("comments", Req.decode(r.get("comments")));
                a.addProperty("status", "1");
                a.addProperty("statusText", "Requested");
                JsonObject resp = J.o("status", "1", "id", id, "response", "Appointment requested for " + s(a, "date"),
                        "message", "Booked", "refCode", "REF" + id, "booking_data", booking(st, a));
                if (u != null) { // signed in or known by mobile: the app signs in and offers "My bookings"
                    JsonObject ud = AccountRoutes.userObject(st, u);
                    ud.addProperty("Status", "1");
                    ud.addProperty("STATUS", "1");
                    ud.add("user", J.one(J.o("email", s(u, "email"), "userid", s(u, "userid"))));
                    resp.add("user_data", ud);
                }
                return resp;
            }
        }
    }

    /** "10:30 AM" or "10:30" -> "10:30:00". */
    private static String normTime(String t) {
        t = t.trim();
        if (t.isEmpty()) return "10:00:00";
        try {
            java.time.LocalTime lt = t.toUpperCase(Locale.ROOT).contains("M")
                    ? java.time.LocalTime.parse(t.toUpperCase(Locale.ROOT), java.time.format.DateTimeFormatter.ofPattern("h:mm a", Locale.US))
                    : java.time.LocalTime.parse(t.length() == 5 ? t + ":00" : t);
            return lt.toString().length() == 5 ? lt + ":00" : lt.toString();
        } catch (Exception e) {
            return t;
        }
    }

    private static JsonObject booking(Store st, JsonObject a) {
        JsonObject o = st.outlet(s(a, "outletId").isEmpty() ? s(a, "outlet") : s(a, "outletId"));
        return J.o("Id", s(a, "id"), "MerchantName", s(a, "merchantName").isEmpty() ? s(a, "deal") : s(a, "merchantName"),
                "Services", s(a, "services"), "DateTime", s(a, "date"), "outlet", o != null ? s(o, "name") : s(a, "outlet"),
                "Location", o != null ? s(o, "name") : s(a, "outlet"), "Address", o != null ? s(o, "address") : "",
                "UserStatus", s(a, "status"), "UserStatusStr", s(a, "statusText"));
    }

    static JsonObject appointmentConfig(Store st) {
        JsonObject page = J.o("customerName", true, "customerPhone", true, "merchantName", true, "location", true,
                "address", false, "date", true, "time", true, "services", true, "category", true, "comments", true);
        JsonArray cats = new JsonArray();
        for (JsonObject c : list(st.arr("categories"))) {
            if ("online".equals(s(c, "key"))) continue;
            cats.add(J.o("id", s(c, "id"), "catName", s(c, "name"), "subCatId", s(c, "hierarchy")));
        }
        return J.o("status", true, "message", "", "page", page, "category", cats);
    }

    static JsonObject services(Store st, Req r) {
        String q = Req.decode(r.get("queryString")).toLowerCase(Locale.ROOT);
        JsonArray a = new JsonArray();
        for (com.google.gson.JsonElement e : st.arr("services")) {
            if (e.getAsString().toLowerCase(Locale.ROOT).contains(q)) a.add(J.o("name", e.getAsString()));
        }
        return J.o("status", a.size() > 0 ? "1" : "0", "services", a);
    }

    static JsonObject myAppointments(Store st, Req r) {
        String uid = Req.decode(r.get("userid"));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject a : list(st.arr("appointments"))) {
            if (!s(a, "userid").equals(uid)) continue;
            JsonObject o = st.outlet(s(a, "outletId").isEmpty() ? s(a, "outlet") : s(a, "outletId"));
            mine.add(J.o("id", s(a, "id"), "dealName", s(a, "deal"), "appointmentDate", s(a, "date"),
                    "merchantId", s(a, "mmid"), "services", s(a, "services"), "outlet", o != null ? s(o, "name") : s(a, "outlet"),
                    "outletLocationId", s(a, "outletId"), "userStatus", s(a, "status"), "userStatusStr", s(a, "statusText"),
                    "appStatus", s(a, "status")));
        }
        mine.sort((x, y) -> s(y, "appointmentDate").compareTo(s(x, "appointmentDate")));
        int page = Math.max(1, r.getInt(1, "page"));
        List<JsonObject> slice = Store.page(mine, (page - 1) * 10, page * 10);
        return J.o("status", slice.isEmpty() ? "0" : "1", "message", slice.isEmpty() ? "No appointments" : "",
                "appointments", J.a(slice));
    }

    // ---------------------------------------------------------------- 21: directions

    static JsonObject directions(Store st, Req r) {
        // Only a plain "lat,lng" pair is read for origin and destination, and anything else gives
        // NOT_FOUND. The Google Directions service also accepts addresses and place names and
        // geocodes them. No other request parameter, such as mode or key, is read here.
        double[] a = parseLatLng(r.get("origin")), b = parseLatLng(r.get("destination"));
        if (a == null || b == null) {
            return J.o("status", "NOT_FOUND", "geocoded_waypoints", new JsonArray(), "routes", new JsonArray());
        }
        // A straight two-point route, encoded as a Google polyline.
        String points = encode(new double[][]{a, {(a[0] + b[0]) / 2, (a[1] + b[1]) / 2}, b});
        // Google puts a real place id in each geocoded waypoint. This stub writes the literal
        // words "origin" and "destination" instead.
        JsonArray wps = new JsonArray();
        wps.add(J.o("geocoder_status", "OK", "place_id", "origin"));
        wps.add(J.o("geocoder_status", "OK", "place_id", "destination"));
        // The single route carries only overview_polyline and summary, with no legs, steps or
        // bounds, unlike Google's routes. Its summary is the Store.km distance formatted with one
        // decimal, such as "3.2 km", where Google gives a short text naming the main roads.
        return J.o("status", "OK", "geocoded_waypoints", wps,
                "routes", J.one(J.o("overview_polyline", J.o("points", points),
                        "summary", String.format(Locale.US, "%.1f km", Store.km(a[0], a[1], b[0], b[1])))));
    }

    private static double[] parseLatLng(String s) {
        String[] p = s.split(",");
        if (p.length != 2) return null;
        try {
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String encode(double[][] pts) {
        StringBuilder sb = new StringBuilder();
        long pLat = 0, pLng = 0;
        for (double[] p : pts) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            enc(lat - pLat, sb);
            enc(lng - pLng, sb);
            pLat = lat;
            pLng = lng;
        }
        return sb.toString();
    }

    private static void enc(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }
}
