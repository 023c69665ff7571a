/*
 * Holds an update reply: a message string and an Int success field.
 */
package com.elranor.ui.profile.profile_response

data class UpdateProfileResponse(
    val msg: String,
    val success: Int
)
