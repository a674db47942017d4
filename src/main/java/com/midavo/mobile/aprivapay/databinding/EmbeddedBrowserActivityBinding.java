/*
 * Holds the views of a screen with a themed progress bar, a toolbar and a nested web view as
 * public final fields that the subclass fills once at construction.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class EmbeddedBrowserActivityBinding extends ViewDataBinding {
    @NonNull
    public final com.midavo.mobile.aprivapay.widgets.ThemedProgressBar progressBar;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final com.midavo.mobile.aprivapay.widgets.NestedWebView webView;
    /**
     * Parameters follow this field order, not the layout's slot order, so the subclass must cast
     * each slot to the matching type.
     */
    protected EmbeddedBrowserActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.midavo.mobile.aprivapay.widgets.ThemedProgressBar progressBar
        , androidx.appcompat.widget.Toolbar toolbar
        , com.midavo.mobile.aprivapay.widgets.NestedWebView webView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.webView = webView;
    }
}
