/*
 * Holds one city record, with every field, LAT, LOG and SRTORDER included, kept as a non-null
 * String.
 */
package com.elranor.ui.onboarding.auth_response

data class AllCitysResponseItem(
    val CITYID: String,
    val CITY_KEY: String,
    val CITY_NAME: String,
    val LAT: String,
    val LOCATION: String,
    val LOG: String,
    val MAINID: String,
    val SRTORDER: String
)
