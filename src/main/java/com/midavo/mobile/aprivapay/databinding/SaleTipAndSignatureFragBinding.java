/*
 * Exposes the views of the tip and signature screen to callers: the signature pad, the sign-here
 * and cardholder-name text, the clear and continue text controls, the bottom section layout, a
 * divider, and the included tip-selection binding. Each field is final and set once by the
 * constructor from arguments supplied by an implementation class.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the tip and signature screen; tipSelection is an included layout's
 * binding, not a view.
 */
public abstract class SaleTipAndSignatureFragBinding extends ViewDataBinding {

    // views
    public final android.widget.LinearLayout bottomSection;
    public final com.midavo.mobile.aprivapay.widgets.RobotoText cardholderName;
    public final com.midavo.mobile.aprivapay.widgets.RobotoText clearSignature;
    public final com.midavo.mobile.aprivapay.widgets.RobotoText continueButton;
    public final android.view.View divider;
    public final com.midavo.mobile.aprivapay.databinding.LayoutTipSelectionBinding tipSelection;
    public final com.midavo.mobile.aprivapay.widgets.SaleSignatureView signature;
    public final com.midavo.mobile.aprivapay.widgets.RobotoText signHere;

    /**
     * Arguments are assigned by position. Several share the RobotoText type, so swapping two of
     * them in a subclass call still compiles and silently mislabels the views. The parameter
     * tipSelectionBinding is stored in the field tipSelection.
     */
    protected SaleTipAndSignatureFragBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout bottomSection, com.midavo.mobile.aprivapay.widgets.RobotoText cardholderName, com.midavo.mobile.aprivapay.widgets.RobotoText clearSignature
        , com.midavo.mobile.aprivapay.widgets.RobotoText continueButton, android.view.View divider, com.midavo.mobile.aprivapay.databinding.LayoutTipSelectionBinding tipSelectionBinding
        , com.midavo.mobile.aprivapay.widgets.SaleSignatureView signature, com.midavo.mobile.aprivapay.widgets.RobotoText signHere) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomSection = bottomSection;
        this.cardholderName = cardholderName;
        this.clearSignature = clearSignature;
        this.continueButton = continueButton;
        this.divider = divider;
        this.tipSelection = tipSelectionBinding;
        this.signature = signature;
        this.signHere = signHere;
    }
}
