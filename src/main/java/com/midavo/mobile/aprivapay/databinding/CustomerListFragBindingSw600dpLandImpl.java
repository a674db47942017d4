/*
 * Binds the customer list layout kept under layout-sw600dp-land, which Android picks when the
 * smallest screen width is at least 600dp and the device is in landscape. Its id table, slot count
 * and casts match CustomerListFragBindingImpl line for line, so code holding a
 * CustomerListFragBinding sees the same fields whichever variant was inflated. A view id added to
 * one layout must be added to both tables with the same slot. As elsewhere, the dirty flag only
 * serves the rebind cycle.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

/**
 * Binding for the customer list: toolbar, pull-to-refresh list, fetch-more progress, empty
 * placeholder and add button (layout-sw600dp-land/customer_list_frag); it has no bound expressions
 * and only exposes views by id.
 */
public class CustomerListFragBindingSw600dpLandImpl extends CustomerListFragBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.add_fab, 1);
        sViewsWithIds.put(R.id.empty_placeholder, 2);
        sViewsWithIds.put(R.id.master_toolbar, 3);
        sViewsWithIds.put(R.id.progress_fetch_more, 4);
        sViewsWithIds.put(R.id.recycler_view, 5);
        // Slot 6 uses the camel-case id swipeRefreshLayout while the other ids are snake case; the
        // table must use the R.id names exactly as the layout declares them.
        sViewsWithIds.put(R.id.swipeRefreshLayout, 6);
    }
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public CustomerListFragBindingSw600dpLandImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private CustomerListFragBindingSw600dpLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[1]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (com.google.android.material.progressindicator.LinearProgressIndicator) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[6]
            );
        // This variant's root must also be a CoordinatorLayout, or the cast throws when the
        // landscape large-screen layout is inflated.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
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
        // Writes under the lock so that hasPendingBindings, which reads under the same lock, never
        // sees a half-updated long.
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
