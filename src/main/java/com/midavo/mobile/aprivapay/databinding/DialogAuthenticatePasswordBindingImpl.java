/*
 * Binds a layout with a RelativeLayout root and six id-tagged views to the fields of
 * DialogAuthenticatePasswordBinding. A static table maps each view id to a slot in the array that
 * mapBindings returns. The layout declares no variables and observes nothing, so all the state is
 * one dirty flag. It is set at construction and by invalidateAll, cleared by executeBindings, and
 * read by hasPendingBindings, always under the object lock.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.miura.R;

public class DialogAuthenticatePasswordBindingImpl extends DialogAuthenticatePasswordBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slot numbers follow the order of the entries. The title id comes from the imported R class,
    // while the other five are qualified with a second package's R class.
    sViewsWithIds.put(R.id.title, 1);
    sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.passwordHeader, 2);
    sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.password, 3);
    sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.progress, 4);
    sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.logout, 5);
    sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.ok, 6);
  }

  /**
   * The root view at slot 0, cast to RelativeLayout so its tag can be cleared.
   */
  private final RelativeLayout mboundView0;

  /**
   * All bits start set, so the binding reads as pending until its first executeBindings.
   */
  private long mDirtyFlags = -1L;

  public DialogAuthenticatePasswordBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    // Seven slots: slot 0 for the root and slots 1 to 6 for the ids above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private DialogAuthenticatePasswordBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are passed in field order, not slot order. For example, logoutButton takes slot 5
    // (logout) and okButton takes slot 6 (ok).
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (com.midavo.mobile.aprivapay.widgets.PasswordEditText) bindings[3]
        , (com.google.android.material.textfield.TextInputLayout) bindings[2]
        , (com.midavo.mobile.aprivapay.widgets.ThemedProgressBar) bindings[4]
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // This marks the binding dirty and schedules the first rebind, which does nothing but clear
    // the flag.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // The lock makes sure a flag written by invalidateAll on another thread is seen here.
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
    // There are no variables to hold, and any id is answered with true.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // No view is written. Resetting the flag is what ends the pending state.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

}
