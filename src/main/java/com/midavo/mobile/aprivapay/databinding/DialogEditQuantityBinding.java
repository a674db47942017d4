/*
 * Gives typed access to a layout holding an app bar, a MaterialToolbar and a
 * FragmentContainerView. It also provides static factories that inflate
 * R.layout.dialog_edit_quantity. The three-argument inflate fills in the default DataBindingUtil
 * component and passes to the four-argument one, which hands the layout id to
 * ViewDataBinding.inflateInternal.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.midavo.mobile.aprivapayplus.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public abstract class DialogEditQuantityBinding extends ViewDataBinding {
  public final AppBarLayout appBar;

  public final FragmentContainerView navHostFragment;

  public final MaterialToolbar toolbar;

  protected DialogEditQuantityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, FragmentContainerView navHostFragment, MaterialToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.navHostFragment = navHostFragment;
    this.toolbar = toolbar;
  }

  /**
   * attachToRoot works as it does for LayoutInflater. The component is whatever DataBindingUtil
   * has set as the default, which may be null.
   */
  public static DialogEditQuantityBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The layout id is fixed here, so the binding returned is always for dialog_edit_quantity, typed
   * as this class.
   */
  public static DialogEditQuantityBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_edit_quantity, root, attachToRoot, component);
  }
}
