/*
 * Binds the same receipt include as the other transaction binding, but under a FrameLayout root at
 * slot 0. The constructor clears the root's tag, registers the include at slot 1 and runs
 * invalidateAll. One long of dirty bits is kept here: 0x2 means rebind everything and 0x1 means
 * the include changed. Every invalidate, pending check, lifecycle owner and execute call also
 * reaches receiptLayout, so the include never falls behind this binding.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class HistoryTransactionFragBindingSw600dpLandImpl extends HistoryTransactionFragBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The slot numbers here match the other transaction implementation, so code that reads
        // receiptLayout works with either one.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"sale_succeeded_receipt_inc"},
            new int[] {1},
            new int[] {com.midavo.mobile.aprivapayplus.R.layout.sale_succeeded_receipt_inc});
        sViewsWithIds = null;
    }
    // views
    private final android.widget.FrameLayout rootLayout;

    public HistoryTransactionFragBindingSw600dpLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private HistoryTransactionFragBindingSw600dpLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.midavo.mobile.aprivapay.databinding.SaleSucceededReceiptIncBinding) bindings[1]
            );
        // Slot 0 is the root itself, cast to FrameLayout; a different root type in this layout
        // would fail here.
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setContainedBinding(this.receiptLayout);
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The include has separate flags and has to be invalidated in the same call.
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
        // The result is pending if either this binding or the include has bits set.
        if (receiptLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The include gets the same lifecycle owner, so its bindings observe under the same
        // lifecycle.
        receiptLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variables exist, so every id is accepted and ignored.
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
        // Only field id 0 marks bit 0x1; the return value tells the caller whether to request a
        // rebind.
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
            mDirtyFlags = 0;
        }
        // Runs the include's bindings in the same pass, after this binding's flags have been
        // reset.
        ViewDataBinding.executeBindingsOn(receiptLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
