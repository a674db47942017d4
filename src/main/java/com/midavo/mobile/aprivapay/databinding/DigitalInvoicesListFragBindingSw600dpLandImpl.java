/*
 * Builds a binding for a second variant of the invoices list layout, exposing the same fields as
 * DigitalInvoicesListFragBindingImpl. Its id map, ten-slot array and argument order are identical
 * to that class, so both variants must keep the same ids and view types or one of them fails its
 * casts. Like the other bindings here it binds no variables, observes nothing, and only moves the
 * dirty flag between pending and cleared.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class DigitalInvoicesListFragBindingSw600dpLandImpl extends DigitalInvoicesListFragBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Same slot numbering as the list binding, from the toolbar at 1 to the filter button at
        // 9, with 0 left for the root.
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

    public DigitalInvoicesListFragBindingSw600dpLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: nine ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private DigitalInvoicesListFragBindingSw600dpLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A view whose class differs from the cast at its slot throws ClassCastException here,
        // which is where a mismatch between the two layout variants would show up.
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
        // Slot 0 is the root, so this variant's outermost element must also be a
        // CoordinatorLayout.
        this.rootCoordinator = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootCoordinator.setTag(null);
        setRootTag(root);
        // Schedules the first pass, so hasPendingBindings reports true until executeBindings runs.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so this always declines to rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id is accepted and ignored, because no variables are declared.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only the flag is reset, since there is nothing to bind.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
