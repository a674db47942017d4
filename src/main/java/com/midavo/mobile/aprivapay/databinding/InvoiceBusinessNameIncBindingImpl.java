/*
 * Locates the business name row's views and fills InvoiceBusinessNameIncBinding with them.
 * mapBindings fills four slots, three by id and the root LinearLayout at slot 0, and the private
 * constructor casts them into the base fields and calls invalidateAll. There are no observed
 * fields and no variables, so the dirty bit 0x1 only marks that a rebind was requested, and it is
 * cleared when that rebind runs.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class InvoiceBusinessNameIncBindingImpl extends InvoiceBusinessNameIncBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The icon, input layout and input get slots 1, 2 and 3; there are no includes.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.businessNameIcon, 1);
        sViewsWithIds.put(R.id.businessNameInputLayout, 2);
        sViewsWithIds.put(R.id.businessNameInput, 3);
    }

    public InvoiceBusinessNameIncBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private InvoiceBusinessNameIncBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base parameter order, so the slots go 1, 3, 2, 0.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (com.midavo.mobile.aprivapay.widgets.BusinessNameEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            );
        // Slot 0 is not in the id table, so it is found by tag, and that tag is cleared here.
        this.container.setTag(null);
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
