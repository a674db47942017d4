/*
 * Connects the category_select layout to its base binding purely by id. The static table gives
 * each view id a slot, mapBindings fills a slot array from the inflated views, and the constructor
 * casts each slot into the matching base field. The dirty-flag methods only serve the runtime's
 * rebind cycle: since nothing is bound, executeBindings clears the flag and touches no view.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

/**
 * Binding for the category picker row of CategorySelect: an add button, or the chosen category
 * with its colour icon, title and a clear button (layout/category_select); it has no bound
 * expressions and only exposes views by id.
 */
public class CategorySelectBindingImpl extends CategorySelectBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers must line up with the bindings[n] casts in the constructor; slot 0 is kept
        // for the root, which needs no id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.add_category, 1);
        sViewsWithIds.put(R.id.category_item, 2);
        sViewsWithIds.put(R.id.clear_category, 3);
        sViewsWithIds.put(R.id.edit_category, 4);
        sViewsWithIds.put(R.id.icon, 5);
        sViewsWithIds.put(R.id.title, 6);
    }
    private final android.widget.LinearLayout mboundView0;

    public CategorySelectBindingImpl(DataBindingComponent bindingComponent, View[] views) {
        // Takes an array of root views. 7 is the slot count, the root plus the six ids, so adding
        // an id means growing both this number and the table.
        this(bindingComponent, views, mapBindings(bindingComponent, views, 7, sIncludes, sViewsWithIds));
    }
    private CategorySelectBindingImpl(DataBindingComponent bindingComponent, View[] views, Object[] bindings) {
        super(bindingComponent, views[0], 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.view.View) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        // The root must be a LinearLayout or this cast throws ClassCastException.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(views);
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
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Starts with every bit set; Java runs this initializer right after super(...) returns, so
     * invalidateAll in the constructor body then narrows it to 1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
