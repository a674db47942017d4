/*
 * Exposes the reader options dialog's views as public final fields: a header, a root
 * ConstraintLayout, and four text views named genEmvReport, updateEmvConfig, clearMiuraKeys and
 * sendMiuraLogs. Callers reach the option views through these fields. The class has no inflate
 * methods, so a subclass constructor supplies them.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class DialogReaderOptionsBinding extends ViewDataBinding {
    public final androidx.appcompat.widget.AppCompatTextView clearMiuraKeys;
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final androidx.appcompat.widget.AppCompatTextView genEmvReport;
    public final TextView header;
    public final androidx.appcompat.widget.AppCompatTextView sendMiuraLogs;
    public final androidx.appcompat.widget.AppCompatTextView updateEmvConfig;
    /**
     * Arguments are taken in this order, not the order of the views in the layout, so a subclass
     * must match each cast to the right parameter.
     */
    protected DialogReaderOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatTextView clearMiuraKeys
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , androidx.appcompat.widget.AppCompatTextView genEmvReport
        , TextView header
        , androidx.appcompat.widget.AppCompatTextView sendMiuraLogs
        , androidx.appcompat.widget.AppCompatTextView updateEmvConfig
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clearMiuraKeys = clearMiuraKeys;
        this.rootLayout = rootLayout;
        this.genEmvReport = genEmvReport;
        this.header = header;
        this.sendMiuraLogs = sendMiuraLogs;
        this.updateEmvConfig = updateEmvConfig;
    }

}
