/*
 * Holds the card scanner screen's views as public final fields so activity code can reach them
 * without ID lookups. CardScannerActivityBindingImpl finds the views and passes them in through
 * the protected constructor, and each field is assigned once there.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.base.camera.CameraSourcePreview;
import com.midavo.mobile.aprivapay.base.camera.GraphicOverlay;
import com.google.android.material.chip.Chip;

public abstract class CardScannerActivityBinding extends ViewDataBinding {
    public final Chip bottomPromptChip;
    public final CameraSourcePreview cameraPreview;
    public final GraphicOverlay cameraPreviewGraphicOverlay;
    public final ImageView closeButton;
    public final ImageView flashButton;
    public final ImageView settingsButton;
    public final FrameLayout staticOverlayContainer;
    protected CardScannerActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Chip bottomPromptChip
        , CameraSourcePreview cameraPreview
        , GraphicOverlay cameraPreviewGraphicOverlay
        , ImageView closeButton
        , ImageView flashButton
        , ImageView settingsButton
        , FrameLayout staticOverlayContainer
    ) {
        // The superclass keeps the binding component, the root view and the count of observable
        // local fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomPromptChip = bottomPromptChip;
        this.cameraPreview = cameraPreview;
        this.cameraPreviewGraphicOverlay = cameraPreviewGraphicOverlay;
        this.closeButton = closeButton;
        this.flashButton = flashButton;
        this.settingsButton = settingsButton;
        this.staticOverlayContainer = staticOverlayContainer;
    }

}
