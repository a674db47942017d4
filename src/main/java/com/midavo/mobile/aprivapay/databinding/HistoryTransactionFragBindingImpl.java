/*
 * Binds a layout whose root, a NestedScrollView at slot 0, holds one included receipt layout at
 * slot 1 and no other mapped views. The constructor maps both slots, marks the include as
 * contained and runs invalidateAll. Bit 0x2 of mDirtyFlags asks for a full rebind and bit 0x1
 * records a change from the include. Lifecycle, pending and execute calls are each passed on to
 * receiptLayout.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class HistoryTransactionFragBindingImpl extends HistoryTransactionFragBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 2 matches the mapBindings count; the include attaches directly to slot 0, the
        // root.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"sale_succeeded_receipt_inc"},
            new int[] {1},
            new int[] {com.midavo.mobile.aprivapayplus.R.layout.sale_succeeded_receipt_inc});
        // No views are mapped by id, so the root and the include are the only entries in the
        // array.
        sViewsWithIds = null;
    }
    // views
    private final androidx.core.widget.NestedScrollView scrollView;

    public HistoryTransactionFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private HistoryTransactionFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 leaves room for field id 0, which onFieldChange routes to
        // onReceiptChanged.
        super(bindingComponent, root, 1
            , (com.midavo.mobile.aprivapay.databinding.SaleSucceededReceiptIncBinding) bindings[1]
            );
        this.scrollView = (androidx.core.widget.NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        // Registering the include lets its rebind requests flow through this binding.
        setContainedBinding(this.receiptLayout);
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x2 alone drops a pending 0x1, which the full rebind covers.
                mDirtyFlags = 0x2L;
        }
        receiptLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // This returns true for a pending change inside the receipt even when this binding's own
        // flags are 0.
        if (receiptLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        receiptLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onReceiptChanged((com.midavo.mobile.aprivapay.databinding.SaleSucceededReceiptIncBinding) object, fieldId);
        }
        return false;
    }
    private boolean onReceiptChanged(com.midavo.mobile.aprivapay.databinding.SaleSucceededReceiptIncBinding Receipt, int fieldId) {
        // Field id 0 sets bit 0x1, for example turning 0x0 into 0x1, and requests a rebind; other
        // ids are ignored.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared before the include executes, so changes made during the pass
            // are not lost.
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(receiptLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
