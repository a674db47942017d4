/*
 * Shows an ExpandableListView that drops the default group arrow and, through an expand listener,
 * tells its adapter which group just opened. The adapter then fades in each child view it binds
 * for that group until it binds the group's last child. The fade works only when the adapter is
 * set through the overload that takes an AnimatedExpandableListAdapter.
 */
package com.midavo.mobile.aprivapay.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView

/**
 * An expandable list whose children fade in when their group opens. Groups open and close on a
 * tap.
 */
class AnimatedExpandableListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.expandableListViewStyle
) : ExpandableListView(context, attrs, defStyleAttr) {

    private var animatedAdapter: AnimatedExpandableListAdapter? = null

    init {
        setGroupIndicator(null)
        // The listener only records the group. The fade itself happens later, when the list asks
        // the adapter for that group's child views.
        setOnGroupExpandListener { animatedAdapter?.startExpandAnimation(it) }
    }

    /**
     * This overload stores the adapter for the expand listener. An adapter set through the
     * inherited setAdapter is never stored, so its groups open without fading.
     */
    fun setAdapter(adapter: AnimatedExpandableListAdapter) {
        animatedAdapter = adapter
        super.setAdapter(adapter)
    }

    /**
     * An expandable list adapter whose children views come from [getChildItemView] and fade in
     * just after their group opens.
     */
    abstract class AnimatedExpandableListAdapter : BaseExpandableListAdapter() {

        /**
         * The group whose children should fade, or -1 for none.
         */
        private var animatingGroup = -1

        abstract fun getChildItemView(
            groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?
        ): View?

        abstract fun getChildItemCount(groupPosition: Int): Int

        /** The view in a group's row that shows whether the group is open, if any. */
        open fun findIndicatorView(root: View): View? = null

        internal fun startExpandAnimation(groupPosition: Int) {
            animatingGroup = groupPosition
        }

        /**
         * It is final, so subclasses give their counts through getChildItemCount.
         */
        final override fun getChildrenCount(groupPosition: Int): Int = getChildItemCount(groupPosition)

        final override fun getChildView(
            groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?
        ): View? {
            val view = getChildItemView(groupPosition, childPosition, isLastChild, convertView, parent)
            if (groupPosition == animatingGroup && view != null) {
                view.startAnimation(AlphaAnimation(0f, 1f).apply { duration = ANIMATION_DURATION_MS })
                // The marker is cleared when the last child is bound, so later rebinds and
                // scrolling do not fade again. Until the last child is bound, each bound child of
                // that group fades.
                if (isLastChild) animatingGroup = -1
            }
            return view
        }
    }

    companion object {
        private const val ANIMATION_DURATION_MS = 200L
    }
}
