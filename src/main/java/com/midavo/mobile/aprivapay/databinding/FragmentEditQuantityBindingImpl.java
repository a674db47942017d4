/*
 * Maps a LinearLayout root and four id'd views into a five-slot array, hands the views to the
 * parent in its parameter order and schedules the first bind pass. Its one lock-guarded dirty flag
 * is set to 0x1 by invalidateAll, checked by hasPendingBindings and zeroed by executeBindings; no
 * variable or observed field exists, so a pass touches no view.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.midavo.mobile.miura.R;

public class FragmentEditQuantityBindingImpl extends FragmentEditQuantityBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot numbers 1 to 4 follow this order, and slot 0 belongs to the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.quantityInputLayout, 2);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.quantityInput, 3);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.ok_button, 4);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout rootView;

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentEditQuantityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentEditQuantityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are read as 1, 4, 3, 2 to match the icon, the OK button, the input and the
        // layout; the 5 passed to mapBindings covers slot 4.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (com.midavo.mobile.aprivapay.widgets.QuantityEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[2]
            );
        this.rootView = (android.widget.LinearLayout) bindings[0];
        // Cleared before setRootTag so that the tag this call may set on the same view is kept.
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
        // Always false, because no fields are observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
