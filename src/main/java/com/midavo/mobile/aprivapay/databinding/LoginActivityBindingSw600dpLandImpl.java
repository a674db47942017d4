/*
 * Binds the Sw600dpLand variant of the login screen. Its root LinearLayout serves as the content
 * layout and holds a second LinearLayout that includes login_activity_inc, plus a toolbar found by
 * id. It has no variables and only manages the include. invalidateAll, setLifecycleOwner and
 * hasPendingBindings pass through to the include. A change the include reports sets bit 0x1, and
 * executeBindings clears the mask and runs the include's bindings.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

public class LoginActivityBindingSw600dpLandImpl extends LoginActivityBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four slots: the root at 0, the inner LinearLayout at 1, the include at 2 and the toolbar
        // at 3. setIncludes(1, ...) places the include inside slot 1, not inside the root.
        sIncludes = new IncludedLayouts(4);
        sIncludes.setIncludes(1,
            new String[] {"login_activity_inc"},
            new int[] {2},
            new int[] {com.midavo.mobile.aprivapayplus.R.layout.login_activity_inc});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.toolbar, 3);
    }
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public LoginActivityBindingSw600dpLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LoginActivityBindingSw600dpLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, is passed as contentLayout here, and local id 0 again belongs to the
        // include.
        super(bindingComponent, root, 1
            , (com.midavo.mobile.aprivapay.databinding.LoginActivityIncBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            );
        // Links the include to this binding so its rebind requests go through this one.
        setContainedBinding(this.loginActivityInc);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // contentLayout is the root here, so this clears the root's tag.
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit; 0x1 is left for changes reported by the include.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the include too, so a full refresh reaches its views.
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
        // Pending work in the include alone is enough to report true.
        if (loginActivityInc.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The include observes the same lifecycle owner.
        loginActivityInc.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local id 0, the include, is observed; other ids return false.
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
        // Runs the include's bindings as part of this pass.
        executeBindingsOn(loginActivityInc);
    }
}
