/*
 * Binds the category header layout, which has no variables. The constructor maps two views into a
 * bindings array, hands them to the base class and marks the binding dirty. With no expressions,
 * executing bindings only clears the dirty flag, and setVariable reports success for any id
 * without storing anything.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

/**
 * Binding for a category section header in the inventory lists: the header row is the root and
 * the title is found by id. It has no bound expressions.
 */
public class CategoryListHeaderBindingImpl extends CategoryListHeaderBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Value 1 is the slot in the bindings array for the title view; slot 0 is the root, which
        // is why mapBindings is asked for 2 slots.
        sViewsWithIds.put(R.id.title_text, 1);
    }

    public CategoryListHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private CategoryListHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[1]
            );
        // The root's existing tag is cleared before setRootTag attaches this binding to it.
        this.headerLayout.setTag(null);
        setRootTag(root);
        // This sets the single dirty bit and requests a rebind, which here only clears that bit
        // again.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Always returns true, so callers are told every variable was accepted even though none is
        // kept.
        boolean variableSet = true;
            return variableSet;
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
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a field change never triggers a rebind.
        return false;
    }

    /**
     * Starts with every bit set so hasPendingBindings reports true even before invalidateAll runs;
     * after that, only bit 0x1 is ever set again.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
