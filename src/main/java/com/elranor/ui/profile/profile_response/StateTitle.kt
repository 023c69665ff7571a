/*
 * Holds one state record; every field, including the flag and order, is a String.
 */
package com.elranor.ui.profile.profile_response

data class StateTitle(
    val isactive: String,
    val sortorder: String,
    val stateid: String,
    val title: String,
    val titlekey: String
)
