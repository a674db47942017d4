/*
 * Binds a ConstraintLayout screen that includes a tip-selection layout, whose binding the
 * constructor registers as contained before the first invalidateAll. Dirty state uses two bits
 * under this object's lock: 0x2 for a full invalidate and 0x1 for a change reported by the
 * included binding. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each
 * pass the call on to the included binding, so both are bound, checked and scoped together.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

public class EmvConfirmationFragBindingImpl extends EmvConfirmationFragBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Size 8 is the root, one include at slot 1, and six id'd views at slots 2 to 7.
        sIncludes = new IncludedLayouts(8);
        // The first argument is the slot of the view that contains the include, here the root; the
        // layout name and id tie the include to its binding.
        sIncludes.setIncludes(0, new String[] {"layout_tip_selection"},
            new int[] {1},
            new int[] {com.midavo.mobile.aprivapayplus.R.layout.layout_tip_selection});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.progress_veil, 2);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.waiting_for_confimation, 3);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.charge_button, 4);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.charge_button_text, 5);
        sViewsWithIds.put(com.midavo.mobile.miura.R.id.cancel_button, 6);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.reader_prompt_detail, 7);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public EmvConfirmationFragBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private EmvConfirmationFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the single local field, which onFieldChange handles as index 0.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (com.midavo.mobile.aprivapay.widgets.TextColorTintTextView) bindings[5]
            , (com.midavo.mobile.aprivapay.databinding.LayoutTipSelectionBinding) bindings[1]
            , (com.midavo.mobile.aprivapay.widgets.ProgressVeil) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            );
        this.rootView = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootView.setTag(null);
        // The included binding then forwards its rebind requests here, so one pass covers both.
        setContainedBinding(tipSelection);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 keeps a full invalidate apart from the 0x1 bit that tip-selection changes
            // set.
            mDirtyFlags = 0x2L;
        }
        tipSelection.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }


        // Work pending in the included binding counts here even when this binding's own flags are
        // 0.
        if (tipSelection.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // This makes the included binding's observers follow the same lifecycle.
        tipSelection.setLifecycleOwner(lifecycleOwner);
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
        switch (index) {
            case 0 : {
                return onChangeTipSelection((com.midavo.mobile.aprivapay.databinding.LayoutTipSelectionBinding) variable, variableId);
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs after the flags are cleared; the included binding's own pending check decides
        // whether it rebinds.
        executeBindingsOn(tipSelection);
    }

    // A change of any field (id 0) of the included layout marks this binding dirty
    private boolean onChangeTipSelection(com.midavo.mobile.aprivapay.databinding.LayoutTipSelectionBinding TipSelection, int fieldId) {
        // Sets bit 0x1 and returns true so the base class requests a rebind; any other field id is
        // ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

}
