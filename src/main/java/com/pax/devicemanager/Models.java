/*
 * Holds upper-case model-name constants and two lists of them that PaxDeviceUtils matches against
 * the upper-cased Build.MODEL, one for devices with a physical keyboard and one for landscape
 * screens; a model in neither list gets false from both checks.
 */
package com.pax.devicemanager;

import java.util.Arrays;
import java.util.List;

/**
 * model of pax device
 */
public class Models {
    public static final String Q10A = "Q10A";

    public static final String A30 = "A30";
    public static final String A35 = "A35";
    public static final String A80 = "A80";
    public static final String PX7A = "PX7A";
    public static final String ARIES6 = "ARIES6";
    public static final String ARIES8 = "ARIES8";

    public static final String A920 = "A920";

    public static final String A920PRO = "A920PRO";

    public static final String E500 = "E500";
    public static final String A50 = "A50";
    public static final String A60 = "A60";
    public static final String A930 = "A930";
    public static final String IM30 = "IM30";
    public static final String A77 = "A77";
    public static final String A800 = "A800";
    public static final String A3700 = "A3700";


    /**
     * Fixed-size list from Arrays.asList; entries must stay upper case because the lookup
     * upper-cases the device model before calling contains.
     */
    static final List<String> DEVICE_SUPPORT_PHYSICAL_KEYBOARD = Arrays.asList(new String[]{A30, A35, A80, PX7A, ARIES6, ARIES8});

    static final List<String> DEVICE_LANDSCAPE_SCREEN = Arrays.asList(new String[]{A30, ARIES6, ARIES8, Q10A, PX7A, E500, A3700});

    private Models() {

    }
}
