/*
 * Abstract holder for the sale metadata layout. It holds the bindings of two included layouts, old
 * email and phone, plus a RobotoText, all set once by a subclass constructor.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.RobotoText;

public abstract class SaleMetadataFragBinding extends ViewDataBinding {
    @NonNull
    public final OldEmailIncBinding oldEmailInc;
    @NonNull
    public final PhoneIncBinding phoneInc;
    @NonNull
    public final RobotoText messageText;
    /**
     * Positional order is old email binding, phone binding, then the text view.
     */
    protected SaleMetadataFragBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.midavo.mobile.aprivapay.databinding.OldEmailIncBinding oldEmailInc,com.midavo.mobile.aprivapay.databinding.PhoneIncBinding phoneInc,com.midavo.mobile.aprivapay.widgets.RobotoText messageText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.oldEmailInc = oldEmailInc;
        this.phoneInc = phoneInc;
        this.messageText = messageText;
    }
}
