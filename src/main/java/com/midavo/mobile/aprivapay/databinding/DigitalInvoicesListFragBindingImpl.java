/*
 * Builds the invoices list binding from an inflated tree whose root is a CoordinatorLayout. Nine
 * ids are mapped to slots 1 through 9, and the base class fills a ten-slot array from the tree.
 * The private constructor then casts each slot into the superclass field at the matching position.
 * Nothing is bound or observed, so the dirty flag only moves between pending after invalidateAll
 * and cleared after executeBindings.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class DigitalInvoicesListFragBindingImpl extends DigitalInvoicesListFragBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots run from 1; slot 0 belongs to the root, so a new id needs the next free slot and a
        // larger array.
        sViewsWithIds.put(R.id.master_toolbar, 1);
        sViewsWithIds.put(R.id.filterHeaderView, 2);
        sViewsWithIds.put(R.id.filterLabel, 3);
        sViewsWithIds.put(R.id.clearFilter, 4);
        sViewsWithIds.put(R.id.swipeRefreshLayout, 5);
        sViewsWithIds.put(R.id.invoice_list, 6);
        sViewsWithIds.put(R.id.empty_placeholder, 7);
        sViewsWithIds.put(R.id.progress_fetch_more, 8);
        sViewsWithIds.put(R.id.filter_fab, 9);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootCoordinator;

    public DigitalInvoicesListFragBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: nine ids plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private DigitalInvoicesListFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments go in the superclass's alphabetical parameter order, so slot numbers jump
        // around: for example, clearFilter from slot 4 comes first and masterToolbar from slot 1
        // comes seventh.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[7]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[9]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (com.google.android.material.progressindicator.LinearProgressIndicator) bindings[8]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[5]
            );
        // The root is held privately and not exposed as a field; its mapping tag is cleared, and
        // this binding is stored on the root view instead.
        this.rootCoordinator = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootCoordinator.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 1 marks one pending pass, and requestRebind then schedules
                // executeBindings to clear it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while the flag is nonzero, which is from construction until the first
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so nothing here triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so any id is accepted and ignored.
        boolean variableSet = true;
            return variableSet;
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
