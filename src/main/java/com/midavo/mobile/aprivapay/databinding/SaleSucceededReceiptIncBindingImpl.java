/*
 * Binds the included receipt layout, which has no variables, expressions or nested includes. The
 * binding therefore only maps its two views and keeps a dirty flag that executeBindings clears.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class SaleSucceededReceiptIncBindingImpl extends SaleSucceededReceiptIncBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The scroll view is the layout root and takes slot 0 by tag; the receipt view is found by
        // id and goes into slot 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.receipt, 1);
    }

    public SaleSucceededReceiptIncBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private SaleSucceededReceiptIncBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // With zero local fields no observables are registered, which is why onFieldChange returns
        // false for every input.
        super(bindingComponent, root, 0
            , (com.midavo.mobile.aprivapay.widgets.receipt.ReceiptView) bindings[1], (android.widget.ScrollView) bindings[0]
            );
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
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
            // A single bit is enough because no expression depends on anything finer. The parent's
            // invalidateAll reaches this method and schedules a rebind.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
