package com.elranor.ui.onboarding.forgotpassword

/** Opened from EnterPasswordSignInActivity's "forgot password": the app's own screen (request 52). */
class ForgotPasswordActivity : com.elranor.ForgotPasswordActivity()
