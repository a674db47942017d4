/*
 * Binds an eight-slot row layout: slot 0 is the root ConstraintLayout, and slots 1 to 7 hold the
 * views found by id, which the constructor passes to the superclass. With no variables and no
 * observed fields, the only state is the dirty bit 0x1, which invalidateAll sets and
 * executeBindings clears without touching any view.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class HistoryTransactionListItemBindingImpl extends HistoryTransactionListItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.transaction_item_layout, 1);
        // This id comes from a different R class than the others, so it is the value in that class
        // that has to match the view in the layout.
        sViewsWithIds.put(com.midavo.mobile.miura.R.id.icon, 2);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.date, 3);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.amount, 4);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.last_four, 5);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.type, 6);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.divider, 7);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // dirty flag
    private long mDirtyFlags = -1L;

    public HistoryTransactionListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // There are 8 slots: the root plus the seven views mapped by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private HistoryTransactionListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass argument order differs from the slot order; amount is slot 4 but comes
        // first, and divider is slot 7 but comes third.
        super(bindingComponent, root, 0
            , (com.midavo.mobile.aprivapay.widgets.CurrencyTextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[6]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Only the root's tag is cleared, because the other seven views are found by id.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so there is never a field change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
