/*
 * Binds the wide-landscape variant of the sale-succeeded screen, which fills every view slot of
 * the shared base type, including the metadata panel, list and spacers that the default variant
 * leaves null. mapBindings collects ten slots and the included receipt binding is attached as
 * local field 0. Change callbacks from the receipt set a bit in mDirtyFlags, and executeBindings
 * later clears it before running the receipt's own pending bindings. hasPendingBindings reports
 * work if either this binding's flags or the receipt binding's flags are non-zero.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class SaleSucceededFragBindingSw600dpLandImpl extends SaleSucceededFragBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include of sale_succeeded_receipt_inc sits inside slot 1, the container layout, and
        // its binding is stored in slot 2. Ten is the total slot count and must equal the count
        // passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(1, 
            new String[] {"sale_succeeded_receipt_inc"},
            new int[] {2},
            new int[] {com.midavo.mobile.aprivapayplus.R.layout.sale_succeeded_receipt_inc});
        // Id lookups fill slots 3 to 9. The list uses the platform id android.R.id.list rather
        // than an app id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.receipt_toolbar, 3);
        sViewsWithIds.put(R.id.saleMetaData, 4);
        sViewsWithIds.put(R.id.saleMetaDataTitle, 5);
        sViewsWithIds.put(android.R.id.list, 6);
        sViewsWithIds.put(R.id.space_with_meta, 7);
        sViewsWithIds.put(R.id.space_without_meta, 8);
        sViewsWithIds.put(R.id.send_fab, 9);
    }
    // views
    private final android.widget.FrameLayout rootLayout;

    public SaleSucceededFragBindingSw600dpLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private SaleSucceededFragBindingSw600dpLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments go to the base constructor by position, not by slot number: container 1, list
        // 6, receipt 2, toolbar 3, saleMetaData 4, saleMetaDataTitle 5, send_fab 9, then
        // space_with_meta 7 and space_without_meta 8.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[1], (androidx.recyclerview.widget.RecyclerView) bindings[6], (com.midavo.mobile.aprivapay.databinding.SaleSucceededReceiptIncBinding) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[3], (android.widget.LinearLayout) bindings[4], (android.widget.TextView) bindings[5], (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[9]
            , (android.widget.Space) bindings[7], (android.widget.Space) bindings[8]
            );
        // container is the base-class field set from slot 1. Clearing its tag, like the root's,
        // removes the marker mapBindings used to find it.
        this.container.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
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
