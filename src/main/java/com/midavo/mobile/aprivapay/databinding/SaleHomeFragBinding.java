/*
 * Holds final handles to the sale home screen's views: the paging container and its page
 * indicators, the top and bottom shadow views, a card reader banner and the root layout. The
 * sw600dp landscape subclass passes null for cardReaderBanner, so code using this type must handle
 * that field being null.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.CheckoutBanner;
import com.midavo.mobile.aprivapay.widgets.PageIndicators;

public abstract class SaleHomeFragBinding extends ViewDataBinding {

    public final View bottomShadow;

    /**
     * Null when the sw600dp landscape subclass builds the binding.
     */
    public final CheckoutBanner cardReaderBanner;

    public final android.widget.RelativeLayout rootLayout;

    public final PageIndicators pageIndicators;

    public final androidx.viewpager2.widget.ViewPager2 paymentPager;

    public final View topShadow;

    protected SaleHomeFragBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View bottomShadow
        , com.midavo.mobile.aprivapay.widgets.CheckoutBanner cardReaderBanner
        , android.widget.RelativeLayout rootLayout
        , com.midavo.mobile.aprivapay.widgets.PageIndicators pageIndicators
        , androidx.viewpager2.widget.ViewPager2 paymentPager
        , android.view.View topShadow
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomShadow = bottomShadow;
        this.cardReaderBanner = cardReaderBanner;
        this.rootLayout = rootLayout;
        this.pageIndicators = pageIndicators;
        this.paymentPager = paymentPager;
        this.topShadow = topShadow;
    }

}
