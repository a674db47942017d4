/*
 * Fills the same UsersListFragBinding fields with the same id-to-slot table and the same
 * coordinator root as UsersListFragBindingImpl, so code written against the abstract type works
 * with either implementation. Construction maps the views, hands five of them to the base class,
 * keeps slot 0 as rootLayout, stores this binding on the root view and schedules a rebind. After
 * that, the only mutable state is the dirty flag guarded by the instance lock.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class UsersListFragBindingSw600dpLandImpl extends UsersListFragBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Five ids take slots 1 to 5. If a view is added, its slot and the array size passed to
     * mapBindings must change together.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.master_toolbar, 1);
        sViewsWithIds.put(R.id.swipeRefreshLayout, 2);
        sViewsWithIds.put(R.id.users_list, 3);
        sViewsWithIds.put(R.id.empty_placeholder, 4);
        sViewsWithIds.put(R.id.add_fab, 5);
    }
    /**
     * Stays nonzero from construction until the first executeBindings, so hasPendingBindings
     * returns true before the first binding pass.
     */
    private long mDirtyFlags = -1L;
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;

    public UsersListFragBindingSw600dpLandImpl(DataBindingComponent bindingComponent, View root) {
        // The size 6 covers the root in slot 0 and the five mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private UsersListFragBindingSw600dpLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast in the base constructor's order. For example, masterToolbar is passed
        // third but is read from slot 1.
        super(bindingComponent, root, 0
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[5]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // The root's tag is cleared and then replaced by this binding through setRootTag.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // There are no binding expressions, so a pass only resets the flag.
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
            // Marks the binding dirty before requestRebind schedules executeBindings.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Accepts any variable id without storing the value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // No observed fields are registered, so this never triggers a rebind.
        return false;
    }
}
