/*
 * Binds the refund customer-info layout and coordinates two included child bindings, email and
 * phone. mapBindings fills seven slots: the coordinator root at 0, the constraint layout at 1, the
 * includes at 2 and 3 as declared in sIncludes, and the id-mapped views at 4 to 6. The parent
 * registers one local field per child, so a change reported by a child reaches onFieldChange and
 * sets that child's dirty bit. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each fan out to both children, so the parent and its includes rebind together.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.midavo.mobile.aprivapayplus.R;

public class TransactionRefundCustomerInfoFragBindingImpl extends TransactionRefundCustomerInfoFragBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven is the slot count. setIncludes(1, ...) says the two included layouts sit inside
        // slot 1, the constraint layout, and fill slots 2 and 3 in the listed order.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1
            , new String[] {"old_email_inc", "phone_inc"}
            , new int[] {2, 3}
            , new int[] {R.layout.old_email_inc, R.layout.phone_inc});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.detail_appbar, 4);
        sViewsWithIds.put(R.id.detail_toolbar, 5);
        sViewsWithIds.put(R.id.skip_button, 6);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorRoot;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout constraintRoot;
    // all bits set so that the first pass binds everything
    private long mDirtyFlags = -1L;

    public TransactionRefundCustomerInfoFragBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private TransactionRefundCustomerInfoFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of local fields, one per included binding, matching cases 0 and 1 in
        // onFieldChange.
        super(bindingComponent, root, 2
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[5]
            , (com.midavo.mobile.aprivapay.databinding.OldEmailIncBinding) bindings[2]
            , (com.midavo.mobile.aprivapay.databinding.PhoneIncBinding) bindings[3]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[6]
            );
        // Slots 0 and 1 hold the two root containers, which are kept privately and only have their
        // tags cleared.
        this.coordinatorRoot = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.coordinatorRoot.setTag(null);
        this.constraintRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.constraintRoot.setTag(null);
        // Links each included binding to this one, so the children rebind as part of this parent's
        // pass.
        setContainedBinding(this.oldEmailInc);
        setContainedBinding(this.phoneInc);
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
        // Pending work in either child also counts, since this parent's executeBindings is what
        // runs the children's bindings.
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
        synchronized(this) {
                // 0x4 is the bit with no field behind it. It marks a whole-binding invalidation,
                // separate from the child-change bits 0x1 and 0x2.
                mDirtyFlags = 0x4L;
        }
        // Both children are invalidated too, so their views are rebound on the same pass.
        oldEmailInc.invalidateAll();
        phoneInc.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the same owner to both children so their lifecycle-aware bindings follow this
        // screen's lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        oldEmailInc.setLifecycleOwner(lifecycleOwner);
        phoneInc.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is phoneInc and local field 1 is oldEmailInc, per the flag mapping below.
        // For example, phoneInc reporting fieldId 0 sets bit 0x1.
        switch (localFieldId) {
            case 0 :
                return onChangePhoneInc((com.midavo.mobile.aprivapay.databinding.PhoneIncBinding) object, fieldId);
            case 1 :
                return onChangeOldEmailInc((com.midavo.mobile.aprivapay.databinding.OldEmailIncBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangePhoneInc(com.midavo.mobile.aprivapay.databinding.PhoneIncBinding object, int fieldId) {
        // Only fieldId 0 is handled. Any other id returns false and leaves the flags untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOldEmailInc(com.midavo.mobile.aprivapay.databinding.OldEmailIncBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Every bit is cleared without being read, since no expression here depends on them.
            // The child passes below do the actual work.
            mDirtyFlags = 0;
        }
        // Runs any pending bindings of the email child first, then the phone child.
        executeBindingsOn(oldEmailInc);
        executeBindingsOn(phoneInc);
    }
    /* flag mapping
        flag 0 (0x1L): phoneInc
        flag 1 (0x2L): oldEmailInc
        flag 2 (0x4L): null
    flag mapping end*/
}
