/*
 * Shows the mobile-number sign-in layout; the activity only sets its content view and attaches no
 * behaviour.
 */
package com.elranor.ui.onboarding.signin.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elranor.R

class EnterMobileNumberSignInActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_mobile_number_sign_in)
    }
}
