/*
 * Maps the create-password screen into seven slots; slots 0 to 2 are not in the id table and slots
 * 3 to 6 are. Slot 0 becomes headerLayout, slot 1 footerLayout and slot 2 the private relative
 * layout. Nothing carries a bound value, so the dirty flags only record whether the initial bind
 * has run.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class ActivationCreatePasswordFragBindingImpl extends ActivationCreatePasswordFragBinding  {

  
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.scroll_view, 3);
    sViewsWithIds.put(R.id.bottomShadow, 4);
    sViewsWithIds.put(R.id.finish_layout, 5);
    sViewsWithIds.put(R.id.finish, 6);
  }

  private long mDirtyFlags = -1L;
  /**
   * The relative layout at slot 2; in this class it is used only to clear its tag.
   */
  private final RelativeLayout mboundView0;

  public ActivationCreatePasswordFragBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ActivationCreatePasswordFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.view.View) bindings[4]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.LinearLayout) bindings[1]
        , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[6]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
        , (androidx.core.widget.NestedScrollView) bindings[3]
        );
    // The three untracked layouts have their tags cleared before setRootTag records this binding
    // on the root.
    this.headerLayout.setTag(null);
    this.footerLayout.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[2];
    this.mboundView0.setTag(null);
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

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Any id is reported as set; nothing is stored because executeBindings reads no variables.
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
