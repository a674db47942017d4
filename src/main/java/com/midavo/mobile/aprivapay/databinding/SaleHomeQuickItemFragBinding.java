/*
 * Abstract holder for the quick-item sale layout. It keeps final references to the keypad, the
 * description, price and sale-description text views, a divider and the root ConstraintLayout,
 * each set once by a subclass constructor.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.CurrencyTextView;
import com.midavo.mobile.aprivapay.widgets.EnhancedKeypad;

public abstract class SaleHomeQuickItemFragBinding extends ViewDataBinding {
    @NonNull
    public final EnhancedKeypad keypad;
    @NonNull
    public final TextView quickItemDescription;
    @NonNull
    public final View divider;
    @NonNull
    public final CurrencyTextView price;
    @NonNull
    public final TextView saleDescription;
    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * Arguments are positional and follow the field order above. The one named description is
     * stored in quickItemDescription.
     */
    protected SaleHomeQuickItemFragBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.midavo.mobile.aprivapay.widgets.EnhancedKeypad keypad,android.widget.TextView description,android.view.View divider,com.midavo.mobile.aprivapay.widgets.CurrencyTextView price,android.widget.TextView saleDescription,ConstraintLayout rootLayout                ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.keypad = keypad;
        this.quickItemDescription = description;
        this.divider = divider;
        this.price = price;
        this.saleDescription = saleDescription;
        this.rootLayout = rootLayout;
    }
}
