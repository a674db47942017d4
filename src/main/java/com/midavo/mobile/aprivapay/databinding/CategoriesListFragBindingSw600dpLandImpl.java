/*
 * Gives CategoriesListFragBinding a second implementation for another layout variant with the same
 * five-slot arrangement: tagged root, toolbar, recycler and add button in slots 0 to 3, and the
 * placeholder by ID in slot 4. The data path is the same: setMenuItemClickListener marks bit 0x1,
 * invalidateAll marks 0x4, and executeBindings applies the listener to masterToolbar and sets the
 * add button's visibility from User.isMasterUser().
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.data.User;
import com.midavo.mobile.aprivapayplus.R;

public class CategoriesListFragBindingSw600dpLandImpl extends CategoriesListFragBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The placeholder's ID must exist in this variant's layout at slot 4, or that field is
        // left null.
        sViewsWithIds.put(R.id.empty_placeholder, 4);
    }
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public CategoriesListFragBindingSw600dpLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CategoriesListFragBindingSw600dpLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Same parameter order as the parent: slots 3, 2, 4, 1.
        super(bindingComponent, root, 0
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.addButton.setTag(null);
        this.categoriesRecycler.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.masterToolbar.setTag(null);
        setRootTag(root);
        // Bit 0x4 makes the first pass set visibility, fixed size and the listener.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Accepts only BR.listener and returns false for any other id.
        if (com.midavo.mobile.aprivapay.BR.listener == variableId) {
            setMenuItemClickListener((androidx.appcompat.widget.Toolbar.OnMenuItemClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setMenuItemClickListener(Toolbar.OnMenuItemClickListener menuItemClickListener) {
        // Bit 0x1 is ORed in, so it joins any pending full pass instead of replacing it.
        this.mMenuItemClickListener = menuItemClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under one lock keeps concurrent setters from being
            // missed; they set bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.appcompat.widget.Toolbar.OnMenuItemClickListener menuItemClickListener = mMenuItemClickListener;

        if ((dirtyFlags & 0x4L) != 0) {
                // The 0x10 and 0x8 bits set here are not tested afterwards.
                if (User.isMasterUser()) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Shows the add button only when User.isMasterUser() is true at bind time; otherwise
            // it is GONE and takes no space.
            this.addButton.setVisibility(User.isMasterUser() ? View.VISIBLE : View.GONE);
            this.categoriesRecycler.setHasFixedSize(true);
        }
        // Runs for a listener change (0x1) or a full pass (0x4); a null listener is passed as is.
        if ((dirtyFlags & 0x5L) != 0) {
            this.masterToolbar.setOnMenuItemClickListener(menuItemClickListener);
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
            // Replaces the flags with 0x4, which covers every block in executeBindings.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
