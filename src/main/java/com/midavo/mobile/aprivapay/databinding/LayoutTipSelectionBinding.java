/*
 * Holds the seven radio buttons of the tip selection layout as typed fields: no thanks, five, ten,
 * fifteen, twenty and twenty-five percent, and other. It declares no bindable variables.
 * LoginTipSelectionBindingImpl is not involved; LayoutTipSelectionBindingImpl finds each button by
 * id and passes them to the constructor in the parameter order below.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutTipSelectionBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatRadioButton fifteenPercentTip;
    @NonNull
    public final AppCompatRadioButton fivePercentTip;
    @NonNull
    public final AppCompatRadioButton tenPercentTip;
    /**
     * Filled from the view with id tip_no_thanks, which is slot 1 in the Impl.
     */
    @NonNull
    public final AppCompatRadioButton tipNoThanks;
    /**
     * Filled from the view with id tip_other, which is slot 7 in the Impl.
     */
    @NonNull
    public final AppCompatRadioButton tipOther;
    @NonNull
    public final AppCompatRadioButton twentyPercentTip;
    @NonNull
    public final AppCompatRadioButton twentyfivePercentTip;

    protected LayoutTipSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatRadioButton fifteenPercentTip
        , AppCompatRadioButton fivePercentTip
        , AppCompatRadioButton tenPercentTip
        , AppCompatRadioButton tipNoThanks
        , AppCompatRadioButton tipOther
        , AppCompatRadioButton twentyPercentTip
        , AppCompatRadioButton twentyfivePercentTip
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        // Each argument is stored unchanged in the field of the same name.
        this.fifteenPercentTip = fifteenPercentTip;
        this.fivePercentTip = fivePercentTip;
        this.tenPercentTip = tenPercentTip;
        this.tipNoThanks = tipNoThanks;
        this.tipOther = tipOther;
        this.twentyPercentTip = twentyPercentTip;
        this.twentyfivePercentTip = twentyfivePercentTip;
    }

}
