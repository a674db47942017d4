/*
 * A GridLayoutManager that picks its span count from a fixed column width in pixels. The
 * constructor converts a dp width to pixels and passes it to setColumnWidth, which raises a
 * recalculation flag. The next layout pass with a measured size divides the usable width
 * (vertical) or height (horizontal) by the column width and sets the span count. It then clears
 * the flag, so later passes keep that count until a different width is set.
 */
package com.midavo.mobile.aprivapay.widgets.layoutmanagers;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridAutofitLayoutManager extends GridLayoutManager
{
  private int columnWidthPx;
  /**
   * Starts true so the first layout pass that has a measured size computes the span count.
   */
  private boolean shouldRecalculate = true;


  public GridAutofitLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    // Passes -1, so the column width always comes from the 150dp fallback in computePixels.
    this(context, -1);
  }


  public GridAutofitLayoutManager(Context context, int columnWidthDp) {
    // Starts with a single span; onLayoutChildren sets the real count once the view has a size.
    super(context, 1);
    setColumnWidth(computeColumnWidthPx(context, columnWidthDp));
  }


  private int computeColumnWidthPx(Context context, int columnWidthDp) {
    return (int) computePixels(context, columnWidthDp);
  }


  // Falls back to a 150dp column when no positive width is given
  private float computePixels(Context context, int columnWidthDp) {
    if (columnWidthDp <= 0) {
      columnWidthDp = 150;
      return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, columnWidthDp, context.getResources().getDisplayMetrics());
    }
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, columnWidthDp, context.getResources().getDisplayMetrics());
  }


  @Override
  public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state)
  {
    final int width = getWidth();
    final int height = getHeight();

    // Waits until the view has been measured, because a zero width or height would give a span
    // count from meaningless space.
    if (shouldRecalculate && columnWidthPx > 0 && width > 0 && height > 0) {
      int availableSpace;
      if (getOrientation() == GridLayoutManager.VERTICAL) {
        availableSpace = width - getPaddingRight() - getPaddingLeft();
      }
      else {
        availableSpace = height - getPaddingTop() - getPaddingBottom();
      }
      // Example: 1080px wide with no padding and 150dp at density 2.625 (393px) gives 1080 / 393 =
      // 2 columns; max keeps one column when the space is narrower than a column.
      final int cols = Math.max(1, availableSpace / columnWidthPx);
      setSpanCount(cols);

      shouldRecalculate = false;
    }

    super.onLayoutChildren(recycler, state);
  }


  public void setColumnWidth(final int newColumnWidth) {
    // Non-positive or unchanged widths leave the flag alone, so they never force a recount.
    if (newColumnWidth > 0 && newColumnWidth != columnWidthPx) {
      columnWidthPx = newColumnWidth;
      shouldRecalculate = true;
    }
  }
}
