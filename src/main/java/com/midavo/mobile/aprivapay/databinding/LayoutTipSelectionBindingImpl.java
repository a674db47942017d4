/*
 * Binds the tip selection layout, whose root is a ConstraintRadioGroup holding seven radio buttons
 * found by id. With no variables or binding expressions, the binding does two things: it maps the
 * views once in the constructor, and it keeps a one-bit dirty mask. invalidateAll sets that mask
 * and executeBindings clears it.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class LayoutTipSelectionBindingImpl extends LayoutTipSelectionBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers follow the buttons: no thanks is 1, the five percentages are 2 to 6 in
        // rising order, and other is 7; slot 0 is the root group.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.tip_no_thanks, 1);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.fivePercentTip, 2);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.tenPercentTip, 3);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.fifteenPercentTip, 4);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.twentyPercentTip, 5);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.twentyfivePercentTip, 6);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.tip_other, 7);
    }
    private long mDirtyFlags = -1L;
    @NonNull
    private final com.midavo.mobile.aprivapay.widgets.ConstraintRadioGroup mboundView0;

    public LayoutTipSelectionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root and the seven buttons.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private LayoutTipSelectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order: slot 4 (fifteen) comes
        // first, then slots 2, 3, 1, 7, 5, 6. Changing either list without the other misassigns
        // buttons.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[2]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[1]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[7]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[5]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[6]
            );
        this.mboundView0 = (com.midavo.mobile.aprivapay.widgets.ConstraintRadioGroup) bindings[0];
        // Clears the tag that mapBindings used to find the root group.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single invalidate-all bit; there are no other changes to track.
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
            // Returns true for any id; the value is not stored anywhere.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No views depend on data, so the pass only clears the mask.
            mDirtyFlags = 0;
        }
    }
}
