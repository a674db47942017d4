/*
 * Binds the select category layout. mapBindings fills a three-slot array with the LinearLayout
 * root, the title and the categories list. The private constructor passes slots 2 and 1 to the
 * parent in that order and keeps slot 0 as rootLayout. No expressions are bound, so
 * executeBindings only clears the dirty flag raised by invalidateAll.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.miura.R;

public class DialogSelectCategoryBindingImpl extends DialogSelectCategoryBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // R here is the com.midavo.mobile.miura class, so the title id comes from it while
        // categories_list is named through the app's R. The slot values 1 and 2 are what tie each
        // view to its field.
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(com.midavo.mobile.aprivapayplus.R.id.categories_list, 2);
    }
    private long mDirtyFlags = -1L;
    private final android.widget.LinearLayout rootLayout;

    public DialogSelectCategoryBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DialogSelectCategoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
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
            mDirtyFlags = 1;
        }
        requestRebind();
    }
}
