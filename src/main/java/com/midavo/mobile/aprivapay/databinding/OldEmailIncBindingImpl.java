/*
 * Fills an OldEmailIncBinding from an inflated email layout. mapBindings places the tagged root in
 * slot 0 and the views with the three email ids in slots 1 to 3, and the private constructor casts
 * them into the base fields. The constructor then clears the root's layout tag, links the root to
 * this binding and calls invalidateAll. The scheduled pass only resets mDirtyFlags, because no
 * variables are bound.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class OldEmailIncBindingImpl extends OldEmailIncBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        includedLayouts = null;
        viewIds = new SparseIntArray();
        viewIds.put(R.id.emailIcon, 1);
        viewIds.put(R.id.emailInputLayout, 2);
        viewIds.put(R.id.emailInput, 3);
    }

    private long mDirtyFlags = -1L;

    public OldEmailIncBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewIds));
    }

    private OldEmailIncBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the base constructor, not slot order: slot 1 is the icon,
        // followed by slots 3, 2 and 0.
        super(bindingComponent, root, 0, ((android.widget.ImageView) bindings[1]),
                ((com.google.android.material.textfield.TextInputEditText) bindings[3]),
                ((com.google.android.material.textfield.TextInputLayout) bindings[2]),
                ((android.widget.LinearLayout) bindings[0]));

        this.rootLayout.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int index, Object o, int fieldId) {
        return false;
    }
}
