/*
 * Draws a colored strip and a send icon behind a list row while the user swipes it right. The drag
 * flags are 0 and the swipe flag is RIGHT, and onMove returns false, so rows can only be swiped
 * right and never reordered. The drawable, its size and the color are resolved once when the
 * callback is created. onChildDraw paints them, then lets the base class move the row by dX.
 * Subclasses supply onSwiped.
 */
package com.midavo.mobile.aprivapay.digitalinvoices

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.midavo.mobile.aprivapayplus.R
import kotlin.math.roundToInt

abstract class SwipeToResendCallback(context: Context) :
        ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {

    override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
    ): Boolean {
        return false
    }

    /**
     * This can be null if the drawable cannot be loaded; the null-checks below then skip the icon.
     */
    private val icon = ContextCompat.getDrawable(context, R.drawable.ic_send_white_24dp)
    private val iconWidth = icon?.intrinsicWidth
    private val iconHeight = icon?.intrinsicHeight
    private val background = ColorDrawable()
    private val backgroundColor = ContextCompat.getColor(context, R.color.list_item_send_background)

    override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView
        val itemHeight = itemView.bottom - itemView.top
        background.color = backgroundColor
        // The strip runs from the row's left edge to the swipe distance; a dX of 120.4 fills 120
        // px.
        background.setBounds(itemView.left, itemView.top,itemView.left + dX.roundToInt(), itemView.bottom)
        background.draw(c)

        if (iconHeight != null) {
            // This centers the icon vertically: a 72 px row and a 24 px icon put its top 24 px
            // below the row's top.
            val iconTop = itemView.top + (itemHeight - iconHeight) / 2
            // The left margin equals the vertical gap, so the icon sits as far from the left edge
            // as from the top.
            val iconMargin = (itemHeight - iconHeight) / 2
            val iconLeft = itemView.left + iconMargin
            val iconRight = itemView.left + iconMargin + (iconWidth ?: 0)
            val iconBottom = iconTop + iconHeight
            icon?.setBounds(iconLeft, iconTop, iconRight, iconBottom)
        }

        // It is drawn beneath the row, so only the part the swiped row has uncovered can be seen.
        icon?.draw(c)
        // The base implementation moves the row by dX and dY, which reveals the strip and icon
        // painted above.
        super.onChildDraw(
            c,
            recyclerView,
            viewHolder,
            dX,
            dY,
            actionState,
            isCurrentlyActive
        )
    }
}
