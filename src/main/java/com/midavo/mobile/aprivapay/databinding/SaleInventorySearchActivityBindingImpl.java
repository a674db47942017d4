/*
 * Binds the inventory search layout. mapBindings splits the view tree into eight slots: the
 * container root in 0, the content RelativeLayout in 1, the included placeholder binding in 2 and
 * id-tagged views in 3 to 7. Changes from the placeholder set a bit in a dirty-flag word that is
 * guarded by synchronizing on this. Invalidate, lifecycle and execute calls are passed on to the
 * placeholder so it rebinds along with this binding.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.midavo.mobile.aprivapayplus.R;

public class SaleInventorySearchActivityBindingImpl extends SaleInventorySearchActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // The include sits inside view slot 1 (content), not the root, and its binding fills slot
        // 2.
        sIncludes.setIncludes(1, new String[] {"no_inventory_placeholder"}, new int[] {2}, new int[] {R.layout.no_inventory_placeholder});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_toolbar, 3);
        sViewsWithIds.put(R.id.item_count_badge, 4);
        sViewsWithIds.put(R.id.cart_icon, 5);
        sViewsWithIds.put(R.id.search, 6);
        sViewsWithIds.put(R.id.item_list, 7);
    }
    /**
     * -1L sets every bit, so pending bindings are reported until the first executeBindings. 0x1 is
     * the placeholder bit and 0x2 marks a full invalidation.
     */
    private long mDirtyFlags = -1L;

    public SaleInventorySearchActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SaleInventorySearchActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 gives the placeholder observed-field id 0. The casts read slots
        // by the numbers in the static tables; for example, slot 5 (cart_icon) becomes cartIcon.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.midavo.mobile.aprivapay.databinding.NoInventoryPlaceholderBinding) bindings[2]
            , (com.midavo.mobile.aprivapay.widgets.PulsingTextView) bindings[4]
            , (RecyclerView) bindings[7]
            , (Toolbar) bindings[3]
            , (SearchView) bindings[6]
            );
        // Slots 0 and 1 are not in the id table, so they are found by tag, and those tags are
        // cleared once mapped.
        this.container.setTag(null);
        this.content.setTag(null);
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
        if (noInventoryPlaceholder.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        // Invalidating this binding also invalidates the child, so both rebind together.
        noInventoryPlaceholder.invalidateAll();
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
        switch (localFieldId) {
        case 0 :
            return onChangePlaceholder((com.midavo.mobile.aprivapay.databinding.NoInventoryPlaceholderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangePlaceholder(com.midavo.mobile.aprivapay.databinding.NoInventoryPlaceholderBinding Placeholder, int fieldId) {
        // Only field id 0 sets bit 0x1 and returns true, asking for a rebind; other ids are
        // declined.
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
            // Flags are cleared under the lock before the child runs its pending bindings.
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(this.noInventoryPlaceholder);
    }
}
