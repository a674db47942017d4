/*
 * Wraps a layout of an icon, a text input layout and its edit text: the public constructor maps
 * the root's views into a four-slot array, casts them into the parent's fields and starts a bind
 * pass. One dirty flag, guarded by this object's lock, ties invalidateAll, hasPendingBindings and
 * executeBindings together; with no variables or expressions a pass only clears it.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.midavo.mobile.aprivapayplus.R;

public class EditCartNameIncBindingImpl extends EditCartNameIncBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Keys are view ids and values are array slots; slot 0 is the root, so itemNameInput lands
        // in bindings[3].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.itemNameIcon, 1);
        sViewsWithIds.put(R.id.itemNameInputLayout, 2);
        sViewsWithIds.put(R.id.itemNameInput, 3);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout rootView;

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public EditCartNameIncBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private EditCartNameIncBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes the image, then the edit text, then the layout, hence slots 1, 3, 2; 0
        // means no observed fields.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[2]
            );
        this.rootView = (android.widget.LinearLayout) bindings[0];
        // Must come before setRootTag, which may store this binding as the same view's tag.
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
            // There are no expressions to run, so hasPendingBindings stays false until
            // invalidateAll is called again.
            mDirtyFlags = 0;
        }
    }
}
