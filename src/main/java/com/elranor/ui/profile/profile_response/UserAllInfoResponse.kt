/*
 * Carries one immutable record of mostly text values, a few whole numbers and a list of LOCATION
 * entries, with no logic of its own.
 */
package com.elranor.ui.profile.profile_response

/**
 * Equality, hashCode, toString and copy are generated from every constructor property, so
 * instances match only when all values match. Properties are read-only and non-null, so changing
 * one means calling copy.
 */
data class UserAllInfoResponse(
    val ADD_SHOW_DETAIL: String,
    val ADD_SHOW_HOME: String,
    val ADD_SHOW_LIST: String,
    val ADD_SHOW_LOGIN: String,
    val ADD_SHOW_LUCKY: String,
    val ADD_SHOW_PULSE: String,
    val ADD_SHOW_SEARCH: String,
    val ADD_SHOW_SIGNUP: String,
    val ANALYTICS_APP_FLYER: String,
    val APPOINT_SHARE_REF_CODE: String,
    val BLOW_DRY: String,
    val CASHBACK_DAYS: Int,
    val CASHBACK_SHOW: String,
    val CASH_TO_POINTS: Int,
    val CITIES: String,
    val COUNT_CART: String,
    val GEOFENCE: String,
    val GOOGLE_AD: String,
    val HOME_CATEGORY: String,
    val IOS_MIN_VERSION: String,
    val ISNOTE: String,
    val LIVE_VERSION: Int,
    val LOCATION: List<LOCATION>,
    val MIN_CASHBACK_AMT: Int,
    val MISSED_CALL: String,
    val MYMAP: String,
    val MYPOINTS: String,
    val PREF: String,
    val SEARCH: String,
    val SEARCH_SUGGESTION: String,
    val SHARE_WIN: String,
    val SHOW_ADD: String,
    val VERSION: String
)
