/*
 * Sends custom PIN keypad layouts to a PedManager class loaded by name through
 * NeptuneBase.loadDex. Callers describe keys either as on-screen Views or as PedKeyInfo
 * rectangles. Both forms are packed into the same 256-byte table of sixteen 16-byte slots. That
 * table goes to the persistent or the one-time layout method, both found by reflection in the
 * constructor. Key codes are translated through a static table that the constructor fills.
 */
package com.pax.poslink.internal;

import android.content.Context;
import android.view.View;

import com.pax.poslink.peripheries.NeptuneBase;
import com.pax.poslink.peripheries.PedManager;
import com.pax.poslink.util.LogStaticWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PedKeyboardProxy implements PedApi {

    private Method setCustomLayoutMethod;
    private Method setCustomLayoutOnceMethod;

    private Object instance;

    /**
     * keyCodeMap is keyed by enum, so refilling it only overwrites the same thirteen entries.
     * Reflection failures are only logged and leave the Method fields null, so a later
     * setCustomLayout call ends in a RuntimeException.
     */
    public PedKeyboardProxy(Context context) {
        // The shared key code table is filled each time a proxy is created
        keyCodeMap.put(PedManager.KeyCode.KEYCODE_0, (byte) 0x30);
        keyCodeMap.put(PedManager.KeyCode.KEYCODE_1, (byte) 0x31);
        keyCodeMap.put(PedManager.KeyCode.KEYCODE_2, (byte) 0x32);
        keyCodeMap.put(PedManager.KeyCode.KEYCODE_3, (byte) 0x33);
        keyCodeMap.put(PedManager.KeyCode.KEYCODE_4, (byte) 0x34);
        keyCodeMap.put(PedManager.KeyCode.KEYCODE_5, (byte) 0x35);
        keyCodeMap.put(PedManager.KeyCode.KEYCODE_6, (byte) 0x36);
        keyCodeMap.put(PedManager.KeyCode.KEYCODE_7, (byte) 0x37);
        keyCodeMap.put(PedManager.KeyCode.KEYCODE_8, (byte) 0x38);
        keyCodeMap.put(PedManager.KeyCode.KEYCODE_9, (byte) 0x39);
        keyCodeMap.put(PedManager.KeyCode.KEYCODE_ENTER, (byte) 0x0D);
        keyCodeMap.put(PedManager.KeyCode.KEYCODE_CLEAR, (byte) 0x08);
        keyCodeMap.put(PedManager.KeyCode.KEYCODE_CANCEL, (byte) 0x1B);
        try {
            Class<?> clazz = loadPedManagerClass(context);
            Method getInstance = clazz.getMethod("getInstance");
            instance = getInstance.invoke(null);

            // Both layout methods are looked up with a single byte[] parameter.
            Class[] clArray = new Class[1];
            clArray[0] = byte[].class;

            setCustomLayoutMethod = clazz.getMethod("pedSetCustomKeyBoardLayout", clArray);
            setCustomLayoutOnceMethod = clazz.getMethod("pedSetCustomKeyBoardLayoutOnce", clArray);
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
    }

    private Class<?> loadPedManagerClass(Context context) throws Exception {
        ClassLoader pxClassLoader = NeptuneBase.loadDex(context);
        return pxClassLoader.loadClass("com.pax.api.PedManager");
    }

    @Override
    public void setCustomLayout(boolean isOnce, Map<PedManager.KeyCode, View> keyView) {
        byte[] layout = buildViewLayoutBytes(keyView);
        try {
            if (isOnce) {
                setCustomLayoutOnceMethod.invoke(instance, (Object) layout);
            } else {
                setCustomLayoutMethod.invoke(instance, (Object) layout);
            }
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            // Failures here are wrapped in an unchecked RuntimeException rather than mapped to a
            // typed exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setCustomLayout(boolean isOnce, List<PedManager.PedKeyInfo> pedKeyInfos) {
        byte[] layout = buildKeyInfoBytes(pedKeyInfos);
        try {
            if (isOnce) {
                setCustomLayoutOnceMethod.invoke(instance, (Object) layout);
            } else {
                setCustomLayoutMethod.invoke(instance, (Object) layout);
            }
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * The table is shared by every instance and by the static buildKeyInfoBytes. It stays empty
     * until a constructor runs, and while it is empty every key is encoded as 0x30.
     */
    private static Map<PedManager.KeyCode, Byte> keyCodeMap = new HashMap<>();

    /**
     * Packs up to sixteen map entries in the map's iteration order. Extra entries are ignored, and
     * unused slots stay all zero. An entry with a null View still takes a slot with its key code,
     * but with zero position and size.
     */
    private byte[] buildViewLayoutBytes(Map<PedManager.KeyCode, View> keyView) {
        // Slot i occupies bytes i*16 through i*16+15.
        byte[] layout = new byte[16 * 16];

        try {
            Set<Map.Entry<PedManager.KeyCode, View>> entries = keyView.entrySet();
            Iterator<Map.Entry<PedManager.KeyCode, View>> it = entries.iterator();
            for (int i = 0; i < 16; i++) {
                int startX = 0, startY = 0, width = 0, height = 0;
                byte keyCode = 0;
                if (it.hasNext()) {
                    Map.Entry<PedManager.KeyCode, View> entry = it.next();
                    View v = entry.getValue();
                    PedManager.KeyCode kvKeyCode = entry.getKey();
                    if (v != null) {
                        final int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        startX = location[0];
                        startY = location[1];
                        width = v.getWidth();
                        height = v.getHeight();
                    }
                    // A key code not found in keyCodeMap falls back to 0x30, the same byte as
                    // KEYCODE_0.
                    keyCode = keyCodeMap.containsKey(kvKeyCode) ? keyCodeMap.get(kvKeyCode) : 0x30;
                }

                int position = i * 16;
                layout[position] = keyCode;

                // X and Y are written big-endian in two bytes, and only their low 16 bits are
                // kept. For example, an x of 300 (0x012C) becomes 0x01, 0x2C.
                layout[position + 1] = (byte) (startX >> 8);
                layout[position + 2] = (byte) (startX & 0x00FF);

                layout[position + 3] = (byte) (startY >> 8);
                layout[position + 4] = (byte) (startY & 0x00FF);

                // Width and height each take four big-endian bytes. For example, a width of 1000
                // (0x3E8) becomes 0x00, 0x00, 0x03, 0xE8.
                layout[position + 5] = (byte) (width >> 24);
                layout[position + 6] = (byte) ((width >> 16) & 0x00FF);
                layout[position + 7] = (byte) ((width >> 8) & 0x00FF);
                layout[position + 8] = (byte) (width & 0x00FF);

                layout[position + 9] = (byte) (height >> 24);
                layout[position + 10] = (byte) ((height >> 16) & 0x00FF);
                layout[position + 11] = (byte) ((height >> 8) & 0x00FF);
                layout[position + 12] = (byte) (height & 0x00FF);

                // The last three bytes of every slot are always zero.
                layout[position + 13] = 0x00;
                layout[position + 14] = 0x00;
                layout[position + 15] = 0x00;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return layout;
    }

    /**
     * Public and static, so it runs without a proxy instance, but it still reads the shared
     * keyCodeMap. Entries are taken by list index, and only the first sixteen are used. A null
     * list or a null element throws NullPointerException, which is printed and rethrown.
     */
    public static byte[] buildKeyInfoBytes(List<PedManager.PedKeyInfo> pedKeyInfos) {
        byte[] layout = new byte[16 * 16];

        try {
            for (int i = 0; i < 16; i++) {
                int startX = 0, startY = 0, width = 0, height = 0;
                byte keyCode = 0;
                if (i < pedKeyInfos.size()) {
                    PedManager.PedKeyInfo ki = pedKeyInfos.get(i);
                    PedManager.KeyCode kivKeyCode = ki.getKeyCode();
                    // Uses the same fallback as the View path: an unknown key code becomes 0x30.
                    keyCode = keyCodeMap.containsKey(kivKeyCode) ? keyCodeMap.get(kivKeyCode) : 0x30;
                    // Offsets are used exactly as given, whereas buildViewLayoutBytes reads each
                    // View's position from its on-screen location.
                    startX = ki.getOffsetX();
                    startY = ki.getOffsetY();
                    width = ki.getWidth();
                    height = ki.getHeight();
                }

                int position = i * 16;
                layout[position] = keyCode;

                layout[position + 1] = (byte) (startX >> 8);
                layout[position + 2] = (byte) (startX & 0x00FF);

                layout[position + 3] = (byte) (startY >> 8);
                layout[position + 4] = (byte) (startY & 0x00FF);

                layout[position + 5] = (byte) (width >> 24);
                layout[position + 6] = (byte) ((width >> 16) & 0x00FF);
                layout[position + 7] = (byte) ((width >> 8) & 0x00FF);
                layout[position + 8] = (byte) (width & 0x00FF);

                layout[position + 9] = (byte) (height >> 24);
                layout[position + 10] = (byte) ((height >> 16) & 0x00FF);
                layout[position + 11] = (byte) ((height >> 8) & 0x00FF);
                layout[position + 12] = (byte) (height & 0x00FF);

                layout[position + 13] = 0x00;
                layout[position + 14] = 0x00;
                layout[position + 15] = 0x00;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return layout;
    }
}
