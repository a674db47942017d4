/*
 * Binds a LinearLayout root holding a ConstraintLayout, three included layouts and nine id-tagged
 * views to the fields of DialogEditCartItemBinding. The three included layouts become child
 * bindings that are watched as local fields 0 to 2. A change in one of them sets its own dirty
 * bit: 0x1 for price, 0x2 for description, 0x4 for name. invalidateAll sets 0x8 and spreads to
 * every child. hasPendingBindings, executeBindings and setLifecycleOwner likewise pass through to
 * all three children, so callers drive the whole tree from this object.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.midavo.mobile.aprivapayplus.R;

public class DialogEditCartItemBindingImpl extends DialogEditCartItemBinding {
  /**
   * There are 14 slots, and slot 1 is the ConstraintLayout that holds the includes. The include
   * tags named here fill slots 2, 3 and 4 with the name, description and price child bindings.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // the name, description and price sub-layouts are included into binding slot 1
    sIncludes = new ViewDataBinding.IncludedLayouts(14);
    sIncludes.setIncludes(1,
            new String[]{"edit_cart_name_inc", "edit_cart_desc_inc", "edit_cart_price_inc"},
            new int[]{2, 3, 4},
            new int[]{R.layout.edit_cart_name_inc, R.layout.edit_cart_desc_inc, R.layout.edit_cart_price_inc});
    // The plain views take slots 5 to 13. The add button's id comes from a different R class than
    // the rest.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.edit_cart_toolbar, 5);
    sViewsWithIds.put(R.id.label_quantity, 6);
    sViewsWithIds.put(R.id.quantity, 7);
    sViewsWithIds.put(R.id.subtract, 8);
    sViewsWithIds.put(com.midavo.mobile.miura.R.id.add, 9);
    sViewsWithIds.put(R.id.tax_list_label, 10);
    sViewsWithIds.put(R.id.tax_list, 11);
    sViewsWithIds.put(R.id.negative, 12);
    sViewsWithIds.put(R.id.positive, 13);
  }

  /**
   * These two are untagged containers, kept only to clear their tags. mboundView1 is the parent of
   * the included layouts.
   */
  private final ConstraintLayout mboundView1;
  private final LinearLayout mboundView0;

  private long mDirtyFlags = -1L;

  public DialogEditCartItemBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private DialogEditCartItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Three local fields are reserved for the three child bindings, and the numbers match the
    // cases in onFieldChange. Views are cast by slot. For example, positiveButton takes slot 13
    // and the include for name takes slot 2.
    super(bindingComponent, root, 3
        , (android.widget.Button) bindings[9]
        , (com.midavo.mobile.aprivapay.databinding.EditCartDescIncBinding) bindings[3]
        , (com.midavo.mobile.aprivapay.databinding.EditCartNameIncBinding) bindings[2]
        , (androidx.appcompat.widget.Toolbar) bindings[5]
        , (com.midavo.mobile.aprivapay.databinding.EditCartPriceIncBinding) bindings[4]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[13]
        , (com.midavo.mobile.aprivapay.widgets.QuantityEditText) bindings[7]
        , (android.widget.Button) bindings[8]
        , (androidx.recyclerview.widget.RecyclerView) bindings[11]
        , (android.widget.TextView) bindings[10]
        );
    // Each child is registered as contained in this binding, so its rebinds are tied to this
    // parent rather than run on their own.
    setContainedBinding(this.descriptionInclude);
    setContainedBinding(this.nameInclude);
    setContainedBinding(this.priceInclude);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (ConstraintLayout) bindings[1];
    this.mboundView1.setTag(null);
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
    // The children are checked after this binding's own flag, so a dirty child makes the whole
    // dialog report pending even when mDirtyFlags is 0.
    if (nameInclude.hasPendingBindings()) {
      return true;
    }
    if (descriptionInclude.hasPendingBindings()) {
      return true;
    }
    if (priceInclude.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x8 sits above the three child bits. Assigning it, rather than ORing it in, also drops
      // any child bits that were pending, since every child is invalidated next.
      mDirtyFlags = 8L;
    }
    nameInclude.invalidateAll();
    descriptionInclude.invalidateAll();
    priceInclude.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // No variables exist. Every id returns true and nothing is stored.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field ids are the ones reserved in the constructor: 0 is price, 1 is description
    // and 2 is name. Any other id returns false, meaning no change is recorded.
    switch (localFieldId) {
        case 0 :
            return onPriceChanged((EditCartPriceIncBinding) object, fieldId);
        case 1 :
            return onDescriptionChanged((EditCartDescIncBinding) object, fieldId);
        case 2 :
            return onNameChanged((EditCartNameIncBinding) object, fieldId);
    }
    return false;
  }
  private boolean onPriceChanged(EditCartPriceIncBinding PriceInclude, int fieldId) {
    // fieldId 0 is the whole-object id (BR._all). For example, onFieldChange(0, price, 0) sets bit
    // 0x1 and returns true, while a specific fieldId such as 3 leaves the flags alone and returns
    // false.
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onDescriptionChanged(EditCartDescIncBinding DescriptionInclude, int fieldId) {
    // Same rule as for price, but it sets bit 0x2.
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onNameChanged(EditCartNameIncBinding NameInclude, int fieldId) {
    // Same rule again, with bit 0x4 for the name include.
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    nameInclude.setLifecycleOwner(lifecycleOwner);
    descriptionInclude.setLifecycleOwner(lifecycleOwner);
    priceInclude.setLifecycleOwner(lifecycleOwner);
  }
  @Override
  protected void executeBindings() {
    // The flags are cleared first. Each child is then rebound in turn, in the same name,
    // description, price order used elsewhere.
    synchronized(this) {
      mDirtyFlags = 0;
    }
    executeBindingsOn(nameInclude);
    executeBindingsOn(descriptionInclude);
    executeBindingsOn(priceInclude);
  }

}
