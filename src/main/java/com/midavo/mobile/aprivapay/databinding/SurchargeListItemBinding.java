/*
 * Exposes the views of a surcharge list item: a RelativeLayout root, an icon, title and subtitle
 * text, and a CurrencyTextView for the price. All are final and set once by the constructor.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SurchargeListItemBinding extends ViewDataBinding {

    // views
    public final android.widget.ImageView iconImage;
    public final com.midavo.mobile.aprivapay.widgets.CurrencyTextView priceText;
    public final android.widget.TextView subtitleText;
    public final android.widget.RelativeLayout rootLayout;
    public final android.widget.TextView titleText;

    /**
     * subtitleText and titleText share the TextView type, so swapping them in a subclass call
     * still compiles and shows each text in the other's place.
     */
    protected SurchargeListItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView iconImage, com.midavo.mobile.aprivapay.widgets.CurrencyTextView priceText, android.widget.TextView subtitleText
        , android.widget.RelativeLayout rootLayout, android.widget.TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.priceText = priceText;
        this.subtitleText = subtitleText;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
    }
}
