/*
 * Plain data holder for a user record: profile strings, Int counters, and STATUS, UCODE and
 * UMESSAGE fields.
 */
package com.elranor.ui.onboarding.auth_response

/**
 * LAST_NAME, MYDEAL and ZIP are typed Any, so readers must cast them before use.
 */
data class SignUpResponse(
    val ADDRESS: String,
    val CART_COUNT: Int,
    val CITY: String,
    val DOB: String,
    val EMAIL: String,
    val FIRST_NAME: String,
    val GENDER: String,
    val LAST_NAME: Any,
    val MOBILE: String,
    val MOODCOUNTS: Int,
    val MYDEAL: Any,
    val MYPOINTS: Int,
    val MYREFFERAL: String,
    val MYVOUCHER: Int,
    val NAME: String,
    val SHAREDCOUNTS: Int,
    val STATUS: Int,
    val UCODE: Int,
    val UMESSAGE: String,
    val USERBADGE: String,
    val USERID: String,
    val ZIP: Any
)
