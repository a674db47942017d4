/*
 * Fills CashDiscountListItemBinding's row fields from the inflated row view. mapBindings fills a
 * 5-slot array, and the root RelativeLayout in slot 0 becomes rootLayout directly, so there is no
 * separate root field. No data is bound, so the dirty flag only marks a pending first pass.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.CurrencyTextView;
import com.midavo.mobile.miura.R;

public class CashDiscountListItemBindingImpl extends CashDiscountListItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Icon and title resolve through the imported R class, and price and subtitle through the
     * application's R class; both must point at IDs present in this row layout.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.price, 3);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.subtitle, 4);
    }

    public CashDiscountListItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 5 slots: the root at 0 and the four IDs at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CashDiscountListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts in parameter order: rootLayout 0, icon 1, price 3, subtitle 4, title 2.
        super(bindingComponent, root, 0, (RelativeLayout) bindings[0], (ImageView) bindings[1], (CurrencyTextView) bindings[3],
                (TextView) bindings[4], (TextView) bindings[2]);
        // The root is both rootLayout and the view whose binding tag is cleared before setRootTag
        // attaches this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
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
                // Nothing is bound, so only the pending marker is reset, under the lock
                // invalidateAll also takes.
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

    /**
     * Replaced by 0x1 when the constructor's invalidateAll runs after this initializer.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
