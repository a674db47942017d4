/*
 * Declares the related transactions dialog's views as public final fields: a root
 * ConstraintLayout, a header, a progress bar and a RecyclerView. It also supplies inflate methods
 * that create the binding from R.layout.dialog_related_transactions.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.midavo.mobile.aprivapayplus.R;

public abstract class DialogRelatedTransactionsBinding extends ViewDataBinding {
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final TextView header;
    public final ProgressBar progress;
    public final RecyclerView relatedTransactions;
    protected DialogRelatedTransactionsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , TextView header
        , ProgressBar progress
        , RecyclerView relatedTransactions
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.header = header;
        this.progress = progress;
        this.relatedTransactions = relatedTransactions;
    }

    /**
     * Convenience overload that passes the default component from DataBindingUtil. Callers without
     * a custom DataBindingComponent get the same result as with the four-argument form.
     */
    public static DialogRelatedTransactionsBinding inflate(LayoutInflater inflater
        , ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static DialogRelatedTransactionsBinding inflate(LayoutInflater inflater
        , ViewGroup root, boolean attachToRoot
        , Object component
    ) {
        // Inflates the layout and returns its binding. attachToRoot follows LayoutInflater rules,
        // adding the view to root only when true.
        return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_related_transactions, root, attachToRoot, component);
    }
}
