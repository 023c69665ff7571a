/*
 * Pairs a Message text with an integer Status code; both are non-null.
 */
package com.elranor.ui.onboarding.auth_response

data class ConfirmOtpResponse(
    val Message: String,
    val Status: Int
)
