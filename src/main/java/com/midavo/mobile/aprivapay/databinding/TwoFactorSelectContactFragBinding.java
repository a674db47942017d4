/*
 * Base binding type for the two-factor contact selection screen. It holds the content container, a
 * message text, a single-contact text, a radio group of contacts, the next button and a
 * contact-support text. Subclasses locate these views and pass them to the constructor in the
 * declared order. The class only stores them as public final fields for callers to use directly.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class TwoFactorSelectContactFragBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.RadioGroup contactSelection;
    @NonNull
    public final com.midavo.mobile.aprivapay.widgets.RobotoText contactSupport;
    @NonNull
    public final android.widget.LinearLayout contentHolder;
    @NonNull
    public final com.midavo.mobile.aprivapay.widgets.RobotoText message;
    @NonNull
    public final com.midavo.mobile.aprivapay.widgets.RobotoText nextButton;
    @NonNull
    public final com.midavo.mobile.aprivapay.widgets.RobotoText singleContact;

    /**
     * Each parameter is assigned to the field of the same name, so argument order is the only
     * contract with subclasses.
     */
    protected TwoFactorSelectContactFragBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.RadioGroup contactSelection
        , com.midavo.mobile.aprivapay.widgets.RobotoText contactSupport
        , android.widget.LinearLayout contentHolder
        , com.midavo.mobile.aprivapay.widgets.RobotoText message
        , com.midavo.mobile.aprivapay.widgets.RobotoText nextButton
        , com.midavo.mobile.aprivapay.widgets.RobotoText singleContact
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contactSelection = contactSelection;
        this.contactSupport = contactSupport;
        this.contentHolder = contentHolder;
        this.message = message;
        this.nextButton = nextButton;
        this.singleContact = singleContact;
    }
}
