/*
 * Shows the password sign-in screen through data binding and wires its two buttons: one opens the
 * forgot-password screen, the other opens the main screen without checking any entered password.
 */
package com.elranor.ui.onboarding.signin.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.elranor.R
import com.elranor.databinding.ActivityEnterPasswordSignInBinding
import com.elranor.ui.main.MainActivity
import com.elranor.ui.onboarding.forgotpassword.ForgotPasswordActivity

class EnterPasswordSignInActivity : AppCompatActivity() {

    private lateinit var mBinding: ActivityEnterPasswordSignInBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding has to exist before itemClicks runs, because the listeners are attached to
        // its views.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_enter_password_sign_in)


        itemClicks()
    }
    private fun itemClicks() {
        mBinding.forgotPassword.setOnClickListener {
            startActivity(Intent(this, ForgotPasswordActivity::class.java))
        }

        mBinding.submit.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
        }
    }
}
