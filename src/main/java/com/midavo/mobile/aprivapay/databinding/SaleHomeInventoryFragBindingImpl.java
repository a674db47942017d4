/*
 * Binds the sale home inventory layout. At construction it maps the inflated view tree into eight
 * slots, fills the parent's view fields and wraps an included no_inventory_placeholder layout as a
 * child binding. One dirty-flag word, guarded by synchronizing on this, records pending work.
 * invalidateAll, onFieldChange and executeBindings set, add to or clear that word, and
 * hasPendingBindings reads it. Lifecycle, invalidate and execute calls are passed on to the
 * placeholder, so it rebinds together with this binding.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.midavo.mobile.aprivapayplus.R;

public class SaleHomeInventoryFragBindingImpl extends SaleHomeInventoryFragBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eight slots in total. The root in slot 0 hosts the include, whose binding lands in slot
        // 1, and the id table below fills slots 2 to 7.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, new String[] {"no_inventory_placeholder"}, new int[] {1}, new int[] {R.layout.no_inventory_placeholder});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.changing_layout, 2);
        sViewsWithIds.put(R.id.gift_load, 3);
        // The icon and title ids come from the com.midavo.mobile.miura R class rather than this
        // app's R.
        sViewsWithIds.put(com.midavo.mobile.miura.R.id.icon, 4);
        sViewsWithIds.put(com.midavo.mobile.miura.R.id.title, 5);
        sViewsWithIds.put(R.id.divider, 6);
        sViewsWithIds.put(R.id.item_list, 7);
    }
    /**
     * Starts at -1L with every bit set, so hasPendingBindings reports true until the first
     * executeBindings. Bit 0x1 marks a placeholder change and 0x2 a full invalidation.
     */
    private long mDirtyFlags = -1L;

    public SaleHomeInventoryFragBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SaleHomeInventoryFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observed-field id 0 for the placeholder. The casts
        // read slots by index, so this order must match the slot numbers in the static tables.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.view.View) bindings[6]
            , (com.midavo.mobile.aprivapay.databinding.NoInventoryPlaceholderBinding) bindings[1]
            , (ConstraintLayout) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (RecyclerView) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        this.inventoryRoot.setTag(null);
        setContainedBinding(this.noInventoryPlaceholder);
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
        // The child is checked after this binding's own flags and outside the lock.
        if (noInventoryPlaceholder.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites rather than ORs, so any pending placeholder bit is folded into the full
            // invalidation.
            mDirtyFlags = 0x2L;
        }
        noInventoryPlaceholder.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored: any id is accepted, the value is dropped and true is returned.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangePlaceholder((com.midavo.mobile.aprivapay.databinding.NoInventoryPlaceholderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangePlaceholder(com.midavo.mobile.aprivapay.databinding.NoInventoryPlaceholderBinding Placeholder, int fieldId) {
        // Only field id 0 sets bit 0x1 and returns true, which asks for a rebind. Any other id
        // returns false and is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.noInventoryPlaceholder.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before the child runs. A change that arrives while
            // the child is binding then sets a fresh bit.
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(this.noInventoryPlaceholder);
    }
}
