/*
 * Binds the tip report screen's views and applies its one setting. The constructor has mapBindings
 * walk the inflated tree into a 14-slot array: the root LinearLayout goes in slot 0, the report
 * list in slot 1, and the views whose ids are registered in sViewsWithIds go in slots 2 to 13. The
 * constructor then passes those slots, cast to their view types, to the superclass. All state is
 * one dirty-flag word guarded by this object's lock. invalidateAll sets the word, and
 * executeBindings reads and clears it, marking the RecyclerView fixed-size when bit 0x1 was set.
 * No variables or observable fields are bound.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.midavo.mobile.aprivapayplus.R;

public class TipReportActivityBindingImpl extends TipReportActivityBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slots 0 and 1 are not listed here;
        // the constructor reads them as the root layout and the report list.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.main_toolbar, 2);
        sViewsWithIds.put(R.id.label_date_from, 3);
        sViewsWithIds.put(R.id.btn_date_from, 4);
        sViewsWithIds.put(R.id.btn_time_from, 5);
        sViewsWithIds.put(R.id.label_date_to, 6);
        sViewsWithIds.put(R.id.btn_date_to, 7);
        sViewsWithIds.put(R.id.btn_time_to, 8);
        sViewsWithIds.put(R.id.tip_report_totals, 9);
        sViewsWithIds.put(R.id.tip_earned_total, 10);
        sViewsWithIds.put(R.id.date_range, 11);
        sViewsWithIds.put(R.id.time_range, 12);
        sViewsWithIds.put(R.id.label_no_tips_found, 13);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    // all bits set so that the first pass binds everything
    private long mDirtyFlags = -1L;

    public TipReportActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the array size, one more than the highest slot index, 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private TipReportActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[9]
            );
        // Clears the tag on the captured list and root views before setRootTag attaches this
        // binding to root.
        this.reportList.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets bit 0x1 and requests a rebind, so setHasFixedSize runs on the first executeBindings
        // pass.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that invalidateAll and executeBindings use, so a
        // concurrent clear or set is never half-seen.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, because 0x1 is the only bit this class ever reads.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports every variableId as accepted and stores nothing, because this layout declares no
        // variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no id can match and the result is always false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and then clears under the lock, so a change flagged while bindings run sets a
            // fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after invalidateAll, dirtyFlags is 0x1, so the list is set to fixed size. A
        // later call with nothing flagged reads 0 and skips this step.
        if ((dirtyFlags & 0x1L) != 0) {
            this.reportList.setHasFixedSize(true);
        }
    }
}
