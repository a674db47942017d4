/*
 * Binds the contactless sale layout: mapBindings walks the inflated tree into a four-slot array
 * holding the root, the included tip-selection binding, a text view and an image, and the
 * constructor hands the typed slots to the base class. The included binding is the single observed
 * local field. A change reported by it sets bit 0x1, invalidateAll sets bit 0x2, and
 * executeBindings clears both before running the child's pending bindings. hasPendingBindings and
 * setLifecycleOwner also reach down to the child, so parent and child act as one unit.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.midavo.mobile.aprivapayplus.R;

public class SaleContactlessFragBindingImpl extends SaleContactlessFragBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The root in slot 0 includes layout_tip_selection, whose binding goes to slot 1; the size
        // 4 matches the count given to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[] {"layout_tip_selection"}, new int[] {1}, new int[] {R.layout.layout_tip_selection});
        sViewsWithIds = new SparseIntArray();
        // Views found only by id, mapped to their slots in the bindings array.
        sViewsWithIds.put(R.id.contactless_display_text, 2);
        sViewsWithIds.put(R.id.imageView, 3);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public SaleContactlessFragBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SaleContactlessFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[2]
            , (ImageView) bindings[3]
            , (com.midavo.mobile.aprivapay.databinding.LayoutTipSelectionBinding) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links the included binding to this one as its container.
        setContainedBinding(this.tipSelection);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs after the flags are cleared, so the child's pending changes are applied in this
        // same pass.
        ViewDataBinding.executeBindingsOn(tipSelection);
    }

    @Override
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
            // 0x2 marks a full rebind, apart from the 0x1 bit set by onTipSelectionChanged.
            mDirtyFlags = 0x2L;
        }
        tipSelection.invalidateAll();

        requestRebind();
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
                return onTipSelectionChanged((com.midavo.mobile.aprivapay.databinding.LayoutTipSelectionBinding) object, fieldId);
        }
        return false;
    }
    private boolean onTipSelectionChanged(LayoutTipSelectionBinding TipSelection, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Returning true tells the base class that the change needs a rebind.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        tipSelection.setLifecycleOwner(lifecycleOwner);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
