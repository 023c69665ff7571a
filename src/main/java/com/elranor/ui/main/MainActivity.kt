/*
 * Shows one of four screens in a single container and swaps them as bottom-navigation items are
 * selected. Four fragment instances are created once per onCreate and reused, so selecting an item
 * puts that same instance back in the container rather than a new one. The home screen is placed
 * first, before the listener is attached.
 */
package com.elranor.ui.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.elranor.R
import com.elranor.databinding.ActivityMainBinding
import com.elranor.ui.categories.CategoryFragment
import com.elranor.ui.home.HomeFragment
import com.elranor.ui.profile.ProfileFragment
import com.elranor.ui.search.SearchFragment

class MainActivity : AppCompatActivity() {
    private lateinit var mBinding: ActivityMainBinding
    private var activeFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_main)

        val homeFragment = HomeFragment()
        val categoryFragment = CategoryFragment()
        val searchFragment = SearchFragment()
        val profileFragment = ProfileFragment()

        // Runs on every onCreate, so the home screen is the initial content until an item is
        // selected.
        setCurrentFragment(homeFragment)

        mBinding.bottomNavigation.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.home_fragment -> {
                    setCurrentFragment(homeFragment)
                }

                R.id.categories_fragment -> {
                    setCurrentFragment(categoryFragment)
                }
                R.id.search_fragment -> {
                    setCurrentFragment(searchFragment)
                }
                R.id.profile_fragment -> {
                    setCurrentFragment(profileFragment)
                }
            }
            // Returning true for every id, including ids the when does not match, marks the tapped
            // item as selected.
            true
        }
    }

    /**
     * Replace removes whatever fragment sits in containerFragment and adds the given one; the
     * transaction is not added to the back stack, so Back leaves the activity instead of stepping
     * through screens.
     */
    private fun setCurrentFragment(fragment: Fragment) =
        supportFragmentManager.beginTransaction().apply {
            this.replace(R.id.containerFragment, fragment)
            commit()
        }
}
