/*
 * Binds DialogInventorySelectBinding's three fields from a three-slot array. Slot 0 is the root,
 * and the header and list ids fill slots 1 and 2. The root doubles as the rootLayout field, so no
 * separate root reference is kept. State is a single dirty flag, set at construction and by
 * invalidateAll and cleared by executeBindings, always under the object lock.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class DialogInventorySelectBindingImpl extends DialogInventorySelectBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Each id gives the slot number that mapBindings fills.
    sViewsWithIds.put(R.id.header, 1);
    sViewsWithIds.put(R.id.list, 2);
  }

  /**
   * All bits start set, so the binding reports pending until the first rebind.
   */
  private long mDirtyFlags = -1L;

  public DialogInventorySelectBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private DialogInventorySelectBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 0, the root, goes straight into rootLayout, which is why this class has no mboundView0
    // field.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        );
    // The tag is cleared through the parent's field, because that field already holds the root
    // view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // One bit is enough, since pending only means nonzero.
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // No variables exist. Any id returns true.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // The rebind writes nothing, so it only resets the flag.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

}
