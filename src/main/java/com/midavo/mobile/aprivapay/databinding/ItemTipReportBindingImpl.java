/*
 * Fills a tip report row from a Tip. setTip, called directly or through setVariable, stores the
 * tip, sets dirty bit 0x2, notifies observers and requests a rebind. executeBindings later takes
 * and clears the mask under the lock. If bit 0x2 or the invalidate-all bit 0x4 is set, it writes
 * the user name and two values computed by extension functions into three text views. The view
 * state is only stored.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.midavo.mobile.aprivapay.base.viewstates.ListViewState;
import com.midavo.mobile.aprivapay.common.data.models.internal.Tip;

public class ItemTipReportBindingImpl extends ItemTipReportBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the label view is found by id; slots 1 to 3 are located through their layout tags
        // instead.
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.textView6, 4);
    }
    /**
     * -1 sets every bit until the constructor's invalidateAll replaces it with 0x4.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemTipReportBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemTipReportBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from argument order: tipNameText is slot 2, tipValueText slot 1,
        // tipDateText slot 3 and tipLabelText slot 4.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The text views whose tags are cleared are the three that executeBindings writes to.
        this.tipNameText.setTag(null);
        this.tipValueText.setTag(null);
        this.tipDateText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the invalidate-all bit. It falls inside the 0x6 mask that executeBindings
                // tests, so the first pass writes all three texts.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewState(@Nullable ListViewState ViewState) {
        // Only stores the state; no dirty bit, notification or rebind follows.
        this.mViewState = ViewState;
    }
    @Override
    public void setTip(@Nullable Tip Tip) {
        this.mTip = Tip;
        synchronized(this) {
            // 0x2 marks the tip as changed; executeBindings tests it through the 0x6 mask.
            mDirtyFlags |= 0x2L;
        }
        // 3 is the binding id of the tip variable
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches on the BR id. An unknown id stores nothing and returns false.
        if (com.midavo.mobile.aprivapay.BR.tip == variableId) {
            setTip((com.midavo.mobile.aprivapay.common.data.models.internal.Tip) variable);
        }
        else if (com.midavo.mobile.aprivapay.BR.listViewState == variableId) {
            setViewState((com.midavo.mobile.aprivapay.base.viewstates.ListViewState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot of the mask and clears it under the lock. A setTip arriving during
            // this pass sets a fresh bit and requests its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.midavo.mobile.aprivapay.common.data.models.internal.Tip tip = mTip;
        java.lang.String tipValueStringTipTipGetTipLabelTip = null;
        java.lang.String tipValueStringTipTipGetUserName = null;
        java.lang.String tipValueStringTipTip = null;

        // 0x6 covers bit 0x2 from setTip and bit 0x4 from invalidateAll. For example, mask 0x2
        // gives 0x2 & 0x6 = 0x2, so the values are recomputed, while mask 0 leaves the texts as
        // they were.
        if ((dirtyFlags & 0x6L) != 0) {
                // the extension functions also accept a null tip
                tipValueStringTipTip = com.midavo.mobile.aprivapay.util.extensions.DataObjectExtensionsKt.formatTipAmount(tip);
                tipValueStringTipTipGetTipLabelTip = com.midavo.mobile.aprivapay.util.extensions.DataObjectExtensionsKt.getTipLabel(tip);

                if (tip != null) {
                    // read tip.getUserName()
                    tipValueStringTipTipGetUserName = tip.getUserName();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tipNameText, tipValueStringTipTipGetUserName);
            // tipValueText receives getTipLabel(tip) and tipDateText receives
            // formatTipAmount(tip); go by these calls, not by the local variable names.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tipValueText, tipValueStringTipTipGetTipLabelTip);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tipDateText, tipValueStringTipTip);
        }
    }
}
