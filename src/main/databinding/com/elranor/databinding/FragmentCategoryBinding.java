package com.elranor.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.elranor.R;

/** Binding of R.layout.fragment_category (what the data-binding build step writes): the views the code reaches. */
public class FragmentCategoryBinding extends ViewDataBinding {
    public final androidx.recyclerview.widget.RecyclerView categoriesRecyclerView;

    public FragmentCategoryBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.categoriesRecyclerView = root.findViewById(R.id.categories_recycler_view);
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
