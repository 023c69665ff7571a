/*
 * Holds the fixed URL strings the app's network code builds requests from: absolute base URLs and
 * complete page URLs at the top level, relative endpoint paths in PathElements, and request
 * parameter keys in Parameters. The class has no methods or state; a caller combines a base URL, a
 * path and parameter keys itself. Slashes are not uniform: some bases end with "/" and some do
 * not, and most paths have no leading slash while a few have one. So each join must be checked
 * against the exact strings. Every value is a compile-time constant that Java inlines into the
 * classes that use it, so editing one means recompiling those callers.
 */
package com.elranor.utils;

/**
 * Only static constants live here, so it is used through the class name. Since no constructor is
 * declared, Java still supplies a public no-argument one.
 */
public class UrlConstants {

    /**
     * No trailing slash here. A relative path such as PathElements.HOME_SCREEN needs a "/"
     * inserted when joined. A path that already starts with "/", such as BILL_GENERATE_URL, can be
     * appended directly.
     */
    public static final String BASE_URL = "http://www.offers.example";
    /**
     * Ends with "/", unlike BASE_URL, so a relative image path is appended as is. Adding another
     * separator would produce a double slash.
     */
    public static final String BASE_IMAGES_URL = "http://images.offers.example/";
    /**
     * Uses https and has no trailing slash, so the same joining rule as BASE_URL applies.
     */
    public static final String AUTH_URL = "https://auth.offers.example";
    /**
     * Ends with "/", so relative paths are appended without a separator.
     */
    public static final String ANALYTICS_URL = "http://analytics.offers.example/";
    /**
     * A path, not a full URL. It starts with "/" and ends with "?", so BASE_URL plus this string
     * is ready for query pairs to be appended right after it.
     */
    public static final String BILL_GENERATE_URL = "/alliance/cart/initpayment.php?";
    /**
     * Already a complete URL ending in "?". Query pairs go straight after it, without another "?".
     */
    public static final String CART_URL = "http://m.offers.example/mcartApp?";

    /**
     * These page URLs repeat the host of BASE_URL as literal text. Changing BASE_URL does not move
     * them, so each must be edited on its own.
     */
    public static final String CASHBACK_TERMS_URL = "http://www.offers.example/alliance/App/c_terms.html";
    public static final String CASHBACK_FAQ_URL = "http://www.offers.example/alliance/App/faqs.html";
    public static final String CASHBACK_HOW_IT_WORKS_URL = "http://www.offers.example/alliance/App/c_how.html";
    /**
     * Contains the literal token "%U", which must be substituted by plain text replacement.
     * java.util.Formatter has no U conversion, so String.format would throw rather than fill it.
     */
    public static final String CARDS_LOYAL_URL = "http://images.offers.example/images/app-images/credit-card-debit-cards/lc_%U.gif";
    /**
     * Same "%U" token and folder as CARDS_LOYAL_URL; only the file name prefix differs.
     */
    public static final String CARDS_URL = "http://images.offers.example/images/app-images/credit-card-debit-cards/bank_%U.gif";
    /**
     * ABOUT_US_URL ends in ".html" and CONTACT_US_URL in ".htm". The strings must be kept exactly
     * as written.
     */
    public static final String ABOUT_US_URL = "http://www.offers.example/alliance/App/about_us_v23.html";
    public static final String CONTACT_US_URL = "http://www.offers.example/alliance/App/contact_v23.htm";
    public static final String BOOKING_TERMS_URL = "http://www.offers.example/alliance/App/terms_booking.html";

    /**
     * Base for DIRECTION_BTW_LOCATIONS, not for the app's own paths. It has no trailing slash, so
     * joining needs a "/".
     */
    public static final String MAP_DIRECTION_URL = "http://maps.googleapis.com";

    /**
     * A bare scheme and host with no path or trailing slash, joined the same way as BASE_URL.
     */
    public static final String TEST_URL = "http://192.168.0.245";

    /**
     * Fields of an interface are implicitly public, static and final, so these need no instance.
     * Most values have no leading slash and rely on the caller's separator.
     */
    public interface PathElements {

        /**
         * NEW_OTP_LOGIN, NEW_SIGN_UP, VERIFY_OTP and GET_EMAIL_LIST all hold the same string. They
         * are separate constants, so changing one leaves the others pointing at the old path.
         */
        public static final String NEW_OTP_LOGIN = "alliance/loginsingup.php";
        public static final String SEND_OTP = "alliance/App/sendOtp.php";
        public static final String NEW_SIGN_UP = "alliance/loginsingup.php";
        public static final String VERIFY_OTP = "alliance/loginsingup.php";
        public static final String HOME_SCREEN = "alliance/App/home_final.php";
        /**
         * The "cache" paths end in either ".php" or ".html". Each string must be used exactly as
         * written.
         */
        public static final String GET_CATEGORY = "alliance/App/cache/frontscreen_v23.php";
        public static final String GET_BRAND_CATEGORIES = "alliance/App/cache/webhomenew.html";
        public static final String GET_CITY_LIST = "alliance/App/cache/getcity.html";
        public static final String GET_LOCATION = "alliance/App/cache/merchantOutlets.html";
        public static final String GET_DEALS_LIST = "alliance/App/cache/searchdeals.php";
        public static final String LOGN_REFRESH = "alliance/App/loginrefresh.php";

        public static final String GET_DISCOUNT_COUPONS = "alliance/App/getonlinecouponslist.php";
        public static final String GET_USER_PROFILE_INFO = "alliance/App/mobileuserdetail_v2.php";
        public static final String SET_CARDS = "alliance/App/card_preference_insert.php";
        public static final String COUPON_CODE = "alliance/App/getonlinepromocode.php";
        public static final String MY_CASHBACK_DEALS = "alliance/App/list_cashback.php";
        /**
         * Same value as MERCHANT_SUGGEST further down; the two constants must be updated together
         * to stay equal.
         */
        public static final String MERCHANT_NAME_SUGGESTION = "alliance/App/merchant/merchantNameSuggestion.php";
        public static final String GET_RECOMMENDED_DEALS = "alliance/App/getrecommended.php";
        public static final String GET_EMAIL_LIST = "alliance/loginsingup.php";
        public static final String CLAIM_CASHBACK_POINTS = "alliance/App/claim_cashback_points.php";
        public static final String CLAIM_CASHBACK = "alliance/App/claim_cashback.php";
        public static final String MY_CASHBACK = "alliance/App/cashback_summary.php";
        /**
         * Unlike its neighbours, this starts with "/" and ends with "?". It is appended to a base
         * without a separator and followed directly by query pairs.
         */
        public static final String CASHBACK_IMAGE_UPLOAD = "/alliance/App/cashback_upload.php?";
        public static final String MY_APPOINTMENTS = "alliance/App/getUserAppointments.php";
        public static final String CART_SERVICE = "alliance/cart/cartservice.php";
        public static final String CART_PAYMENT = "alliance/cart/PaymentOptions.php";

        public static final String MERCHANT_APPOINTMENT = "alliance/App/cache/merchantAppointment.php";
        public static final String MY_DEALS_BOOK_APPOINTMENT = "alliance/App/appointment.php";
        /**
         * Sits outside the "alliance/" prefix that most other paths here share.
         */
        public static final String SERVICES_SUGGESTION ="includes/autocomplete_service.php";
        /**
         * Same value as GET_CARD_OFFERS; editing one does not change the other.
         */
        public static final String GET_FMCG = "alliance/App/cache/fmcg_landing.php";




        // Menu URL

        public static final String GET_TRIGGERS = "alliance/App/getflashoffer.php";
        public static final String ALL_BLOGS = "alliance/App/cache/blog_filter_api.php";
        public static final String NOTIFICATIONS = "alliance/App/newsletter.php";
        public static final String GET_PREFERENCES = "alliance/App/getpreferences_v4.php";
        public static final String SET_PREFERENCES = "alliance/App/setpreferences.php";
        public static final String CART_VOUCHER_DOWNLOAD = "alliance/App/paypointsmobile.php";
        /**
         * Relative to MAP_DIRECTION_URL rather than BASE_URL. Since that base has no trailing
         * slash, a "/" must be inserted between them.
         */
        public static final String DIRECTION_BTW_LOCATIONS = "maps/api/directions/json";
        public static final String SUBMIT_FEEDBACK = "alliance/App/feedback.php";
        public static final String CHANGE_PASSWORD = "alliance/App/changepass.php";
        public static final String SUBMIT_COMMENT = "alliance/App/postblogcomments.php";
        public static final String BLOG_DETAIL = "alliance/App/blogmain.php";
        public static final String SUBSCRIBE = "alliance/App/getonlinesubsv3.php";
        public static final String REDEEM_COUPON = "alliance/App/redeemCoupon.php";
        public static final String BOOK_APPOINTMENT = "alliance/App/mobileGetFreeCoupon.php";
        public static final String GET_MULTIPLE_DEAL = "alliance/App/multipleDeals.php";
        public static final String GET_MY_DEALS = "alliance/App/userDeals.php";
        public static final String GET_MY_DALA_USER = "alliance/App/getmydalauser.php";
        public static final String USER_REVIEW = "alliance/App/UserReviews.php";



        // Reviews URL
        public static final String GET_USER_REVIEWS = "alliance/App/cache/getreviews.html";
        public static final String GET_LOCATION_REVIEWS = "alliance/App/cache/merchantOutletsForReviews.html";
        /**
         * Starts with "/" but, unlike BILL_GENERATE_URL, has no trailing "?", so the caller adds
         * the query separator.
         */
        public static final String GENERIC_MERCHANT_REVIEW = "/opinions/opinion_ajax.php";
        public static final String SUBMIT_MERCHANT_DEAL = "alliance/App/mgd_addadealv1.php";
        public static final String WRITE_USER_REVIEW = "alliance/App/savereviews.php";
        public static final String SET_USER_REVIEW_ACTIONS = "alliance/App/reviews_actionapi.php";

        // Push Notifications
        public static final String SEND_DEVICE_INFORMATION = "alliance/App/savedevice.php";

        // FM Header
        public static final String GET_INFO_FM_HEADER = "/gm.php?";
        /**
         * Rooted under "tran/" rather than "alliance/", and has no leading slash.
         */
        public static final String AMAZON_PAY = "tran/amazon/amazonPayAppAfterSucess.php";

        //Search path elements
        public static final String GET_SEARCH_STATIC_ITEMS = "alliance/App/cache/searchstatickeys.html";
        public static final String GET_SEARCH_KEYWORDS = "alliance/App/cache/autocomplete_app.php";
        public static final String NEAR_BY_DEALS = "alliance/App/cache/search_nearby_app.html";
        public static final String GET_SUB_LOCATIONS = "alliance/App/getsublocations.php";
        public static final String GET_HOME_SCREEN_DEALS = "alliance/App/mobiledealpulse_v3.1.php";
        public static final String GET_SEARCH_RESULT_FILTER = "alliance/App/cache/search_filter_app.php";
        public static final String FACEBOOK_LOGIN = "alliance/App/socialmedialogin.php";
        public static final String UPDATE_USER_PROFILE = "alliance/App/mobileupdateaccount.php";
        public static final String GET_MERCHANT_DETAIL = "alliance/App/cache/merchant_detail.php";
        public static final String CASHBACK_SUMMARY = "alliance/App/cashback_event_summery.php";
        public static final String SEND_TRACKING_REQUEST_URL = "alliance/App/WalkInDeals.php";
        public static final String USER_PROFILE = "alliance/App/UserDetails.php";
        public static final String MERCHANT_SUGGEST = "alliance/App/merchant/merchantNameSuggestion.php";
        public static final String GET_TOP_SLIDER = "alliance/App/mobiletopslider.php";
        /**
         * A single file name at the server root, distinct from TRACK_PUSH_NOTIFICATION_CLICK
         * below.
         */
        public static final String PUSH_NOTIFICATION_TRACK = "notify.php";
        public static final String APPOINTMENT_CONFIG = "alliance/App/AppointmentPage.php";
        public static final String GET_CARDS = "alliance/App/cache/all_cards.html";
        public static final String SUBMIT_CASHOUT = "alliance/App/cashback_money_mypoint.php";
        /**
         * Identical to GET_FMCG; the two names resolve to one path.
         */
        public static final String GET_CARD_OFFERS = "alliance/App/cache/fmcg_landing.php";
        public static final String FORGOT_PASSWORD = "alliance/App/forgotpwd.php";
        public static final String GET_DEAL_DETAIL = "alliance/App/mobiledealdetail_new.php";

        //FREE GIGS
        public static final String FREE_GIGS = "alliance/App/cache/gigslisting.php";
        /**
         * A separate path from PUSH_NOTIFICATION_TRACK, even though both constants concern push
         * notifications by name.
         */
        public static final String TRACK_PUSH_NOTIFICATION_CLICK = "alliance/App/notification_track.php";
    }

    /**
     * Parameter keys are compared case-sensitively wherever they are read, and several constants
     * here differ only by letter case. Each pair must stay distinct; merging them would send a
     * different key.
     */
    public interface Parameters {

        public static final String CBFLG = "CBFLG";
        public static final String CASHBACKID = "CASHBACKID";
        /**
         * Lowercase "merchantid", while MERCHANT_ID holds "MerchantId" and MERCHANT_KEY holds
         * "MERCHANTKEY". These are three different keys.
         */
        public static final String MERCHANTID = "merchantid";
        public static final String OUTLETID = "OUTLETID";
        public static final String DATE_CAP = "DATE";
        public static final String IS_APP = "ISAPP";
        public static final String IS_SMS = "ISSMS";
        public static final String IS_EMAIL = "ISEMAIL";
        public static final String IS_PUSH = "ISPUSH";
        public static final String IS_GEO = "ISGEO";
        public static final String VERSION_CODE = "VCODE";
        /**
         * Uppercase "HS". HS and HANDSET_ID both hold lowercase "hs", so these constants are not
         * interchangeable.
         */
        public static final String HS_CAPS = "HS";
        public static final String DEAL_KEY = "SHRTURL";
        public static final String DNAME = "DNAME";
        public static final String CNAME = "CNAME";
        public static final String TYPE = "TYPE";
        public static final String STURL = "STURL";
        public static final String LONG_ID = "LONG";
        public static final String LAT_ID = "LAT";
        /**
         * Holds "USERID", while USER_ID holds "userId" and SESSION_USERID holds "sessionuserid".
         */
        public static final String USERID = "USERID";
        public static final String EMAILID = "EMAILID";
        public static final String MMID = "MMID";
        public static final String ISCLUBM = "ISCLUBM";
        public static final String DATA = "DATA";
        public static final String STORE = "store";
        /**
         * Same value as HS; either constant yields the key "hs".
         */
        public static final String HANDSET_ID = "hs";
        public static final String UNIQUEID = "UNIQUEID";
        public static final String POINTS = "POINTS";
        public static final String MOBILE_VERIFY = "mobver";
        public static final String CASHBACK_TYPE = "cashback_type";
        public static final String CASHBACK_MODE = "claim_mode";
        public static final String BANK_NAME = "bank_name";
        public static final String BANK_BRANCH_NAME = "bank_branch_name";
        public static final String BANK_ACCOUNT_NUMBER = "bank_account_no";
        public static final String BANK_IFSC_CODE = "bank_ifsc_code";
        public static final String CASHBACK_ID = "cashbackid";
        public static final String USER_ADDRESS = "user_address";
        public static final String USER_MOB = "usermob";
        public static final String FIRST_NAME = "first_name";
        public static final String LAST_NAME = "last_name";
        public static final String USER_CITY = "user_city";
        public static final String USER_STATE = "user_state";
        public static final String USER_PINCODE = "user_pincode";
        public static final String ADDRESS = "address";
        /**
         * Lowercase "action"; ACTION_UPPER holds "ACTION".
         */
        public static final String ACTION = "action";
        public static final String CODE = "code";
        /**
         * The two leading underscores are part of the key.
         */
        public static final String REQUEST = "__request";
        /**
         * The names do not follow the values: CITY holds "CityId", CITYID holds "CITYID", CITY_ID
         * holds "CITY" and CITY_NAME holds "city". Pick by value.
         */
        public static final String CITY = "CityId";
        public static final String GET_DETAIL = "getdetail";
        public static final String SK = "SK";
        /**
         * Uppercase "V", while SMALL_V holds "v" and VERSION_CODE holds "VCODE".
         */
        public static final String VERSION = "V";
        public static final String SL = "SL";
        public static final String TD = "td";
        public static final String ST = "ST";
        public static final String FR = "FR";
        public static final String KEY = "KEY";
        public static final String DEALS = "DEALS";
        public static final String SMALL_V = "v";
        public static final String MO = "MO";
        public static final String PA = "PA";
        public static final String PLT = "plt";
        public static final String EVT = "EVT";
        public static final String KG = "KG";
        public static final String EN = "EN";
        public static final String LOG = "LOG";
        public static final String LNAME = "LNAME";
        public static final String FNAME = "FNAME";
        public static final String DOB = "DOB";
        public static final String GENDER_UPPER = "GENDER";
        public static final String MERCHANT_KEY = "MERCHANTKEY";
        public static final String OMID = "OMID";
        /**
         * "LON" is a separate key from LONG_ID ("LONG") and LONGI ("longi").
         */
        public static final String LON = "LON";
        public static final String CAT = "CAT";
        public static final String CITYID = "CITYID";
        public static final String EM = "EM";
        public static final String EVENTS = "events";
        public static final String USER_ID = "userId";
        public static final String ID = "id";
        public static final String FB_ID = "fbid";
        public static final String OPERATOR = "OPERATOR";
        public static final String OPN = "OPN";
        public static final String FEEDBACK = "FEEDBACK";
        public static final String SHOP_ID = "shop";
        public static final String HS = "hs";
        public static final String NOTIFICATIONID = "NOTIFICATIONID";
        public static final String IMAGE = "imageMedia";
        public static final String NOTIFY = "NOTIFY";
        public static final String MASTER_ORDER_ID = "masterorderid";
        public static final String IDS = "IDS";
        public static final String IMAGES = "IMAGES";
        public static final String APPLICATON_TYPE = "apptype";
        /**
         * APPLICATON_TYPE holds "apptype" and APP_TYPE holds "app". The two are distinct keys.
         */
        public static final String APP_TYPE  = "app";

        public static final String CRATE = "crate";
        public static final String RATE = "RATE";
        public static final String RATING = "RATING";
        public static final String MLOC = "mlocName";
        public static final String ADD = "ADD";
        public static final String MEDIA = "media";
        public static final String IMEI = "imei";
        public static final String MANUFACTURER = "manufacturer";
        /**
         * Uppercase "MODEL", while MODEL_ID holds lowercase "model".
         */
        public static final String MODEL = "MODEL";
        public static final String MODEL_ID = "model";
        public static final String OS = "OS";
        public static final String PROMOCODE = "PROMOCODE";
        public static final String PUSH_NOTIFY_NID = "nid";
        public static final String MOBILE_UPPER = "MOBILE";
        public static final String CAT_TYPE = "cattype";
        public static final String TOKEN_ID = "tokenid";
        /**
         * Lowercase "deviceid", while DEVICEID_UPPER holds "DEVICEID" and DEVICE holds "DEVICE".
         */
        public static final String DEVICE_ID = "deviceid";
        public static final String MENU = "MENU";
        public static final String PRE = "PRE";
        public static final String SORT = "SORT";
        public static final String USER_MOBILE_NO = "user_mobileno";
        public static final String SUBSALT = "subsalt";
        public static final String SUB_MANUAL = "submanual";
        public static final String MERNAME = "mertName";
        /**
         * Lowercase counterpart of EMAILID; the extra spaces before "=" here and below are only
         * layout.
         */
        public static final String EMAILID_LOWER    = "emailid";
        public static final String PWD    = "pwd";
        public static final String OID    = "oid";
        public static final String FLAG_INSERT    = "flag_insert";
        public static final String INSTALL    = "install";
        public static final String ACTION_UPPER    = "ACTION";
        public static final String CURRENT_ID    = "current_id";
        public static final String DEVICE    = "DEVICE";
        public static final String DEVICE_NAME    = "device_name";
        public static final String MERCHANT_ID    = "MerchantId";
        public static final String IMAGE_KEY = "imagekey";
        public static final String WEBSITE_URL    = "b_website";
        public static final String CARDID    = "CARDID";
        public static final String UID    = "UID";
        public static final String SESSION_CITY_ID    = "sessioncityid";
        public static final String SESSION_USERID    = "sessionuserid";
        public static final String OUTLET_KEY    = "OUTLETKEY";
        public static final String IMG_2    = "IMG2";
        public static final String IMG_1    = "IMG1";
        public static final String CITY_ID    = "CITY";
        public static final String GEOFENCEID    = "GEOFENCEID";
        public static final String OPERATOR_ID    = "OP";
        /**
         * Despite its name, the value is "name"; NAME_UPPER holds "NAME".
         */
        public static final String DEAL_DETAIL    = "name";
        public static final String VOUCHER_NUMBER    = "voucher_number";
        public static final String CITY_NAME    = "city";
        public static final String OUTLET     = "OUTLET";
        public static final String LINK     = "link";
        public static final String OUTLETLAT     = "OUTLETLAT";
        public static final String OUTLETLONG     = "OUTLETLONG";
        public static final String OUTLET_NAME     = "OUTLETNAME";
        public static final String MID     = "MID";
        /**
         * Lowercase "add", while ADD holds "ADD".
         */
        public static final String SMALL_ADD     = "add";
        /**
         * Uppercase "OID", while OID holds "oid".
         */
        public static final String OID_CAP     = "OID";
        public static final String CITY_SPEC    = "cityspecific";
        public static final String PHONE    = "c_phoneno";
        /**
         * The trailing underscore only separates this name from IMAGE, whose value is
         * "imageMedia".
         */
        public static final String IMAGE_ = "image";
        public static final String USER_NAME = "username";
        /**
         * "user_name" with an underscore, while USER_NAME holds "username".
         */
        public static final String USER_NAME_SMALL = "user_name";
        public static final String CLAIM_AMOUNT = "claim_amount";
        public static final String OPNAME = "OPNAME";
        public static final String EXPIRE_DATE = "deal_expiry";
        public static final String LOCATION = "locationname";
        public static final String LONGI = "longi";
        public static final String DEAL_TYPE = "dealtype";
        public static final String OFFERS_SHOW = "OFFERS_SHOW";
        public static final String COUPON_TYPE = "couponType";
        public static final String OFFER_TYPE = "offertype";
        public static final String DIRECT_BUY = "directbuy";
        public static final String DIRECT_BUY_ONLY = "directbuyonly";
        public static final String BUSINESS_NAME = "c_name";
        public static final String C_ID = "cid";
        public static final String DEVICEID_UPPER = "DEVICEID";
        public static final String EVENT__ID = "EVENTID";
        public static final String MASTER_ID = "mastermid";
        public static final String NAME_UPPER = "NAME";
        public static final String NAPP = "NAPP";
        /**
         * Lowercase "points", while POINTS holds "POINTS".
         */
        public static final String POINTS_LOWER = "points";
        public static final String TEST = "test";
        public static final String TS = "TS";
        public static final String VOU = "VOU";
    }

}
