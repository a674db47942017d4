/*
 * Binds the default login screen layout: a FrameLayout root that includes login_activity_inc and
 * holds a toolbar found by id. It has no variables of its own, and its work is to keep the
 * included binding in step. invalidateAll, setLifecycleOwner and hasPendingBindings all pass
 * through to the include. A change reported by the include sets dirty bit 0x1, and executeBindings
 * clears the mask and runs the include's bindings.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

public class LoginActivityBindingImpl extends LoginActivityBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Three slots: the root FrameLayout at 0, the included binding at 1 and the toolbar at 2.
        // setIncludes(0, ...) places the include inside the view in slot 0.
        sIncludes = new IncludedLayouts(3);
        sIncludes.setIncludes(0,
            new String[] {"login_activity_inc"},
            new int[] {1},
            new int[] {com.midavo.mobile.aprivapayplus.R.layout.login_activity_inc});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.toolbar, 2);
    }
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public LoginActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LoginActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves id 0 for the included binding. This layout has no content
        // layout, so null is passed and contentLayout stays null.
        super(bindingComponent, root, 1
            , (com.midavo.mobile.aprivapay.databinding.LoginActivityIncBinding) bindings[1]
            , null
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            );
        // Makes the include a child of this binding, so its rebind requests go through this one.
        setContainedBinding(this.loginActivityInc);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit; 0x1 is left for changes reported by the include.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the include too, so a full refresh reaches its views as well.
        loginActivityInc.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Also reports pending work when only the include has some, even if this mask is 0.
        if (loginActivityInc.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on, so the include observes the same lifecycle.
        loginActivityInc.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the included binding; any other id is ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeLoginActivityInc((com.midavo.mobile.aprivapay.databinding.LoginActivityIncBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoginActivityInc(com.midavo.mobile.aprivapay.databinding.LoginActivityIncBinding LoginActivityInc, int fieldId) {
        // field id 0 stands for all properties
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the include's bindings in this same pass, after this mask is cleared.
        executeBindingsOn(loginActivityInc);
    }
}
