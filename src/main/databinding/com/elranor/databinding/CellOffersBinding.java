package com.elranor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elranor.R;

/** Binding of R.layout.cell_offers (what the data-binding build step writes): the views the code reaches. */
public class CellOffersBinding extends ViewDataBinding {
    public final android.widget.TextView categoryName;
    public final android.widget.TextView buttonText;
    public final android.widget.ImageView inStoreLogo;
    public final android.widget.ImageView logo;

    public CellOffersBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.categoryName = root.findViewById(R.id.category_name);
        this.buttonText = root.findViewById(R.id.button_text);
        this.inStoreLogo = root.findViewById(R.id.in_store_logo);
        this.logo = root.findViewById(R.id.logo);
    }

    public static CellOffersBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflateInternal(inflater, R.layout.cell_offers, root, attachToRoot, DataBindingUtil.getDefaultComponent());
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
