/*
 * Finds the price row's views once through mapBindings, passes them to PriceIncBinding, and then
 * tracks only a dirty flag, because nothing is bound to these views. The public constructor maps
 * the view tree into a four-slot array. The private one casts each slot, clears the root's binding
 * tag, registers itself on the root and schedules a first rebind. invalidateAll,
 * hasPendingBindings and executeBindings share mDirtyFlags under the instance lock: it is set to
 * 1, tested against 0 and reset to 0.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.CurrencyEditText;
import com.midavo.mobile.aprivapayplus.R;
import com.google.android.material.textfield.TextInputLayout;

public class PriceIncBindingImpl extends PriceIncBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, which
        // mapBindings finds by its tag rather than by an id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.priceIcon, 1);
        sViewsWithIds.put(R.id.priceInputLayout, 2);
        sViewsWithIds.put(R.id.priceInput, 3);
    }

    public PriceIncBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A size of 4 covers slot 0 for the root plus slots 1 to 3 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PriceIncBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow layout order while the parameters are alphabetical. So priceInput comes
        // from slot 3 even though it is the second view argument. The 0 is the count of watched
        // observable fields.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (CurrencyEditText) bindings[3]
            , (TextInputLayout) bindings[2]
            , (LinearLayout) bindings[0]
            );
        // Clears the tag that mapBindings used to recognise the root, so the tag is free for app
        // code.
        this.root.setTag(null);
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
            // Accepts any variable id and stores nothing, since executeBindings reads no
            // variables.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields nothing is observed, so a field change never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the flag and binds nothing; the only visible effect of a rebind is that
            // hasPendingBindings becomes false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
