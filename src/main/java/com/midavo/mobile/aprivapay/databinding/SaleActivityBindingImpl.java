/*
 * Maps the sale screen's drawer layout into a four-slot array and hands the drawer, navigation
 * view and menu to SaleActivityBinding. It keeps the content FrameLayout in a private field. Two
 * of the slots are found through binding tags rather than ids, so the constructor clears both tags
 * before storing itself on the root and requesting a first rebind. Rebinding only resets
 * mDirtyFlags, which every method guards with the instance lock.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.midavo.mobile.aprivapay.widgets.AnimatedExpandableListView;
import com.midavo.mobile.aprivapayplus.R;
import com.google.android.material.navigation.NavigationView;

public class SaleActivityBindingImpl extends SaleActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Only slots 2 and 3 are found by id. Slot 0 (the drawer root) and slot 1 (the content
        // frame) are recognised by their binding tags, which is why both tags are cleared below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.navigation_drawer, 2);
        sViewsWithIds.put(R.id.navigation_menu, 3);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout contentFrame;

    public SaleActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the DrawerLayout, 1 the content frame, 2 the navigation drawer and 3
        // the navigation menu.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SaleActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (DrawerLayout) bindings[0]
            , (NavigationView) bindings[2]
            , (com.midavo.mobile.aprivapay.widgets.AnimatedExpandableListView) bindings[3]
            );
        // Because the root is the DrawerLayout, its tag is cleared through the inherited field
        // rather than a private root field.
        this.drawerLayout.setTag(null);
        this.contentFrame = (android.widget.FrameLayout) bindings[1];
        // The content frame carried a binding tag as well; clearing it returns the tag to app
        // code.
        this.contentFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 1 marks a pending rebind, which executeBindings later resets to 0.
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
