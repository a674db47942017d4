/*
 * Gives typed access to the three text views of a related-receipt drop-down row (type, date and
 * amount) and creates the row from related_receipt_drop_down. The two inflate overloads chain
 * together. The three-argument form supplies the default binding component. The four-argument form
 * inflates through inflateInternal and casts the result to this type.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.CurrencyTextView;
import com.midavo.mobile.aprivapayplus.R;

public abstract class RelatedReceiptDropDownBinding extends ViewDataBinding {


    protected RelatedReceiptDropDownBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CurrencyTextView transactionAmount, TextView transactionDate, TextView transactionType) {
        super(_bindingComponent, _root, _localFieldCount);
        this.transactionAmount = transactionAmount;
        this.transactionDate = transactionDate;
        this.transactionType = transactionType;
    }
    @NonNull
    public final CurrencyTextView transactionAmount;
    @NonNull
    public final TextView transactionDate;
    @NonNull
    public final TextView transactionType;

    @NonNull
    public static RelatedReceiptDropDownBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RelatedReceiptDropDownBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast relies on inflateInternal returning the binding tied to
        // related_receipt_drop_down.
        return (RelatedReceiptDropDownBinding)inflateInternal(inflater, R.layout.related_receipt_drop_down, root, attachToRoot, component);
    }
}
