/*
 * Builds the reader options binding. mapBindings collects the root plus five id-tagged views into
 * a six-slot array, and the private constructor reorders the slots into the parent's parameter
 * list. The class binds no variables or expressions, so the remaining methods only track a single
 * dirty flag that invalidateAll sets and executeBindings clears.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class DialogReaderOptionsBindingImpl extends DialogReaderOptionsBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers follow the layout order, from header at 1 through send_miura_logs at 5, which
     * differs from the parent's parameter order.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header, 1);
        sViewsWithIds.put(R.id.gen_emv_report, 2);
        sViewsWithIds.put(R.id.update_emv_config, 3);
        sViewsWithIds.put(R.id.clear_miura_keys, 4);
        sViewsWithIds.put(R.id.send_miura_logs, 5);
    }
    private long mDirtyFlags = -1L;

    public DialogReaderOptionsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DialogReaderOptionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example of the reordering: clear_miura_keys sits in slot 4 but is the first view
        // argument, while the root in slot 0 is second. Swapping two AppCompatTextView slots would
        // still pass the casts but would wire the wrong field, so the indexes must be kept in step
        // with the id table.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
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
            mDirtyFlags = 1;
        }
        requestRebind();
    }
}
