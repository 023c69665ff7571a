/*
 * Holds the user profile, counters and status values from a sign-in result as one read-only
 * record.
 */
package com.elranor.ui.onboarding.auth_response

/**
 * As a data class, it gets equals, hashCode, toString and copy generated from every constructor
 * property; each property is a non-null val, and the Any-typed ones accept a value of any type.
 */
data class SignInResponse(
    val ADDRESS: String,
    val CART_COUNT: String,
    val CASHBACKAMOUNT: Int,
    val CITY: String,
    val CITYID: String,
    val CITYKEY: String,
    val DOB: String,
    val EMAIL: String,
    val EMVERIFY: Any,
    val FIRST_NAME: String,
    val GENDER: String,
    val IMAGE1: Any,
    val IMAGE2: Any,
    val LAST_NAME: String,
    val MOBILE: String,
    val MOBVERIFY: String,
    val MOODCOUNTS: Int,
    val MYDEAL: Any,
    val MYPOINTS: String,
    val MYREFFERAL: String,
    val MYVOUCHER: Int,
    val NAME: String,
    val NOTEFIRSTLOGIN: Int,
    val OFFER_MESSAGE: Int,
    val SHAREDCOUNTS: Int,
    val STATUS: Int,
    val UCODE: Int,
    val UMESSAGE: String,
    val USERBADGE: String,
    val USERID: String,
    val ZIP: Any,
    val operator: Int
)
