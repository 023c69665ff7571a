/*
 * Shows a screen built from the activity_all_offers layout, with no further logic or saved-state
 * handling.
 */
package com.elranor.ui.home.offer

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elranor.R

class AllOffersActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_offers)
    }
}
