package com.elranor.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.elranor.R;

/** Binding of R.layout.activity_on_boarding (what the data-binding build step writes): the views the code reaches. */
public class ActivityOnBoardingBinding extends ViewDataBinding {
    public final androidx.viewpager2.widget.ViewPager2 onboardingViewPager;
    public final com.google.android.material.tabs.TabLayout onboardingTabLayout;
    public final android.widget.TextView tabHeader;

    public ActivityOnBoardingBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.onboardingViewPager = root.findViewById(R.id.onboarding_view_pager);
        this.onboardingTabLayout = root.findViewById(R.id.onboarding_tab_layout);
        this.tabHeader = root.findViewById(R.id.tab_header);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
