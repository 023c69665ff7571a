/*
 * Stores and reads strings, ints and booleans in the application's default SharedPreferences, with
 * the public constants here serving as the keys. Every method gets the default preferences again
 * on each call instead of caching them. The save methods write through an Editor and commit it.
 * The read methods return the caller's default when the key has never been stored.
 */
package com.elranor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preference_Manager {
    /**
     * The quoted literal is what is stored on disk, so changing a literal leaves data saved under
     * the old key unreachable. Renaming only the field is harmless. Keys are case-sensitive, so
     * "CITY" and "city" would be separate entries.
     */
    public static final String CITY = "CITY";
    public static final String LAT = "LAT";
    public static final String LONG = "LONG";
    public static final String CITYID = "CITYID";
    public static final String PACKAGE_LAT = "PACKAGE_LAT";
    public static final String PACKAGE_LONG = "PACKAGE_LONG";
    public static final String PACKAGE_CITYID = "PACKAGE_CITYID";
    public static final String LOCNAME = "LOCNAME";
    public static final String PACKAGE_LOCNAME = "PACKAGE_LOCNAME";
    public static final String CITYKEY = "CITYKEY";
    public static final String MIN_CASHBACK_AMT = "MIN_CASHBACK_AMT";
    public static final String CASH_TO_POINTS = "CASH_TO_POINTS";
    public static final String ENABLE_CASHBACK = "ENABLE_CASHBACK";
    public static final String USER_CASHBACK = "user_cashback";
    public static final String USER_POINTS = "user_points";
    public static final String APP_FLYER = "appflyer";
    public static final String VERSION = "VERSION";
    public static final String LIVE_VERSION = "live_version";
    public static final String PLAY_SERVICE_ERROR = "play_service";
    public static final String CLOUD_TOKEN = "cloud_token";
    public static final String NOTIFICATION_ID = "notifyid";
    public static final String FEEDBACK_POPUP = "feedback_popup";
    public static final String FEEDBACK_POPUP_DATE = "feedback_popup_date";
    public static final String PLAYSTORE_FEEDBACK_POPUP = "playstore_feedback_popup";
    public static final String SHOW_GOOGLE_AD = "SHOW_GOOGLE_AD";
    public static final String CART_COUNTS = "CART_COUNTS";
    public static final String CASHBACK_DAYS = "CASHBACK_DAYS";
    public static final String APPOINT_SHARE_REF_CODE = "APPOINT_SHARE_REF_CODE";
    public static final String APP_FIRST_OPEN = "first_open";
    public static final String APPOINTMENT_FIRST_OPEN = "first_open_call_appointment";
    public static final String BLOWDRY_FEATURE = "blowdry_feature";
    public static final String SEARCH_INFO = "search_info";
    public static final String USER_MOBILE = "user_mobile";
    public static final String USER_EMAIL = "user_email";
    public static final String USER_NAME = "user_name";
    public static final String USER_F_NAME = "first_name";
    public static final String USER_L_NAME = "last_name";
    public static final String USER_ID = "user_id";
    public static final String USER_LAT = "user_lat";
    public static final String USER_LONG = "user_long";
    public static final String HOME_TRENDING_DEALS = "trending_deals";
    public static final String GEO_FENCE = "geo_fence";
    public static final String PROFILE_COVER_IMAGE = "profile_cover_image";
    public static final String PROFILE_IMAGE = "profile_image";
    public static final String OPERATOR_LOGIN = "operator_login";
    public static final String MISSED_CALL = "MISSED_CALL";


    /**
     * The application context resolves to the same default preferences file as any other context
     * in the app. Passing a null value removes the key, because the Editor treats putString with
     * null as remove.
     */
    public static void saveString(Context context, String key, String value) {
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread before returning, so a later read from
        // any method here sees the new value.
        editor.commit();
    }

    public static String readString(Context context, String key,
                                    String defVal) {

        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());

        // Returns defVal when the key is absent. If the key holds a non-string value, getString
        // throws ClassCastException.
        return sharedPrefs.getString(key, defVal);
    }

    public static void saveInt(Context context, String key, int value) {

        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // A key written here must be read back with readInt. Reading it with readString would
        // throw ClassCastException.
        editor.putInt(key, value);
        editor.commit();
    }

    public static int readInt(Context context, String key, int defVal) {

        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());

        // Returns defVal when the key is absent. Throws ClassCastException if the stored value
        // under this key is not an int.
        return sharedPrefs.getInt(key, defVal);
    }

    /**
     * The parameter is typed as Activity, so callers need an Activity rather than any Context.
     * Returns defVal when the key is missing.
     */
    public static boolean readBoolean(Activity context, String key,
                                      boolean defVal) {

        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());

        return sharedPrefs.getBoolean(key, defVal);
    }

    public static void saveBoolean(Context context, String key, boolean bvalue) {
        // Uses the given context directly rather than its application context. Both resolve to the
        // same default preferences file.
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, bvalue);
        editor.commit();
    }

}
