/*
 * Binds the refund receipt screen and nests the binding of an included receipt layout inside it.
 * mapBindings fills five slots; the include under the scroll view in slot 1 yields the nested
 * binding in slot 2, which is watched as observed field 0. Dirty bit 0x1 marks a nested change and
 * bit 0x2 marks a full rebind. Invalidation, pending checks, the lifecycle owner and execution are
 * all passed on to the nested binding.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class HistoryRefundSucceededFragBindingImpl extends HistoryRefundSucceededFragBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdIndex;
    static {
        // The five slots match the array size passed to mapBindings; setIncludes says the view in
        // slot 1 holds one include, inflated from the receipt layout, whose binding goes to slot
        // 2.
        includedLayouts = new ViewDataBinding.IncludedLayouts(5);
        includedLayouts.setIncludes(1, new String[]{"history_refund_succeeded_receipt_inc"}, new int[]{2}, new int[]{R.layout.history_refund_succeeded_receipt_inc});
        viewIdIndex = new SparseIntArray();
        viewIdIndex.put(R.id.receipt_toolbar, 3);
        viewIdIndex.put(R.id.send_fab, 4);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;
    @NonNull
    private final androidx.core.widget.NestedScrollView scrollView;

    public HistoryRefundSucceededFragBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewIdIndex));
    }
    private HistoryRefundSucceededFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 1 because the included binding is watched for changes as field
        // 0.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) null
            , (com.midavo.mobile.aprivapay.databinding.HistoryRefundSucceededReceiptIncBinding) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (android.widget.LinearLayout) null
            , (android.widget.TextView) null
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[4]
            , (android.widget.Space) null
            , (android.widget.Space) null
            );
        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.scrollView = (androidx.core.widget.NestedScrollView) bindings[1];
        this.scrollView.setTag(null);
        // Registers the nested binding so its change notifications arrive at onFieldChange with
        // local field id 0.
        setContainedBinding(this.receiptInc);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full-rebind flag here because bit 0x1 is taken by the nested
                // binding.
                mDirtyFlags = 0x2L;
        }
        // The nested binding is invalidated as well, so a full rebind refreshes the receipt too.
        receiptInc.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding counts even when this binding's own flags are clear.
        if (receiptInc.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        receiptInc.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onReceiptIncChanged((com.midavo.mobile.aprivapay.databinding.HistoryRefundSucceededReceiptIncBinding) object, fieldId);
        }
        return false;
    }
    // field id 0 means the whole included binding changed
    private boolean onReceiptIncChanged(HistoryRefundSucceededReceiptIncBinding ReceiptInc, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // For example, flags of 0x0 become 0x1 and flags of 0x2 become 0x3; returning
                    // true lets the base class schedule a rebind.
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
        // Runs the nested binding on every pass whether or not bit 0x1 was set, since the flags
        // are not read here.
        executeBindingsOn(receiptInc);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): receiptInc
        flag 1 (0x2L): null
    flag mapping end*/
}
