/*
 * Shows the merchant suggestion screen: onCreate calls the superclass first, then inflates its
 * layout; no other state exists.
 */
package com.elranor.ui.profile.cashback.missing.customerSupport

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elranor.R

class MerchantSuggestionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant_suggestion)
    }
}
