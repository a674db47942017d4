/*
 * Fills the history screen binding for the variant whose root is a RelativeLayout; this variant
 * has a master panel, a main content area and a ViewStub for a refund success view. mapBindings
 * gathers thirteen slots: three tagged containers in slots 0 to 2, which are kept privately, then
 * ten id-mapped views in slots 3 to 12. The stub is wrapped in a ViewStubProxy linked to this
 * binding, so once the stub is inflated, its own binding runs during this binding's
 * executeBindings.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.midavo.mobile.aprivapayplus.R;

public class HistoryActivityBindingSw600dpLandImpl extends HistoryActivityBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdIndex;

    static {
        includedLayouts = null;
        // Ids start at slot 3 because slots 0 to 2 hold the root and two nested containers found
        // by binding tag.
        viewIdIndex = new SparseIntArray();
        viewIdIndex.put(R.id.history_toolbar, 3);
        viewIdIndex.put(R.id.mainContent, 4);
        viewIdIndex.put(R.id.masterPanel, 5);
        viewIdIndex.put(R.id.masterContent, 6);
        viewIdIndex.put(R.id.batch_info_container, 7);
        viewIdIndex.put(R.id.title_batch, 8);
        viewIdIndex.put(R.id.batch_countdown, 9);
        viewIdIndex.put(R.id.description_batch, 10);
        viewIdIndex.put(R.id.progress, 11);
        viewIdIndex.put(R.id.refundSuccessStub, 12);
    }


    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout2;
    @NonNull
    private final android.widget.RelativeLayout innerLayout;
    @NonNull
    private final android.widget.LinearLayout linearLayout;


    public HistoryActivityBindingSw600dpLandImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includedLayouts, viewIdIndex));
    }
    private HistoryActivityBindingSw600dpLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The CoordinatorLayout argument is null because this layout has no such root, and the raw
        // ViewStub from slot 12 is wrapped in a new proxy rather than passed directly.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) null
            , (android.widget.TextView) bindings[10]
            , (android.view.View) bindings[3]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[6]
            , (com.midavo.mobile.aprivapay.widgets.TouchBlockCoordinatorLayout) bindings[5]
            , (com.midavo.mobile.aprivapay.widgets.ThemedProgressBar) bindings[11]
            , new ViewStubProxy((ViewStub) bindings[12])
            , (android.widget.TextView) bindings[8]
            );
        // The three tagged containers are held as private fields only so their layout tags can be
        // cleared.
        this.rootLayout2 = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout2.setTag(null);
        this.innerLayout = (android.widget.RelativeLayout) bindings[1];
        this.innerLayout.setTag(null);
        this.linearLayout = (android.widget.LinearLayout) bindings[2];
        this.linearLayout.setTag(null);
        // Must follow the super call, which is where refundSuccessStub is assigned, so the proxy
        // knows its containing binding before the stub is inflated.
        this.refundSuccessStub.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Every variable id is accepted and ignored.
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
        // the stub only carries a binding once it has been inflated
        if (refundSuccessStub.getBinding() != null) {
            // Runs the inflated stub's pending bindings in the same pass as this one.
            executeBindingsOn(refundSuccessStub.getBinding());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
