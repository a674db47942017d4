/*
 * Gives typed access to the check-payment screen: a change label, an EditText for the check number
 * and a continue control. It creates the screen from sale_check_frag through two inflate
 * overloads. The shorter overload adds the default binding component, and the longer one inflates
 * through inflateInternal and casts the result.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.RobotoText;
import com.midavo.mobile.aprivapayplus.R;

public abstract class SaleCheckFragBinding extends ViewDataBinding {


    /**
     * Each argument must be the view found for the matching id: changeText, checkNumber and
     * continue_button.
     */
    protected SaleCheckFragBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView changeText, EditText checkNumber, RobotoText continueButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.changeText = changeText;
        this.checkNumber = checkNumber;
        this.continueButton = continueButton;
    }
    @NonNull
    public final TextView changeText;
    @NonNull
    public final EditText checkNumber;
    @NonNull
    public final RobotoText continueButton;

    @NonNull
    public static SaleCheckFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SaleCheckFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast relies on inflateInternal returning the binding tied to sale_check_frag.
        return (SaleCheckFragBinding)inflateInternal(inflater, R.layout.sale_check_frag, root, attachToRoot, component);
    }
}
