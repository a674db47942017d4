/*
 * Binds a select-category item, which has no variables, observables or includes. mapBindings fills
 * five slots and the constructor passes them to the base type. invalidateAll sets mDirtyFlags to
 * 1, and executeBindings clears it without evaluating any expressions.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.miura.R;

public class SelectCategoryItemBindingImpl extends SelectCategoryItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // icon and title come from the imported R class, while selected_overlay and divider come
        // from the fully qualified one. Slots 1 to 4 follow this order, and slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.selected_overlay, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.divider, 4);
    }

    public SelectCategoryItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SelectCategoryItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base argument order is root 0, divider 4, icon 1, overlay 2, title 3. The root view
        // is therefore both the public rootLayout field and the binding's root.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (android.view.View) bindings[4], (com.google.android.material.imageview.ShapeableImageView) bindings[1]
            , (android.widget.ImageView) bindings[2], (android.widget.TextView) bindings[3]
            );
        // rootLayout is the root view here, so this clears the root's tag before setRootTag
        // associates the root with this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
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
            mDirtyFlags = 1;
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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
