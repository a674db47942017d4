/*
 * Locates the transaction row's views and fills ItemDigitalInvoiceTransactionBinding. mapBindings
 * fills five slots: the root ConstraintLayout at 0, and icon, primary name, amount and divider by
 * id at 1 to 4. The constructor clears the root's tag, stores this binding on the root and calls
 * invalidateAll. No field is observed and no value is bound, so executeBindings merely resets the
 * dirty bits.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.miura.R;

public class ItemDigitalInvoiceTransactionBindingImpl extends ItemDigitalInvoiceTransactionBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The icon id comes from the imported R class; the other three come from the fully
        // qualified one.
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.primary_name, 2);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.amount, 3);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.divider, 4);
    }

    public ItemDigitalInvoiceTransactionBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemDigitalInvoiceTransactionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base parameter order maps to slots 3, 0, 4, 1, 2.
        super(bindingComponent, root, 0
            , (com.midavo.mobile.aprivapay.widgets.CurrencyTextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object _superBinding, int fieldId) {
        // The local field count is 0, so no change can be reported.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only bit 0x1 is used, and it is set to request one rebind.
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
