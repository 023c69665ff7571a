/*
 * Carries a user's profile, badge, points and a status code with message as one flat value.
 */
package com.elranor.ui.profile.profile_response

data class UserDetailResponse(
    val ADDRESS: String,
    val BADGE: String,
    val BADGEIMG: String,
    val CBAMOUNT: Int,
    val CITY: String,
    val CITYID: String,
    val DOB: String,
    val EMAIL: String,
    val FNAME: String,
    val GENDER: String,
    val IMG: String,
    val LNAME: String,
    val MESSAGE: String,
    val MOBILE: String,
    val MYPOINTS: String,
    val NAME: String,
    val PINCODE: Any,
    val STATUS: Int,
    val USERID: String
)
