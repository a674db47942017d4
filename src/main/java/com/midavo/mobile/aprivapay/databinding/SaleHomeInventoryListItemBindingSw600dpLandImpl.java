/*
 * A second implementation of SaleHomeInventoryListItemBinding with the same single-slot behaviour
 * as SaleHomeInventoryListItemBindingImpl. The root SaleHomeInventoryItemView is its only view,
 * and the dirty-flag word only records whether a full rebind is pending.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SaleHomeInventoryListItemBindingSw600dpLandImpl extends SaleHomeInventoryListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * -1L makes hasPendingBindings return true from construction until executeBindings sets the
     * word to 0.
     */
    private long mDirtyFlags = -1L;

    public SaleHomeInventoryListItemBindingSw600dpLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There is one slot: mapBindings stores the root at index 0, and that becomes itemView.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private SaleHomeInventoryListItemBindingSw600dpLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.midavo.mobile.aprivapay.widgets.SaleHomeInventoryItemView) bindings[0]
            );
        // Clears the root's tag; mapBindings uses such tags to locate bound views.
        this.itemView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no fields are registered and every change report is
        // declined with false.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
