/*
 * Maps an enrollment screen's nine id'd views out of a ConstraintLayout root into a ten-slot
 * array, casts them into the parent's fields and starts the first bind pass. A lock-guarded dirty
 * flag is the only state: invalidateAll sets it and requests a rebind, hasPendingBindings reports
 * it and executeBindings clears it, since no variables or observed fields exist.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.midavo.mobile.miura.R;

public class EnrollHomeFragBindingImpl extends EnrollHomeFragBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 9 follow the order below, and slot 0 holds the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.message, 1);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.contacts, 2);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.phone, 3);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.email, 4);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.addPhone, 5);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.addEmail, 6);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.skipEnrollment, 7);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.dont_show_again_layout, 8);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.finishEnrollment, 9);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public EnrollHomeFragBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots hold the root plus the nine ids above; the count must cover the highest slot,
        // 9, or mapping would index past the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private EnrollHomeFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read in the parent's alphabetical order, so addEmail comes first from slot 6
        // and skipEnrollment comes last from slot 7.
        super(bindingComponent, root, 0
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[6]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[4]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[9]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[1]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[3]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[7]
            );
        this.rootView = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Wipes the mapping tag before setRootTag, which may store this binding on the same view.
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only bit used; the constructor's call to this method replaces the
            // starting all-ones value.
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
            // Clearing the flag to 0 is the whole pass; no view is changed.
            mDirtyFlags = 0;
        }
    }
}
