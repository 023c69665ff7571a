package com.elranor.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.elranor.R;

/** Binding of R.layout.fragment_sign_in (what the data-binding build step writes): the views the code reaches. */
public class FragmentSignInBinding extends ViewDataBinding {
    public final android.widget.EditText emailMobile;
    public final android.view.View next;

    public FragmentSignInBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.emailMobile = root.findViewById(R.id.email_mobile);
        this.next = root.findViewById(R.id.next);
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
