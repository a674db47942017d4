/*
 * Locates the customer row's views and fills ItemCustomerBinding. mapBindings fills eight slots:
 * slot 0 is the root ConstraintLayout, kept only in the private rootLayout field, and slots 1 to 7
 * are found by id. The constructor clears the root's tag, stores this binding on the root and
 * calls invalidateAll. No fields are observed and no values are bound, so the dirty bits only mark
 * a pending rebind.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class ItemCustomerBindingImpl extends ItemCustomerBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The title and icon ids come from the fully qualified R class and the others from the
        // imported one. Slots follow put order, 1 to 7.
        sViewsWithIds.put(R.id.headerLayout, 1);
        sViewsWithIds.put(com.midavo.mobile.miura.R.id.title, 2);
        sViewsWithIds.put(R.id.customer_layout, 3);
        sViewsWithIds.put(com.midavo.mobile.miura.R.id.icon, 4);
        sViewsWithIds.put(R.id.primary_name, 5);
        sViewsWithIds.put(R.id.secondary_name, 6);
        sViewsWithIds.put(R.id.divider, 7);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ItemCustomerBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemCustomerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base parameter order maps to slots 3, 7, 1, 4, 5, 6, 2.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.view.View) bindings[7]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[6]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // reset all dirty flags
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object _superBinding, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Example: after construction the flags are 0x1 and hasPendingBindings is true; after
            // executeBindings they are 0.
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
