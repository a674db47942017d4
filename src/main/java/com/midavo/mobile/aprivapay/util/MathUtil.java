/*
 * Two float helpers: the clamped position of a value within an integer range, and the
 * straight-line distance between two points.
 */
package com.midavo.mobile.aprivapay.util;

public class MathUtil {

    /**
     * Example: range 10 to 20 with current 15 gives 5/10 = 0.5; an inverted range or a value below
     * rangeFrom gives 0, and a value above rangeTo gives 1.
     */
    public static float interpolationRatio(int rangeFrom, int rangeTo, int current) {
        if ((rangeFrom > rangeTo) || (rangeFrom > current)) {
            return 0.0f;
        }
        else if (current > rangeTo) {
            return 1.0f;
        }
        else {
            return ((float)(current - rangeFrom))/((float)(rangeTo - rangeFrom));
        }
    }

    /**
     * Both x values come before both y values in the argument order.
     */
    public static float distance(float x1, float x2, float y1, float y2) {
        return (float)Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
    }
}
