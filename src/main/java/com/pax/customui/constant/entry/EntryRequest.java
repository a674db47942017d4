/*
 * String constants in three groups: ACTION_ values are dotted action names, PARAM_ values are
 * short key names for entry values and for settings such as font size, padding, stroke, position
 * and size, and INTENT_KEY_FLOAT_HAS_EXTRA is one more key. The private constructor prevents
 * instantiation, so the constants are only read statically.
 */
package com.pax.customui.constant.entry;

public class EntryRequest {

    /**
     * All four actions share the com.pax.us.pay.ui prefix and differ only in the last segment.
     */
    public static final String ACTION_NEXT = "com.pax.us.pay.ui.NEXT";
    public static final String ACTION_PREV = "com.pax.us.pay.ui.PREV";
    public static final String ACTION_ABORT = "com.pax.us.pay.ui.ABORT";
    public static final String ACTION_SECURITY_AREA = "com.pax.us.pay.ui.SECURITY_AREA";

    public static final String PARAM_VALUE = "value";
    public static final String PARAM_HINT = "hint";
    public static final String PARAM_INDEX = "index";
    public static final String PARAM_LEFT_IMAGE = "leftImg";
    public static final String PARAM_EXPIRY_DATE = "expiryDate";
    public static final String PARAM_ZIP_CODE = "zipCode";

    public static final String PARAM_FONT_SIZE = "fontSize";
    public static final String PARAM_PADDING_LEFT = "paddingLeft";
    public static final String PARAM_PADDING_RIGHT = "paddingRight";
    public static final String PARAM_PADDING_TOP = "paddingTop";
    public static final String PARAM_PADDING_BOTTOM = "paddingBottom";
    public static final String PARAM_FOCUS = "focusable";

    public static final String PARAM_IMG_WIDTH = "imgWidth";
    public static final String PARAM_IMG_HEIGHT = "imgHeight";

    public static final String PARAM_STROKE_COLOR = "strokeColor";
    public static final String PARAM_STROKE_WIDTH = "strokeWidth";
    public static final String PARAM_CORNER_RADIUS = "cornerRadius";

    public static final String PARAM_X = "x";
    public static final String PARAM_Y = "y";
    public static final String PARAM_WIDTH = "width";
    public static final String PARAM_HEIGHT = "height";
    public static final String PARAM_SIGNATURE = "signature";

    public static final String INTENT_KEY_FLOAT_HAS_EXTRA = "hasExtra";

    private EntryRequest() {

    }
}
