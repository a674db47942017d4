/*
 * Stores a touch point as fractions of the screen size it was captured on, so toScreenX and
 * toScreenY can map it onto a screen of another size.
 */
package com.midavo.mobile.aprivapay.common.domain.models.sale;

import java.io.Serializable;

public class SignatureMotionEvent implements Serializable {
    public int pointerIndex;

    private float scaleX, scaleY;

    public SignatureMotionEvent(float x, float y, int pointerIndex, float screenWidth, float screenHeight) {
        // Example: x 540 on a 1080-wide screen stores 0.5, and toScreenX(720) then returns 360.
        scaleX = x / screenWidth;
        scaleY = y / screenHeight;
        this.pointerIndex = pointerIndex;
    }

    public float toScreenX(float x) {
        return scaleX * x;
    }

    public float toScreenY(float y) {
        return scaleY * y;
    }
}
