/*
 * Maps the cash screen's RelativeLayout tree into a seven-slot array and casts six slots into
 * SaleCashFragBinding's parameters. It keeps the root privately. Construction clears the root's
 * binding tag, stores this binding on the root and requests a first rebind. Since nothing is
 * bound, each rebind only resets mDirtyFlags, and hasPendingBindings reports whether that reset
 * has happened yet. All access to the flag is synchronized on this instance.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.CurrencyEditText;
import com.midavo.mobile.aprivapay.widgets.RobotoText;
import com.midavo.mobile.aprivapayplus.R;

public class SaleCashFragBindingImpl extends SaleCashFragBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots follow layout order: the anchor is 1, the labels are 2 and 3, tendered is 4,
        // change is 5 and continue is 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.centerAnchor, 1);
        sViewsWithIds.put(R.id.amountText, 2);
        sViewsWithIds.put(R.id.changeText, 3);
        sViewsWithIds.put(R.id.tenderedAmount, 4);
        sViewsWithIds.put(R.id.changeAmount, 5);
        sViewsWithIds.put(R.id.continue_button, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout root;

    public SaleCashFragBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0 plus the six id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SaleCashFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // tenderedAmount comes from slot 4 and changeAmount from slot 5, while the alphabetical
        // parameter list puts changeAmount third and tenderedAmount last.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (Space) bindings[1]
            , (CurrencyEditText) bindings[5]
            , (TextView) bindings[3]
            , (RobotoText) bindings[6]
            , (CurrencyEditText) bindings[4]
            );
        // The RelativeLayout root is kept privately because the parent exposes no root field.
        this.root = (android.widget.RelativeLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        // Leaves one rebind pending until the next executeBindings.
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
            // Returns true for any id without storing anything.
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
