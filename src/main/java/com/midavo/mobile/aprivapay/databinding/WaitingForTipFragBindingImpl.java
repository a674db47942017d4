/*
 * Binds the waiting-for-tip layout to the four views declared by WaitingForTipFragBinding.
 * Construction maps the views by id into an array of five slots, passes four of them to the base
 * class, keeps the constraint layout root in slot 0, and tags the root with this binding. It then
 * calls invalidateAll, so one binding pass is scheduled. From then on, only the dirty flag
 * changes, guarded by the instance lock.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class WaitingForTipFragBindingImpl extends WaitingForTipFragBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids take slots 1 to 4, and the root view takes slot 0.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progress_veil, 1);
        sViewsWithIds.put(R.id.text_waiting_for_tip, 2);
        sViewsWithIds.put(R.id.skipTipSelection, 3);
        sViewsWithIds.put(R.id.skip_disclaimer, 4);
    }
    /**
     * Nonzero until the first executeBindings, so a pass reads as pending right after
     * construction.
     */
    private long mDirtyFlags = -1L;
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public WaitingForTipFragBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The count of 5 must cover the root and all four mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private WaitingForTipFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's order, not the slot order. For example,
        // skipDisclaimer is second but is read from slot 4.
        super(bindingComponent, root, 0
            , (com.midavo.mobile.aprivapay.widgets.ProgressVeil) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Once the tag is cleared, setRootTag makes this binding retrievable from the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // No expressions exist, so a pass only marks the binding clean.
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
            // The flag must be set before requestRebind so that hasPendingBindings is true in the
            // meantime.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Any variable id returns true, and the value is discarded.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // With no observed fields, field changes never request a rebind.
        return false;
    }
}
