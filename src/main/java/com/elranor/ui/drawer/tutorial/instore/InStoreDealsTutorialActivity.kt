/*
 * Shows the in-store deals tutorial screen by inflating its layout, with no further setup or input
 * handling.
 */
package com.elranor.ui.drawer.tutorial.instore

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elranor.R

class InStoreDealsTutorialActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_in_store_deals_tutorial)

    }
}
