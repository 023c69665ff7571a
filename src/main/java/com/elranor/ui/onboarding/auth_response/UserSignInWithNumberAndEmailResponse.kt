/*
 * Wraps a Data payload with Mode, Message and an Int Status.
 */
package com.elranor.ui.onboarding.auth_response

data class UserSignInWithNumberAndEmailResponse(
    val Data: Data,
    val Mode: String,
    val Message: String,
    val Status: Int
)
