/*
 * Finds the views of the two-factor contact selection layout. mapBindings fills seven slots: the
 * root ScrollView at 0 and the six id-mapped views at 1 to 6. The constructor casts these into the
 * base class. Nothing is bound from data, so the dirty-flag word only records whether a pass is
 * pending.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.midavo.mobile.aprivapayplus.R;

public class TwoFactorSelectContactFragBindingImpl extends TwoFactorSelectContactFragBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.contentHolder, 1);
        // The message id comes from a different package's R class than the other ids. As a
        // SparseIntArray key it must still differ from the others, or a later put would overwrite
        // this slot.
        sViewsWithIds.put(com.midavo.mobile.miura.R.id.message, 2);
        sViewsWithIds.put(R.id.singleContact, 3);
        sViewsWithIds.put(R.id.contactSelection, 4);
        sViewsWithIds.put(R.id.next_button, 5);
        sViewsWithIds.put(R.id.contactSupport, 6);
    }
    @NonNull
    private final android.widget.ScrollView scrollRoot;
    // all bits set so that the first pass binds everything
    private long mDirtyFlags = -1L;

    public TwoFactorSelectContactFragBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root plus the six ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private TwoFactorSelectContactFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type in the layout at that slot. A mismatch throws
        // ClassCastException when the binding is built.
        super(bindingComponent, root, 0
            , (android.widget.RadioGroup) bindings[4]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[2]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[5]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[3]
            );
        this.scrollRoot = (android.widget.ScrollView) bindings[0];
        // The root's tag is cleared before setRootTag links root to this binding.
        this.scrollRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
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
                // Setting 0x1 keeps hasPendingBindings true until executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions, so clearing the flags is all a pass does.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
