/*
 * Exposes the tip report screen's views to callers: a toolbar, logo and icon images, amount, tip,
 * date, time, total, label, footer and summary text, the summary layout, and a RecyclerView for
 * the report list. Each is a final field set once by the constructor.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class TipReportActivityBinding extends ViewDataBinding {

    // views
    public final android.widget.TextView amountText;
    public final android.widget.TextView tipText;
    public final android.widget.ImageView iconImage;
    public final android.widget.ImageView logoImage;
    public final android.widget.TextView dateText;
    public final android.widget.TextView timeText;
    public final android.widget.TextView totalText;
    public final android.widget.TextView labelText;
    public final androidx.recyclerview.widget.RecyclerView reportList;
    public final androidx.appcompat.widget.Toolbar toolbar;
    public final android.widget.TextView footerText;
    public final android.widget.TextView summaryText;
    public final android.widget.LinearLayout summaryLayout;

    /**
     * Thirteen views are assigned by position, and eight of them are TextViews, so a subclass that
     * passes two of those in the wrong order still compiles and shows each value in the other's
     * view. _localFieldCount goes to ViewDataBinding to size how many observables the binding can
     * track.
     */
    protected TipReportActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView amountText, android.widget.TextView tipText, android.widget.ImageView iconImage
        , android.widget.ImageView logoImage, android.widget.TextView dateText, android.widget.TextView timeText
        , android.widget.TextView totalText, android.widget.TextView labelText, androidx.recyclerview.widget.RecyclerView reportList
        , androidx.appcompat.widget.Toolbar toolbar, android.widget.TextView footerText, android.widget.TextView summaryText
        , android.widget.LinearLayout summaryLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.amountText = amountText;
        this.tipText = tipText;
        this.iconImage = iconImage;
        this.logoImage = logoImage;
        this.dateText = dateText;
        this.timeText = timeText;
        this.totalText = totalText;
        this.labelText = labelText;
        this.reportList = reportList;
        this.toolbar = toolbar;
        this.footerText = footerText;
        this.summaryText = summaryText;
        this.summaryLayout = summaryLayout;
    }
}
