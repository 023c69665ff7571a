/*
 * Shows the user's cashback screen by inflating its layout after super.onCreate; the activity
 * keeps no fields.
 */
package com.elranor.ui.profile.cashback.my

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elranor.R

class MyCashBackActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_cash_back)
    }
}
