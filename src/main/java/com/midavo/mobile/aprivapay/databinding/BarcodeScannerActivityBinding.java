/*
 * Holds the views of the barcode scanner screen: a camera preview with a graphic overlay, a prompt
 * chip and pulsing text, top and bottom bars with currency amount and total views, icon buttons, a
 * content frame and a status text. A subclass passes all fifteen views through the protected
 * constructor, which copies each into a public final field.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.base.camera.CameraSourcePreview;
import com.midavo.mobile.aprivapay.base.camera.GraphicOverlay;
import com.midavo.mobile.aprivapay.widgets.CurrencyTextView;
import com.midavo.mobile.aprivapay.widgets.PulsingTextView;
import com.google.android.material.chip.Chip;

public abstract class BarcodeScannerActivityBinding extends ViewDataBinding {
  
  public final Chip bottomPromptChip;
  
  public final CameraSourcePreview preview;
  
  public final GraphicOverlay cameraPreviewGraphicOverlay;
  
  public final PulsingTextView pulsingText;
  
  public final RelativeLayout cartButton;
  
  public final ImageView leftIcon;
  
  public final CurrencyTextView amountText;
  
  public final ImageView closeButton;
  
  public final ImageView flashButton;
  
  public final ImageView icon;
  
  public final RelativeLayout bottomLayout;
  
  public final CurrencyTextView totalText;
  
  public final ImageView settingsButton;
  
  public final FrameLayout contentFrame;
  
  public final TextView statusText;

  
  /**
   * Parameter names differ from field names, so position decides the field each argument lands in:
   * the fifth goes to cartButton, the eighth to closeButton, the ninth to flashButton, the tenth
   * to icon and the thirteenth to settingsButton.
   */
  protected BarcodeScannerActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Chip chip, CameraSourcePreview preview, GraphicOverlay overlay, PulsingTextView pulsingText,
      RelativeLayout topLayout, ImageView leftIcon, CurrencyTextView amountText,
      ImageView rightIcon, ImageView closeIcon, ImageView torchIcon, RelativeLayout bottomLayout,
      CurrencyTextView totalText, ImageView helpIcon, FrameLayout contentFrame, TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomPromptChip = chip;
    this.preview = preview;
    this.cameraPreviewGraphicOverlay = overlay;
    this.pulsingText = pulsingText;
    this.cartButton = topLayout;
    this.leftIcon = leftIcon;
    this.amountText = amountText;
    this.closeButton = rightIcon;
    this.flashButton = closeIcon;
    this.icon = torchIcon;
    this.bottomLayout = bottomLayout;
    this.totalText = totalText;
    this.settingsButton = helpIcon;
    this.contentFrame = contentFrame;
    this.statusText = statusText;
  }
}
