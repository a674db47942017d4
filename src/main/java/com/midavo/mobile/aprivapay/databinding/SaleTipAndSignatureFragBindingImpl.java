/*
 * Binds the tip and signature screen. mapBindings collects nine slots from the inflated tree, and
 * the constructor passes them to the base type and registers the included tip-selection binding as
 * local field 0. Change notices from that included binding pass through onFieldChange into
 * mDirtyFlags. executeBindings clears the flags and then runs the tip-selection binding's pending
 * bindings, so the child is refreshed whenever this screen rebinds. setLifecycleOwner and
 * invalidateAll are forwarded to the child so that both bindings stay in step.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class SaleTipAndSignatureFragBindingImpl extends SaleTipAndSignatureFragBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The tip-selection include sits directly under the root (slot 0) and its binding takes
        // slot 1. Nine matches the count given to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"layout_tip_selection"},
            new int[] {1},
            new int[] {R.layout.layout_tip_selection});
        // Id lookups fill slots 2 to 8 in this order; the root ConstraintLayout is slot 0, found
        // by tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.signhere, 2);
        sViewsWithIds.put(R.id.divider, 3);
        sViewsWithIds.put(R.id.cardholderName, 4);
        sViewsWithIds.put(R.id.signature, 5);
        sViewsWithIds.put(R.id.bottomSection, 6);
        sViewsWithIds.put(R.id.clearSignature, 7);
        sViewsWithIds.put(R.id.continue_button, 8);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout constraintLayout;

    public SaleTipAndSignatureFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SaleTipAndSignatureFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers differ from argument order: bottomSection 6, cardholderName 4,
        // clearSignature 7, continue_button 8, divider 3, tipSelection 1, signature 5, signhere 2.
        // Changing the indexes in the static block without changing these would hand the wrong
        // views to the base fields.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[6], (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[4], (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[7]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[8], (android.view.View) bindings[3], (com.midavo.mobile.aprivapay.databinding.LayoutTipSelectionBinding) bindings[1]
            , (com.midavo.mobile.aprivapay.widgets.SaleSignatureView) bindings[5], (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[2]
            );
        this.constraintLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.constraintLayout.setTag(null);
        setContainedBinding(tipSelection);
        setRootTag(root);
        invalidateAll();
    }
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (tipSelection.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 marks a full invalidation. onChangeTipSelectionBinding ORs in 0x1, so both
            // together read 3 until executeBindings zeroes them.
            mDirtyFlags = 2;
        }
        tipSelection.invalidateAll();
        requestRebind();
    }

    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        tipSelection.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTipSelectionBinding((com.midavo.mobile.aprivapay.databinding.LayoutTipSelectionBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTipSelectionBinding(com.midavo.mobile.aprivapay.databinding.LayoutTipSelectionBinding TipSelectionBinding, int fieldId) {
        // field id 0 means the whole included binding changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(this.tipSelection);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
