/*
 * Shows the earn-cash-back tutorial screen by inflating its layout, with no further setup or input
 * handling.
 */
package com.elranor.ui.drawer.tutorial.cashback

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elranor.R

class EarnCashBackTutorialActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_earn_cash_back_tutorial)

    }
}
