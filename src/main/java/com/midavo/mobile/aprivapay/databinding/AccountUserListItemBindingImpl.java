/*
 * Builds the account user row binding by mapping the inflated view tree into an indexed array and
 * handing each slot to the parent constructor. The layout binds no variables or observables, so
 * the dirty-flag cycle only tracks whether the first bind has run: the constructor invalidates,
 * executeBindings clears, and hasPendingBindings reports the gap between them.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class AccountUserListItemBindingImpl extends AccountUserListItemBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps each view id to its slot in the five-slot array from mapBindings; slot 0 is not listed
   * here and is passed up as itemLayout.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.user_icon, 1);
    sViewsWithIds.put(R.id.name_and_status, 2);
    sViewsWithIds.put(R.id.alert_icon, 3);
    sViewsWithIds.put(R.id.divider, 4);
  }

  /**
   * Starts with every bit set, so a binding counts as pending from construction until
   * executeBindings zeroes it.
   */
  private long mDirtyFlags = -1L;

  public AccountUserListItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private AccountUserListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.view.View) bindings[4]
        , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[2]
        , (android.widget.ImageView) bindings[1]
        );
    this.itemLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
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
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  /**
   * Reports success for any id and stores nothing; executeBindings reads no variables.
   */
  @Override
  public boolean setVariable(int variableId, Object variable)  {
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
      mDirtyFlags = 0;
    }
  }
}
