/*
 * Binds the inventory_list_item root, which is itself the InventoryItemView, with no includes and
 * no observed fields. mapBindings fills one slot, and the constructor stores it and calls
 * invalidateAll, which sets bit 0x1 and requests a rebind. executeBindings only resets the bits to
 * 0, because no value is bound into the view.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class InventoryListItemBindingImpl extends InventoryListItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public InventoryListItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Both lookup tables are null, so the single slot 0 can only hold the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private InventoryListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (com.midavo.mobile.aprivapay.inventory.InventoryItemView) bindings[0]
            );
        this.inventoryItemView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // reset all dirty flags
        synchronized(this) {
            mDirtyFlags = 0;
        }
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object _superBinding, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Example: 0x1 here makes hasPendingBindings true until executeBindings writes 0.
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
