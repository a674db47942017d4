/*
 * Exposes the tip report sort dialog's views as public final fields: a close image, a root
 * ConstraintLayout, a header, and text views for first name, last name, username and tips earned.
 * It also offers inflate methods that create the binding from
 * R.layout.dialog_tip_report_sort_select, either with the default component or with one passed in.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public abstract class DialogTipReportSortSelectBinding extends ViewDataBinding {
    public final ImageView close;
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final androidx.appcompat.widget.AppCompatTextView firstName;
    public final androidx.appcompat.widget.AppCompatTextView header;
    public final androidx.appcompat.widget.AppCompatTextView lastName;
    public final androidx.appcompat.widget.AppCompatTextView tipsEarned;
    public final androidx.appcompat.widget.AppCompatTextView username;
    /**
     * Parameters are ordered close, root, first name, header, last name, tips earned, username,
     * which is not the layout order. Any subclass must cast its slots to match this list.
     */
    protected DialogTipReportSortSelectBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView close
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , androidx.appcompat.widget.AppCompatTextView firstName
        , androidx.appcompat.widget.AppCompatTextView header
        , androidx.appcompat.widget.AppCompatTextView lastName
        , androidx.appcompat.widget.AppCompatTextView tipsEarned
        , androidx.appcompat.widget.AppCompatTextView username
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.close = close;
        this.rootLayout = rootLayout;
        this.firstName = firstName;
        this.header = header;
        this.lastName = lastName;
        this.tipsEarned = tipsEarned;
        this.username = username;
    }

    public static DialogTipReportSortSelectBinding inflate(LayoutInflater inflater
        , ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static DialogTipReportSortSelectBinding inflate(LayoutInflater inflater
        , ViewGroup root, boolean attachToRoot
        , Object component
    ) {
        // inflateInternal returns the binding of the inflated view. When attachToRoot is false,
        // the caller adds the view itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_tip_report_sort_select, root, attachToRoot, component);
    }
}
