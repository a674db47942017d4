/*
 * Holds the views of the gift card entry screen that code reaches as public final fields. These
 * run from the scroll view and headerSpacer to the number row with its icon, input and layout. An
 * implementing subclass passes all ten once through the protected constructor, and they never
 * change. Several parameters share a type, the two RobotoTexts and the two plain LinearLayouts, so
 * only argument order keeps them apart. A swap compiles and wires the wrong view.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the gift card balance entry: the banner prompt (titleText), the card number
 * input and its row, the submit button (hintText) and the footer spacer under the scroll view.
 */
public abstract class GiftEntryFragBinding extends ViewDataBinding {

    public final android.view.View headerSpacer;

    public final com.midavo.mobile.aprivapay.widgets.RobotoText titleText;

    public final com.google.android.material.textfield.TextInputEditText cardNumber;

    public final com.google.android.material.textfield.TextInputLayout cardNumberLayout;

    public final android.widget.LinearLayout rootLayout;

    public final com.midavo.mobile.aprivapay.widgets.TouchBlockLinearLayout changingLayout2;

    public final com.midavo.mobile.aprivapay.widgets.RobotoText hintText;

    public final android.widget.ImageView numberIcon;

    public final android.widget.LinearLayout numberLayout;

    public final androidx.core.widget.NestedScrollView scrollView;

    protected GiftEntryFragBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View headerSpacer
        , com.midavo.mobile.aprivapay.widgets.RobotoText titleText
        , com.google.android.material.textfield.TextInputEditText cardNumber
        , com.google.android.material.textfield.TextInputLayout cardNumberLayout
        , android.widget.LinearLayout rootLayout
        , com.midavo.mobile.aprivapay.widgets.TouchBlockLinearLayout changingLayout2
        , com.midavo.mobile.aprivapay.widgets.RobotoText hintText
        , android.widget.ImageView numberIcon
        , android.widget.LinearLayout numberLayout
        , androidx.core.widget.NestedScrollView scrollView
    ) {
        // _localFieldCount tells ViewDataBinding how many observable fields the subclass tracks;
        // the views themselves are not counted.
        super(_bindingComponent, _root, _localFieldCount);
        this.headerSpacer = headerSpacer;
        this.titleText = titleText;
        this.cardNumber = cardNumber;
        this.cardNumberLayout = cardNumberLayout;
        this.rootLayout = rootLayout;
        this.changingLayout2 = changingLayout2;
        this.hintText = hintText;
        this.numberIcon = numberIcon;
        this.numberLayout = numberLayout;
        this.scrollView = scrollView;
    }

}
