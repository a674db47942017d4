/*
 * Draws one dot per ViewPager page and fades each by how near the scroll position is to it.
 * setPageCount sizes the view through onMeasure, onPageScrolled stores scroll progress as a
 * fraction of all pages, and onDraw turns that fraction into each dot's alpha.
 */
package com.midavo.mobile.aprivapay.widgets;

import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.midavo.mobile.aprivapay.util.MathUtil;

public class DotPageIndicatorView extends View implements ViewPager.OnPageChangeListener {
    private Paint paint;
    private int pageCount;
    private int dotSpacing;
    private int dotSize;
    private float positionOffset;

    /**
     * Dots are 8dp wide, 8dp apart, in the theme's primary colour.
     */
    public DotPageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(context, com.midavo.mobile.aprivapayplus.R.color.theme_primary));
        float density = getResources().getDisplayMetrics().density;
        dotSize = (int) (8 * density);
        dotSpacing = (int) (8 * density);
    }


    public void setPageCount(int count) {
        pageCount = count;
        requestLayout();
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Dots sit centred in a row one dot plus one spacing high, the same height onMeasure
        // reports.
        float radius = dotSize / 2;
        float centerX = getPaddingLeft() + radius;
        float centerY = (float) ((dotSize + dotSpacing) / 2) + getPaddingTop();

        for (int i = 0; i < pageCount; i++) {
            float alpha = computeDotAlpha(positionOffset, i * dotSize);
            paint.setAlpha((int) alpha);
            canvas.drawCircle(centerX, centerY, radius, paint);
            centerX += dotSpacing + dotSize;
        }
    }

    private float computeDotAlpha(float positionOffset, int startDegOffset) {
        int endDegOffset = startDegOffset + dotSize;
        // deg maps the progress fraction onto pageCount dot widths, capped at this dot's end; the
        // ratio window runs from one dot width before this dot's start to its end.
        int deg = Math.min((int) (positionOffset * (pageCount * dotSize)), endDegOffset);
        float ratio = MathUtil.interpolationRatio(startDegOffset - dotSize, endDegOffset, deg);
        // Alpha runs from 76.5 at ratio 0 or 1 up to 255, full opacity, at ratio 0.5.
        return 76.5f + 178.5f * (float) Math.sin(Math.PI * ratio);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();

        // At density 2 with three pages, dots and gaps are 16px, so width is 3 * 32 - 16 = 80 and
        // height 32, each plus padding.
        int width = paddingH + ((dotSize + dotSpacing) * pageCount) - dotSpacing;
        int height = paddingV + (dotSize + dotSpacing);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        invalidate();
        // Progress runs from 0 up to below 1; halfway through page 1 of 4 it is (1 + 0.5) / 4 =
        // 0.375.
        this.positionOffset = (position + positionOffset) / pageCount;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
    }
}
