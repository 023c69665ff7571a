package com.elranor.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.elranor.R;

/** Binding of R.layout.fragment_home (what the data-binding build step writes): the views the code reaches. */
public class FragmentHomeBinding extends ViewDataBinding {
    public final androidx.recyclerview.widget.RecyclerView categoriesRecyclerView;
    public final androidx.recyclerview.widget.RecyclerView restSliderRecyclerView;
    public final androidx.appcompat.widget.Toolbar homeToolbar;
    public final androidx.drawerlayout.widget.DrawerLayout drawerLayout;
    public final android.view.View privacyPolicyContainer;
    public final android.view.View tremsPolicyContainer;
    public final android.view.View contactUsContainer;
    public final android.view.View aboutContainer;

    public FragmentHomeBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.categoriesRecyclerView = root.findViewById(R.id.categories_recycler_view);
        this.restSliderRecyclerView = root.findViewById(R.id.rest_slider_recycler_view);
        this.homeToolbar = root.findViewById(R.id.home_toolbar);
        this.drawerLayout = root.findViewById(R.id.drawer_layout);
        this.privacyPolicyContainer = root.findViewById(R.id.privacy_policy_container);
        this.tremsPolicyContainer = root.findViewById(R.id.trems_policy_container);
        this.contactUsContainer = root.findViewById(R.id.contact_us_container);
        this.aboutContainer = root.findViewById(R.id.about_container);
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
