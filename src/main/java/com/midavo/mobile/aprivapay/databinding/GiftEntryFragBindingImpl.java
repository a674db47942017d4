/*
 * Connects a gift-card entry layout to typed view references. The layout has no variables or
 * expressions. The public constructor walks the inflated tree into a ten-slot array, and the
 * private constructor hands those views to the superclass. The dirty-flag methods only track
 * whether a queued rebind has run. Construction ends by invalidating, so the first rebind after
 * inflation runs executeBindings once, and that only clears the flag.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class GiftEntryFragBindingImpl extends GiftEntryFragBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdIndex;

    static {
        includedLayouts = null;
        // Maps each view id to its slot in the binding array; slot 0 is reserved for the root, so
        // the ids fill slots 1 through 9.
        viewIdIndex = new SparseIntArray();
        viewIdIndex.put(R.id.scroll_view, 1);
        viewIdIndex.put(R.id.changing_layout2, 2);
        viewIdIndex.put(R.id.cardActionPrompt, 3);
        viewIdIndex.put(R.id.numberLayout, 4);
        viewIdIndex.put(R.id.numberIcon, 5);
        viewIdIndex.put(R.id.cardNumberLayout, 6);
        viewIdIndex.put(R.id.cardNumber, 7);
        viewIdIndex.put(R.id.bottomShadow, 8);
        viewIdIndex.put(R.id.continue_button, 9);
    }


    public GiftEntryFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 10 must cover the highest slot used, 9, plus the root at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includedLayouts, viewIdIndex));
    }
    private GiftEntryFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's parameter order rather than slot order, so
        // the bottom shadow in slot 8 comes first and the root LinearLayout from slot 0 is fifth.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[8]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[0]
            , (com.midavo.mobile.aprivapay.widgets.TouchBlockLinearLayout) bindings[2]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[9]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.core.widget.NestedScrollView) bindings[1]
            );
        // Clears the root's layout tag before setRootTag stores this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after the field initializers, so it replaces the all-ones starting dirty value with
        // 0x1 and queues the first rebind.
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
            // Accepts any variable id and reports it as set, because the layout declares nothing
            // to store.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
