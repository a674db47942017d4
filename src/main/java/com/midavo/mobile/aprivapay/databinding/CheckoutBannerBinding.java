/*
 * Holds final references to the banner's icon and text views, filled once by a subclass
 * constructor; unlike CategorySelectBinding it has no static inflate method of its own.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the checkout banner: an icon and a line of text.
 */
public abstract class CheckoutBannerBinding extends ViewDataBinding {

    public final android.widget.ImageView bannerIcon;

    public final android.widget.TextView bannerText;

    protected CheckoutBannerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView bannerIcon
        , android.widget.TextView bannerText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bannerIcon = bannerIcon;
        this.bannerText = bannerText;
    }

}
