/*
 * Shows the mobile-number sign-up screen by setting activity_enter_mobile_number_sign_up as its
 * content view, with no further logic.
 */
package com.elranor.ui.onboarding.signup

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elranor.R

class EnterMobileNumberSignUpActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_mobile_number_sign_up)
    }
}
