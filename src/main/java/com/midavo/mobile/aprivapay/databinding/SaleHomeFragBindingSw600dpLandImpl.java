/*
 * Builds the sale home binding for the sw600dp landscape layout, which maps no card reader banner.
 * mapBindings fills a five-slot array with the root and four id-tagged views, and the constructor
 * casts those while passing null for cardReaderBanner. Any caller using the shared base type
 * therefore sees that field as null on this layout. Binding state is the same single dirty flag as
 * in the default variant.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class SaleHomeFragBindingSw600dpLandImpl extends SaleHomeFragBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Here payment_pager takes slot 1, where the default variant puts topShadow; the casts
        // below follow this numbering.
        sViewsWithIds.put(R.id.payment_pager, 1);
        sViewsWithIds.put(R.id.topShadow, 2);
        sViewsWithIds.put(R.id.bottomShadow, 3);
        sViewsWithIds.put(R.id.pageIndicators, 4);
    }

    public SaleHomeFragBindingSw600dpLandImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SaleHomeFragBindingSw600dpLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[3]
            , null
            , (android.widget.RelativeLayout) bindings[0]
            , (com.midavo.mobile.aprivapay.widgets.PageIndicators) bindings[4]
            , (androidx.viewpager2.widget.ViewPager2) bindings[1]
            , (android.view.View) bindings[2]
            );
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
        // No variables exist; true is returned for any id.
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
