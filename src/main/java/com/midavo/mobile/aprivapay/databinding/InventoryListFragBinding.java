/*
 * Holds the views of a list layout — the add button, coordinator, placeholder frame with its
 * included placeholder binding, the list and the toolbar — as public final fields set once in the
 * constructor.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class InventoryListFragBinding extends ViewDataBinding {
  public final FloatingActionButton addFab;

  public final CoordinatorLayout coordinatorLayout;

  public final FrameLayout placeholderLayout;

  public final NoInventoryPlaceholderBinding noInventoryPlaceholder;

  public final RecyclerView inventoryListView;

  public final Toolbar masterToolbar;

  /**
   * The parameter names differ from the field names: fab sets addFab, inventoryList sets
   * inventoryListView and toolbar sets masterToolbar. Callers pass by position, so only the order
   * matters.
   */
  protected InventoryListFragBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton fab, CoordinatorLayout coordinatorLayout, FrameLayout placeholderLayout,
      NoInventoryPlaceholderBinding noInventoryPlaceholder, RecyclerView inventoryList,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addFab = fab;
    this.coordinatorLayout = coordinatorLayout;
    this.placeholderLayout = placeholderLayout;
    this.noInventoryPlaceholder = noInventoryPlaceholder;
    this.inventoryListView = inventoryList;
    this.masterToolbar = toolbar;
  }
}
