/*
 * Binds the password-reset screen layout. mapBindings fills three slots: the root LinearLayout in
 * 0, the Toolbar in 1 and the ComposeView in 2. The private constructor hands the last two to the
 * base class and keeps the root in a private field. A first rebind is scheduled at the end of
 * construction; it only clears mDirtyFlags, since this class keeps no variables.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class PasswordResetActivityBindingImpl extends PasswordResetActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        includedLayouts = null;
        viewIds = new SparseIntArray();
        viewIds.put(R.id.toolbar, 1);
        viewIds.put(R.id.composeView, 2);
    }

    /**
     * This field is private because the base class declares no field for the root. It is used here
     * only to clear the root's layout tag.
     */
    @NonNull
    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public PasswordResetActivityBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts, viewIds));
    }

    private PasswordResetActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, ((androidx.compose.ui.platform.ComposeView) bindings[2]),
                ((androidx.appcompat.widget.Toolbar) bindings[1]));

        // Set after super returns, because the base constructor takes only the Toolbar and the
        // ComposeView.
        this.rootLayout = ((android.widget.LinearLayout) bindings[0]);
        this.rootLayout.setTag(null);
        this.setRootTag(root);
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
