/*
 * Binds the login form layout: a LinearLayout root whose RelativeLayout child includes the
 * username and password layouts, with 22 further views found by id. It has no variables of its
 * own, so its state is a three-bit dirty mask. Bit 0x1 is set when the password include reports a
 * change, 0x2 for the username include and 0x4 for a full invalidation. invalidateAll,
 * setLifecycleOwner and hasPendingBindings fan out to both includes. executeBindings clears the
 * mask, then runs the username include's bindings and then the password include's.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

public class LoginActivityIncBindingImpl extends LoginActivityIncBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 26 slots: the root at 0, the RelativeLayout at 1, the username include at 2, the
        // password include at 3 and the id-mapped views at 4 to 25.
        sIncludes = new IncludedLayouts(26);
        // Places both includes inside slot 1; names, slots and layout ids are matched by position
        // across the three arrays.
        sIncludes.setIncludes(1,
            new String[] {"login_username_inc", "login_password_inc"},
            new int[] {2, 3},
            new int[] {com.midavo.mobile.aprivapayplus.R.layout.login_username_inc,
                com.midavo.mobile.aprivapayplus.R.layout.login_password_inc});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.scroll_view, 4);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.changing_layout2, 5);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.signin, 6);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.login_options, 7);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.keepMeSignedIn, 8);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.keepMeSignedInLabel, 9);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.resetPassword, 10);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.env_options, 11);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.envLabel, 12);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.env_aib, 13);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.radioAIB, 14);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.azureLabel, 15);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.env_azure, 16);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.radioAzure, 17);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.prodLabel, 18);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.radioProd, 19);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.versionLabel, 20);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.version, 21);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.bottomShadow, 22);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.login_bottom, 23);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.btn_login, 24);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.activateAccount, 25);
    }
    /**
     * -1 sets every bit until invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;

    public LoginActivityIncBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private LoginActivityIncBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2 reserves ids 0 and 1 for the two includes, matching onFieldChange.
        // Each slot must line up with the parent's parameter order; for example, the first
        // argument, activateAccountText, is slot 25, the activateAccount id.
        super(bindingComponent, root, 2
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[25]
            , (android.widget.TextView) bindings[15]
            , (android.view.View) bindings[22]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[24]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.EditText) bindings[13]
            , (android.widget.EditText) bindings[16]
            , (android.widget.TextView) bindings[12]
            , (android.widget.RelativeLayout) bindings[11]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[7]
            , (com.midavo.mobile.aprivapay.databinding.LoginPasswordIncBinding) bindings[3]
            , (android.widget.TextView) bindings[18]
            , (android.widget.RadioButton) bindings[14]
            , (android.widget.RadioButton) bindings[17]
            , (android.widget.RadioButton) bindings[19]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[10]
            , (androidx.core.widget.NestedScrollView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (com.midavo.mobile.aprivapay.databinding.LoginUsernameIncBinding) bindings[2]
            , (android.widget.EditText) bindings[21]
            , (android.widget.TextView) bindings[20]
            );
        // The root and the slot-1 RelativeLayout are the views whose tags are cleared.
        this.mainLayout.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Links both includes to this binding so their rebind requests go through it.
        setContainedBinding(this.loginPasswordInc);
        setContainedBinding(this.loginUsernameInc);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 marks a full refresh; 0x1 and 0x2 are left for the two includes.
                mDirtyFlags = 0x4L;
        }
        // Both includes are invalidated too, so the refresh reaches their views.
        loginUsernameInc.invalidateAll();
        loginPasswordInc.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports work left in either include even when this mask is 0.
        if (loginUsernameInc.hasPendingBindings()) {
            return true;
        }
        if (loginPasswordInc.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Both includes observe the same lifecycle owner.
        loginUsernameInc.setLifecycleOwner(lifecycleOwner);
        loginPasswordInc.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the password include and 1 the username include; other ids are ignored and
        // return false.
        switch (localFieldId) {
            case 0 :
                return onChangeLoginPasswordInc((com.midavo.mobile.aprivapay.databinding.LoginPasswordIncBinding) object, fieldId);
            case 1 :
                return onChangeLoginUsernameInc((com.midavo.mobile.aprivapay.databinding.LoginUsernameIncBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoginPasswordInc(com.midavo.mobile.aprivapay.databinding.LoginPasswordIncBinding LoginPasswordInc, int fieldId) {
        // field id 0 stands for all properties
        if (fieldId == 0) {
            synchronized(this) {
                    // Example: a password change on mask 0 leaves 0x1, and a username change
                    // afterwards makes it 0x3.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginUsernameInc(com.midavo.mobile.aprivapay.databinding.LoginUsernameIncBinding LoginUsernameInc, int fieldId) {
        // field id 0 stands for all properties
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
            // None of the bits selects specific work here, because this layout has no expressions
            // of its own; clearing the mask is enough.
            mDirtyFlags = 0;
        }
        // Username first, then password, the same order that invalidateAll uses.
        executeBindingsOn(loginUsernameInc);
        executeBindingsOn(loginPasswordInc);
    }
}
