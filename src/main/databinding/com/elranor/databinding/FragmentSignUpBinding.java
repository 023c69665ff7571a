package com.elranor.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.elranor.R;

/** Binding of R.layout.fragment_sign_up (what the data-binding build step writes): the views the code reaches. */
public class FragmentSignUpBinding extends ViewDataBinding {
    public final android.widget.EditText name;
    public final android.widget.EditText emailAddress;
    public final android.widget.EditText password;
    public final android.widget.EditText mobileNumber;
    public final android.widget.EditText city;
    public final android.view.View next;

    public FragmentSignUpBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.name = root.findViewById(R.id.name);
        this.emailAddress = root.findViewById(R.id.email_address);
        this.password = root.findViewById(R.id.password);
        this.mobileNumber = root.findViewById(R.id.mobile_number);
        this.city = root.findViewById(R.id.city);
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
