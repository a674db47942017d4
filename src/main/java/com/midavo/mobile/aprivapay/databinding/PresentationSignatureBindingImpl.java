/*
 * Binds a signature layout rooted in a ConstraintLayout. mapBindings fills eight slots: the root
 * in slot 0 and seven id-mapped views in slots 1 to 7. The private constructor casts them into the
 * base fields and keeps the root privately. Construction ends by clearing the root's layout tag,
 * linking the root to this binding and calling invalidateAll. The scheduled pass only resets
 * mDirtyFlags.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class PresentationSignatureBindingImpl extends PresentationSignatureBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;
  @Nullable
  private static final SparseIntArray viewIds;

  static {
    includedLayouts = null;
    viewIds = new SparseIntArray();
    // The highest slot in this table is 7; adding one for the root in slot 0 gives the 8 passed to
    // mapBindings below.
    viewIds.put(R.id.signhere, 1);
    viewIds.put(R.id.divider, 2);
    viewIds.put(R.id.cardholderName, 3);
    viewIds.put(R.id.signature, 4);
    viewIds.put(R.id.bottomSection, 5);
    viewIds.put(R.id.clearSignature, 6);
    viewIds.put(R.id.continue_button, 7);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  private long mDirtyFlags = -1L;

  public PresentationSignatureBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 8, includedLayouts, viewIds));
  }

  private PresentationSignatureBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Four arguments are RobotoText casts, from slots 3, 6, 7 and 1. Their position, not their
    // type, decides which base field each fills, so a swapped index would still run.
    super(bindingComponent, root, 0, ((android.widget.LinearLayout) bindings[5]),
        ((com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[3]),
        ((com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[6]),
        ((com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[7]),
        ((android.view.View) bindings[2]),
        ((com.midavo.mobile.aprivapay.widgets.SaleSignatureView) bindings[4]),
        ((com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[1]));

    this.rootLayout = ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]);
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
    synchronized (this) {
      // This starts out true because mDirtyFlags begins at -1. The constructor's invalidateAll
      // keeps it true until the first executeBindings.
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
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int index, Object o, int fieldId) {
    return false;
  }
}
