/*
 * Builds a two-tab onboarding screen holding a sign-in page and a sign-up page in a swipeable
 * pager. The adapter is filled and assigned to the pager before TabLayoutMediator.attach, which
 * needs an adapter at that moment. The mediator titles the tabs by position, and a tab-selection
 * listener copies the selected title into a header.
 */
package com.elranor.ui.onboarding

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.elranor.R
import com.elranor.databinding.ActivityOnBoardingBinding
import com.elranor.ui.onboarding.signin.fragment.SignInFragment
import com.elranor.ui.onboarding.signup.SignUpFragment

class OnBoardingActivity : AppCompatActivity() {
    private lateinit var mBinding: ActivityOnBoardingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_on_boarding)
        with(OnboardingTabAdapter(this@OnBoardingActivity)) {
            addFragment(SignInFragment(), getString(R.string.sign_in))
            addFragment(SignUpFragment(), getString(R.string.sign_up))
            // Must come before attach() below; attaching the mediator with no adapter fails.
            mBinding.onboardingViewPager.adapter = this
            TabLayoutMediator(
                mBinding.onboardingTabLayout,
                mBinding.onboardingViewPager
            ) { tab, position ->
                when (position) {
                    // These titles are tied to position, so they must follow the addFragment order
                    // above. Position 0 is sign-in and 1 is sign-up; any other position gets no
                    // title.
                    0 -> tab.text = getString(R.string.sign_in)
                    1 -> tab.text = getString(R.string.sign_up)
                }
            }.attach()
            mBinding.onboardingTabLayout.addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
                // The listener is added after attach, so the tab selected during attach does not
                // update the header. Only later selection changes update it.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let {
                        mBinding.tabHeader.text = it.text
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {

                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }
            })
            // Allows swiping between the two pages as well as tapping the tabs.
            mBinding.onboardingViewPager.isUserInputEnabled = true
        }

    }
}
