/*
 * Builds the category list binding and pushes the menu listener and the add-button visibility into
 * the views. mapBindings fills a 5-slot array: root, toolbar, recycler and add button through
 * binding tags in slots 0 to 3, and the empty placeholder by ID in slot 4. Two dirty bits drive
 * executeBindings: 0x1 is set by setMenuItemClickListener, and 0x4 is set by invalidateAll for a
 * full pass. The constructor's invalidateAll makes the first pass apply everything.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.data.User;
import com.midavo.mobile.aprivapayplus.R;

public class CategoriesListFragBindingImpl extends CategoriesListFragBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Only the placeholder is looked up by ID; slots 0 to 3 come from binding tags.
        sViewsWithIds.put(R.id.empty_placeholder, 4);
    }
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public CategoriesListFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CategoriesListFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent's parameter order: add button 3, recycler 2, placeholder 4,
        // toolbar 1.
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
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only BR.listener is accepted; any other id returns false and nothing is stored. A
        // non-listener value under this id fails at the cast.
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
        // Stores first, then ORs bit 0x1 under the lock, so a pending full pass (0x4) is kept.
        this.mMenuItemClickListener = menuItemClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // The change is announced with property id 2 before the rebind is requested.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once after the flags are taken, so this pass binds the most recent listener.
        androidx.appcompat.widget.Toolbar.OnMenuItemClickListener menuItemClickListener = mMenuItemClickListener;

        // Bits 0x10 and 0x8 are set here but never read later in this method.
        if ((dirtyFlags & 0x4L) != 0) {
                if (User.isMasterUser()) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Visibility is decided only when bit 0x4 is set, so if User.isMasterUser() changes
            // later the add button keeps its state until invalidateAll runs again.
            this.addButton.setVisibility(User.isMasterUser() ? View.VISIBLE : View.GONE);
            this.categoriesRecycler.setHasFixedSize(true);
        }
        // 0x5 is 0x1 | 0x4. After only setMenuItemClickListener the flags are 0x1: the block at
        // 642 is skipped and only the listener is applied. After invalidateAll both blocks run.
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
            // Overwrites any pending 0x1 with 0x4, which is safe because 0x4 also passes the 0x5
            // test and re-applies the listener.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
