/*
 * Groups one user's ID, name, contact fields and password as non-null strings.
 */
package com.elranor.ui.onboarding.auth_response

data class Data(
    val EMAILID: String,
    val MOBILE: String,
    val NAME: String,
    val PASSWORD: String,
    val USERID: String
)
