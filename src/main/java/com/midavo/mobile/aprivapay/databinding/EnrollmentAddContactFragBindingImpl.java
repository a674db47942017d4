/*
 * Builds the binding for a ConstraintLayout screen with eight id'd views: mapBindings places them
 * in slots 1 to 8 of a nine-slot array, the private constructor casts each to its parent field and
 * invalidateAll schedules the first pass. The lock-guarded dirty flag drives hasPendingBindings
 * and is cleared by executeBindings, which evaluates nothing because the layout has no variables.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.midavo.mobile.miura.R;

public class EnrollmentAddContactFragBindingImpl extends EnrollmentAddContactFragBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There is one slot per id, 1 to 8, in the order listed, and the root fills slot 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.message, 1);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.contact_field, 2);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.phoneHeader, 3);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.phone, 4);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.emailHeader, 5);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.email, 6);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.continueButton, 7);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.cancel, 8);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public EnrollmentAddContactFragBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots hold the root plus the eight id'd views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private EnrollmentAddContactFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent's order starts with cancel (slot 8) and ends with phoneHeader (slot 3), so
        // every cast depends on the id table above.
        super(bindingComponent, root, 0
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[8]
            , (android.widget.FrameLayout) bindings[2]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[7]
            , (android.widget.EditText) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[1]
            , (com.midavo.mobile.aprivapay.widgets.PhoneNumberEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            );
        this.rootView = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Runs before setRootTag so that the binding tag it may put on this same view survives.
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value means a pass is pending; 0x1 is the only bit this binding sets.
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
        // No fields are observed, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing to bind, clearing the flag is the whole pass.
            mDirtyFlags = 0;
        }
    }
}
