/*
 * Fills the history screen binding for the layout whose root is a CoordinatorLayout. mapBindings
 * places the root in slot 0, a RelativeLayout found by its binding tag in slot 1 and seven
 * id-mapped views in slots 2 to 8. Views absent from this layout reach the superclass as null.
 * With no variables, the rebind cycle only toggles one dirty bit.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class HistoryActivityBindingImpl extends HistoryActivityBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdIndex;

    static {
        includedLayouts = null;
        // Slot 1 is missing here because that view is located by its binding tag, not by its id.
        viewIdIndex = new SparseIntArray();
        viewIdIndex.put(R.id.history_toolbar, 2);
        viewIdIndex.put(R.id.masterContent, 3);
        viewIdIndex.put(R.id.batch_info_container, 4);
        viewIdIndex.put(R.id.title_batch, 5);
        viewIdIndex.put(R.id.batch_countdown, 6);
        viewIdIndex.put(R.id.description_batch, 7);
        viewIdIndex.put(R.id.progress, 8);
    }


    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView1;


    public HistoryActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includedLayouts, viewIdIndex));
    }
    private HistoryActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Main content, the master panel and the refund stub are passed as null because this
        // layout has none of them, which is why the superclass marks them @Nullable.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[2]
            , (android.widget.RelativeLayout) null
            , (android.widget.FrameLayout) bindings[3]
            , (com.midavo.mobile.aprivapay.widgets.TouchBlockCoordinatorLayout) null
            , (com.midavo.mobile.aprivapay.widgets.ThemedProgressBar) bindings[8]
            , (androidx.databinding.ViewStubProxy) null
            , (android.widget.TextView) bindings[5]
            );
        // rootLayout is the CoordinatorLayout from slot 0; it is non-null in this variant, so its
        // tag can be cleared directly.
        this.rootLayout.setTag(null);
        // The RelativeLayout in slot 1 has no public field, so it is kept privately in order to
        // clear its tag.
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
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
            // There are no expressions to evaluate, so a rebind only resets the flags.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
