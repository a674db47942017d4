/*
 * Binds the quick-item sale layout by mapping its views into six slots: the root ConstraintLayout
 * in slot 0 and five id-tagged views in slots 1 to 5. The constructor hands these slots to the
 * parent by index. Nothing is observed and no variables exist, so binding work reduces to setting
 * and clearing one dirty-flag word.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class SaleHomeQuickItemFragBindingImpl extends SaleHomeQuickItemFragBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers here must agree with the indices cast in the constructor. For example,
        // quickItemPrice lands in slot 2 and becomes price, and quickItemDivider lands in slot 4
        // and becomes divider.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.quickItemDescription, 1);
        sViewsWithIds.put(R.id.quickItemPrice, 2);
        sViewsWithIds.put(R.id.saleDescription, 3);
        sViewsWithIds.put(R.id.quickItemDivider, 4);
        sViewsWithIds.put(R.id.keypad, 5);
    }
    private long mDirtyFlags = -1L;

    public SaleHomeQuickItemFragBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SaleHomeQuickItemFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.midavo.mobile.aprivapay.widgets.EnhancedKeypad) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[4]
            , (com.midavo.mobile.aprivapay.widgets.CurrencyTextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (ConstraintLayout) bindings[0]
            );
        // Clears the root's tag after mapping; mapBindings uses such tags to find bound views.
        this.rootLayout.setTag(null);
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
            // The single bit 0x1 records a full invalidation, and executeBindings resets it to 0.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are kept: every id is accepted and true is returned.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
