/*
 * Fills DialogInvoiceFilterSelectBinding's fields from an eight-slot array. The root takes slot 0
 * and becomes rootLayout, and seven id-tagged views take slots 1 to 7, assigned by a static id
 * table. No variables or observed fields exist. A single dirty flag, set at construction and by
 * invalidateAll and cleared by executeBindings, is the only state that hasPendingBindings reads.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class DialogInvoiceFilterSelectBindingImpl extends DialogInvoiceFilterSelectBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The slots follow the order of the entries: header is 1, pending 2, partial 3, paid 4,
    // overdue 5, voided 6 and due_date 7.
    sViewsWithIds.put(R.id.header, 1);
    sViewsWithIds.put(R.id.pending, 2);
    sViewsWithIds.put(R.id.partial, 3);
    sViewsWithIds.put(R.id.paid, 4);
    sViewsWithIds.put(R.id.overdue, 5);
    sViewsWithIds.put(R.id.voided, 6);
    sViewsWithIds.put(R.id.due_date, 7);
  }

  /**
   * All bits start set, so the binding is pending until its first executeBindings.
   */
  private long mDirtyFlags = -1L;

  public DialogInvoiceFilterSelectBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    // Eight slots: the root plus the seven ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private DialogInvoiceFilterSelectBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The slots are reordered to fit the parent's parameters. For example, the first argument is
    // slot 7 (due_date) and pendingOption receives slot 2.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[1]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
        );
    // The root is held only through rootLayout, so its tag is cleared there.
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
      // Any nonzero value marks the binding as pending.
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Any id returns true, and no value is kept.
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
      // There are no views to update, so the flag reset is the entire rebind.
      mDirtyFlags = 0;
    }
  }

}
