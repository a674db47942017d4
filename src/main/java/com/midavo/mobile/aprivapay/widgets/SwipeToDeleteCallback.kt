/*
 * Gives a RecyclerView's ItemTouchHelper swipe-to-delete visuals: rows cannot be dragged, only
 * swiped left, and while a row moves onChildDraw paints a colored strip and a delete icon before
 * the library moves the row. What a finished swipe does is left to the subclass's onSwiped.
 */
package com.midavo.mobile.aprivapay.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.midavo.mobile.aprivapayplus.R

abstract class SwipeToDeleteCallback constructor(context: Context) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    /**
     * The !! makes construction throw if the drawable cannot be loaded; its size is read once for
     * every frame.
     */
    private val deleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_delete_white_24dp)!!
    private val iconWidth: Int = deleteIcon.intrinsicWidth
    private val iconHeight: Int = deleteIcon.intrinsicHeight
    private val background = ColorDrawable()
    private val backgroundColor: Int = ContextCompat.getColor(context, R.color.list_item_delete_background)

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val itemView = viewHolder.itemView
        val itemHeight = itemView.bottom - itemView.top

        background.color = backgroundColor
        // dX is negative on a left swipe, so with right 1080 and dX -300 the strip covers 780 to
        // 1080.
        background.setBounds(itemView.right + Math.round(dX), itemView.top,
                itemView.right, itemView.bottom)
        background.draw(c)

        // Calculate position of delete icon
        val deleteIconTop = itemView.top + (itemHeight - iconHeight) / 2
        // The icon keeps the same gap from the right edge as from the top: a 144px row and 72px
        // icon give a 36px margin, left edge at right minus 108.
        val deleteIconMargin = (itemHeight - iconHeight) / 2
        val deleteIconLeft = itemView.right - deleteIconMargin - iconWidth
        val deleteIconRight = itemView.right - deleteIconMargin
        val deleteIconBottom = deleteIconTop + iconHeight

        // Draw the delete icon
        deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom)
        deleteIcon.draw(c)

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
