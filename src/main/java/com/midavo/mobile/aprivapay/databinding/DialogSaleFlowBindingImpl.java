/*
 * Builds the sale flow binding. mapBindings collects the LinearLayout root and seven id-tagged
 * views into an eight-slot array, and the private constructor passes them to the parent in its
 * parameter order while keeping slot 0 here as rootLayout. The binding holds no variables, so
 * setVariable, onFieldChange and executeBindings do no view work and only the dirty flag changes.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class DialogSaleFlowBindingImpl extends DialogSaleFlowBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The ids for title and text come from the com.midavo.mobile.miura R class and the rest from
     * the app's R. Only the slot numbers 1 to 7 decide which field each view fills.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(com.midavo.mobile.miura.R.id.title, 2);
        sViewsWithIds.put(R.id.progress, 3);
        sViewsWithIds.put(com.midavo.mobile.miura.R.id.text, 4);
        sViewsWithIds.put(R.id.subtext, 5);
        sViewsWithIds.put(R.id.cancel, 6);
        sViewsWithIds.put(R.id.accept, 7);
    }
    private long mDirtyFlags = -1L;
    private final android.widget.LinearLayout rootLayout;

    public DialogSaleFlowBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private DialogSaleFlowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes accept first, so slot 7 is cast first and slot 1, the toolbar, last.
        // Besides the toolbar, only slot 3 is cast to a type other than TextView.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (com.midavo.mobile.aprivapay.widgets.ThemedProgressBar) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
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
