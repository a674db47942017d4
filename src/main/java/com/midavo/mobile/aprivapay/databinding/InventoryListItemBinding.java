/*
 * Exposes the single InventoryItemView of the inventory_list_item layout and inflates that layout.
 * The three-argument inflate passes the default binding component to the four-argument one. That
 * one calls inflateInternal and casts the result to this type.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public abstract class InventoryListItemBinding extends ViewDataBinding {
  // views
  public final com.midavo.mobile.aprivapay.inventory.InventoryItemView inventoryItemView;

  /**
   * The view arrives already located and cast by the implementation's constructor; it is only
   * stored here.
   */
  protected InventoryListItemBinding(Object bindingComponent, View root, int localFieldCount
      , com.midavo.mobile.aprivapay.inventory.InventoryItemView inventoryItemView
      ) {
    super(bindingComponent, root, localFieldCount);
    this.inventoryItemView = inventoryItemView;
  }
  
  public static InventoryListItemBinding inflate(LayoutInflater inflater, ViewGroup parent,boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  public static InventoryListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent,
      Object _bindingComponent) {
    return (InventoryListItemBinding)inflateInternal(inflater, R.layout.inventory_list_item, parent, attachToParent, _bindingComponent);
  }
}
