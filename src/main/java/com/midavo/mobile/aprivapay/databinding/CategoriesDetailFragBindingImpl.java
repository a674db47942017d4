/*
 * Builds the category detail binding and applies its only bound setting. mapBindings fills a
 * 20-slot array: three tagged views in slots 0 to 2 (content layout, touch-block layout, recycler)
 * and seventeen ID-matched views in slots 3 to 19. The private constructor casts these into
 * CategoriesDetailFragBinding's fields and calls invalidateAll. The next executeBindings sees bit
 * 0x1 and turns on fixed size for the categories recycler.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public class CategoriesDetailFragBindingImpl extends CategoriesDetailFragBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Numbering starts at 3 because slots 0 to 2 are filled from binding tags in the layout, not
     * from IDs. Icon, title and cancel_button resolve through the second R class.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.detail_appbar, 3);
        sViewsWithIds.put(R.id.detail_toolbar, 4);
        sViewsWithIds.put(R.id.nameLayout, 5);
        sViewsWithIds.put(R.id.nameIcon, 6);
        sViewsWithIds.put(R.id.nameInputLayout, 7);
        sViewsWithIds.put(R.id.nameInput, 8);
        sViewsWithIds.put(R.id.category_color, 9);
        sViewsWithIds.put(com.midavo.mobile.miura.R.id.icon, 10);
        sViewsWithIds.put(R.id.color, 11);
        sViewsWithIds.put(com.midavo.mobile.miura.R.id.title, 12);
        sViewsWithIds.put(R.id.layout_selection_options, 13);
        sViewsWithIds.put(R.id.select_all, 14);
        sViewsWithIds.put(R.id.deselect_all, 15);
        sViewsWithIds.put(R.id.bottomShadow, 16);
        sViewsWithIds.put(R.id.bottom_selection_layout, 17);
        sViewsWithIds.put(com.midavo.mobile.miura.R.id.cancel_button, 18);
        sViewsWithIds.put(R.id.save_button, 19);
    }

    public CategoriesDetailFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 20 is the three tagged slots plus the seventeen ID slots 3 to 19.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private CategoriesDetailFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's parameter order: bottomSelectionLayout takes slot 17 first
        // and contentLayout takes root slot 0 fifth.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[17]
            , (android.view.View) bindings[16]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[0]
            , (com.midavo.mobile.aprivapay.widgets.TouchBlockLinearLayout) bindings[1]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[11]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[15]
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            , (android.widget.ImageView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.ImageView) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[19]
            , (com.midavo.mobile.aprivapay.widgets.RobotoText) bindings[14]
            , (android.widget.TextView) bindings[12]
            );
        // Clears the binding tags on the three tagged views (root, touch-block layout, recycler)
        // once they are captured.
        this.contentLayout.setTag(null);
        this.touchBlockLayout.setTag(null);
        this.categoriesRecycler.setTag(null);
        setRootTag(root);
        // Sets bit 0x1 so the first executeBindings applies setHasFixedSize.
        invalidateAll();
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
        // Copies and clears the flags under the lock, then applies views outside it; an
        // invalidateAll arriving meanwhile sets the flag again and triggers another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0x1 is only set by invalidateAll, so this runs on the first pass and after each
        // later full invalidation.
        if ((dirtyFlags & 0x1L) != 0) {
            this.categoriesRecycler.setHasFixedSize(true);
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
            // Overwrites rather than ORs because 0x1 is the only flag this binding uses.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Replaced by 0x1 in the constructor; the all-ones value never reaches executeBindings.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
