/*
 * Exposes the gift amount screen's CurrencyEditText input and its RobotoText continue button as
 * public final fields. They are set once through the protected constructor, so only an
 * implementing subclass can build the binding, passing both views in that order.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the gift card amount entry: the amount input and the continue button.
 */
public abstract class GiftAmountFragBinding extends ViewDataBinding {

    public final com.midavo.mobile.aprivapay.widgets.CurrencyEditText amountInput;

    public final com.midavo.mobile.aprivapay.widgets.RobotoText continueButton;

    protected GiftAmountFragBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.midavo.mobile.aprivapay.widgets.CurrencyEditText amountInput
        , com.midavo.mobile.aprivapay.widgets.RobotoText continueButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.amountInput = amountInput;
        this.continueButton = continueButton;
    }

}
