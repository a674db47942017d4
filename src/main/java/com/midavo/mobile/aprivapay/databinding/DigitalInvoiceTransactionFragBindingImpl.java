/*
 * Maps the transaction layout's ids to slots, resolves them from the inflated tree and passes them
 * to the superclass; the root CoordinatorLayout is kept private rather than exposed. It follows
 * the same dirty-flag cycle as the other bindings: construction marks one pass pending, and
 * executeBindings only clears the flag because nothing is bound.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class DigitalInvoiceTransactionFragBindingImpl extends DigitalInvoiceTransactionFragBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The detail_appbar and detail_toolbar ids feed the fields appBar and toolbar, so the
        // layout ids and field names differ.
        sViewsWithIds.put(R.id.detail_appbar, 1);
        sViewsWithIds.put(R.id.detail_toolbar, 2);
        sViewsWithIds.put(R.id.nested, 3);
        // receiptScroller takes slot 4 and receipt slot 5, yet the constructor passes slot 5 first
        // because the superclass lists receipt first.
        sViewsWithIds.put(R.id.receiptScroller, 4);
        sViewsWithIds.put(R.id.receipt, 5);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootCoordinator;

    public DigitalInvoiceTransactionFragBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: five mapped ids plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DigitalInvoiceTransactionFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (androidx.core.widget.NestedScrollView) bindings[3]
            , (com.midavo.mobile.aprivapay.widgets.receipt.ReceiptView) bindings[5]
            , (android.widget.ScrollView) bindings[4]
            );
        // Slot 0 holds the root view itself, so this cast needs the layout's outermost element to
        // be a CoordinatorLayout.
        this.rootCoordinator = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the tag mapping used to find the root, then stores this binding on the root so it
        // can be looked up from the view.
        this.rootCoordinator.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 1 marks one pending pass, and requestRebind schedules executeBindings to
                // clear it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag counts as pending; the flag is 1 after construction until
            // executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so field changes never request a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so any id is reported as set and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Binding work is empty; only the flag is reset.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
