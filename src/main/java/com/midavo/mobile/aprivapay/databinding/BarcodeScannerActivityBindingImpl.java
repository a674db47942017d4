/*
 * Connects the barcode scanner screen's views to the typed fields declared on
 * BarcodeScannerActivityBinding. A static table gives each view ID a slot in a 16-element array,
 * and the library's mapBindings fills that array from the inflated view tree. The private
 * constructor casts each slot into the matching parent field. Nothing is bound from data here, so
 * the dirty flag only records whether a first binding pass is still pending, and executeBindings
 * clears it without touching any view.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class BarcodeScannerActivityBindingImpl extends BarcodeScannerActivityBinding  {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot index for each view ID; slot 0 is left out because mapBindings puts the root view
     * there. Every index must stay below the array size 16 passed in the public constructor.
     * Entries 13 and 14 are looked up through the second R class, not the imported one.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.camera_preview, 1);
        sViewsWithIds.put(R.id.camera_preview_graphic_overlay, 2);
        sViewsWithIds.put(R.id.static_overlay_container, 3);
        sViewsWithIds.put(R.id.bottom_prompt_chip, 4);
        sViewsWithIds.put(R.id.close_button, 5);
        sViewsWithIds.put(R.id.cart_total, 6);
        sViewsWithIds.put(R.id.settings_button, 7);
        sViewsWithIds.put(R.id.flash_button, 8);
        sViewsWithIds.put(R.id.cart_button, 9);
        sViewsWithIds.put(R.id.cart_icon, 10);
        sViewsWithIds.put(R.id.cart_badge, 11);
        sViewsWithIds.put(R.id.notification, 12);
        sViewsWithIds.put(com.midavo.mobile.miura.R.id.icon, 13);
        sViewsWithIds.put(com.midavo.mobile.miura.R.id.title, 14);
        sViewsWithIds.put(R.id.price, 15);
    }
    /**
     * Root CoordinatorLayout, held only so its tag can be cleared during construction.
     */
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public BarcodeScannerActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 16 slots are the root at 0 plus the fifteen IDs numbered 1 to 15; adding a view ID means
        // raising this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private BarcodeScannerActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent constructor's parameter order, not slot order: slot 4
        // (bottom_prompt_chip) comes first and slot 1 (camera_preview) second. The 0 means no
        // observable local fields.
        super(bindingComponent, root, 0
            , (com.google.android.material.chip.Chip) bindings[4]
            , (com.midavo.mobile.aprivapay.base.camera.CameraSourcePreview) bindings[1]
            , (com.midavo.mobile.aprivapay.base.camera.GraphicOverlay) bindings[2]
            , (com.midavo.mobile.aprivapay.widgets.PulsingTextView) bindings[11]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (com.midavo.mobile.aprivapay.widgets.CurrencyTextView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.RelativeLayout) bindings[12]
            , (com.midavo.mobile.aprivapay.widgets.CurrencyTextView) bindings[15]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.TextView) bindings[14]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the tag that mapBindings read from the root view; setRootTag then attaches this
        // binding to root so it can be found again from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Must come last, after every view field is assigned, because it schedules the first
        // binding pass.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No binding variables exist for this layout, so any variableId is reported as handled and
        // nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flag is cleared under the same lock that invalidateAll and hasPendingBindings use,
        // so a concurrent invalidation is not lost.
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
            // One bit is enough because there is only one thing to bind; hasPendingBindings
            // reports true until executeBindings resets it to 0.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Java runs this initializer after super() and before the constructor body, so invalidateAll
     * then replaces all-ones with 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
