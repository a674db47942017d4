package com.midavo.mobile.aprivapay.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

/**
 * A WebView which implements NestedScrollingChild so that it can take part
 * in the nested scroll system.
 */
public class NestedWebView extends WebView implements NestedScrollingChild {
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];
    private int lastTouchY;
    private int nestedOffsetY;
    private NestedScrollingChildHelper childHelper;

    public NestedWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NestedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        // A copy is made so that the offsets below shift only the copy; the caller's event keeps
        // its coordinates.
        MotionEvent trackedEvent = MotionEvent.obtain(ev);
        final int action = trackedEvent.getActionMasked();
        // A new gesture resets the accumulated parent offset.
        if (action == MotionEvent.ACTION_DOWN)
            nestedOffsetY = 0;

        // The raw Y is read before the offset is applied, so lastTouchY and deltaY stay in
        // screen-relative terms.
        int eventY = (int) trackedEvent.getY();
        // Temporarily move the event into the coordinate system of this View
        trackedEvent.offsetLocation(0, nestedOffsetY);

        int deltaY;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                result = super.onTouchEvent(trackedEvent);
                // Remember where the motion event started
                lastTouchY = eventY;

                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:

                // A positive deltaY means the finger moved up, which scrolls the content down.
                deltaY = lastTouchY - eventY;
                // NestedPreScroll occurs before we actually do any scrolling. It gives our parent
                // a chance to scroll itself before we scroll. If the parent does scroll as a
                // result of this, consumed[] will return non-zero.
                if (dispatchNestedPreScroll(
                        0, deltaY, scrollConsumed, scrollOffset)) {
                    // The parent scrolled itself, adjust our deltaY appropriately
                    deltaY -= scrollConsumed[1];
                    // Adjust for the parent's current offset in the window
                    lastTouchY = eventY - scrollOffset[1];
                    // Adjust this event's Y coordinate appropriately
                    trackedEvent.offsetLocation(0, -scrollOffset[1]);
                    // The offsets accumulate across MOVE events so that later events in the same
                    // gesture are shifted by the parent's total movement.
                    nestedOffsetY += scrollOffset[1];
                }
                result = super.onTouchEvent(trackedEvent);

                // NestedScroll occurs after we've done our own scrolling. It gives the parent
                // a chance to scroll any remaining distance we have left.
                int[] offset = scrollOffset;
                // offset[1] is passed as the consumed distance and deltaY as the unconsumed
                // distance; offset is the same array as scrollOffset, so it is overwritten with
                // the parent's new window offset.
                if (dispatchNestedScroll(0, offset[1], 0, deltaY, offset)) {
                    // Adjust this event's Y coordinate appropriately
                    trackedEvent.offsetLocation(0, scrollOffset[1]);
                    // Adjust our offsets to account for the parent's current offset
                    nestedOffsetY += scrollOffset[1];
                    lastTouchY -= scrollOffset[1];
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                result = super.onTouchEvent(trackedEvent);
                // Ends nested scrolling for both UP and CANCEL so the parent is not left in a
                // scroll.
                stopNestedScroll();
                break;
            default:
                result = super.onTouchEvent(trackedEvent);
                break;
        }

        return result;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }
}
