/*
 * STAND-IN for the nachos chips library's ChipSpan (the library is not served by the registry).
 * A span drawn as a rounded chip in place of its text: an optional icon (left or right, on its
 * own background colour), the text (ellipsized at the end to fit the maximum width), and the
 * data the chip carries.
 */
package com.hootsuite.nachos.chip;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

public class ChipSpan extends ReplacementSpan {

    private static final String ELLIPSIS = "\u2026";

    private final float density;
    private CharSequence mText;
    private String mEllipsis = ELLIPSIS;
    private String mTextToDraw;
    private Drawable mIcon;
    private Object mData;
    private ColorStateList mBackgroundColor = ColorStateList.valueOf(Color.LTGRAY);
    private int mTextColor = Color.BLACK;
    private int mIconBackgroundColor = Color.TRANSPARENT;
    private boolean mShowIconOnLeft = true;
    private int mMaxWidth = -1;
    private int[] mState = new int[0];

    public ChipSpan(Context context, CharSequence text, Drawable icon, Object data) {
        density = context.getResources().getDisplayMetrics().density;
        mText = text;
        mTextToDraw = text.toString();
        mIcon = icon;
        mData = data;
    }

    /** A copy of [chipSpan]: its text, icon, data and colours. */
    public ChipSpan(Context context, ChipSpan chipSpan) {
        this(context, chipSpan.mText, chipSpan.mIcon, chipSpan.mData);
        mBackgroundColor = chipSpan.mBackgroundColor;
        mTextColor = chipSpan.mTextColor;
        mIconBackgroundColor = chipSpan.mIconBackgroundColor;
        mShowIconOnLeft = chipSpan.mShowIconOnLeft;
        mMaxWidth = chipSpan.mMaxWidth;
    }

    public CharSequence getText() {
        return mText;
    }

    public Object getData() {
        return mData;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setBackgroundColor(ColorStateList color) {
        mBackgroundColor = color;
    }

    public void setIconBackgroundColor(int color) {
        mIconBackgroundColor = color;
    }

    public void setShowIconOnLeft(boolean showIconOnLeft) {
        mShowIconOnLeft = showIconOnLeft;
    }

    public void setMaxAvailableWidth(int maxWidth) {
        mMaxWidth = maxWidth;
    }

    public void setChipState(int[] state) {
        mState = state;
    }

    /**
     * Height is fixed at font spacing plus 8 dp, padding at 8 dp, and draw rounds the corners by
     * half the height. The library takes chip height, spacing, corner radius and text size from
     * its configuration instead.
     */
    private float height(Paint paint) {
        return paint.getFontSpacing() + 8 * density;
    }

    private float iconWidth(Paint paint) {
        return mIcon == null ? 0 : height(paint);
    }

    private float padding() {
        return 8 * density;
    }

    private void updateTextToDraw(Paint paint) {
        float available = mMaxWidth > 0 ? mMaxWidth - iconWidth(paint) - 2 * padding() : Float.MAX_VALUE;
        String full = mText.toString();
        if (paint.measureText(full) <= available) {
            mTextToDraw = full;
        } else {
            mTextToDraw = TextUtils.ellipsize(full, new TextPaint(paint), available, TextUtils.TruncateAt.END).toString();
            if (!mTextToDraw.contains(mEllipsis)) {
                mTextToDraw = mTextToDraw + mEllipsis;
            }
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        updateTextToDraw(paint);
        if (fm != null) {
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            fm.ascent = metrics.ascent;
            fm.descent = metrics.descent;
            fm.top = metrics.top;
            fm.bottom = metrics.bottom;
        }
        return (int) (iconWidth(paint) + 2 * padding() + paint.measureText(mTextToDraw) + padding());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float chipHeight = height(paint);
        float chipTop = y + paint.getFontMetrics().ascent - 4 * density;
        float width = iconWidth(paint) + 2 * padding() + paint.measureText(mTextToDraw);
        int oldColor = paint.getColor();

        paint.setColor(mBackgroundColor.getColorForState(mState, mBackgroundColor.getDefaultColor()));
        RectF chip = new RectF(x, chipTop, x + width, chipTop + chipHeight);
        canvas.drawRoundRect(chip, chipHeight / 2, chipHeight / 2, paint);

        float textX = x + padding();
        if (mIcon != null) {
            float iconLeft = mShowIconOnLeft ? x : x + width - chipHeight;
            paint.setColor(mIconBackgroundColor);
            canvas.drawOval(new RectF(iconLeft, chipTop, iconLeft + chipHeight, chipTop + chipHeight), paint);
            int inset = (int) (chipHeight / 5);
            mIcon.setBounds((int) iconLeft + inset, (int) chipTop + inset,
                    (int) (iconLeft + chipHeight) - inset, (int) (chipTop + chipHeight) - inset);
            mIcon.draw(canvas);
            if (mShowIconOnLeft) {
                textX += chipHeight;
            }
        }
        paint.setColor(mTextColor);
        canvas.drawText(mTextToDraw, textX, y, paint);
        paint.setColor(oldColor);
    }

    @Override
    public String toString() {
        return mText.toString();
    }
}
