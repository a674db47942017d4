/*
 * Fills the customer detail base binding from the customer_item_frag layout by id alone. The
 * static table numbers 28 ids, mapBindings collects the matching views into a 29-slot array, and
 * the constructor casts slots 1 to 28 in order into the base fields. Slot 0, the CoordinatorLayout
 * root, is kept privately. The remaining methods keep a single dirty flag for the binding runtime;
 * because no expressions exist, a rebind only resets that flag.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

/**
 * Binding for the customer detail: app bar and toolbar, name and icon, phone, email, address and
 * comment rows with their quick actions, and the edit button (layout/customer_item_frag); it has
 * no bound expressions and only exposes views by id.
 */
public class CustomerItemFragBindingImpl extends CustomerItemFragBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots run alphabetically by id from 1, matching the argument order of the base
        // constructor, so inserting an id means renumbering every later slot and the casts that
        // read them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.address, 1);
        sViewsWithIds.put(R.id.comments, 2);
        sViewsWithIds.put(R.id.detail_app_bar, 3);
        sViewsWithIds.put(R.id.detail_toolbar, 4);
        sViewsWithIds.put(R.id.divider3, 5);
        sViewsWithIds.put(R.id.divider4, 6);
        sViewsWithIds.put(R.id.divider5, 7);
        sViewsWithIds.put(R.id.divider6, 8);
        sViewsWithIds.put(R.id.edit_fab, 9);
        sViewsWithIds.put(R.id.email, 10);
        sViewsWithIds.put(R.id.home_phone, 11);
        sViewsWithIds.put(R.id.icon, 12);
        sViewsWithIds.put(R.id.main_layout, 13);
        sViewsWithIds.put(R.id.mobile_phone, 14);
        sViewsWithIds.put(R.id.name, 15);
        sViewsWithIds.put(R.id.progress_circular, 16);
        sViewsWithIds.put(R.id.quick_call, 17);
        sViewsWithIds.put(R.id.quick_email, 18);
        sViewsWithIds.put(R.id.quick_map, 19);
        sViewsWithIds.put(R.id.quick_mobile_sms, 20);
        sViewsWithIds.put(R.id.quick_sms, 21);
        sViewsWithIds.put(R.id.scroll_view, 22);
        sViewsWithIds.put(R.id.secondary_name, 23);
        sViewsWithIds.put(R.id.space1, 24);
        sViewsWithIds.put(R.id.space2, 25);
        sViewsWithIds.put(R.id.space3, 26);
        sViewsWithIds.put(R.id.space4, 27);
        sViewsWithIds.put(R.id.swipeRefreshLayout, 28);
    }
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public CustomerItemFragBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 29 is the root slot plus the 28 ids in the table; it must stay one more than the highest
        // slot number.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private CustomerItemFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must agree with the real view class in the layout; for example, slot 28 must
        // be a SwipeRefreshLayout. A mismatch throws ClassCastException during construction,
        // before any field is usable.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[8]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ProgressBar) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (androidx.core.widget.NestedScrollView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.Space) bindings[24]
            , (android.widget.Space) bindings[25]
            , (android.widget.Space) bindings[26]
            , (android.widget.Space) bindings[27]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[28]
            );
        // The root is kept only to clear its tag and is not exposed as a public field.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves the binding dirty with a rebind requested, so hasPendingBindings reports true
        // until the runtime runs executeBindings.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Only resets the flag inside the lock; there are no view updates to make.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Reads the flag under the same lock that invalidateAll and executeBindings use to write it.
     */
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
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns false for every change because the binding observes no fields, having passed 0 as
     * its local field count.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
