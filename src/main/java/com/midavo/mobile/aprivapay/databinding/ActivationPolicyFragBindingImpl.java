/*
 * Maps the policy screen into six slots and keeps the root linear layout of slot 0 privately. The
 * web view, progress bar, input container and the two text views go up in constructor order. No
 * variables or observable fields exist, so each pass only clears the dirty flags.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class ActivationPolicyFragBindingImpl extends ActivationPolicyFragBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.webview, 1);
    sViewsWithIds.put(R.id.progress, 2);
    sViewsWithIds.put(R.id.userinputContainer, 3);
    sViewsWithIds.put(R.id.accept, 4);
    sViewsWithIds.put(R.id.decline, 5);
  }

  /**
   * -1 sets every bit, so hasPendingBindings is true from construction; invalidateAll then narrows
   * the flags to 0x1, which stays nonzero until executeBindings runs.
   */
  private long mDirtyFlags = -1L;
  private final LinearLayout mboundView0;

  public ActivationPolicyFragBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ActivationPolicyFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots follow the id table: accept is 4 and decline is 5, and they go in as the first two
    // arguments to match the parent constructor's order.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (com.midavo.mobile.aprivapay.widgets.ThemedProgressBar) bindings[2]
        , (android.widget.RelativeLayout) bindings[3]
        , (android.webkit.WebView) bindings[1]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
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
