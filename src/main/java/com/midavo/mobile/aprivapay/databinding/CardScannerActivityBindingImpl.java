/*
 * Finds the card scanner screen's views and hands them to CardScannerActivityBinding. The public
 * constructor asks mapBindings to fill an 8-slot array using the static ID table, and the private
 * constructor casts each slot into the parent's fields. The layout binds no data: the dirty flag
 * only marks whether the first pass has run, and executeBindings resets it without changing any
 * view.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.base.camera.CameraSourcePreview;
import com.midavo.mobile.aprivapay.base.camera.GraphicOverlay;
import com.midavo.mobile.aprivapayplus.R;
import com.google.android.material.chip.Chip;

public class CardScannerActivityBindingImpl extends CardScannerActivityBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 7 by view ID; slot 0 is filled by mapBindings with the root view.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.camera_preview, 1);
        sViewsWithIds.put(R.id.camera_preview_graphic_overlay, 2);
        sViewsWithIds.put(R.id.static_overlay_container, 3);
        sViewsWithIds.put(R.id.bottom_prompt_chip, 4);
        sViewsWithIds.put(R.id.close_button, 5);
        sViewsWithIds.put(R.id.settings_button, 6);
        sViewsWithIds.put(R.id.flash_button, 7);
    }
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public CardScannerActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent
            , View root) {
        // 8 slots are the root plus the seven IDs; this must grow if an ID is added to the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8
                , sIncludes, sViewsWithIds));
    }
    private CardScannerActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the parent's parameters, so flashButton takes slot 7 and
        // settingsButton takes slot 6, although the table lists settings_button before
        // flash_button.
        super(bindingComponent, root, 0
                , (Chip) bindings[4]
                , (CameraSourcePreview) bindings[1]
                , (GraphicOverlay) bindings[2]
                , (ImageView) bindings[5]
                , (ImageView) bindings[7]
                , (ImageView) bindings[6]
                , (FrameLayout) bindings[3]
        );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the root's binding tag before setRootTag stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variables are declared, so every variableId is reported as set without storing
        // anything.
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
            // Clearing under the lock pairs with invalidateAll; no views change because nothing is
            // bound.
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
            // Marks the single pending pass and asks for a rebind; the constructor relies on this
            // to replace the all-ones starting value.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
