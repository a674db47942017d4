/*
 * Finds the digital invoice row's views and passes them into ItemDigitalInvoiceBinding.
 * mapBindings fills six slots, with the root ConstraintLayout at 0 and the primary name, price,
 * secondary name, status and divider found by id at 1 to 5. The constructor clears the root's tag,
 * registers this binding on the root and marks it dirty. Nothing is observed or bound, so
 * executeBindings only clears the bits.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class ItemDigitalInvoiceBindingImpl extends ItemDigitalInvoiceBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers follow put order, and every id comes from the imported R class.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.primary_name, 1);
        sViewsWithIds.put(R.id.price, 2);
        sViewsWithIds.put(R.id.secondary_name, 3);
        sViewsWithIds.put(R.id.status, 4);
        sViewsWithIds.put(R.id.divider, 5);
    }

    public ItemDigitalInvoiceBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemDigitalInvoiceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base parameter order maps to slots 0, 5, 2, 1, 3, 4.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[5]
            , (com.midavo.mobile.aprivapay.widgets.CurrencyTextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[3]
            , (com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoiceStatusChipView) bindings[4]
            );
        // Slot 0 has no id entry, so it is found by tag, and the tag is cleared once the view is
        // mapped.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // reset all dirty flags
        synchronized(this) {
            mDirtyFlags = 0;
        }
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
        // Every id is accepted and the value discarded, so callers always see true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object _superBinding, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
