/*
 * Holds the views and the four included bindings (barcode, item name, price, quantities) of a
 * layout as public final fields, each assigned once from the matching constructor argument.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.midavo.mobile.aprivapay.widgets.CategorySelect;
import com.midavo.mobile.aprivapay.widgets.RobotoText;
import com.midavo.mobile.aprivapay.widgets.TouchBlockLinearLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class InventoryItemFragBinding extends ViewDataBinding {
  public final FloatingActionButton addImageFab;

  /**
   * Included layouts are exposed as their own binding objects rather than views, so their inner
   * views are reached through them.
   */
  public final BarcodeIncBinding barcodeInc;

  public final View bottomShadow;

  public final RobotoText cancelButton;

  public final CategorySelect categorySelect;

  public final LinearLayout containerLayout;

  public final ComposeView composeView;

  public final AppBarLayout detailAppbar;

  public final Toolbar detailToolbar;

  public final TextView headerTaxSelection;

  public final ImageView inventoryItemImage;

  public final ItemNameIncBinding itemNameInc;

  public final PriceIncBinding priceInc;

  public final QuantitiesIncBinding quantitiesInc;

  public final RobotoText saveButton;

  public final NestedScrollView scrollView;

  /**
   * The implementation below fills this field from the view whose id is showCropView.
   */
  public final FrameLayout cropViewLayout;

  public final RecyclerView taxList;

  public final TouchBlockLinearLayout touchBlockLayout;

  /**
   * The arguments are positional, so a subclass must pass them in exactly this order; cancelButton
   * and saveButton are both RobotoText, and containerLayout and touchBlockLayout are both
   * LinearLayout types, so a swap would compile without error.
   */
  protected InventoryItemFragBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton addImageFab, BarcodeIncBinding barcodeInc, View bottomShadow,
      RobotoText cancelButton, CategorySelect categorySelect, LinearLayout containerLayout,
      ComposeView composeView, AppBarLayout detailAppbar, Toolbar detailToolbar,
      TextView headerTaxSelection, ImageView inventoryItemImage, ItemNameIncBinding itemNameInc,
      PriceIncBinding priceInc, QuantitiesIncBinding quantitiesInc, RobotoText saveButton,
      NestedScrollView scrollView, FrameLayout cropViewLayout, RecyclerView taxList,
      TouchBlockLinearLayout touchBlockLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addImageFab = addImageFab;
    this.barcodeInc = barcodeInc;
    this.bottomShadow = bottomShadow;
    this.cancelButton = cancelButton;
    this.categorySelect = categorySelect;
    this.containerLayout = containerLayout;
    this.composeView = composeView;
    this.detailAppbar = detailAppbar;
    this.detailToolbar = detailToolbar;
    this.headerTaxSelection = headerTaxSelection;
    this.inventoryItemImage = inventoryItemImage;
    this.itemNameInc = itemNameInc;
    this.priceInc = priceInc;
    this.quantitiesInc = quantitiesInc;
    this.saveButton = saveButton;
    this.scrollView = scrollView;
    this.cropViewLayout = cropViewLayout;
    this.taxList = taxList;
    this.touchBlockLayout = touchBlockLayout;
  }
}
