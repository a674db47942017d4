/*
 * Maps a layout with a ConstraintLayout root and five id-tagged views onto the fields of
 * CvvAvsVerifyFragBinding, using a static table from view id to array slot. The layout has no
 * variables or observed fields, so binding comes down to one dirty flag. The constructor fills the
 * fields, sets the flag and requests a rebind. executeBindings only clears the flag under the
 * object lock, and hasPendingBindings reads it.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class CvvAvsVerifyFragBindingImpl extends CvvAvsVerifyFragBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Each id names the slot that mapBindings fills with the matching view. Slot 0 is kept for the
    // root, so these run 1 to 5. The cancel button's id comes from a different R class than the
    // other four.
    sViewsWithIds.put(R.id.textView2, 1);
    sViewsWithIds.put(R.id.cvv_response, 2);
    sViewsWithIds.put(R.id.avs_response, 3);
    sViewsWithIds.put(R.id.continue_button, 4);
    sViewsWithIds.put(com.midavo.mobile.miura.R.id.cancel_button, 5);
  }

  /**
   * The root view at slot 0. It is kept only so its tag can be cleared.
   */
  private final ConstraintLayout mboundView0;

  /**
   * All bits start set, so hasPendingBindings reports true until executeBindings first clears the
   * flag.
   */
  private long mDirtyFlags = -1L;

  public CvvAvsVerifyFragBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    // Six slots: the root plus the five ids in the table.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private CvvAvsVerifyFragBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Zero observed local fields. Slots are cast into the parent's parameter order, so avsResponse
    // takes slot 3 and label takes slot 1, the textView2 id.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[3]
        , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[5]
        , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[4]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // setRootTag links this binding to the root view. invalidateAll then marks it dirty and
    // schedules the first rebind.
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
      // Any nonzero value counts as pending, so the single bit 1L is enough.
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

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
