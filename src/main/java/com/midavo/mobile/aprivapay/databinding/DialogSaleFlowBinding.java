/*
 * Holds the sale flow dialog's views as public final fields: a toolbar, a title, main and sub
 * text, a ThemedProgressBar, and cancel and accept text views. The constructor stores each
 * argument once. There are no inflate methods here, so instances come from a subclass constructor.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.ThemedProgressBar;

public abstract class DialogSaleFlowBinding extends ViewDataBinding {
    public final TextView accept;
    public final TextView cancel;
    public final ThemedProgressBar progress;
    public final TextView subtext;
    public final TextView text;
    public final TextView title;
    public final Toolbar toolbar;
    protected DialogSaleFlowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView accept
        , TextView cancel
        , ThemedProgressBar progress
        , TextView subtext
        , TextView text
        , TextView title
        , Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accept = accept;
        this.cancel = cancel;
        this.progress = progress;
        this.subtext = subtext;
        this.text = text;
        this.title = title;
        this.toolbar = toolbar;
    }

}
