/*
 * Maps the check screen's RelativeLayout tree into a four-slot array and passes slots 1 to 3 up to
 * SaleCheckFragBinding, keeping the root in a private field. The constructor clears the root's
 * binding tag, stores this binding on the root and calls invalidateAll to request a first rebind.
 * The dirty flag, guarded by the instance lock, is the only state; executeBindings clears it and
 * binds nothing.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.RobotoText;
import com.midavo.mobile.aprivapayplus.R;

public class SaleCheckFragBindingImpl extends SaleCheckFragBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers here match the parameter order, so the casts below read 1, 2, 3 in
        // sequence.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.changeText, 1);
        sViewsWithIds.put(R.id.checkNumber, 2);
        sViewsWithIds.put(R.id.continue_button, 3);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout root;

    public SaleCheckFragBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0 plus three id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SaleCheckFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (EditText) bindings[2]
            , (RobotoText) bindings[3]
            );
        // The root is the RelativeLayout at slot 0 and is kept privately.
        this.root = (android.widget.RelativeLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        // Marks a rebind pending so hasPendingBindings is true until it runs.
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
}
