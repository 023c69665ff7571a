package com.elranor.ui.onboarding.forgotpassword

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elranor.R

/** Opened from EnterPasswordSignInActivity's "forgot password": shows its layout. */
class ForgotPasswordActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
    }
}
