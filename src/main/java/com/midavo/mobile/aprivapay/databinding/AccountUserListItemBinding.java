/*
 * Holds direct references to the five views of one account user list row and inflates that row
 * layout. Both static inflate overloads end in the library's inflateInternal with the row layout
 * resource, and a concrete subclass fills the final fields through the protected constructor.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.RobotoText;
import com.midavo.mobile.aprivapayplus.R;

public abstract class AccountUserListItemBinding extends ViewDataBinding {
  
  public final ImageView alertIcon;
  
  public final ConstraintLayout itemLayout;
  
  public final View divider;
  
  public final RobotoText nameAndStatus;
  
  public final ImageView userIcon;

  
  /**
   * Each view reference is assigned exactly once here, so callers can read the public fields right
   * after inflation without any view lookups.
   */
  protected AccountUserListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView alertIcon, ConstraintLayout itemLayout, View divider, RobotoText nameAndStatus,
      ImageView userIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alertIcon = alertIcon;
    this.itemLayout = itemLayout;
    this.divider = divider;
    this.nameAndStatus = nameAndStatus;
    this.userIcon = userIcon;
  }


  /**
   * Takes the library's default binding component and delegates to the four-argument overload.
   */
  public static AccountUserListItemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  
  public static AccountUserListItemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object bindingComponent) {
    return (AccountUserListItemBinding)inflateInternal(inflater, R.layout.account_user_list_item, root, attachToRoot, bindingComponent);
  }
}
