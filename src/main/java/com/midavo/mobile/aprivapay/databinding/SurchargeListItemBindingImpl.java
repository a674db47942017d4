/*
 * Binds a surcharge list item that has no variables, observables or includes. mapBindings fills
 * five slots, the constructor hands them to the base type, and the dirty flag tracks only whether
 * a rebind pass is still pending.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.miura.R;

public class SurchargeListItemBindingImpl extends SurchargeListItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots by id: icon 1, title 2, price 3, subtitle 4. Slot 0 is the RelativeLayout root,
        // found by tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.price, 3);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.subtitle, 4);
    }

    public SurchargeListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SurchargeListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are passed in base-constructor order, not slot order: icon 1, price 3, subtitle 4,
        // root 0, title 2.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1], (com.midavo.mobile.aprivapay.widgets.CurrencyTextView) bindings[3], (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[0], (android.widget.TextView) bindings[2]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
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
            // One bit is enough because executeBindings has no expressions and just resets the
            // flag to 0. hasPendingBindings stays true from this point until that pass runs.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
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
