/*
 * Creates the month count binding from an inflated view tree. The public constructor has
 * mapBindings scan the tree once into a four-slot array: slot 0 holds the root, and slots 1 to 3
 * hold the ids listed in sViewsWithIds. The private constructor then casts each slot to the type
 * the base class expects. Nothing is ever bound, so the rebind cycle only moves mDirtyFlags:
 * invalidateAll sets it and schedules a rebind, executeBindings clears it, and hasPendingBindings
 * reports it.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

/**
 * Binding for the payment plan month count: its input and OK button
 * (layout/fragment_sale_number_of_months); it has no bound expressions and only exposes views by
 * id.
 */
public class FragmentSaleNumberOfMonthsBindingImpl extends FragmentSaleNumberOfMonthsBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id's number is its slot in the bindings array. monthsInput goes to slot 1, which
        // the private constructor casts to TextInputEditText, so a slot number here and its cast
        // below must change together.
        sViewsWithIds.put(R.id.monthsInput, 1);
        sViewsWithIds.put(R.id.monthsInputLayout, 2);
        sViewsWithIds.put(R.id.ok_button, 3);
    }
    private final android.widget.LinearLayout mboundView0;

    public FragmentSaleNumberOfMonthsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 4 is the array size, the root plus three ids; adding an id above without raising it
        // leaves the array too short for the new slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentSaleNumberOfMonthsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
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
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
