/*
 * Binds a ConstraintLayout root and three id-tagged views (appbar, toolbar, nav_host_fragment) to
 * the fields of DialogEditQuantityBinding through a static id-to-slot table. With no variables or
 * observed fields, the only state is a dirty flag. The constructor sets it and requests a rebind,
 * executeBindings clears it, and hasPendingBindings tests it for nonzero.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class DialogEditQuantityBindingImpl extends DialogEditQuantityBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slots 1 to 3. Slot 0 is the root.
    sViewsWithIds.put(R.id.appbar, 1);
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.nav_host_fragment, 3);
  }

  private final ConstraintLayout mboundView0;

  /**
   * All bits start set, so the binding is pending from the moment it is built.
   */
  private long mDirtyFlags = -1L;

  public DialogEditQuantityBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    // Four slots: the root and the three ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private DialogEditQuantityBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // appBar takes slot 1, navHostFragment slot 3 and toolbar slot 2, in the parent's parameter
    // order.
    super(bindingComponent, root, 0
        , (com.google.android.material.appbar.AppBarLayout) bindings[1]
        , (androidx.fragment.app.FragmentContainerView) bindings[3]
        , (com.google.android.material.appbar.MaterialToolbar) bindings[2]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // This marks the binding dirty and schedules the first rebind.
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
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Returns true for any id and keeps nothing.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // There are no views to write, so clearing the flag completes the rebind.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

}
