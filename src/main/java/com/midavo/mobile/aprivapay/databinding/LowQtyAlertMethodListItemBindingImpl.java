/*
 * Builds a LowQtyAlertMethodListItemBinding from an inflated row. It maps the root and three
 * id-tagged children into four slots, then casts them into the base fields. Construction ends with
 * invalidateAll, which marks the binding dirty and asks the library to schedule executeBindings.
 * With no variables, that pass only resets the flag.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class LowQtyAlertMethodListItemBindingImpl extends LowQtyAlertMethodListItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;
  @Nullable
  private static final SparseIntArray viewIds;

  static {
    includedLayouts = null;
    viewIds = new SparseIntArray();
    // Slot assignment is check box 1, name 2 and divider 3. The constructor's casts rely on these
    // numbers.
    viewIds.put(R.id.method_switch, 1);
    viewIds.put(R.id.method_name, 2);
    viewIds.put(R.id.divider, 3);
  }

  private long mDirtyFlags = -1L;

  public LowQtyAlertMethodListItemBindingImpl(DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewIds));
  }

  private LowQtyAlertMethodListItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, ((android.view.View) bindings[3]),
        ((android.widget.TextView) bindings[2]), ((android.widget.RelativeLayout) bindings[0]),
        ((androidx.appcompat.widget.AppCompatCheckBox) bindings[1]));

    this.rootLayout.setTag(null);
    this.setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    // This is true from construction until the first executeBindings, and true again after every
    // invalidateAll.
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variable is kept; every variableId is answered with true.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int index, Object o, int fieldId) {
    return false;
  }
}
