/*
 * Binds the waiting-for-signature layout to the progress veil and two text views declared by its
 * base class. The constructor maps the views by id into slots, keeps the constraint layout root,
 * tags the root with this binding and schedules the first rebind. Later calls only set or clear
 * the dirty flag under the instance lock, because the layout has no variables or observed fields.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class WaitingForSignatureFragBindingImpl extends WaitingForSignatureFragBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root, so the three ids occupy slots 1 to 3.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progress_veil, 1);
        sViewsWithIds.put(R.id.text_waiting_for_sig, 2);
        sViewsWithIds.put(R.id.text_description, 3);
    }
    /**
     * A nonzero start means a rebind is pending until executeBindings runs.
     */
    private long mDirtyFlags = -1L;
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public WaitingForSignatureFragBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots: one for the root and three for the mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private WaitingForSignatureFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parameter order differs from the slot order. textDescription comes from slot 3,
        // while textWaitingForSig comes from slot 2.
        super(bindingComponent, root, 0
            , (com.midavo.mobile.aprivapay.widgets.ProgressVeil) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // After the tag is cleared, setRootTag stores this binding on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // A pass has nothing to evaluate, so it only clears the flag.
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
            // Sets the flag first so that hasPendingBindings returns true until the scheduled pass
            // runs.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Returns true for every id, and nothing is kept.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // No fields are observed, so no change leads to a rebind.
        return false;
    }
}
