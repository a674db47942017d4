/*
 * Binds the users list layout, which has a coordinator root, to the fields declared by
 * UsersListFragBinding. The constructor maps views by id into slots, passes them to the base
 * class, keeps the root, and then requests the first rebind. The dirty flag is the only state that
 * changes later, and it is read and written under the instance lock.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class UsersListFragBindingImpl extends UsersListFragBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 5 hold the id-mapped views, and slot 0 is the root, which gives an array of six.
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
     * A value of -1 marks the binding dirty until executeBindings first clears it.
     */
    private long mDirtyFlags = -1L;
    /**
     * The root is kept here because the base class has no field for it.
     */
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;

    public UsersListFragBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private UsersListFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the base constructor, not the slot order. For example, addFab
        // comes first but is read from slot 5.
        super(bindingComponent, root, 0
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[5]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clearing the tag and then calling setRootTag replaces the root's tag with this binding,
        // so the binding can be found from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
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
            // Only the value 0 matters to hasPendingBindings, so setting 1 is enough to mark the
            // binding dirty before the rebind is scheduled.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true for any id and value, and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // With a local field count of 0, no field changes are tracked, and false means no rebind
        // follows.
        return false;
    }
}
