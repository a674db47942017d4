/*
 * Applies the same wiring as InventoryListFragBindingImpl for a second implementation of
 * InventoryListFragBinding. There are six mapped slots, the no_inventory_placeholder include sits
 * at slots 1 and 2, and the toolbar, list and floating button sit at slots 3 to 5. The constructor
 * links the child binding and marks everything dirty, with the dirty bits kept in mDirtyFlags
 * under the instance lock. A rebind only clears the bits and runs the child binding, since no view
 * here receives a value.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.midavo.mobile.aprivapayplus.R;

public class InventoryListFragBindingSw600dpLandImpl extends InventoryListFragBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes =
                new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1,
                new String[] {"no_inventory_placeholder"},
                new int[] {2},
                new int[] {R.layout.no_inventory_placeholder});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.master_toolbar, 3);
        sViewsWithIds.put(R.id.inventory_list_view, 4);
        sViewsWithIds.put(R.id.add_fab, 5);
    }

    public InventoryListFragBindingSw600dpLandImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private InventoryListFragBindingSw600dpLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order: fab 5,
        // coordinator 0, frame 1, child 2, list 4, toolbar 3.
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
                // Bit 0x1 records the child change, and returning true reports that a rebind is
                // needed.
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
        // The flags are cleared under the lock first. The child then executes its own pending
        // bindings outside the lock.
        executeBindingsOn(this.noInventoryPlaceholder);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Example: 0x2 right after construction gives true here. After executeBindings the
            // flags are 0, so the answer falls through to the child's.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.noInventoryPlaceholder.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Every id is accepted and the value is dropped.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object _superBinding, int fieldId) {
        switch (localFieldId) {
            case 0: {
                // The cast assumes local field 0 always carries the NoInventoryPlaceholderBinding.
                return onChangeNoInventoryPlaceholder((NoInventoryPlaceholderBinding) _superBinding, fieldId);
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner _lifecycleOwner) {
        super.setLifecycleOwner(_lifecycleOwner);
        // The owner is forwarded so the child uses the same lifecycle owner as this binding.
        this.noInventoryPlaceholder.setLifecycleOwner(_lifecycleOwner);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This replaces the bits rather than ORing them in. 0x2 alone is enough for
            // hasPendingBindings to return true.
            this.mDirtyFlags = 0x2L;
        }
        this.noInventoryPlaceholder.invalidateAll();
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
