/*
 * Fills the history home binding from a five-slot array built by mapBindings. Slot 0 is the root
 * FrameLayout, which is kept privately, and slots 1 to 4 hold the pager, content frame, empty-list
 * text and list found by id. With no variables or observed fields, the bind cycle only marks and
 * clears one dirty bit after construction queues a rebind.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class HistoryHomeFragBindingImpl extends HistoryHomeFragBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdIndex;

    static {
        includedLayouts = null;
        viewIdIndex = new SparseIntArray();
        viewIdIndex.put(R.id.pager, 1);
        // This id is read from another module's resource class rather than from this app's R.
        viewIdIndex.put(com.midavo.mobile.miura.R.id.content, 2);
        viewIdIndex.put(R.id.emptyListView, 3);
        viewIdIndex.put(R.id.history_list, 4);
    }


    // views
    private final android.widget.FrameLayout mboundView0;


    public HistoryHomeFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewIdIndex));
    }
    private HistoryHomeFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments run in parameter order, so the content frame from slot 2 comes first and
        // the pager from slot 1 comes last.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (com.midavo.mobile.aprivapay.widgets.calendar.CalendarViewPager) bindings[1]
            );
        // This root FrameLayout is separate from the content FrameLayout in slot 2 and is kept
        // only to clear its tag.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
