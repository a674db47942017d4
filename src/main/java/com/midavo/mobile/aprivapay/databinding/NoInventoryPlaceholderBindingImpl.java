/*
 * Binds a layout whose only bound view is a RobotoText. mapBindings is called with one slot and no
 * id table, so the text view is found only as the tagged root in slot 0 and becomes
 * placeholderText. The root's layout tag is cleared, the binding is attached to it, and
 * invalidateAll schedules a first pass that only resets mDirtyFlags.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class NoInventoryPlaceholderBindingImpl extends NoInventoryPlaceholderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        includedLayouts = null;
        viewIds = null;
    }

    private long mDirtyFlags = -1L;

    public NoInventoryPlaceholderBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includedLayouts, viewIds));
    }

    private NoInventoryPlaceholderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, ((com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[0]));

        // The text view is also the root here, so clearing its tag and calling setRootTag both act
        // on the same view.
        this.placeholderText.setTag(null);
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
