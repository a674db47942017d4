/*
 * Builds the invoice detail binding from an inflated view tree and keeps the dirty-flag
 * bookkeeping the base class expects. The static id map assigns each id to a slot, and the public
 * constructor has the base class fill an array of views from that map. The private constructor
 * then casts each slot into the matching superclass field. No variables are bound and no fields
 * are observed, so a rebind only clears the dirty flag: invalidateAll marks work pending,
 * requestRebind schedules it, and executeBindings resets the flag to zero.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class DigitalInvoiceItemFragBindingImpl extends DigitalInvoiceItemFragBinding  {

    /**
     * No included sub-layouts are declared, so mapping creates no nested bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is reserved for the root, so
     * numbering starts at 1.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.detail_appbar, 1);
        sViewsWithIds.put(R.id.detail_toolbar, 2);
        sViewsWithIds.put(R.id.swipeRefreshLayout, 3);
        sViewsWithIds.put(R.id.scroll_view, 4);
        sViewsWithIds.put(R.id.main_layout, 5);
        sViewsWithIds.put(R.id.progress, 6);
        sViewsWithIds.put(R.id.summary, 7);
        sViewsWithIds.put(R.id.consumer, 8);
        sViewsWithIds.put(R.id.consumer_icon, 9);
        sViewsWithIds.put(R.id.primary_name, 10);
        sViewsWithIds.put(R.id.secondary_name, 11);
        sViewsWithIds.put(R.id.divider_hor, 12);
        sViewsWithIds.put(R.id.created, 13);
        sViewsWithIds.put(R.id.divider_vert, 14);
        sViewsWithIds.put(R.id.due, 15);
        sViewsWithIds.put(R.id.payment_info, 16);
        sViewsWithIds.put(R.id.status_label, 17);
        // The status id lands in slot 18, which the constructor casts to
        // DigitalInvoiceStatusChipView and stores as statusChip.
        sViewsWithIds.put(R.id.status, 18);
        sViewsWithIds.put(R.id.divider_vert2, 19);
        sViewsWithIds.put(R.id.balance_label, 20);
        sViewsWithIds.put(R.id.balance, 21);
        sViewsWithIds.put(R.id.divider_hor2, 22);
        sViewsWithIds.put(R.id.payment_history_label, 23);
        sViewsWithIds.put(R.id.payment_history_list, 24);
        sViewsWithIds.put(R.id.receipt_summary, 25);
        sViewsWithIds.put(R.id.receipt, 26);
        sViewsWithIds.put(R.id.comments_label, 27);
        sViewsWithIds.put(R.id.comments, 28);
        sViewsWithIds.put(R.id.terms_label, 29);
        sViewsWithIds.put(R.id.terms, 30);
        sViewsWithIds.put(R.id.bottomShadow, 31);
        // This id is read from a different package's R class; if it stops matching the id used in
        // the layout, slot 32 stays unfilled.
        sViewsWithIds.put(com.midavo.mobile.miura.R.id.bottom, 32);
        sViewsWithIds.put(R.id.primary_button, 33);
        sViewsWithIds.put(R.id.menu_button, 34);
    }

    /**
     * The array size 35 is the 34 mapped ids plus slot 0 for the root, so adding an id to the map
     * also means raising this size.
     */
    public DigitalInvoiceItemFragBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }
    private DigitalInvoiceItemFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type of the superclass parameter at the same position. A view
        // of another class in the layout throws ClassCastException here, and a slot that no view
        // filled stays null and is passed through as null. The 0 means no observable fields are
        // tracked.
        super(bindingComponent, root, 0
            , (com.midavo.mobile.aprivapay.widgets.CurrencyTextView) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[32]
            , (android.view.View) bindings[31]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[27]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[22]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[19]
            , (android.widget.TextView) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.TextView) bindings[23]
            , (androidx.recyclerview.widget.RecyclerView) bindings[24]
            , (androidx.cardview.widget.CardView) bindings[16]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[33]
            , (android.widget.TextView) bindings[10]
            , (com.google.android.material.progressindicator.CircularProgressIndicator) bindings[6]
            , (com.midavo.mobile.aprivapay.widgets.receipt.InvoiceReceiptView) bindings[26]
            , (androidx.cardview.widget.CardView) bindings[25]
            , (androidx.core.widget.NestedScrollView) bindings[4]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[11]
            , (com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoiceStatusChipView) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (androidx.cardview.widget.CardView) bindings[7]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[29]
            );
        // Clears the tag that mapping used to find the root view, then stores this binding on the
        // root so it can be looked up from the view later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the first bind as pending, so the first scheduled pass runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag starts with every bit set and is narrowed to 1 here; any nonzero value means
        // work is pending. The lock, shared with hasPendingBindings and executeBindings, keeps
        // readers from seeing a half-written long.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports true from construction until executeBindings zeroes the flag; for example, right
        // after invalidateAll the flag is 1, so this returns true.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change notice never triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The binding holds no variables; every id is reported as set and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        // With nothing to bind, executing only resets the flag, so hasPendingBindings then returns
        // false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
