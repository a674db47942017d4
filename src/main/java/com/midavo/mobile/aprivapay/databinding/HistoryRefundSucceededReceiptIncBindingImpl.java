/*
 * Binds a two-slot receipt layout that has no variables and no observed fields: slot 0 is the root
 * ScrollView and slot 1 is the view with id receipt. Its only state is the dirty bit 0x1, which
 * invalidateAll sets and executeBindings clears, with nothing else to update.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class HistoryRefundSucceededReceiptIncBindingImpl extends HistoryRefundSucceededReceiptIncBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no includes, so null goes to mapBindings.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.receipt, 1);
    }
    // dirty flag
    private long mDirtyFlags = -1L;

    public HistoryRefundSucceededReceiptIncBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private HistoryRefundSucceededReceiptIncBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.midavo.mobile.aprivapay.widgets.receipt.ReceiptView) bindings[1]
            , (android.widget.ScrollView) bindings[0]
            );
        // Only the root's tag is cleared; the receipt view is found by its id.
        this.scrollView.setTag(null);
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
        // The local field count is 0, so no field is observed and no change is ever reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
