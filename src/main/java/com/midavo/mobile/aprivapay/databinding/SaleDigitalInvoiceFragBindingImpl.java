/*
 * Builds the digital invoice binding from an inflated tree. mapBindings fills a sixteen-slot
 * array, with the scroll-view root at slot 0 and fifteen id-tagged views at slots 1 through 15,
 * and the private constructor casts each slot into the matching base field. With no variables and
 * no observed fields, the only state is a dirty flag that invalidateAll raises and executeBindings
 * clears, so hasPendingBindings just reports whether the first pass has run.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class SaleDigitalInvoiceFragBindingImpl extends SaleDigitalInvoiceFragBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers follow the order of this list, not the field order. For example,
        // comments_input sits at slot 9 but is passed second to the base constructor.
        sViewsWithIds.put(R.id.customer_label, 1);
        sViewsWithIds.put(R.id.payment_terms_label, 2);
        sViewsWithIds.put(R.id.select_customer, 3);
        sViewsWithIds.put(R.id.dueDateSpinner, 4);
        sViewsWithIds.put(R.id.consumerDivider, 5);
        sViewsWithIds.put(R.id.invoice_info_label, 6);
        sViewsWithIds.put(R.id.comments_icon, 7);
        sViewsWithIds.put(R.id.comments_input_layout, 8);
        sViewsWithIds.put(R.id.comments_input, 9);
        sViewsWithIds.put(R.id.terms_icon, 10);
        sViewsWithIds.put(R.id.terms_input_layout, 11);
        sViewsWithIds.put(R.id.terms_input, 12);
        sViewsWithIds.put(com.valnetia.roamreaderunifiedapi.R.id.guideline, 13);
        sViewsWithIds.put(R.id.pay_now, 14);
        sViewsWithIds.put(R.id.send, 15);
    }
    private final androidx.core.widget.NestedScrollView mboundView0;

    public SaleDigitalInvoiceFragBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 16 is one root plus the fifteen ids above. A new id needs this count raised, or its slot
        // falls outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private SaleDigitalInvoiceFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed local fields, so the base class has nothing to watch.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (android.view.View) bindings[5]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[1]
            , (com.midavo.mobile.aprivapay.widgets.BetterSpinner) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[6]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[14]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[2]
            , (com.midavo.mobile.aprivapay.widgets.TextColorTintTextView) bindings[3]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[15]
            , (android.widget.ImageView) bindings[10]
            , (com.google.android.material.textfield.TextInputEditText) bindings[12]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            );
        // The root is kept in a private field because no base field exposes it, and its tag is
        // cleared right after.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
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
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only bit used; the initial all-ones value is replaced here during
            // construction.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Ignores the id and value and reports success for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
