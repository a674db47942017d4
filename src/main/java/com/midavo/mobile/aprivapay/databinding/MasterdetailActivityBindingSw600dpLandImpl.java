/*
 * Binds the wide-landscape master-detail layout. mapBindings fills seven slots from the root
 * array: the root RelativeLayout in slot 0 and six id-mapped views. The private constructor casts
 * them into the base fields and wraps the ViewStub in a ViewStubProxy linked to this binding. Once
 * the stub is inflated, its binding is refreshed by executeBindings. Apart from that nested
 * refresh, a rebind just clears the dirty flag.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.midavo.mobile.aprivapayplus.R;

public class MasterdetailActivityBindingSw600dpLandImpl extends MasterdetailActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        includedLayouts = null;
        viewIds = new SparseIntArray();
        viewIds.put(R.id.mainContent, 1);
        viewIds.put(R.id.masterContent, 2);
        viewIds.put(R.id.detailContent, 3);
        viewIds.put(R.id.receiptScroller, 4);
        viewIds.put(R.id.detailFragmentContent, 5);
        viewIds.put(R.id.refundSuccessStub, 6);
    }

    @NonNull
    private final RelativeLayout mainContent;

    private long mDirtyFlags = -1L;

    public MasterdetailActivityBindingSw600dpLandImpl(DataBindingComponent bindingComponent, View[] views) {
        this(bindingComponent, views, ViewDataBinding.mapBindings(bindingComponent, views, 7, includedLayouts, viewIds));
    }

    private MasterdetailActivityBindingSw600dpLandImpl(DataBindingComponent bindingComponent, View[] views, Object[] bindings) {
        // Each base argument is cast from a fixed slot number taken from the viewIds table.
        // Changing that table means changing these indices too.
        super(bindingComponent, views[0], 0, ((android.widget.LinearLayout) bindings[3]),
                ((android.widget.FrameLayout) bindings[5]), ((android.widget.RelativeLayout) bindings[1]),
                ((android.view.View) bindings[2]), ((android.widget.LinearLayout) bindings[4]),
                new ViewStubProxy((ViewStub) bindings[6]));

        this.mainContent = ((android.widget.RelativeLayout) bindings[0]);
        this.mainContent.setTag(null);

        // Lets the proxy create the nested binding with this binding's component once the stub
        // inflates.
        this.refundSuccessStub.setContainingBinding(this);

        setRootTag(views);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }

        // getBinding stays null until the stub has been inflated, so nothing nested runs before
        // then. After inflation, the nested binding runs in the same pass as this one.
        if (this.refundSuccessStub.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(this.refundSuccessStub.getBinding());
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
