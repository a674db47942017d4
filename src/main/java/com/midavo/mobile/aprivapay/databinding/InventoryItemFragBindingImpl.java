/*
 * Binds a twenty-slot layout. Slot 0 is the root LinearLayout, slot 1 a TouchBlockLinearLayout,
 * and slot 2 a LinearLayout holding four included layouts in slots 3 to 6, while slots 7 to 19 are
 * the views found by id. The constructor casts each slot, registers all four includes as contained
 * bindings and calls invalidateAll. mDirtyFlags gives each include one bit — 0x1 barcode, 0x2 item
 * name, 0x4 price, 0x8 quantities — and 0x10 means a full rebind. Invalidate, pending,
 * lifecycle-owner and execute calls each reach all four includes.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class InventoryItemFragBindingImpl extends InventoryItemFragBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 20 must equal the count given to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(20);
        // The three arrays line up by position: item_name_inc goes to slot 3, price_inc to 4,
        // barcode_inc to 5 and quantities_inc to 6, all attached under slot 2.
        sIncludes.setIncludes(2, 
            new String[] {"item_name_inc", "price_inc", "barcode_inc", "quantities_inc"},
            new int[] {3, 4, 5, 6},
            new int[] {com.midavo.mobile.aprivapayplus.R.layout.item_name_inc, com.midavo.mobile.aprivapayplus.R.layout.price_inc,
                com.midavo.mobile.aprivapayplus.R.layout.barcode_inc, com.midavo.mobile.aprivapayplus.R.layout.quantities_inc});
        sViewsWithIds = new SparseIntArray();
        // Slot 7 is passed to the superclass as cropViewLayout.
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.showCropView, 7);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.composeView, 8);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.detail_appbar, 9);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.detail_toolbar, 10);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.scroll_view, 11);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.inventory_item_image, 12);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.add_image_fab, 13);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.category_select, 14);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.header_tax_selection, 15);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.tax_list, 16);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.bottomShadow, 17);
        // cancel_button comes from a different R class than the other ids.
        sViewsWithIds.put(com.midavo.mobile.miura.R.id.cancel_button, 18);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.save_button, 19);
    }
    // views
    private final android.widget.LinearLayout includeContainer;
    // dirty flag
    private long mDirtyFlags = -1L;

    public InventoryItemFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private InventoryItemFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 4 matches local ids 0 to 3 in onFieldChange. Their order
        // (barcode, item name, price, quantities) differs from the include slot order (item name,
        // price, barcode, quantities).
        super(bindingComponent, root, 4
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[13]
            , (com.midavo.mobile.aprivapay.databinding.BarcodeIncBinding) bindings[5]
            , (android.view.View) bindings[17]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[18]
            , (com.midavo.mobile.aprivapay.widgets.CategorySelect) bindings[14]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.compose.ui.platform.ComposeView) bindings[8]
            , (com.google.android.material.appbar.AppBarLayout) bindings[9]
            , (androidx.appcompat.widget.Toolbar) bindings[10]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[12]
            , (com.midavo.mobile.aprivapay.databinding.ItemNameIncBinding) bindings[3]
            , (com.midavo.mobile.aprivapay.databinding.PriceIncBinding) bindings[4]
            , (com.midavo.mobile.aprivapay.databinding.QuantitiesIncBinding) bindings[6]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[19]
            , (androidx.core.widget.NestedScrollView) bindings[11]
            , (android.widget.FrameLayout) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (com.midavo.mobile.aprivapay.widgets.TouchBlockLinearLayout) bindings[1]
            );
        setContainedBinding(this.barcodeInc);
        // Slots 0, 1 and 2 have no mapped id and were found by tag, so their tags are cleared.
        this.containerLayout.setTag(null);
        setContainedBinding(this.itemNameInc);
        this.includeContainer = (android.widget.LinearLayout) bindings[2];
        this.includeContainer.setTag(null);
        setContainedBinding(this.priceInc);
        setContainedBinding(this.quantitiesInc);
        this.touchBlockLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 sits above the four per-include bits, and assigning it alone drops any
                // pending include bits, which a full rebind covers.
                mDirtyFlags = 0x10L;
        }
        // Each include keeps its own flags, so each one is invalidated directly.
        itemNameInc.invalidateAll();
        priceInc.invalidateAll();
        barcodeInc.invalidateAll();
        quantitiesInc.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // After this binding's own flags, the includes are checked in order, and the first one
        // with pending work returns true.
        if (itemNameInc.hasPendingBindings()) {
            return true;
        }
        if (priceInc.hasPendingBindings()) {
            return true;
        }
        if (barcodeInc.hasPendingBindings()) {
            return true;
        }
        if (quantitiesInc.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // All four includes get the same owner, so their bindings observe under one lifecycle.
        itemNameInc.setLifecycleOwner(lifecycleOwner);
        priceInc.setLifecycleOwner(lifecycleOwner);
        barcodeInc.setLifecycleOwner(lifecycleOwner);
        quantitiesInc.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variables are declared; any id is reported as set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids 0 to 3 each go to the handler for one include; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onBarcodeIncChanged((com.midavo.mobile.aprivapay.databinding.BarcodeIncBinding) object, fieldId);
            case 1 :
                return onItemNameIncChanged((com.midavo.mobile.aprivapay.databinding.ItemNameIncBinding) object, fieldId);
            case 2 :
                return onPriceIncChanged((com.midavo.mobile.aprivapay.databinding.PriceIncBinding) object, fieldId);
            case 3 :
                return onQuantitiesIncChanged((com.midavo.mobile.aprivapay.databinding.QuantitiesIncBinding) object, fieldId);
        }
        return false;
    }
    private boolean onBarcodeIncChanged(com.midavo.mobile.aprivapay.databinding.BarcodeIncBinding BarcodeInc, int fieldId) {
        // A change with field id 0 ORs in 0x1, so flags of 0x10 become 0x11; other field ids
        // return false and request nothing.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onItemNameIncChanged(com.midavo.mobile.aprivapay.databinding.ItemNameIncBinding ItemNameInc, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onPriceIncChanged(com.midavo.mobile.aprivapay.databinding.PriceIncBinding PriceInc, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onQuantitiesIncChanged(com.midavo.mobile.aprivapay.databinding.QuantitiesIncBinding QuantitiesInc, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are reset before the includes run, so a change raised during the pass sets
            // new bits and schedules another pass.
            mDirtyFlags = 0;
        }
        // The includes execute in slot order: item name, price, barcode, quantities.
        ViewDataBinding.executeBindingsOn(itemNameInc);
        ViewDataBinding.executeBindingsOn(priceInc);
        ViewDataBinding.executeBindingsOn(barcodeInc);
        ViewDataBinding.executeBindingsOn(quantitiesInc);
    }
}
