/*
 * Pairs a Message text with an Int Status code.
 */
package com.elranor.ui.onboarding.auth_response

data class UserSignInSignUpResponse(
    val Message: String,
    val Status: Int
)
