/*
 * Maps the commercial-card form's LinearLayout tree into a nine-slot array, casts eight slots into
 * SaleCommercialCardFragBinding's parameters and keeps the root privately. The constructor clears
 * the root's binding tag, stores this binding on the root and requests an initial rebind. No data
 * flows into the views. invalidateAll sets mDirtyFlags to 1, hasPendingBindings checks it, and
 * executeBindings resets it, each inside synchronized(this).
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.PercentEditText;
import com.midavo.mobile.aprivapay.widgets.PostalCodeEditText;
import com.midavo.mobile.aprivapay.widgets.RobotoText;
import com.midavo.mobile.aprivapayplus.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class SaleCommercialCardFragBindingImpl extends SaleCommercialCardFragBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots in layout order: customer code, tax switch, tax-rate header and field, tax id,
        // ship-to layout and zip, then continue at 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.customer_code, 1);
        sViewsWithIds.put(R.id.total_includes_tax_switch, 2);
        sViewsWithIds.put(R.id.tax_rate_header, 3);
        sViewsWithIds.put(R.id.tax_rate, 4);
        sViewsWithIds.put(R.id.tax_id, 5);
        sViewsWithIds.put(R.id.layout_ship_to_zip, 6);
        sViewsWithIds.put(R.id.zipcode, 7);
        sViewsWithIds.put(R.id.continue_button, 8);
    }
    // views
    @NonNull
    private final LinearLayout root;

    public SaleCommercialCardFragBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root at 0 plus eight id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SaleCommercialCardFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Trace of the reordering: continueButton is the first argument but slot 8, customerCode
        // is slot 1, and zipcode, the last argument, is slot 7.
        super(bindingComponent, root, 0
            , (RobotoText) bindings[8]
            , (TextInputEditText) bindings[1]
            , (TextInputLayout) bindings[6]
            , (TextInputEditText) bindings[5]
            , (PercentEditText) bindings[4]
            , (TextInputLayout) bindings[3]
            , (SwitchCompat) bindings[2]
            , (PostalCodeEditText) bindings[7]
            );
        // The LinearLayout root is kept privately because the parent has no root field.
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        // Leaves one rebind pending until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
