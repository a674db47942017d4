/*
 * Binds the sale metadata layout. mapBindings fills four slots: the root ConstraintLayout in 0,
 * the old_email_inc and phone_inc include bindings in 1 and 2, and the skip_button view in 3. Both
 * includes are registered as child bindings and share this binding's lifecycle owner, invalidation
 * and execution. A synchronized dirty-flag word uses 0x1 for phone changes, 0x2 for old email
 * changes and 0x4 for a full invalidation; executeBindings clears it and then runs the children.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.midavo.mobile.aprivapayplus.R;

public class SaleMetadataFragBindingImpl extends SaleMetadataFragBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four slots in total. The root in slot 0 hosts both includes, which fill slots 1 and 2 in
        // the order listed.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[]{"old_email_inc", "phone_inc"}, new int[]{1, 2}, new int[]{R.layout.old_email_inc, R.layout.phone_inc});
        sViewsWithIds = new SparseIntArray();
        // The skip_button view fills slot 3, which the constructor passes on as messageText, cast
        // to RobotoText.
        sViewsWithIds.put(R.id.skip_button, 3);
    }
    private long mDirtyFlags = -1L;

    /**
     * The root layout is kept privately here, because the parent has no field for it.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    public SaleMetadataFragBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private SaleMetadataFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 gives id 0 to the phone include and id 1 to the old email
        // include, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
                , (com.midavo.mobile.aprivapay.databinding.OldEmailIncBinding) bindings[1]
                , (com.midavo.mobile.aprivapay.databinding.PhoneIncBinding) bindings[2]
                , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[3]
        );

        setContainedBinding(this.oldEmailInc);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setContainedBinding(this.phoneInc);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Own flags are checked first under the lock, then each child in turn; the first pending
        // one makes the result true.
        if (oldEmailInc.hasPendingBindings()) {
            return true;
        }
        if (phoneInc.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only 0x4, discarding any pending child bits, which the full invalidation
            // already covers.
            mDirtyFlags = 0x4L;
        }
        oldEmailInc.invalidateAll();
        phoneInc.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(
            int localFieldId, Object object, int fieldId) {
        // A change report with fieldId 0 sets 0x1 when it comes from phoneInc (local id 0) and 0x2
        // when it comes from oldEmailInc (local id 1). Any other local id returns false.
        switch (localFieldId) {
            case 0:
                return onChangePhone((com.midavo.mobile.aprivapay.databinding.PhoneIncBinding) object, fieldId);
            case 1:
                return onChangeOldEmail((com.midavo.mobile.aprivapay.databinding.OldEmailIncBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangePhone(com.midavo.mobile.aprivapay.databinding.PhoneIncBinding Phone, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeOldEmail(com.midavo.mobile.aprivapay.databinding.OldEmailIncBinding OldEmail, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Both included bindings get the same owner as this binding.
        this.oldEmailInc.setLifecycleOwner(lifecycleOwner);
        this.phoneInc.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // The children execute after this binding's flags are cleared, old email first and then
        // phone.
        ViewDataBinding.executeBindingsOn(this.oldEmailInc);
        ViewDataBinding.executeBindingsOn(this.phoneInc);
    }
}
