/*
 * Maps the three stock choices of the edit-quantity selection layout onto its base binding by id.
 * mapBindings fills a four-slot array from the root view, and the constructor casts slots 1 to 3
 * to AppCompatTextView in the order add stock, stock recount, remove stock. No values are bound,
 * so the dirty flag only lets the runtime run and finish its rebind pass.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

/**
 * Binding for the first screen of the edit quantity dialog: the add stock, stock recount and
 * remove stock choices, found by id. It has no bound expressions.
 */
public class FragmentEditQuantitySelectionBindingImpl extends FragmentEditQuantitySelectionBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The super(...) call below reads slot numbers by position, so add_stock goes to its first
        // view argument, stock_recount to the second and remove_stock to the third.
        sViewsWithIds.put(R.id.add_stock, 1);
        sViewsWithIds.put(R.id.stock_recount, 2);
        sViewsWithIds.put(R.id.remove_stock, 3);
    }

    private final android.widget.LinearLayout mboundView0;

    public FragmentEditQuantitySelectionBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 4 slots: the root plus the three choices.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentEditQuantitySelectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        // The root is a LinearLayout; a different root class fails here.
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
