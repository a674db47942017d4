/*
 * Fills a PhoneIncBinding from an inflated phone layout. mapBindings scans the tree into four
 * slots: the root by its layout tag in slot 0, and the icon, input layout and phone field by id in
 * slots 1 to 3. The private constructor casts each slot, clears the root's tag, attaches this
 * binding and schedules a first rebind. With no variables or observed fields, that rebind only
 * clears mDirtyFlags.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class PhoneIncBindingImpl extends PhoneIncBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        includedLayouts = null;
        viewIds = new SparseIntArray();
        viewIds.put(R.id.phoneIcon, 1);
        viewIds.put(R.id.phoneInputLayout, 2);
        viewIds.put(R.id.phoneInput, 3);
    }

    private long mDirtyFlags = -1L;

    public PhoneIncBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewIds));
    }

    private PhoneIncBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 must be a PhoneNumberEditText. Any other view with the phoneInput id fails this
        // cast during construction.
        super(bindingComponent, root, 0, ((android.widget.ImageView) bindings[1]),
                ((com.midavo.mobile.aprivapay.widgets.PhoneNumberEditText) bindings[3]),
                ((com.google.android.material.textfield.TextInputLayout) bindings[2]),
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
        // No variable is kept; the value is ignored and true is returned for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int index, Object o, int fieldId) {
        return false;
    }
}
