/*
 * Holds a message and a status; unlike the other responses, its keys are lowercase and status is a
 * String.
 */
package com.elranor.ui.onboarding.auth_response

data class SendOtpResponse(
    val message: String,
    val status: String
)
