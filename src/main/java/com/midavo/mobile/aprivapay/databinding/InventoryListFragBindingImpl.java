/*
 * Wires the inventory list screen's views into InventoryListFragBinding and nests a child binding
 * for the no_inventory_placeholder include. mapBindings fills six slots, and the private
 * constructor casts them into the base fields and calls invalidateAll. The mDirtyFlags long is
 * guarded by the instance lock. invalidateAll sets it to 0x2, and a change reported by the child
 * ORs in 0x1. executeBindings clears it and only drives the child binding.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.midavo.mobile.aprivapayplus.R;

public class InventoryListFragBindingImpl extends InventoryListFragBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes =
                new ViewDataBinding.IncludedLayouts(6);
        // Slot 1, the FrameLayout, holds the no_inventory_placeholder include, and the binding
        // created for that include goes into slot 2.
        sIncludes.setIncludes(1,
                new String[] {"no_inventory_placeholder"},
                new int[] {2},
                new int[] {R.layout.no_inventory_placeholder});
        // Id lookups fill slots 3 to 5. Slots 0 and 1 are found by tag, and the constructor clears
        // those tags afterwards.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.master_toolbar, 3);
        sViewsWithIds.put(R.id.inventory_list_view, 4);
        sViewsWithIds.put(R.id.add_fab, 5);
    }

    public InventoryListFragBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private InventoryListFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[5]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[1]
            , (com.midavo.mobile.aprivapay.databinding.NoInventoryPlaceholderBinding) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            );
        this.coordinatorLayout.setTag(null);
        this.placeholderLayout.setTag(null);
        setContainedBinding(this.noInventoryPlaceholder);
        setRootTag(root);
        invalidateAll();
    }
    private boolean onChangeNoInventoryPlaceholder(NoInventoryPlaceholderBinding placeholderBinding, int localFieldVariableId) {
        // a change of the whole included binding marks it dirty
        if (localFieldVariableId == 0) {
            synchronized(this) {
                // Example: after invalidateAll the flags are 0x2, and a child change makes them
                // 0x3. hasPendingBindings then stays true until executeBindings resets them to 0.
                this.mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // reset all dirty flags
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(this.noInventoryPlaceholder);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // With this binding's own flags at zero, pending work in the child still makes this
        // binding report true.
        if (this.noInventoryPlaceholder.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Nothing is stored; every id and value yield true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object _superBinding, int fieldId) {
        // Field 0 is the only observed field. Any other id returns false, meaning no change.
        switch (localFieldId) {
            case 0: {
                return onChangeNoInventoryPlaceholder((NoInventoryPlaceholderBinding) _superBinding, fieldId);
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner _lifecycleOwner) {
        super.setLifecycleOwner(_lifecycleOwner);
        this.noInventoryPlaceholder.setLifecycleOwner(_lifecycleOwner);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This is a plain assignment, so a pending 0x1 is replaced by 0x2, which still counts
            // as pending.
            this.mDirtyFlags = 0x2L;
        }
        // The child is invalidated before the rebind is requested, so that rebind also covers the
        // child.
        this.noInventoryPlaceholder.invalidateAll();
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
