/*
 * Fills the interest choice binding from fragment_sale_interest_selection by id. include_interest
 * takes slot 1 and no_interest slot 2, mapBindings collects them with the root in slot 0, and the
 * constructor casts them into the base fields. Nothing is bound, so executeBindings only clears
 * the dirty flag that invalidateAll set.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

/**
 * Binding for the payment plan interest choice: with or without interest
 * (layout/fragment_sale_interest_selection); it has no bound expressions and only exposes views by
 * id.
 */
public class FragmentSaleInterestSelectionBindingImpl extends FragmentSaleInterestSelectionBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.include_interest, 1);
        sViewsWithIds.put(R.id.no_interest, 2);
    }
    private final android.widget.LinearLayout mboundView0;

    public FragmentSaleInterestSelectionBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 3 slots: the LinearLayout root and the two choices.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentSaleInterestSelectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the root tag first lets setRootTag(root) store this binding on the root view.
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

    /**
     * True from construction until the first executeBindings, and again after each invalidateAll.
     */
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

    /**
     * No observed fields exist, so every change report is ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
