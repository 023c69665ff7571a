package com.elranor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elranor.R;

/** Binding of R.layout.cell_rest_slider_home (what the data-binding build step writes): the views the code reaches. */
public class CellRestSliderHomeBinding extends ViewDataBinding {
    public final android.widget.TextView title;
    public final androidx.recyclerview.widget.RecyclerView offersRecyclerView;

    public CellRestSliderHomeBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.title = root.findViewById(R.id.title);
        this.offersRecyclerView = root.findViewById(R.id.offers_recycler_view);
    }

    public static CellRestSliderHomeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflateInternal(inflater, R.layout.cell_rest_slider_home, root, attachToRoot, DataBindingUtil.getDefaultComponent());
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
