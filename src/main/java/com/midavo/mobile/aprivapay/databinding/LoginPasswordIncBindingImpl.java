/*
 * Wraps an included password-entry layout. The public constructor runs mapBindings over the
 * inflated tree into a four-slot array, and the private constructor casts those slots into the
 * LoginPasswordIncBinding fields. There are no variables or observed fields, so executeBindings
 * only clears the dirty flag that invalidateAll sets.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class LoginPasswordIncBindingImpl extends LoginPasswordIncBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        includedLayouts = null;
        viewIds = new SparseIntArray();
        // Slot numbers for the views found by id. Slot 0 holds the root, which mapBindings finds
        // by its layout tag rather than through this table.
        viewIds.put(R.id.passwordIcon, 1);
        viewIds.put(R.id.passwordInputLayout, 2);
        viewIds.put(R.id.passwordInput, 3);
    }

    /**
     * Every bit is set at first. The constructor's invalidateAll then sets the value to 1, and
     * executeBindings sets it to 0.
     */
    private long mDirtyFlags = -1L;

    public LoginPasswordIncBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewIds));
    }

    private LoginPasswordIncBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, ((android.widget.ImageView) bindings[1]),
                ((com.midavo.mobile.aprivapay.widgets.PasswordEditText) bindings[3]), ((com.google.android.material.textfield.TextInputLayout) bindings[2]),
                ((android.widget.LinearLayout) bindings[0]));

        // mapBindings has finished with the root's layout marker tag, so it is cleared here.
        // setRootTag then links the root view to this binding.
        this.passwordContainer.setTag(null);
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
