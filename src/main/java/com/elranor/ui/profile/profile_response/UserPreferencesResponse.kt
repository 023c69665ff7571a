/*
 * Holds an ALLCATEGORIES value with the selected categories as one String, a gender and an Int
 * success code.
 */
package com.elranor.ui.profile.profile_response

data class UserPreferencesResponse(
    val ALL_CATEGORIES: ALLCATEGORIES,
    val GENDER: String,
    val SELECTED_CATEGORIES: String,
    val success: Int
)
