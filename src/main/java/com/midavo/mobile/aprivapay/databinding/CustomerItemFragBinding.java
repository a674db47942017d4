/*
 * Gives the customer detail screen 28 typed, final handles to its views. These cover the app bar
 * and toolbar, the name rows, the phone, email, address and comment text, the quick action labels,
 * dividers, spacers, the edit button and two loading indicators. A subclass hands every view to
 * the protected constructor in one call, and none of the fields change afterwards. Nothing here
 * sets text, visibility or listeners, so code that shows a customer or reacts to taps works
 * directly on these fields.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the customer detail: app bar and toolbar, name and icon, phone, email, address
 * and comment rows with their quick actions, and the edit button.
 */
public abstract class CustomerItemFragBinding extends ViewDataBinding {

    public final android.widget.TextView address;

    public final android.widget.TextView comments;

    public final com.google.android.material.appbar.AppBarLayout detailAppBar;

    public final androidx.appcompat.widget.Toolbar detailToolbar;

    /**
     * The dividers are typed only as View, so anything beyond generic View calls such as
     * setVisibility needs a cast.
     */
    public final android.view.View divider3;

    public final android.view.View divider4;

    public final android.view.View divider5;

    public final android.view.View divider6;

    public final com.google.android.material.floatingactionbutton.FloatingActionButton editFab;

    public final android.widget.TextView email;

    public final android.widget.TextView homePhone;

    public final android.widget.ImageView icon;

    public final android.widget.LinearLayout mainLayout;

    public final android.widget.TextView mobilePhone;

    public final android.widget.TextView name;

    /**
     * Separate from the spinner that swipeRefreshLayout draws when pulled; nothing here links the
     * two indicators.
     */
    public final android.widget.ProgressBar progressCircular;

    /**
     * The quick actions are TextViews rather than Buttons, and nothing in this class attaches
     * click handling to them.
     */
    public final android.widget.TextView quickCall;

    public final android.widget.TextView quickEmail;

    public final android.widget.TextView quickMap;

    public final android.widget.TextView quickMobileSms;

    public final android.widget.TextView quickSms;

    public final androidx.core.widget.NestedScrollView scrollView;

    public final android.widget.TextView secondaryName;

    /**
     * Space views draw nothing; they only take up room in the layout.
     */
    public final android.widget.Space space1;

    public final android.widget.Space space2;

    public final android.widget.Space space3;

    public final android.widget.Space space4;

    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Parameters follow the same alphabetical order as the fields and must be passed in exactly
     * that order. Many share a type, so swapping two, such as email and homePhone, still compiles
     * and puts each view in the wrong field. _localFieldCount is the number of observable fields
     * the runtime tracks for this binding.
     */
    protected CustomerItemFragBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView address
        , android.widget.TextView comments
        , com.google.android.material.appbar.AppBarLayout detailAppBar
        , androidx.appcompat.widget.Toolbar detailToolbar
        , android.view.View divider3
        , android.view.View divider4
        , android.view.View divider5
        , android.view.View divider6
        , com.google.android.material.floatingactionbutton.FloatingActionButton editFab
        , android.widget.TextView email
        , android.widget.TextView homePhone
        , android.widget.ImageView icon
        , android.widget.LinearLayout mainLayout
        , android.widget.TextView mobilePhone
        , android.widget.TextView name
        , android.widget.ProgressBar progressCircular
        , android.widget.TextView quickCall
        , android.widget.TextView quickEmail
        , android.widget.TextView quickMap
        , android.widget.TextView quickMobileSms
        , android.widget.TextView quickSms
        , androidx.core.widget.NestedScrollView scrollView
        , android.widget.TextView secondaryName
        , android.widget.Space space1
        , android.widget.Space space2
        , android.widget.Space space3
        , android.widget.Space space4
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.address = address;
        this.comments = comments;
        this.detailAppBar = detailAppBar;
        this.detailToolbar = detailToolbar;
        this.divider3 = divider3;
        this.divider4 = divider4;
        this.divider5 = divider5;
        this.divider6 = divider6;
        this.editFab = editFab;
        this.email = email;
        this.homePhone = homePhone;
        this.icon = icon;
        this.mainLayout = mainLayout;
        this.mobilePhone = mobilePhone;
        this.name = name;
        this.progressCircular = progressCircular;
        this.quickCall = quickCall;
        this.quickEmail = quickEmail;
        this.quickMap = quickMap;
        this.quickMobileSms = quickMobileSms;
        this.quickSms = quickSms;
        this.scrollView = scrollView;
        this.secondaryName = secondaryName;
        this.space1 = space1;
        this.space2 = space2;
        this.space3 = space3;
        this.space4 = space4;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

}
