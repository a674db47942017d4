/*
 * Binds the user detail layout and drives five included child bindings. mapBindings fills 18
 * slots: the root LinearLayout at 0 and a RelativeLayout at 1 that holds the five includes at
 * slots 2 to 6. Views registered in sViewsWithIds fill slots 7 to 17. Each child has a local field
 * whose change sets one bit from 0x1 to 0x10, and bit 0x20 marks a full invalidation.
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each fan out to all
 * five children, so parent and children rebind together.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.midavo.mobile.aprivapayplus.R;

public class UserDetailFragBindingImpl extends UserDetailFragBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // setIncludes(1, ...) places all five includes inside slot 1, the RelativeLayout. The
        // list-item layout appears twice, and slots 5 and 6 keep the two copies apart.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(18);
        sIncludes.setIncludes(1
            , new String[] {"full_name_inc", "old_email_inc", "phone_inc", "low_qty_alert_method_list_item", "low_qty_alert_method_list_item"}
            , new int[] {2, 3, 4, 5, 6}
            , new int[] {R.layout.full_name_inc, R.layout.old_email_inc, R.layout.phone_inc, R.layout.low_qty_alert_method_list_item, R.layout.low_qty_alert_method_list_item});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.detail_appbar, 7);
        sViewsWithIds.put(R.id.detail_toolbar, 8);
        sViewsWithIds.put(R.id.scroll_view, 9);
        sViewsWithIds.put(R.id.touch_blocked_root, 10);
        sViewsWithIds.put(R.id.changing_layout2, 11);
        sViewsWithIds.put(R.id.status, 12);
        sViewsWithIds.put(R.id.header_low_qty_alert_method_selection, 13);
        sViewsWithIds.put(R.id.bottomShadow, 14);
        sViewsWithIds.put(R.id.bottom_selection_layout, 15);
        // The cancel button's id is taken from a different package's R class than the other ids
        // here.
        sViewsWithIds.put(com.midavo.mobile.miura.R.id.cancel_button, 16);
        sViewsWithIds.put(R.id.save_button, 17);
    }
    @NonNull
    private final android.widget.RelativeLayout contentLayout;
    // all bits set so that the first pass binds everything
    private long mDirtyFlags = -1L;

    public UserDetailFragBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the highest slot, 17, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private UserDetailFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is one local field per included binding, local ids 0 to 4 as used by
        // onFieldChange. bindings[0] is passed as changingLayout, which the base stores in
        // rootLayout.
        super(bindingComponent, root, 5
            , (android.widget.LinearLayout) bindings[15]
            , (android.view.View) bindings[14]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[16]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[11]
            , (com.google.android.material.appbar.AppBarLayout) bindings[7]
            , (androidx.appcompat.widget.Toolbar) bindings[8]
            , (com.midavo.mobile.aprivapay.databinding.OldEmailIncBinding) bindings[3]
            , (com.midavo.mobile.aprivapay.databinding.LowQtyAlertMethodListItemBinding) bindings[5]
            , (android.widget.TextView) bindings[13]
            , (com.midavo.mobile.aprivapay.databinding.FullNameIncBinding) bindings[2]
            , (com.midavo.mobile.aprivapay.databinding.PhoneIncBinding) bindings[4]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[17]
            , (androidx.core.widget.NestedScrollView) bindings[9]
            , (com.midavo.mobile.aprivapay.databinding.LowQtyAlertMethodListItemBinding) bindings[6]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[12]
            , (com.midavo.mobile.aprivapay.widgets.TouchBlockLinearLayout) bindings[10]
            );
        // rootLayout was already set by the base constructor, so only its tag is cleared here.
        // contentLayout is private to this class.
        this.rootLayout.setTag(null);
        this.contentLayout = (android.widget.RelativeLayout) bindings[1];
        this.contentLayout.setTag(null);
        // Links each included binding to this parent, so the children rebind as part of this
        // parent's pass.
        setContainedBinding(this.fullNameInc);
        setContainedBinding(this.oldEmailInc);
        setContainedBinding(this.phoneInc);
        setContainedBinding(this.lowQtyAlertMethodFirst);
        setContainedBinding(this.lowQtyAlertMethodSecond);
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
        // Any child with pending work makes the whole binding report pending, because
        // executeBindings is what runs the children.
        if (fullNameInc.hasPendingBindings()) {
            return true;
        }
        if (oldEmailInc.hasPendingBindings()) {
            return true;
        }
        if (phoneInc.hasPendingBindings()) {
            return true;
        }
        if (lowQtyAlertMethodFirst.hasPendingBindings()) {
            return true;
        }
        if (lowQtyAlertMethodSecond.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is bit 5, one past the five child bits 0x1 to 0x10, and stands for a full
                // invalidation of this binding.
                mDirtyFlags = 0x20L;
        }
        // All five children are invalidated as well, so the next pass rebinds every included
        // layout.
        fullNameInc.invalidateAll();
        oldEmailInc.invalidateAll();
        phoneInc.invalidateAll();
        lowQtyAlertMethodFirst.invalidateAll();
        lowQtyAlertMethodSecond.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Every child gets the same owner, so their lifecycle-aware bindings follow this screen.
        super.setLifecycleOwner(lifecycleOwner);
        fullNameInc.setLifecycleOwner(lifecycleOwner);
        oldEmailInc.setLifecycleOwner(lifecycleOwner);
        phoneInc.setLifecycleOwner(lifecycleOwner);
        lowQtyAlertMethodFirst.setLifecycleOwner(lifecycleOwner);
        lowQtyAlertMethodSecond.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids do not follow include order. 0 is the second alert-method item, 1 is
        // phone, 2 is the first alert-method item, 3 is full name and 4 is email, and each id sets
        // bit 1 << id.
        switch (localFieldId) {
            case 0 :
                return onChangeLowQtyAlertMethodSecond((com.midavo.mobile.aprivapay.databinding.LowQtyAlertMethodListItemBinding) object, fieldId);
            case 1 :
                return onChangePhoneInc((com.midavo.mobile.aprivapay.databinding.PhoneIncBinding) object, fieldId);
            case 2 :
                return onChangeLowQtyAlertMethodFirst((com.midavo.mobile.aprivapay.databinding.LowQtyAlertMethodListItemBinding) object, fieldId);
            case 3 :
                return onChangeFullNameInc((com.midavo.mobile.aprivapay.databinding.FullNameIncBinding) object, fieldId);
            case 4 :
                return onChangeOldEmailInc((com.midavo.mobile.aprivapay.databinding.OldEmailIncBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLowQtyAlertMethodSecond(com.midavo.mobile.aprivapay.databinding.LowQtyAlertMethodListItemBinding object, int fieldId) {
        // Example: the second item reporting fieldId 0 sets 0x1, so hasPendingBindings returns
        // true until executeBindings clears it. Any other fieldId returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePhoneInc(com.midavo.mobile.aprivapay.databinding.PhoneIncBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLowQtyAlertMethodFirst(com.midavo.mobile.aprivapay.databinding.LowQtyAlertMethodListItemBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFullNameInc(com.midavo.mobile.aprivapay.databinding.FullNameIncBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOldEmailInc(com.midavo.mobile.aprivapay.databinding.OldEmailIncBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Every bit is cleared without being read, since no expression here depends on them.
            // The real work is in the child passes below.
            mDirtyFlags = 0;
        }
        // Children run in include order: full name, email, phone, then the first and second
        // alert-method items.
        executeBindingsOn(fullNameInc);
        executeBindingsOn(oldEmailInc);
        executeBindingsOn(phoneInc);
        executeBindingsOn(lowQtyAlertMethodFirst);
        executeBindingsOn(lowQtyAlertMethodSecond);
    }
    /* flag mapping
        flag 0 (0x1L): lowQtyAlertMethodSecond
        flag 1 (0x2L): phoneInc
        flag 2 (0x4L): lowQtyAlertMethodFirst
        flag 3 (0x8L): fullNameInc
        flag 4 (0x10L): oldEmailInc
        flag 5 (0x20L): null
    flag mapping end*/
}
