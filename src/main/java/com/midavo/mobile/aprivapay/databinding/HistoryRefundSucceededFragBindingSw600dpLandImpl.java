/*
 * Binds a layout of ten indexed slots in which a LinearLayout at slot 1 holds one included receipt
 * layout (slot 2), and the views found by id (slots 3 to 9) go to the superclass. mapBindings
 * fills an Object array using the indexes set in the static block, and the constructor casts those
 * slots, registers the include as contained and calls invalidateAll. The dirty state is one long:
 * bit 0x2 asks for a full rebind and bit 0x1 records a change in local field 0. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each pass on to the included binding
 * so that the two stay in step.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class HistoryRefundSucceededFragBindingSw600dpLandImpl extends HistoryRefundSucceededFragBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 10 must equal the count given to mapBindings; the include entry hangs off slot
        // 1, and its inflated binding lands in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(1, 
            new String[] {"sale_succeeded_receipt_inc"},
            new int[] {2},
            new int[] {com.midavo.mobile.aprivapayplus.R.layout.sale_succeeded_receipt_inc});
        // Each id is mapped to a fixed slot, so the same index is read back in the constructor;
        // android.R.id.list is a platform id, and its slot 6 is cast to RecyclerView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.receipt_toolbar, 3);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.saleMetaData, 4);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.saleMetaDataTitle, 5);
        sViewsWithIds.put(android.R.id.list, 6);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.space_with_meta, 7);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.space_without_meta, 8);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.send_fab, 9);
    }
    // views
    private final android.widget.FrameLayout rootLayout;
    private final android.widget.LinearLayout containerLayout;
    private final com.midavo.mobile.aprivapay.databinding.SaleSucceededReceiptIncBinding saleSucceededReceiptInc;

    public HistoryRefundSucceededFragBindingSw600dpLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root view once and returns an array of 10 entries, placed by
        // sIncludes and sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private HistoryRefundSucceededFragBindingSw600dpLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 matches the single local field id 0 that onFieldChange
        // handles. Each cast must match the view type in the layout, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , null
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[9]
            , (android.widget.Space) bindings[7]
            , (android.widget.Space) bindings[8]
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Views without ids were found through their tags, and clearing the tag leaves it free
        // once mapping is done.
        this.rootLayout.setTag(null);
        this.containerLayout = (android.widget.LinearLayout) bindings[1];
        this.containerLayout.setTag(null);
        this.saleSucceededReceiptInc = (com.midavo.mobile.aprivapay.databinding.SaleSucceededReceiptIncBinding) bindings[2];
        // This marks the include as contained, so its rebind requests go through this binding.
        setContainedBinding(this.saleSucceededReceiptInc);
        setRootTag(root);
        // Marks everything dirty and schedules the first bind, so the views are bound without
        // waiting for a change.
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 replaces any pending 0x1 bit, since a full rebind covers it.
                mDirtyFlags = 0x2L;
        }
        // The include keeps its own flags, so it has to be invalidated separately.
        saleSucceededReceiptInc.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The include is checked after this binding's own flags, so a change inside the receipt
        // still reports true when mDirtyFlags is 0.
        if (saleSucceededReceiptInc.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        saleSucceededReceiptInc.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No layout variables are declared, so this returns true for every id and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onReceiptChanged((com.midavo.mobile.aprivapay.databinding.HistoryRefundSucceededReceiptIncBinding) object, fieldId);
        }
        return false;
    }
    private boolean onReceiptChanged(com.midavo.mobile.aprivapay.databinding.HistoryRefundSucceededReceiptIncBinding Receipt, int fieldId) {
        switch (fieldId) {
            // Field id 0 sets bit 0x1 and returns true so that a rebind is requested. Any other
            // field id returns false.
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
            // The flags are cleared under the lock before the include runs, so a change that
            // arrives during the pass sets new bits and schedules another pass.
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(saleSucceededReceiptInc);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
