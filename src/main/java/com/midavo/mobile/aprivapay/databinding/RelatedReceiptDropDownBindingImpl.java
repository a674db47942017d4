/*
 * Builds the drop-down row binding by mapping its views into a four-slot array. It passes the
 * three text views up to RelatedReceiptDropDownBinding and keeps the root LinearLayout in a
 * private field. After construction it registers itself on the root and schedules one rebind. That
 * rebind only clears mDirtyFlags, because this layout binds no data. The single dirty flag is the
 * only state, and it is read and written under the instance lock.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.CurrencyTextView;
import com.midavo.mobile.aprivapayplus.R;

public class RelatedReceiptDropDownBindingImpl extends RelatedReceiptDropDownBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.transactionType, 1);
        sViewsWithIds.put(R.id.transactionDate, 2);
        sViewsWithIds.put(R.id.transactionAmount, 3);
    }
    // views
    @NonNull
    private final LinearLayout root;

    public RelatedReceiptDropDownBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private RelatedReceiptDropDownBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // transactionType is slot 1 and transactionAmount is slot 3, so the casts run in reverse
        // layout order to match the alphabetical parameters.
        super(bindingComponent, root, 0
            , (CurrencyTextView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        // Stores this binding on the root view, which lets the binding be found again from that
        // view.
        setRootTag(root);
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
