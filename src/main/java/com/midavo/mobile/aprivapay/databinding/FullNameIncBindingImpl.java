/*
 * Creates the name form binding from an inflated tree. mapBindings fills five slots in one pass:
 * slot 0 is the root, found by its layout tag rather than by an id, and slots 1 to 4 follow
 * sViewsWithIds. The private constructor casts them into the base fields. With nothing bound, the
 * rebind cycle only sets and clears mDirtyFlags.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

/**
 * Binding for the first and last name inputs of a user form (layout/full_name_inc); it has no
 * bound expressions and only exposes views by id.
 */
public class FullNameIncBindingImpl extends FullNameIncBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers must match the casts below: slots 1 and 3 are cast to TextInputEditText,
        // and slots 2 and 4 to TextInputLayout.
        sViewsWithIds.put(R.id.firstNameInput, 1);
        sViewsWithIds.put(R.id.firstNameLayout, 2);
        sViewsWithIds.put(R.id.lastNameInput, 3);
        sViewsWithIds.put(R.id.lastNameLayout, 4);
    }

    public FullNameIncBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FullNameIncBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root in slot 0 becomes the public rootLayout field, so rootLayout needs no entry in
        // sViewsWithIds.
        super(bindingComponent, root, 0
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            );
        this.rootLayout.setTag(null);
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

    /**
     * Starts with every bit set. invalidateAll in the constructor replaces that with 1, and
     * executeBindings clears it to 0, which is the value hasPendingBindings reads.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
