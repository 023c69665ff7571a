package com.elranor.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.elranor.R;

/** Binding of R.layout.activity_enter_password_sign_in (what the data-binding build step writes): the views the code reaches. */
public class ActivityEnterPasswordSignInBinding extends ViewDataBinding {
    public final android.view.View forgotPassword;
    public final android.view.View submit;

    public ActivityEnterPasswordSignInBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.forgotPassword = root.findViewById(R.id.forgot_password);
        this.submit = root.findViewById(R.id.submit);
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
