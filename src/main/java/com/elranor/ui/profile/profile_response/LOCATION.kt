/*
 * Holds a location record whose coordinates, LAT and LONG, are Strings.
 */
package com.elranor.ui.profile.profile_response

data class LOCATION(
    val CITY: String,
    val CITYID: String,
    val CITYKEY: String,
    val LAT: String,
    val LOCNAME: String,
    val LONG: String
)
