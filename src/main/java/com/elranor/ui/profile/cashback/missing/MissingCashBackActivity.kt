/*
 * Shows the missing-cashback screen by inflating its layout after super.onCreate; the activity
 * keeps no state or logic.
 */
package com.elranor.ui.profile.cashback.missing

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elranor.R

class MissingCashBackActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_missing_cash_back)
    }
}
