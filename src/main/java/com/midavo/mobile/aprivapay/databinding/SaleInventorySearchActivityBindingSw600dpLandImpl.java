/*
 * A second binding for SaleInventorySearchActivityBinding that behaves like
 * SaleInventorySearchActivityBindingImpl but numbers its id-tagged views differently. Here search
 * is in slot 4, item_count_badge in 5 and cart_icon in 6, and the constructor casts follow that
 * order. One synchronized dirty-flag word tracks a full invalidation (0x2) and placeholder changes
 * (0x1). The placeholder child binding is invalidated, given the lifecycle owner and executed
 * along with this one.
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

public class SaleInventorySearchActivityBindingSw600dpLandImpl extends SaleInventorySearchActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // The placeholder include lives inside the content view in slot 1, and its binding fills
        // slot 2.
        sIncludes.setIncludes(1, new String[] {"no_inventory_placeholder"}, new int[] {2}, new int[] {R.layout.no_inventory_placeholder});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_toolbar, 3);
        sViewsWithIds.put(R.id.search, 4);
        sViewsWithIds.put(R.id.item_count_badge, 5);
        sViewsWithIds.put(R.id.cart_icon, 6);
        sViewsWithIds.put(R.id.item_list, 7);
    }
    /**
     * Every bit is set at first, so pending work is reported until executeBindings zeroes the
     * word.
     */
    private long mDirtyFlags = -1L;

    public SaleInventorySearchActivityBindingSw600dpLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SaleInventorySearchActivityBindingSw600dpLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot indices here must match this class's own id table, not the other implementation's.
        // For example, bindings[6] is cart_icon here, while bindings[5] is the badge.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.midavo.mobile.aprivapay.databinding.NoInventoryPlaceholderBinding) bindings[2]
            , (com.midavo.mobile.aprivapay.widgets.PulsingTextView) bindings[5]
            , (RecyclerView) bindings[7]
            , (Toolbar) bindings[3]
            , (SearchView) bindings[4]
            );
        this.container.setTag(null);
        this.content.setTag(null);
        // Ties the placeholder to this binding as its child.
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
        // The child is consulted only when this binding's own flags are 0.
        if (noInventoryPlaceholder.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces the whole word with the full-invalidation bit, then forwards the
            // invalidation to the child.
            mDirtyFlags = 0x2L;
        }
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
        // Field id 0 from the placeholder sets 0x1 and returns true; any other field id is ignored
        // with false.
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
        // The placeholder gets the same lifecycle owner as this binding.
        this.noInventoryPlaceholder.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears own flags first, then has the child run whatever bindings it has pending.
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(this.noInventoryPlaceholder);
    }
}
