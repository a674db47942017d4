/*
 * Creates the gift amount binding from the inflated fragment tree. mapBindings fills three slots
 * in one pass: 0 for the root LinearLayout, and 1 and 2 for amount_input and continue_button. The
 * private constructor casts them into the base fields. Bindings carry no values, so mDirtyFlags is
 * the whole rebind state: invalidateAll sets it, executeBindings clears it, and hasPendingBindings
 * reads it.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

/**
 * Binding for the gift card amount entry: the amount input and the continue button
 * (layout/gift_amount_frag); it has no bound expressions and only exposes views by id.
 */
public class GiftAmountFragBindingImpl extends GiftAmountFragBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is cast to CurrencyEditText and slot 2 to RobotoText below. If the layout gives
        // these ids other view types, the casts throw ClassCastException when the binding is
        // built.
        sViewsWithIds.put(R.id.amount_input, 1);
        sViewsWithIds.put(R.id.continue_button, 2);
    }
    private final android.widget.LinearLayout mboundView0;

    public GiftAmountFragBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private GiftAmountFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.midavo.mobile.aprivapay.widgets.CurrencyEditText) bindings[1]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Nothing is stored: the value is dropped and every id is reported as set.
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
