/*
 * Builds the default sale home binding. mapBindings gathers the RelativeLayout root and five
 * id-tagged views into a six-slot array, and the constructor casts them into the base fields, with
 * the root serving as rootLayout. Unlike the sw600dp landscape variant, this layout maps
 * card_reader_banner, so the banner field comes from slot 2 here instead of being passed as null.
 * No variables or observed fields exist, so binding state is a single dirty flag.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class SaleHomeFragBindingImpl extends SaleHomeFragBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot order here differs from the landscape variant, where the same id can sit at another
        // index. Indices must not be copied between the two classes.
        sViewsWithIds.put(R.id.topShadow, 1);
        sViewsWithIds.put(R.id.card_reader_banner, 2);
        sViewsWithIds.put(R.id.payment_pager, 3);
        sViewsWithIds.put(R.id.bottomShadow, 4);
        sViewsWithIds.put(R.id.pageIndicators, 5);
    }

    public SaleHomeFragBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SaleHomeFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[4]
            , (com.midavo.mobile.aprivapay.widgets.CheckoutBanner) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.midavo.mobile.aprivapay.widgets.PageIndicators) bindings[5]
            , (androidx.viewpager2.widget.ViewPager2) bindings[3]
            , (android.view.View) bindings[1]
            );
        // Clears the root's tag; the root is also the rootLayout field.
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
            mDirtyFlags = 0x1L;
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
        switch (localFieldId) {
        }
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
