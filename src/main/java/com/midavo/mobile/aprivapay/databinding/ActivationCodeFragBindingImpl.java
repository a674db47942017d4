/*
 * Builds the activation code screen binding, which wraps two included layouts as child bindings.
 * mapBindings fills nine slots: the include table puts the two included layouts at slots 3 and 4,
 * and the id table places the other views. onFieldChange routes local field 0 to the username
 * child and field 1 to the activation code child, setting dirty bits 0x1 and 0x2. invalidateAll
 * uses 0x4 and also invalidates both children, and executeBindings clears the flags before running
 * each child.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.midavo.mobile.aprivapayplus.R;

public class ActivationCodeFragBindingImpl extends ActivationCodeFragBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    // setIncludes(2, ...) places the two named layouts inside slot 2 and gives them slots 3 and 4,
    // in the same order as the resource array.
    sIncludes = new ViewDataBinding.IncludedLayouts(9);
    sIncludes.setIncludes(2, 
            new String[] {"activation_code_inc", "username_inc"},
            new int[] {3, 4},
            new int[] {R.layout.activation_code_inc,
                R.layout.username_inc});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.scroll_view, 5);
    sViewsWithIds.put(R.id.bottomShadow, 6);
    sViewsWithIds.put(R.id.eula, 7);
    sViewsWithIds.put(R.id.next, 8);
  }
  

  private long mDirtyFlags = -1L;
  private final RelativeLayout mboundView0;

  public ActivationCodeFragBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ActivationCodeFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count of 2 reserves the two field ids that onFieldChange handles.
    super(bindingComponent, root, 2
        , (com.midavo.mobile.aprivapay.databinding.ActivationCodeIncBinding) bindings[3]
        , (android.view.View) bindings[6]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.LinearLayout) bindings[1]
        , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[7]
        , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[8]
        , (androidx.core.widget.NestedScrollView) bindings[5]
        , (com.midavo.mobile.aprivapay.databinding.UsernameIncBinding) bindings[4]
        );
    // Links the child to this binding as its container, so the child's rebind requests go through
    // this binding; usernameInc is linked the same way below.
    setContainedBinding(this.activationCodeInc);
    this.formLayout.setTag(null);
    this.buttonLayout.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[2];
    this.mboundView0.setTag(null);
    setContainedBinding(this.usernameInc);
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
    // Pending work in either child counts as pending here, because executeBindings runs both
    // children.
    if (activationCodeInc.hasPendingBindings()) {
      return true;
    }
    if (usernameInc.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x4 is the bit above the two child bits 0x1 and 0x2 and marks a full refresh.
      mDirtyFlags = 0x4L;
    }
    // The children are invalidated before requestRebind, so the next pass finds their work pending
    // as well.
    activationCodeInc.invalidateAll();
    usernameInc.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns true only when a child's field 0 changed, after that child's dirty bit is set; any
    // other id leaves the flags untouched.
    switch (localFieldId) {
      case 0 :
        return onUsernameIncChanged((com.midavo.mobile.aprivapay.databinding.UsernameIncBinding) object, fieldId);
      case 1 :
        return onActivationCodeIncChanged((com.midavo.mobile.aprivapay.databinding.ActivationCodeIncBinding) object, fieldId);
    }
    return false;
  }
  private boolean onActivationCodeIncChanged(com.midavo.mobile.aprivapay.databinding.ActivationCodeIncBinding ActivationCodeInc, int fieldId) {
    switch (fieldId) {
      case 0 :
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
    }
    return false;
  }
  private boolean onUsernameIncChanged(com.midavo.mobile.aprivapay.databinding.UsernameIncBinding UsernameInc, int fieldId) {
    switch (fieldId) {
      case 0 :
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    this.activationCodeInc.setLifecycleOwner(lifecycleOwner);
    this.usernameInc.setLifecycleOwner(lifecycleOwner);
  }
  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
    executeBindingsOn(activationCodeInc);
    executeBindingsOn(usernameInc);
  }
}
