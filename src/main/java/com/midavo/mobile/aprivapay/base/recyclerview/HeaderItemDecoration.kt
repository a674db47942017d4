/*
 * Redraws the current section's header over the rows after they are drawn. onDrawOver takes the
 * first attached child's position, walks back to the nearest header, and gets a bound view for it
 * from headerView, which reuses one cached holder and lays it out at the origin. The view is then
 * shifted up by any overlap with the next visible header and drawn onto the canvas.
 */
package com.midavo.mobile.aprivapay.base.recyclerview

import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the header of the section at the top of the list drawn over the list (a sticky header).
 * The next section's header pushes it up as it arrives. [isHeader] tells which adapter positions
 * are header rows; the header is made and bound by the list's own adapter.
 */
class HeaderItemDecoration(
    private val isHeader: (position: Int) -> Boolean
) : RecyclerView.ItemDecoration() {

    /**
     * One holder reused across draws while the header view type stays the same; it is never
     * attached to the RecyclerView, only drawn.
     */
    private var stickyHolder: RecyclerView.ViewHolder? = null

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val topChild = parent.getChildAt(0) ?: return
        val topPosition = parent.getChildAdapterPosition(topChild)
        if (topPosition == RecyclerView.NO_POSITION) return

        // Walks from the top row back to position 0, and with no header at or above it nothing is
        // drawn. Example: headers at 0 and 5 with top row 7 give 5.
        val headerPosition = (topPosition downTo 0).firstOrNull { isHeader(it) } ?: return
        val header = headerView(parent, headerPosition) ?: return

        // The next header below the sticky one pushes it up.
        val contactPoint = header.bottom
        var offset = 0f
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Only another header whose top lies strictly between 0 and the sticky header's bottom
            // pushes it. Example: header height 48 and next header top 30 give offset 30 - 48 =
            // -18, so the sticky header is drawn from -18 to 30 and ends where the next one
            // begins.
            if (position != RecyclerView.NO_POSITION && position != headerPosition && isHeader(position) &&
                child.top > 0 && child.top < contactPoint) {
                offset = (child.top - header.height).toFloat()
                break
            }
        }

        // save and restore keep the translation from reaching later drawing on the same canvas.
        c.save()
        c.translate(0f, offset)
        header.draw(c)
        c.restore()
    }

    @Suppress("UNCHECKED_CAST")
    private fun headerView(parent: RecyclerView, position: Int): View? {
        val adapter = parent.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return null
        if (position >= adapter.itemCount) return null
        val viewType = adapter.getItemViewType(position)
        var holder = stickyHolder
        // A different view type, such as another kind of header, needs a new holder, and the old
        // one is dropped.
        if (holder == null || holder.itemViewType != viewType) {
            holder = adapter.createViewHolder(parent, viewType)
            stickyHolder = holder
        }
        // Bound on each draw: a filtered or changed list can hold another header at the same position.
        adapter.bindViewHolder(holder, position)
        val view = holder.itemView
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val params = view.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, params.width)
        val childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom, params.height)
        view.measure(childWidth, childHeight)
        // Laid out at (0, 0), so bottom equals the measured height, which onDrawOver uses as the
        // contact point.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }
}

/**
 * Adds a sticky header decoration for the rows [isHeader] names.
 */
fun RecyclerView.addHeaderItemDecoration(isHeader: (position: Int) -> Boolean): HeaderItemDecoration =
    HeaderItemDecoration(isHeader).also { addItemDecoration(it) }

/**
 * Same as addHeaderItemDecoration, including the add, so calling both adds two decorations.
 */
fun RecyclerView.itemHeaderDecoration(isHeader: (position: Int) -> Boolean): HeaderItemDecoration =
    addHeaderItemDecoration(isHeader)
