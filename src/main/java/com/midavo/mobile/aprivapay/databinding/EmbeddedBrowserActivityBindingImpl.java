/*
 * Connects the mapped views of a CoordinatorLayout root to its parent binding's fields:
 * mapBindings fills four slots, the private constructor casts them, and invalidateAll marks the
 * binding dirty and requests a rebind. hasPendingBindings and executeBindings read and clear the
 * same lock-guarded flag; there are no variables, so a pass changes no view.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.midavo.mobile.aprivapayplus.R;

public class EmbeddedBrowserActivityBindingImpl extends EmbeddedBrowserActivityBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The web view takes slot 1, the toolbar 2 and the progress bar 3, with slot 0 reserved
        // for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.webview, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.progress, 3);
    }

    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootView;

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public EmbeddedBrowserActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private EmbeddedBrowserActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes the progress bar, the toolbar and the web view in that order, so the
        // slots are read as 3, 2, 1; a wrong index here fails with a ClassCastException.
        super(bindingComponent, root, 0
            , (com.midavo.mobile.aprivapay.widgets.ThemedProgressBar) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (com.midavo.mobile.aprivapay.widgets.NestedWebView) bindings[1]
            );
        this.rootView = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps this write from racing with hasPendingBindings or executeBindings on
        // another thread.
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
    protected boolean onFieldChange(
        int index, Object variable, int variableId
    ) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
