/*
 * Holds typed references to each view with an id in the invoice detail layout, as public final
 * fields, so callers write binding.balance instead of searching the tree by id. A concrete
 * subclass walks the inflated tree and picks out each view. It then hands them all to the
 * protected constructor in one positional call, and the final fields are never reassigned after
 * that. The views include a toolbar area and a pull-to-refresh scroll container. They also include
 * summary and payment cards with a status chip and a currency balance, a payment history list, a
 * receipt card, and a bottom bar with primary and menu buttons.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoiceStatusChipView;
import com.midavo.mobile.aprivapay.widgets.CurrencyTextView;
import com.midavo.mobile.aprivapay.widgets.RobotoText;
import com.midavo.mobile.aprivapay.widgets.receipt.InvoiceReceiptView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public abstract class DigitalInvoiceItemFragBinding extends ViewDataBinding {

    @NonNull
    public final CurrencyTextView balance;

    @NonNull
    public final TextView balanceLabel;

    /**
     * Bottom bar container; in the subclass its id is read from another package's R class, so
     * renaming it there breaks the id map.
     */
    @NonNull
    public final ConstraintLayout bottom;

    @NonNull
    public final View bottomShadow;

    @NonNull
    public final TextView comments;

    @NonNull
    public final TextView commentsLabel;

    @NonNull
    public final ConstraintLayout consumer;

    @NonNull
    public final ImageView consumerIcon;

    @NonNull
    public final TextView created;

    @NonNull
    public final AppBarLayout detailAppBar;

    @NonNull
    public final Toolbar detailToolbar;

    @NonNull
    public final View dividerHor;

    @NonNull
    public final View dividerHor2;

    @NonNull
    public final View dividerVert;

    @NonNull
    public final View dividerVert2;

    @NonNull
    public final TextView due;

    @NonNull
    public final ConstraintLayout mainLayout;

    @NonNull
    public final ImageView menuButton;

    @NonNull
    public final TextView paymentHistoryLabel;

    @NonNull
    public final RecyclerView paymentHistoryList;

    @NonNull
    public final CardView paymentInfo;

    /**
     * primaryButton and secondaryName are both RobotoText, so swapping them in the subclass call
     * would still compile but bind the wrong views.
     */
    @NonNull
    public final RobotoText primaryButton;

    @NonNull
    public final TextView primaryName;

    @NonNull
    public final CircularProgressIndicator progress;

    @NonNull
    public final InvoiceReceiptView receipt;

    @NonNull
    public final CardView receiptSummary;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final RobotoText secondaryName;

    /**
     * Filled from the view whose id is status, so the field name and the layout id differ.
     */
    @NonNull
    public final DigitalInvoiceStatusChipView statusChip;

    @NonNull
    public final TextView statusLabel;

    @NonNull
    public final CardView summary;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final TextView terms;

    @NonNull
    public final TextView termsLabel;

    /**
     * The layout's outermost view, taken from slot 0 of the mapped array; it is declared last here
     * but passed fifth to the constructor.
     */
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * Arguments are positional and do not follow field declaration order: rootLayout comes fifth,
     * between bottomShadow and comments. The subclass passes views in exactly this order, so
     * adding, removing or reordering a parameter must be mirrored there. Otherwise two views of
     * the same type, such as the four divider Views, could be swapped with no compile error.
     */
    protected DigitalInvoiceItemFragBinding(Object _bindingComponent, View _root, int _localFieldCount, CurrencyTextView balance, TextView balanceLabel, ConstraintLayout bottom, View bottomShadow, LinearLayout rootLayout, TextView comments, TextView commentsLabel, ConstraintLayout consumer, ImageView consumerIcon, TextView created, AppBarLayout detailAppBar, Toolbar detailToolbar, View dividerHor, View dividerHor2, View dividerVert, View dividerVert2, TextView due, ConstraintLayout mainLayout, ImageView menuButton, TextView paymentHistoryLabel, RecyclerView paymentHistoryList, CardView paymentInfo, RobotoText primaryButton, TextView primaryName, CircularProgressIndicator progress, InvoiceReceiptView receipt, CardView receiptSummary, NestedScrollView scrollView, RobotoText secondaryName, DigitalInvoiceStatusChipView statusChip, TextView statusLabel, CardView summary, SwipeRefreshLayout swipeRefreshLayout, TextView terms, TextView termsLabel) {
        // The base class receives the binding component, the root view and the number of
        // observable fields it must track.
        super(_bindingComponent, _root, _localFieldCount);
        this.balance = balance;
        this.balanceLabel = balanceLabel;
        this.bottom = bottom;
        this.bottomShadow = bottomShadow;
        this.rootLayout = rootLayout;
        this.comments = comments;
        this.commentsLabel = commentsLabel;
        this.consumer = consumer;
        this.consumerIcon = consumerIcon;
        this.created = created;
        this.detailAppBar = detailAppBar;
        this.detailToolbar = detailToolbar;
        this.dividerHor = dividerHor;
        this.dividerHor2 = dividerHor2;
        this.dividerVert = dividerVert;
        this.dividerVert2 = dividerVert2;
        this.due = due;
        this.mainLayout = mainLayout;
        this.menuButton = menuButton;
        this.paymentHistoryLabel = paymentHistoryLabel;
        this.paymentHistoryList = paymentHistoryList;
        this.paymentInfo = paymentInfo;
        this.primaryButton = primaryButton;
        this.primaryName = primaryName;
        this.progress = progress;
        this.receipt = receipt;
        this.receiptSummary = receiptSummary;
        this.scrollView = scrollView;
        this.secondaryName = secondaryName;
        this.statusChip = statusChip;
        this.statusLabel = statusLabel;
        this.summary = summary;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.terms = terms;
        this.termsLabel = termsLabel;
    }

}
