/*
 * Gives typed access to the cash-tender screen: amount and change labels, tendered-amount and
 * change-amount CurrencyEditText fields, a continue control, and a Space named centerAnchor, all
 * marked non-null. The two inflate overloads create the screen from sale_cash_frag. The shorter
 * one fills in the default binding component and delegates to the longer one, which inflates
 * through inflateInternal and casts the result.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.CurrencyEditText;
import com.midavo.mobile.aprivapay.widgets.RobotoText;
import com.midavo.mobile.aprivapayplus.R;

public abstract class SaleCashFragBinding extends ViewDataBinding {


    /**
     * tenderedAmount and changeAmount share one type, so swapping their arguments would compile
     * and silently exchange the two fields.
     */
    protected SaleCashFragBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView amountText, Space centerAnchor, CurrencyEditText changeAmount,
            TextView changeText, RobotoText continueButton, CurrencyEditText tenderedAmount) {
        super(_bindingComponent, _root, _localFieldCount);
        this.amountText = amountText;
        this.centerAnchor = centerAnchor;
        this.changeAmount = changeAmount;
        this.changeText = changeText;
        this.continueButton = continueButton;
        this.tenderedAmount = tenderedAmount;
    }
    @NonNull
    public final TextView amountText;
    @NonNull
    public final Space centerAnchor;
    @NonNull
    public final CurrencyEditText changeAmount;
    @NonNull
    public final TextView changeText;
    @NonNull
    public final RobotoText continueButton;
    @NonNull
    public final CurrencyEditText tenderedAmount;

    @NonNull
    public static SaleCashFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default component, which may be null if none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SaleCashFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast relies on inflateInternal returning the binding tied to sale_cash_frag.
        return (SaleCashFragBinding)inflateInternal(inflater, R.layout.sale_cash_frag, root, attachToRoot, component);
    }
}
