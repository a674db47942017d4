package com.pax.poslink.peripheries;

import android.content.Context;
import android.view.View;

import com.pax.poslink.internal.PedApi;
import com.pax.poslink.internal.PedKeyboardProxy;

import java.util.List;
import java.util.Map;

/**
 * An API class to controllable PED device.
 *
 * <p>some customized virtual keyboard can be defined by using this class.</p>
 *
 * @see #setPedKeyBoardLayout(boolean, List)
 * @see #setPedKeyBoardLayout(boolean, Map)
 */
public class PedManager {

    /**
     * Key codes of the PED keyboard.
     */
    public enum KeyCode {

        KEYCODE_0,
        KEYCODE_1,
        KEYCODE_2,
        KEYCODE_3,
        KEYCODE_4,
        KEYCODE_5,
        KEYCODE_6,
        KEYCODE_7,
        KEYCODE_8,
        KEYCODE_9,

        KEYCODE_ENTER,
        KEYCODE_CLEAR,
        KEYCODE_CANCEL,
    }

    /**
     * Process-wide singleton. The context from the first getInstance call is the one kept.
     */
    private static PedManager instance;

    /**
     * All layout calls are delegated to the PedKeyboardProxy created in the constructor.
     */
    private PedApi layoutManager;

    /**
     * Set Virtual Keyboard Layout.
     *
     * @param executeInMainThread Whether to execute this call in the Main Thread.
     * @param keyCodeViewMap      Map of KeyCode and View. (Position and size are determined by corresponding view, and touch feature.)
     */
    public void setPedKeyBoardLayout(boolean executeInMainThread, Map<KeyCode, View> keyCodeViewMap) {
        layoutManager.setLayoutByViews(executeInMainThread, keyCodeViewMap);
    }

    /**
     * Set Ped Layout with PedKeyInfo list.
     *
     * @param executeInMainThread Whether to execute this call in the Main Thread.
     * @param keyInfoList         The key information list.
     */
    public void setPedKeyBoardLayout(boolean executeInMainThread, List<PedKeyInfo> keyInfoList) {
        layoutManager.setLayoutByKeyInfo(executeInMainThread, keyInfoList);
    }

    private PedManager(Context context) {
        this.layoutManager = new PedKeyboardProxy(context);
    }

    /**
     * Get the instance of PedManager.
     *
     * @param context the context
     * @return the instance
     */
    public static synchronized PedManager getInstance(Context context) {
        // Later calls ignore their context argument and return the first instance.
        if (instance == null) {
            instance = new PedManager(context);
        }
        return instance;
    }


    /**
     * Position and size of a PED key.
     *
     * @see com.pax.poslink.peripheries.PedManager.KeyCode
     */
    public static class PedKeyInfo {
        /**
         * The key-code.
         *
         * @see #getKeyCode()
         * @see #setKeyCode(KeyCode)
         */
        private KeyCode keyCode;
        /**
         * The height, unit: pixel.
         *
         * @see #getHeight()
         * @see #setHeight(int)
         */
        private int height;
        /**
         * The width, unit: pixel.
         *
         * @see #getWidth()
         * @see #setWidth(int)
         */
        private int width;
        /**
         * The position x, unit: pixel.
         *
         * @see #getOffsetX()
         * @see #setOffsetX(int)
         */
        private int offsetX;
        /**
         * The position y, unit: pixel.
         *
         * @see #getOffsetY()
         * @see #setOffsetY(int)
         */
        private int offsetY;

        /**
         * Constructor function
         *
         * @param keyCode  The key code.
         * @param offsetX  The position x, unit: pixel.
         * @param offsetY  The position y, unit: pixel.
         * @param w        The width, unit: pixel.
         * @param h        The height, unit: pixel.
         * @see #keyCode
         * @see #height
         * @see #width
         * @see #offsetX
         * @see #offsetY
         */
        public PedKeyInfo(KeyCode keyCode, int offsetX, int offsetY, int w, int h) {
            this.height = h;
            this.width = w;
            this.keyCode = keyCode;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        public int getHeight() {
            return height;
        }

        public KeyCode getKeyCode() {
            return keyCode;
        }

        public int getOffsetX() {
            return offsetX;
        }

        public int getOffsetY() {
            return offsetY;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setKeyCode(KeyCode keyCode) {
            this.keyCode = keyCode;
        }

        public void setOffsetX(int offsetX) {
            this.offsetX = offsetX;
        }

        public void setOffsetY(int offsetY) {
            this.offsetY = offsetY;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
