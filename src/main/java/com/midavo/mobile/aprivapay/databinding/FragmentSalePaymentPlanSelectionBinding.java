/*
 * Exposes the two plan choices as public final views, set once by the implementing subclass. Both
 * parameters share one type, so the constructor's argument order alone decides which view becomes
 * delayPayment and which becomes monthlyPayments. Swapping them still compiles and mislabels the
 * choices.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the payment plan choice: delayed payment or monthly payments.
 */
public abstract class FragmentSalePaymentPlanSelectionBinding extends ViewDataBinding {

    public final androidx.appcompat.widget.AppCompatTextView delayPayment;

    public final androidx.appcompat.widget.AppCompatTextView monthlyPayments;

    protected FragmentSalePaymentPlanSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatTextView delayPayment
        , androidx.appcompat.widget.AppCompatTextView monthlyPayments
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.delayPayment = delayPayment;
        this.monthlyPayments = monthlyPayments;
    }

}
