/*
 * Base binding type for the user detail screen. It exposes layout containers, the app bar,
 * toolbar, scroll view, status text, and save and cancel buttons. It also holds five nested
 * bindings for included layouts: full name, email, phone, and two instances of the same
 * low-quantity alert method list item. The constructor stores each argument into its public final
 * field, and subclasses decide which found view goes into each parameter.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class UserDetailFragBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final FullNameIncBinding fullNameInc;
    @NonNull
    public final OldEmailIncBinding oldEmailInc;
    @NonNull
    public final PhoneIncBinding phoneInc;
    /**
     * Two fields share this binding type because the same list-item layout is included twice.
     * Callers tell the two apart only by which field they read.
     */
    @NonNull
    public final LowQtyAlertMethodListItemBinding lowQtyAlertMethodFirst;
    @NonNull
    public final LowQtyAlertMethodListItemBinding lowQtyAlertMethodSecond;
    @NonNull
    public final android.widget.LinearLayout bottomSelectionLayout;
    @NonNull
    public final android.view.View bottomShadow;
    @androidx.annotation.NonNull
    public final com.midavo.mobile.aprivapay.widgets.RobotoText cancelButton;
    @NonNull
    public final android.widget.LinearLayout changingLayout2;
    /**
     * Filled from the constructor's changingLayout parameter, not from a parameter of the same
     * name.
     */
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout rootLayout;
    @androidx.annotation.NonNull
    public final com.google.android.material.appbar.AppBarLayout detailAppbar;
    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.Toolbar detailToolbar;
    @androidx.annotation.NonNull
    public final android.widget.TextView headerLowQtyAlertMethodSelection;
    @androidx.annotation.NonNull
    public final com.midavo.mobile.aprivapay.widgets.RobotoText saveButton;
    @androidx.annotation.NonNull
    public final androidx.core.widget.NestedScrollView scrollView;
    @androidx.annotation.NonNull
    public final com.midavo.mobile.aprivapay.widgets.RobotoText status;
    @NonNull
    public final com.midavo.mobile.aprivapay.widgets.TouchBlockLinearLayout touchBlockedRoot;

    /**
     * Subclasses must follow this parameter order, not the field order, when passing their casts:
     * seventeen values in all, five of them nested bindings.
     */
    protected UserDetailFragBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout bottomSelectionLayout, android.view.View bottomShadow, com.midavo.mobile.aprivapay.widgets.RobotoText cancelButton, android.widget.LinearLayout changingLayout, android.widget.LinearLayout changingLayout2, com.google.android.material.appbar.AppBarLayout detailAppbar, androidx.appcompat.widget.Toolbar detailToolbar, OldEmailIncBinding oldEmailInc, LowQtyAlertMethodListItemBinding lowQtyAlertMethodFirst, android.widget.TextView headerLowQtyAlertMethodSelection, FullNameIncBinding fullNameInc, PhoneIncBinding phoneInc, com.midavo.mobile.aprivapay.widgets.RobotoText saveButton, androidx.core.widget.NestedScrollView scrollView, LowQtyAlertMethodListItemBinding lowQtyAlertMethodSecond, com.midavo.mobile.aprivapay.widgets.RobotoText status, com.midavo.mobile.aprivapay.widgets.TouchBlockLinearLayout touchBlockedRoot
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomSelectionLayout = bottomSelectionLayout;
        this.bottomShadow = bottomShadow;
        this.cancelButton = cancelButton;
        this.rootLayout = changingLayout;
        this.changingLayout2 = changingLayout2;
        this.detailAppbar = detailAppbar;
        this.detailToolbar = detailToolbar;
        this.oldEmailInc = oldEmailInc;
        this.lowQtyAlertMethodFirst = lowQtyAlertMethodFirst;
        this.headerLowQtyAlertMethodSelection = headerLowQtyAlertMethodSelection;
        this.fullNameInc = fullNameInc;
        this.phoneInc = phoneInc;
        this.saveButton = saveButton;
        this.scrollView = scrollView;
        this.lowQtyAlertMethodSecond = lowQtyAlertMethodSecond;
        this.status = status;
        this.touchBlockedRoot = touchBlockedRoot;
    }
}
