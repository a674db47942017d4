/*
 * Maps the quantity section's view tree into a seven-slot array, casts each slot into the matching
 * QuantitiesIncBinding parameter, and then keeps only a dirty flag, since no data is bound.
 * Construction clears the root's binding tag, stores this binding on the root and calls
 * invalidateAll, which marks a rebind as pending and requests it. executeBindings later just
 * resets the flag. All three methods touch mDirtyFlags only inside synchronized(this).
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

import com.midavo.mobile.aprivapay.widgets.QuantityEditText;
import com.midavo.mobile.aprivapay.widgets.TextColorTintTextView;
import com.midavo.mobile.aprivapayplus.R;
import com.google.android.material.textfield.TextInputLayout;

public class QuantitiesIncBindingImpl extends QuantitiesIncBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Assigns slots 1 to 6 in layout order; the id edit_quantity feeds the field editQuantity.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.quantitiesIcon, 1);
        sViewsWithIds.put(R.id.quantityInputLayout, 2);
        sViewsWithIds.put(R.id.quantityInput, 3);
        sViewsWithIds.put(R.id.edit_quantity, 4);
        sViewsWithIds.put(R.id.lowQuantityInputLayout, 5);
        sViewsWithIds.put(R.id.lowQuantityInput, 6);
    }

    public QuantitiesIncBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0 plus the six id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private QuantitiesIncBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example of the reordering: editQuantity is the first view argument but comes from slot
        // 4, while the two inputs come from slots 3 and 6.
        super(bindingComponent, root, 0
            , (TextColorTintTextView) bindings[4]
            , (QuantityEditText) bindings[6]
            , (TextInputLayout) bindings[5]
            , (ImageView) bindings[1]
            , (LinearLayout) bindings[0]
            , (QuantityEditText) bindings[3]
            , (TextInputLayout) bindings[2]
            );
        // Clears the root's binding tag after mapping, returning the tag to app code.
        this.root.setTag(null);
        setRootTag(root);
        // Starts with a rebind pending, so hasPendingBindings reports true until executeBindings
        // runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value means pending; 1 replaces the all-ones initial value, which
                // also reads as pending.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
