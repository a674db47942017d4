/*
 * Binds the price row: its public constructor has mapBindings collect the root and three id'd
 * views into a four-slot array, passes the cast views up, and calls invalidateAll to schedule the
 * first pass. The dirty flag, read and written under this object's lock, is the only state;
 * invalidateAll sets it to 0x1, hasPendingBindings tests it for nonzero and executeBindings clears
 * it, since the layout binds no variables.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.midavo.mobile.aprivapayplus.R;

public class EditCartPriceIncBindingImpl extends EditCartPriceIncBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There is one slot per id and the root occupies slot 0, so priceInput maps to 3 and is
        // cast to CurrencyEditText below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.priceIcon, 1);
        sViewsWithIds.put(R.id.priceInputLayout, 2);
        sViewsWithIds.put(R.id.priceInput, 3);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout rootView;

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public EditCartPriceIncBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private EditCartPriceIncBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read out of order to match the parent's parameter order of icon, input,
        // layout.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (com.midavo.mobile.aprivapay.widgets.CurrencyEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[2]
            );
        this.rootView = (android.widget.LinearLayout) bindings[0];
        // Done before setRootTag so that the binding tag it may set on this same view is not then
        // erased.
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(
        int index, Object variable, int variableId
    ) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
