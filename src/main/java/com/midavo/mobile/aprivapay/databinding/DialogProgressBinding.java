/*
 * Holds the progress dialog's description text view as a public final field, set once by the
 * constructor. With no inflate helpers here, instances come from the subclass constructor.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.RobotoText;

public abstract class DialogProgressBinding extends ViewDataBinding {
    public final RobotoText description;
    protected DialogProgressBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RobotoText description
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.description = description;
    }

}
