/*
 * Supplies rows for an animated expandable menu, with each header item as a group and its list in
 * submenuItems as the children. Headers are found by position in headerItems. getChild and
 * getChildItemCount look up the child list using the header object, so each header needs a
 * matching key in the map. Header and child rows are inflated from separate layouts, and a
 * recycled view is reused when one is given. A header with its own click listener takes its clicks
 * directly and hides the indicator; a header without one shows the indicator.
 */
package com.midavo.mobile.aprivapay.sale.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.midavo.mobile.aprivapay.widgets.AnimatedExpandableListView
import com.midavo.mobile.aprivapay.widgets.ExpandableMenuItem
import com.midavo.mobile.aprivapayplus.R

import java.util.HashMap

class DrawerAnimatedExpandableListAdapter(private val context: Context, private val headerItems: MutableList<ExpandableMenuItem>, private val submenuItems: HashMap<ExpandableMenuItem, ArrayList<ExpandableMenuItem>>) : AnimatedExpandableListView.AnimatedExpandableListAdapter() {

    /**
     * Called by getGroupView. Returns null when the row has no view with this ID, which is why
     * callers use a safe call.
     */
    override fun findIndicatorView(root: View): View? {

        return root.findViewById(R.id.indicator_menu)
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        // Unlike getChildItemCount, this asserts that the header has a map entry. A header without
        // one throws NullPointerException, and an out-of-range position throws from the list.
        return submenuItems[headerItems[groupPosition]]!![childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Child IDs are only positions within their group, so the same ID appears in every group.
        return childPosition.toLong()
    }

    override fun getGroup(groupPosition: Int): Any? {
        return headerItems[groupPosition]
    }

    override fun getGroupCount(): Int {
        return headerItems.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View? {

        val menuItem = getGroup(groupPosition) as ExpandableMenuItem
        var view = convertView

        if (view == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated without a parent, so the layout root's layout parameters are not applied
            // against a parent here.
            view = inflater.inflate(R.layout.item_nav_header, null)
        }

        view!!.findViewById<TextView>(R.id.text_menu)?.text = menuItem.title
        view.findViewById<ImageView>(R.id.icon_menu)?.apply {
            // If the header has no icon, the reused view keeps whatever image it already showed.
            menuItem.icon?.let { setImageResource(it) }
        }

        val indicator = findIndicatorView(view)

        // When the header has a listener, clicks on the row go to that listener and the indicator
        // is hidden.
        menuItem.onClickListener?.let {
            view.setOnClickListener(it)
            indicator?.visibility = View.INVISIBLE
        } ?: run {
            // A recycled row drops the listener of the header it showed before, so the list expands it.
            view.setOnClickListener(null)
            // Must come after setOnClickListener, because that call makes the view clickable again
            // even when the listener is null.
            view.isClickable = false
            indicator?.visibility = View.VISIBLE
        }

        return view
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getChildItemView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View? {

        val menuItem = getChild(groupPosition, childPosition) as ExpandableMenuItem
        var view   = convertView

        if (view == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.item_nav_submenu, null)
        }

        view!!.findViewById<TextView>(R.id.text_menu)?.text = menuItem.title
        // Set even when the listener is null, which clears the listener left by the child this
        // view showed before.
        view.setOnClickListener(menuItem.onClickListener)
        return view
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun getChildItemCount(groupPosition: Int): Int {
        // Returns 0 for a header with no map entry, so that group expands to no children.
        return submenuItems[headerItems[groupPosition]]?.size ?: 0
    }

}
