/*
 * Declares the login screen binding: an included LoginActivityIncBinding, a content layout and a
 * toolbar. LoginActivityBindingImpl and LoginActivityBindingSw600dpLandImpl both extend it, one
 * per layout variant.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class LoginActivityBinding extends ViewDataBinding {
    @NonNull
    public final LoginActivityIncBinding loginActivityInc;
    /**
     * Null in LoginActivityBindingImpl, which passes null for it; set to the root LinearLayout in
     * LoginActivityBindingSw600dpLandImpl.
     */
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final Toolbar toolbar;

    protected LoginActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LoginActivityIncBinding loginActivityInc
        , LinearLayout contentLayout
        , Toolbar toolbar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loginActivityInc = loginActivityInc;
        this.contentLayout = contentLayout;
        this.toolbar = toolbar;
    }

}
