/*
 * Builds a numeric keypad as a custom ViewGroup that creates its own keys in code, sizes them as
 * an even grid and reports taps through a listener. The constructor reads one boolean attribute to
 * pick the full or short layout, inflates each key from a layout resource, adds it as a child and
 * makes this view the click handler of every child. onMeasure divides the available space by
 * rowCount and columnCount into keyWidth and keyHeight, which onLayout then uses to place each key
 * in fixed grid cells. onClick maps the tapped child back to a key field by identity and calls the
 * matching listener method.
 */
package com.midavo.mobile.aprivapay.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midavo.mobile.aprivapayplus.R;

/**
 * Numeric keypad with two layouts, chosen by the first styled attribute (false when unset).
 * <p>
 * Full layout, 4 columns x 4 rows (the add key spans two rows):
 * <pre>
 *   1 2 3  DEL
 *   4 5 6  CLR
 *   7 8 9  +
 *     0 00 +
 * </pre>
 * Short layout, 3 columns x 4 rows:
 * <pre>
 *   1     2 3
 *   4     5 6
 *   7     8 9
 *   Clear 0 Add
 * </pre>
 * Key presses are reported to the {@link OnKeypadPressedListener}.
 */
public class EnhancedKeypad extends ViewGroup implements View.OnClickListener {
    /**
     * Set from the styled attribute in the constructor; it also decides which optional keys exist
     * and how onLayout places them.
     */
    private boolean fullKeypad = true;
    /**
     * Divisors for the key size in onMeasure; rowCount is 4 in both layouts, columnCount is 4 for
     * the full layout and 3 for the short one.
     */
    private int rowCount, columnCount;
    private OnKeypadPressedListener keypadListener;

    private TextView
            key0, keyDoubleZero,
            key1, key2, key3,
            key4, key5, key6,
            key7, key8, key9,
            keyClear, keyDel, keyAdd;

    // size of a single key, computed in onMeasure
    private int keyWidth, keyHeight;

    /**
     * Shared by all instances; onMeasure reads its width and height as the size for any
     * UNSPECIFIED dimension.
     */
    private static Rect tempRect = new Rect();

    public EnhancedKeypad(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnhancedKeypad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        rowCount = 4;

        Resources.Theme theme = context.getTheme();
        // Index 0 of the styleable array passed here holds the layout flag read below.
        TypedArray a = theme.obtainStyledAttributes(attrs,
                com.midavo.mobile.aprivapayplus.R.styleable.attrIdsSecond, 0, 0);

        // Calling recycle in finally returns the TypedArray even when reading the value throws.
        try {
            fullKeypad = a.getBoolean(0, false);
        } finally {
            a.recycle();
        }

        // full keypad has 4 columns, the short one 3
        columnCount = fullKeypad ? 4 : 3;


        LayoutInflater inflater = LayoutInflater.from(context);

        key0 = createNumberKey(inflater, R.string.KEYPAD_0, R.id.keypad_0);                      // row 3, col 1
        key1 = createNumberKey(inflater, R.string.KEYPAD_1, R.id.keypad_1);                      // row 0, col 0
        key2 = createNumberKey(inflater, R.string.KEYPAD_2, R.id.keypad_2);                      // row 0, col 1
        key3 = createNumberKey(inflater, R.string.KEYPAD_3, R.id.keypad_3);                      // row 0, col 2
        key4 = createNumberKey(inflater, R.string.KEYPAD_4, R.id.keypad_4);                      // row 1, col 0
        key5 = createNumberKey(inflater, R.string.KEYPAD_5, R.id.keypad_5);                      // row 1, col 1
        key6 = createNumberKey(inflater, R.string.KEYPAD_6, R.id.keypad_6);                      // row 1, col 2
        key7 = createNumberKey(inflater, R.string.KEYPAD_7, R.id.keypad_7);                      // row 2, col 0
        key8 = createNumberKey(inflater, R.string.KEYPAD_8, R.id.keypad_8);                      // row 2, col 1
        key9 = createNumberKey(inflater, R.string.KEYPAD_9, R.id.keypad_9);                      // row 2, col 2
        // Created before the layout-specific keys, so in both layouts the child order starts with
        // the digits and then the clear key.
        keyClear = createActionTextRes(inflater, fullKeypad ? R.string.CLR : R.string.Clear);    // full: row 1, col 3; short: row 3, col 0

        if (fullKeypad) {
            keyDoubleZero = createNumberKey(inflater, R.string.KEYPAD_00, R.id.keypad_00);       // row 3, col 2
            keyDel = createActionTextRes(inflater, R.string.DEL);                                // row 0, col 3
            // The add key's text is a literal here, while the short layout takes it from a string
            // resource.
            keyAdd = createActionText(inflater, "+");                                           // rows 2-3, col 3
        } else {
            keyAdd = createActionTextRes(inflater, R.string.Add);                               // row 3, col 2
        }

        // Bind all the buttons to the onClick() handler
        final int n = getChildCount();
        // Must come after every key is added: it walks the children present now, so a key added
        // later would not report clicks.
        for (int i = 0; i < n; i++)
            getChildAt(i).setOnClickListener(this);
    }

    private TextView createActionView(LayoutInflater inflater) {
        // Inflating with this as parent but attachToRoot false gives the view layout params from
        // this ViewGroup; addView then attaches it. Action keys get no id, unlike number keys.
        TextView view = (TextView) inflater.inflate(R.layout.widget_keypad_action, this, false);
        addView(view);
        return view;
    }

    private TextView createActionTextRes(LayoutInflater inflater, int id) {
        TextView view = createActionView(inflater);
        view.setText(id);
        return view;
    }

    private TextView createActionText(LayoutInflater inflater, String value) {
        TextView view = createActionView(inflater);
        view.setText(value);
        return view;
    }

    /**
     * Number keys use a separate layout resource and also get a fixed view id from the caller.
     */
    private TextView createNumberKey(LayoutInflater inflater, int stringResId, int id) {
        String text = getResources().getString(stringResId);
        TextView view = (TextView) inflater.inflate(R.layout.widget_keypad_num, this, false);
        view.setId(id);
        view.setText(text);
        addView(view);
        return view;
    }

    @Override
    public void onClick(View clickedView) {
        // With no listener set, taps are ignored.
        if (keypadListener == null)
            return;

        // Keys are matched by object identity; in the short layout keyDoubleZero and keyDel are
        // null, so no tapped view matches them.
        if (clickedView == key0)
            keypadListener.onDigit(0);
        else if (clickedView == keyDoubleZero)
            keypadListener.onDoubleZero();
        else if (clickedView == key1)
            keypadListener.onDigit(1);
        else if (clickedView == key2)
            keypadListener.onDigit(2);
        else if (clickedView == key3)
            keypadListener.onDigit(3);
        else if (clickedView == key4)
            keypadListener.onDigit(4);
        else if (clickedView == key5)
            keypadListener.onDigit(5);
        else if (clickedView == key6)
            keypadListener.onDigit(6);
        else if (clickedView == key7)
            keypadListener.onDigit(7);
        else if (clickedView == key8)
            keypadListener.onDigit(8);
        else if (clickedView == key9)
            keypadListener.onDigit(9);
        else if (clickedView == keyClear)
            keypadListener.onClear();
        else if (clickedView == keyDel)
            keypadListener.onDelete();
        else if (clickedView == keyAdd)
            keypadListener.onAdd();
    }

    /**
     * Child coordinates are relative to this view, so the left and top arguments are not needed;
     * the key in column c spans c*keyWidth to (c+1)*keyWidth, and row r spans r*keyHeight to
     * (r+1)*keyHeight.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // left, top, right, bottom

        key1.layout(0, 0, keyWidth, keyHeight);
        key2.layout(keyWidth, 0, keyWidth * 2, keyHeight);
        key3.layout(keyWidth * 2, 0, keyWidth * 3, keyHeight);

        key4.layout(0, keyHeight, keyWidth, keyHeight * 2);
        key5.layout(keyWidth, keyHeight, keyWidth * 2, keyHeight * 2);
        key6.layout(keyWidth * 2, keyHeight, keyWidth * 3, keyHeight * 2);

        key7.layout(0, keyHeight * 2, keyWidth, keyHeight * 3);
        key8.layout(keyWidth, keyHeight * 2, keyWidth * 2, keyHeight * 3);
        key9.layout(keyWidth * 2, keyHeight * 2, keyWidth * 3, keyHeight * 3);

        key0.layout(keyWidth, keyHeight * 3, keyWidth * 2, keyHeight * 4);

        if (fullKeypad) {
            keyDel.layout(keyWidth * 3, 0, keyWidth * 4, keyHeight);

            keyClear.layout(keyWidth * 3, keyHeight, keyWidth * 4, keyHeight * 2);
            // The add key runs from row 2 to the bottom, matching the double height onMeasure
            // gives it.
            keyAdd.layout(keyWidth * 3, keyHeight * 2, keyWidth * 4, keyHeight * 4);

            keyDoubleZero.layout(keyWidth * 2, keyHeight * 3, keyWidth * 3, keyHeight * 4);
        } else {
            // place the clear and add keys on either side of the 0
            keyClear.layout(0, keyHeight * 3, keyWidth, keyHeight * 4);
            keyAdd.layout(keyWidth * 2, keyHeight * 3, keyWidth * 3, keyHeight * 4);
        }
    }

    /**
     * Example: an EXACTLY spec of 400 x 320 in the full layout gives keyWidth 100 and keyHeight
     * 80, with the add key measured at 100 x 160; integer division leaves any remainder pixels
     * unused at the right or bottom, while the view still reports the full 400 x 320.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // sizes used when a dimension is unspecified
        int w = tempRect.width();
        int h = tempRect.height();

        int childWidthMeasureSpec, childHeightMeasureSpec;
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // UNSPECIFIED has no usable size, so tempRect stands in; AT_MOST and EXACTLY both use the
        // spec size as the full extent.
        int maxWidth = (modeWidth == MeasureSpec.UNSPECIFIED) ? w : sizeWidth;
        int maxHeight = (modeHeight == MeasureSpec.UNSPECIFIED) ? h : sizeHeight;

        // split the space evenly into rows and columns
        keyHeight = maxHeight / rowCount;
        keyWidth = maxWidth / columnCount;

        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(keyWidth, MeasureSpec.EXACTLY);
        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(keyHeight, MeasureSpec.EXACTLY);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // measureChild combines these specs with the layout params, and a non-negative size in
            // the params yields an EXACTLY spec of that size, so each key ends up exactly keyWidth
            // x keyHeight.
            lp.width = keyWidth;

            // Must agree with onLayout, which gives the add key two rows only in the full layout.
            if (child == keyAdd && fullKeypad) {
                // in the full layout the add key spans two rows
                int childHeightSpec = MeasureSpec.makeMeasureSpec(keyHeight*2, MeasureSpec.EXACTLY);
                lp.height = keyHeight*2;
                measureChild(child, childWidthMeasureSpec, childHeightSpec);
            } else {
                lp.height = keyHeight;
                measureChild(child, childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }

        setMeasuredDimension(maxWidth, maxHeight);
    }

    /**
     * A new listener applies from the next tap; null turns reporting off.
     */
    public void setOnKeypadPressedListener(OnKeypadPressedListener listener) {
        keypadListener = listener;
    }

    /**
     * onDigit receives 0 to 9; onDoubleZero and onDelete fire only in the full layout, since only
     * that layout creates those keys.
     */
    public interface OnKeypadPressedListener {
        void onDigit(int digit);

        void onDoubleZero();

        void onClear();

        void onDelete();

        void onAdd();
    }
}
