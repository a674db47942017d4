package com.midavo.mobile.aprivapay.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Children may sit anywhere in the constraint layout, but only direct AppCompatRadioButton
 * children join the group; other button types are ignored.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class ConstraintRadioGroup extends ConstraintLayout {

    // holds the checked id; the selection is empty by default
    private int checkedId = -1;

    // tracks children radio buttons checked state
    private CompoundButton.OnCheckedChangeListener childOnCheckedChangeListener;
    // when we programmatically check a radio button, we want to ignore the
    // check event (to prevent an infinite loop)
    private boolean protectFromCheckedChange = false;
    private ConstraintRadioGroup.OnCheckedChangeListener onCheckedChangeListener;

    // Held alongside checkedId, but no method shown here reads or writes it.
    private int pendingCheckedId = -1;

    // the pass-through listener receives hierarchy change events
    // and properly synchronizes child checked listener
    private PassThroughHierarchyChangeListener passThroughListener;

    public ConstraintRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChildOnCheckedChangeListener();
    }

    private void initChildOnCheckedChangeListener() {
        childOnCheckedChangeListener = new CheckedStateTracker();
        // Goes through super so the override below, which only sets the delegate, does not
        // intercept our own pass-through listener.
        super.setOnHierarchyChangeListener(passThroughListener = new PassThroughHierarchyChangeListener());
    }

    /**
     * Sets the radio button corresponding to the checked id (if exists)
     * @param checked the desired check state
     */
    private void setChildChecked(int id, boolean checked) {
        final View child = findViewById(id);
        if (child != null && child instanceof AppCompatRadioButton) {
            ((AppCompatRadioButton) child).setChecked(checked);
        }
    }

    /**
     * Updates checkedId and notifies listener, if exists
     * @param id the new checked id
     */
    private void setCheckedId(@IdRes int id) {
        checkedId = id;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedIdChanged(this, checkedId);
        }
    }

    /* ************************************************************************
     * Override
     * ************************************************************************/

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof AppCompatRadioButton) {
            final AppCompatRadioButton button = (AppCompatRadioButton) child;
            // A button already checked when added takes the selection, and the one checked before
            // is cleared, so at most one stays checked.
            if (button.isChecked()) {
                // Guarded so the uncheck does not go through CheckedStateTracker and overwrite
                // checkedId before the new id is set.
                protectFromCheckedChange = true;
                if (checkedId != -1) {
                    setChildChecked(checkedId, false);
                }
                protectFromCheckedChange = false;
                // Runs before super.addView, so an added button without an id records -1 here even
                // though the pass-through listener later generates one.
                setCheckedId(button.getId());
            }
        }
        super.addView(child, index, params);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only ConstraintLayout params are accepted; others are converted by the framework before
        // the child is added.
        return p instanceof LayoutParams;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return ConstraintRadioGroup.class.getName();
    }

    /**
     * Returns the identifier of the selected radio button in this group.
     * Upon empty selection, the returned value is -1.
     *
     * @return the unique id of the selected radio button in this group
     */
    @IdRes
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // re-applies the checked state once all children have been inflated
        if (checkedId != -1) {
            protectFromCheckedChange = true;
            setChildChecked(checkedId, true);
            protectFromCheckedChange = false;
            // Sent again even though the id is unchanged, so a listener set before inflation
            // finished hears the final selection.
            setCheckedId(checkedId);
        }
    }

    /**
     * Register a callback to be invoked when the checked radio button
     * changes in this group.
     *
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // the user listener is delegated to our pass-through listener
        passThroughListener.setDelegate(listener);
    }

    /* ************************************************************************
     * Inner classes
     * ************************************************************************/

    /**
     * Interface definition for a callback to be invoked when the checked
     * radio button changed in this group.
     */
    public interface OnCheckedChangeListener {
        /**
         * Called when the checked radio button has changed.
         *
         * @param group the group in which the checked radio button has changed
         * @param checkedId the unique identifier of the newly checked radio button
         */
        void onCheckedIdChanged(ConstraintRadioGroup group, @IdRes int checkedId);
    }

    /**
     * <p>This passthrough listener has two purposes:</p>
     *
     * <ol>
     *   <li>When we set a checked listener on the group, we don't want to
     *   have to register it on each individual radio button.</li>
     *   <li>We want to make sure the provided on the group hierarchy listener
     *   is not overwritten by ours.</li>
     * </ol>
     */
    private class PassThroughHierarchyChangeListener implements OnHierarchyChangeListener {

        private OnHierarchyChangeListener onHierarchyChangeListener;

        /**
         * {@inheritDoc}
         */
        @Override
        public void onChildViewAdded(View view, View child) {

            if (view == ConstraintRadioGroup.this && child instanceof AppCompatRadioButton) {

                int id = child.getId();
                // generates an id if not provided
                if (id == View.NO_ID) {
                    // A generated id is needed because selection is tracked by id and
                    // setChildChecked finds the button with findViewById.
                    child.setId(View.generateViewId());
                }

                ((AppCompatRadioButton) child).setOnCheckedChangeListener(childOnCheckedChangeListener);
            }
            if (onHierarchyChangeListener != null) {
                onHierarchyChangeListener.onChildViewAdded(view, child);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onChildViewRemoved(View view, View child) {
            if (view == ConstraintRadioGroup.this && child instanceof AppCompatRadioButton) {
                ((AppCompatRadioButton) child).setOnCheckedChangeListener(null);
            }
            if (onHierarchyChangeListener != null) {
                onHierarchyChangeListener.onChildViewRemoved(view, child);
            }
        }

        void setDelegate(OnHierarchyChangeListener listener) {
            onHierarchyChangeListener = listener;
        }
    }

    /**
     * Unchecks the previously checked radio button when another one
     * becomes checked and records the new checked id.
     */
    private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // prevents from infinite recursion
            if (protectFromCheckedChange) {
                // Set while the group changes a child itself; otherwise unchecking the old button
                // would re-enter here and record it as the selection.
                return;
            }

            protectFromCheckedChange = true;
            // Also runs when a button is unchecked; then checkedId becomes that button's id even
            // though nothing is checked. Checking the button already selected unchecks and
            // rechecks it through the guard.
            if (checkedId != -1) {
                setChildChecked(checkedId, false);
            }
            protectFromCheckedChange = false;

            final int id = buttonView.getId();
            setCheckedId(id);
        }
    }
}
