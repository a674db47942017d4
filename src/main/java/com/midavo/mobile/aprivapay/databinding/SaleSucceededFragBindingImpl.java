/*
 * Binds the default sale-succeeded screen. mapBindings walks the inflated view tree into a
 * five-slot array. The constructor hands the toolbar, send button and included receipt binding to
 * the base type, and keeps the root and scroll view for itself. The included receipt binding is
 * registered as local field 0, so its change events arrive through onFieldChange and set a dirty
 * bit here; executeBindings then runs the receipt binding's pending work. mDirtyFlags is shared by
 * every method under a lock on this: invalidateAll sets it, change callbacks add bits and
 * executeBindings clears it.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class SaleSucceededFragBindingImpl extends SaleSucceededFragBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 1, the scroll view, holds an include of sale_succeeded_receipt_inc whose binding
        // lands in slot 2. The 5 must match the array size passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, 
            new String[] {"sale_succeeded_receipt_inc"},
            new int[] {2},
            new int[] {com.midavo.mobile.aprivapayplus.R.layout.sale_succeeded_receipt_inc});
        // Views looked up by id go to fixed slots: toolbar 3, send button 4. Slots 0 and 1 are the
        // root and the scroll view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.receipt_toolbar, 3);
        sViewsWithIds.put(R.id.send_fab, 4);
    }
    // views
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;
    private final androidx.core.widget.NestedScrollView scrollView;

    public SaleSucceededFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SaleSucceededFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves id 0 for the contained receipt binding. The nulls fill
        // base slots for views that do not exist in this layout, so code holding the base type
        // must expect those fields to be null here.
        super(bindingComponent, root, 1
            , null, null, (com.midavo.mobile.aprivapay.databinding.SaleSucceededReceiptIncBinding) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[3], null, null, (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[4]
            , null, null
            );

        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.scrollView = (androidx.core.widget.NestedScrollView) bindings[1];
        this.scrollView.setTag(null);
        setContainedBinding(receiptInc);
        setRootTag(root);
        invalidateAll();
    }
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (receiptInc.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This sets bit 0x2. A later field-0 change from receiptInc ORs in 0x1, giving 3, and
            // executeBindings resets both bits to 0.
            mDirtyFlags = 2;
        }
        receiptInc.invalidateAll();
        requestRebind();
    }

    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        receiptInc.setLifecycleOwner(lifecycleOwner);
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
                return onChangeReceiptInc((com.midavo.mobile.aprivapay.databinding.SaleSucceededReceiptIncBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeReceiptInc(com.midavo.mobile.aprivapay.databinding.SaleSucceededReceiptIncBinding ReceiptInc, int fieldId) {
        // field id 0 means the whole included binding changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(this.receiptInc);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
