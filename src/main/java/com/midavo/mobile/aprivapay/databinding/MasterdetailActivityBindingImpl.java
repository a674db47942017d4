/*
 * Binds a master-detail layout given as an array of root views. mapBindings runs over the whole
 * array with one slot and no id table, so only the tagged view in slot 0 is found. That view
 * becomes detailContent. The other five base fields are passed as null, so in this class
 * detailContent is the only one that is set.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class MasterdetailActivityBindingImpl extends MasterdetailActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        includedLayouts = null;
        viewIds = null;
    }

    private long mDirtyFlags = -1L;

    public MasterdetailActivityBindingImpl(DataBindingComponent bindingComponent, View[] views) {
        this(bindingComponent, views, ViewDataBinding.mapBindings(bindingComponent, views, 1, includedLayouts, viewIds));
    }

    private MasterdetailActivityBindingImpl(DataBindingComponent bindingComponent, View[] views, Object[] bindings) {
        // views[0] is passed as the base root, while setRootTag below tags every view in the
        // array.
        super(bindingComponent, views[0], 0, null, null, null, ((android.view.View) bindings[0]),
                null, null);

        this.detailContent.setTag(null);
        setRootTag(views);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int index, Object o, int fieldId) {
        return false;
    }
}
