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

/**
 * Binding for the barcode scanner screen: camera preview and overlay, top and bottom bars with
 * amount and total texts, control icons, a chip, a status line and a content frame.
 */
public abstract class BarcodeScannerActivityBinding extends ViewDataBinding {
  
  public final Chip chip;
  
  public final CameraSourcePreview preview;
  
  public final GraphicOverlay overlay;
  
  public final PulsingTextView pulsingText;
  
  public final RelativeLayout topLayout;
  
  public final ImageView leftIcon;
  
  public final CurrencyTextView amountText;
  
  public final ImageView rightIcon;
  
  public final ImageView closeIcon;
  
  public final ImageView torchIcon;
  
  public final RelativeLayout bottomLayout;
  
  public final CurrencyTextView totalText;
  
  public final ImageView helpIcon;
  
  public final FrameLayout contentFrame;
  
  public final TextView statusText;

  
  /**
   * Fifteen views, each stored once; the argument order must match the subclass call, or the views
   * land in the wrong fields.
   */
  protected BarcodeScannerActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Chip chip, CameraSourcePreview preview, GraphicOverlay overlay, PulsingTextView pulsingText,
      RelativeLayout topLayout, ImageView leftIcon, CurrencyTextView amountText,
      ImageView rightIcon, ImageView closeIcon, ImageView torchIcon, RelativeLayout bottomLayout,
      CurrencyTextView totalText, ImageView helpIcon, FrameLayout contentFrame, TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chip = chip;
    this.preview = preview;
    this.overlay = overlay;
    this.pulsingText = pulsingText;
    this.topLayout = topLayout;
    this.leftIcon = leftIcon;
    this.amountText = amountText;
    this.rightIcon = rightIcon;
    this.closeIcon = closeIcon;
    this.torchIcon = torchIcon;
    this.bottomLayout = bottomLayout;
    this.totalText = totalText;
    this.helpIcon = helpIcon;
    this.contentFrame = contentFrame;
    this.statusText = statusText;
  }
}
