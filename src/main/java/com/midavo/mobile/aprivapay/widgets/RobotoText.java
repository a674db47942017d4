package com.midavo.mobile.aprivapay.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.midavo.mobile.aprivapayplus.R;

/**
 * Text view that draws its text in one of the bundled Roboto font weights. When autoSize is
 * enabled the text shrinks so it fits on one line.
 *
 * <p>Weights:
 *
 * <ul>
 *     <li>0 - light</li>
 *     <li>1 - regular</li>
 *     <li>2 - medium</li>
 *     <li>3 - condensed</li>
 * </ul>
 *
 * <p>To toggle autoSize from java:
 * <pre>
 *     robotoText.autoSize = true;
 * </pre>
 */
public class RobotoText extends AppCompatTextView {
    /**
     * Static, so every instance shares the value written by the latest constructor.
     */
    private static float minTextSize;
    private int weight = 1;
    private float originalTextSize;
    public boolean autoSize;

    public RobotoText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init2(context, attrs);
    }

    /**
     * Measures the width of the text drawn with the given paint at the given size.
     */
    private int measureTextWidth(CharSequence text, TextPaint textPaint, float textSize) {
        TextPaint paint = new TextPaint(textPaint);
        paint.setTextSize(textSize);
        return (int) paint.measureText(text, 0, text.length());
    }

    private void init2(Context context, AttributeSet attrs) {
        // The lower limit is 10 dp given in pixels, e.g. 30 px at density 3.
        minTextSize = 10 * getResources().getDisplayMetrics().density;
        originalTextSize = getTextSize();

        if (!isInEditMode()) {
            TypedArray attributeArray = context.getTheme()
                    .obtainStyledAttributes(attrs, R.styleable.attrIdsSixth, 0, 0);

            //Whether the text should shrink to fit
            autoSize = attributeArray.getBoolean(0, false);
            try {
                weight = attributeArray.getInteger(1, weight);
            } finally {
                attributeArray.recycle();
            }
            setTypeface(context);
        }
    }

    private void setTypeface(Context context) {
        Typeface typeface;
        switch (weight) {
            case 0:
                typeface = TypefaceCache.loadTypeface(context, Weight.LIGHT.fileName);
                break;
            case 1:
                typeface = TypefaceCache.loadTypeface(context, Weight.NORMAL.fileName);
                break;
            case 2:
                typeface = TypefaceCache.loadTypeface(context, Weight.MEDIUM.fileName);
                break;
            case 3:
                typeface = TypefaceCache.loadTypeface(context, Weight.CONDENSED.fileName);
                break;
            default:
                // Unknown weights fall back to the default typeface.
                typeface = null;
        }

        setTypeface(typeface);
    }

    public int getTextWidth() {
        return measureTextWidth(this.getText(), this.getPaint(), this.getTextSize());
    }

    /**
     * Performs the font sizing.
     */
    public void autoSizeText() {
        int height = getHeight() - getPaddingBottom() - getPaddingTop();
        fitText(getWidth() - getPaddingLeft() - getPaddingRight(), height);
        // The layout is requested a frame later so the new size is measured after this pass.
        post(new Runnable() {
            @Override public void run() {
                requestLayout();
            }
        });
    }

    public void fitText(int width, int height) {
        CharSequence text = getText();
        // Each fit starts again from the requested size, so text can grow back after it was
        // shrunk.
        float textSize = originalTextSize;
        if (text == null || text.length() == 0 || height <= 0 || width <= 0
                || textSize == 0) {
            return;
        }

        TransformationMethod method = getTransformationMethod();
        if (method != null) {
            // The displayed form, such as one with replaced characters, is measured rather than
            // the raw text.
            text = method.getTransformation(text, this);
        }
        TextPaint paint = getPaint();
        int textWidth = measureTextWidth(text, paint, textSize);
        while (textWidth > width) {
            if (!(textSize > minTextSize)) {
                break;
            }
            // Shrinks 2 px a step and never below minTextSize; text still too wide at the minimum
            // is left overflowing.
            textSize = Math.max(textSize - 2, minTextSize);
            textWidth = measureTextWidth(text, paint, textSize);
        }

        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
            int height = bottom - top - getCompoundPaddingBottom() - getCompoundPaddingTop();
            if (autoSize) {
                fitText(width, height);
            }
        }

        super.onLayout(changed, left, top, right, bottom);

        // While the text is at full size its height is kept as the minimum, so shrinking never
        // shortens the view.
        if (autoSize && originalTextSize == getTextSize()) {
            setMinHeight(getHeight());
        }
    }

    /**
     * Sets the text and, when autoSize is enabled, resizes it to fit.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (autoSize) {
            autoSizeText();
        }
    }

    /**
     * Remembers the requested size as the starting size for auto sizing.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // The size is stored in pixels, as fitText uses it.
        originalTextSize = getTextSize();
    }

    public enum Weight {
        LIGHT("Roboto-Light.ttf"),
        NORMAL("Roboto-Regular.ttf"),
        MEDIUM("Roboto-Medium.ttf"),
        CONDENSED("RobotoCondensed-Regular.ttf");

        public final String fileName;

        Weight(String fileName) {
            this.fileName = fileName;
        }
    }

    public void setWeight(int weight) {
        // Only weights 0 to 2 are accepted here, so condensed (3) can be set only from XML.
        if (this.weight != weight && weight >= 0 && weight <= 2) {
            this.weight = weight;
            setTypeface(getContext());
        }
    }
}
