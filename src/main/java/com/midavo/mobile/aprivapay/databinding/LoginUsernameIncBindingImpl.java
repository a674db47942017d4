/*
 * Fills a LoginUsernameIncBinding from an inflated username layout. mapBindings collects the root
 * and the three id-mapped views into a four-slot array. The private constructor casts them into
 * the base fields, tags the root and schedules a first rebind. With no variables or observed
 * fields, each rebind just clears mDirtyFlags.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class LoginUsernameIncBindingImpl extends LoginUsernameIncBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        includedLayouts = null;
        viewIds = new SparseIntArray();
        viewIds.put(R.id.usernameIcon, 1);
        viewIds.put(R.id.usernameInputLayout, 2);
        viewIds.put(R.id.usernameInput, 3);
    }

    private long mDirtyFlags = -1L;

    public LoginUsernameIncBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewIds));
    }

    private LoginUsernameIncBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the viewIds slots: 1 is the icon, 2 the TextInputLayout, 3 the
        // TextInputEditText and 0 the root. A view of another type at one of those ids throws
        // ClassCastException here.
        super(bindingComponent, root, 0, ((android.widget.ImageView) bindings[1]),
                ((com.google.android.material.textfield.TextInputEditText) bindings[3]), ((com.google.android.material.textfield.TextInputLayout) bindings[2]),
                ((android.widget.LinearLayout) bindings[0]));

        this.rootLayout.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int index, Object o, int fieldId) {
        return false;
    }
}
