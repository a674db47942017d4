/*
 * Fills the gift sale binding from an inflated layout. mapBindings collects the root plus six
 * id-mapped views into a seven-slot array, and the private constructor casts and forwards them.
 * The flag methods report whether the scheduled rebind has run. No variables or observed fields
 * exist, so executeBindings has nothing to evaluate beyond clearing the flag.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class GiftSaleFragBindingImpl extends GiftSaleFragBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdIndex;

    static {
        includedLayouts = null;
        // Slot 0 is reserved for the root ConstraintLayout, so the six ids take slots 1 to 6.
        viewIdIndex = new SparseIntArray();
        viewIdIndex.put(R.id.cardActionPrompt, 1);
        viewIdIndex.put(R.id.linearLayout, 2);
        viewIdIndex.put(R.id.numberIcon, 3);
        viewIdIndex.put(R.id.cardNumberLayout, 4);
        viewIdIndex.put(R.id.cardNumber, 5);
        viewIdIndex.put(R.id.continue_button, 6);
    }


    public GiftSaleFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts, viewIdIndex));
    }
    private GiftSaleFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The observed-field count is 0, and the casts are ordered to match the parameter list;
        // for example, the card number field from slot 5 comes before its layout from slot 4.
        super(bindingComponent, root, 0
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[6]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only bit 0x1 marks a full rebind; requestRebind then schedules
                // executeBindings instead of running it here.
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
        // Returning false tells the base class nothing changed, since no observable was ever
        // registered.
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
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
