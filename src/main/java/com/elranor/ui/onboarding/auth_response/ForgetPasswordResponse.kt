/*
 * Pairs a Message text with an integer Status, the same shape as ConfirmOtpResponse.
 */
package com.elranor.ui.onboarding.auth_response

data class ForgetPasswordResponse(
    val Message: String,
    val Status: Int
)
