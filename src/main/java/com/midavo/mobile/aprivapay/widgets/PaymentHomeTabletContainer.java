/*
 * Draws a shadow drawable along the left edge of a LinearLayout's last child while that child is
 * visible. The drawable is sized to the full view height on each size change and drawn over the
 * children in dispatchDraw.
 */
package com.midavo.mobile.aprivapay.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.midavo.mobile.aprivapayplus.R;

/**
 * LinearLayout that draws a shadow divider just left of its last child
 * while that child is visible.
 */
public class PaymentHomeTabletContainer extends LinearLayout {
    private Drawable dividerDrawable;


    public PaymentHomeTabletContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentHomeTabletContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dividerDrawable = ResourcesCompat.getDrawable(context.getResources(),
                R.drawable.horizontal_shadow_divider, null);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawing after super.dispatchDraw puts the divider on top of the children.
        super.dispatchDraw(canvas);

        // Expects at least one child, since the last child is read on every draw.
        View lastChild = getChildAt(getChildCount() - 1);

        if (lastChild.getVisibility() == View.VISIBLE) {
            // The divider's bounds start at 0, so translating by the child's x minus the drawable
            // width ends it at the child's left edge; for example, x 600 and width 12 draw it from
            // 588 to 600.
            int translation = (int) lastChild.getX() - dividerDrawable.getIntrinsicWidth();
            canvas.save();
            canvas.translate(translation, 0);
            dividerDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds must be set before the first draw; the height follows the view, so the divider
        // spans it from top to bottom.
        dividerDrawable.setBounds(0, 0, dividerDrawable.getIntrinsicWidth(), h);
    }
}
