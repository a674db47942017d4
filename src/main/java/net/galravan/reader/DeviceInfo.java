/*
 * Works out, once per process, from Build.MANUFACTURER and Build.MODEL which known device the code
 * runs on. It turns that into settings for the swipe reader's EdgeDecoder: model-family flags, a
 * decode mode, a pulse kind and a volume offset. Every flag is computed in a static initializer,
 * so none changes after the class loads. It also hands out a session number for each swipe reader
 * session.
 */
package net.galravan.reader;

import android.os.Build;

import java.util.Locale;

/**
 * Device tables keyed on upper-cased Build.MANUFACTURER and MODEL, taken once at class load with
 * Locale.US so case folding does not depend on the device locale.
 */
class DeviceInfo {
    /**
     * These two must stay above the flags, which read them in their own static initializers.
     */
    private static final String manufacturerUpper = Build.MANUFACTURER.toUpperCase(Locale.US);
    private static final String modelUpper = Build.MODEL.toUpperCase(Locale.US);
    /**
     * Model checks use contains, so any model string holding one of these codes as a substring
     * matches.
     */
    static final boolean samsungGt9300Family = (manufacturerUpper.equalsIgnoreCase("Samsung") && (modelUpper.contains("GT-I9300") || modelUpper.contains("GT-I9305") || modelUpper.contains("SHV-E210") || modelUpper.contains("SGH-T999") || modelUpper.contains("SGH-I747") || modelUpper.contains("SCH-R530") || modelUpper.contains("SCH-I535") || modelUpper.contains("SPH-L710") || modelUpper.contains("GT-I9308") || modelUpper.contains("SCH-I939") || modelUpper.contains("SGH-N064") || modelUpper.contains("SC-06D") || modelUpper.contains("SGH-N035") || modelUpper.contains("SC-03E") || modelUpper.contains("SCH-J021") || modelUpper.contains("SCL21")));
    static final boolean samsungGt9500Family = (manufacturerUpper.equalsIgnoreCase("Samsung") && (modelUpper.contains("GT-I9500") || modelUpper.contains("GT-I9505") || modelUpper.contains("GT-I9506") || modelUpper.contains("SHV-E300") || modelUpper.contains("SGH-I337") || modelUpper.contains("SGH-I537") || modelUpper.contains("SGH-M919") || modelUpper.contains("SCH-I545") || modelUpper.contains("SPH-L720") || modelUpper.contains("SCH-R970") || modelUpper.contains("GT-I9502") || modelUpper.contains("GT-I9508") || modelUpper.contains("SCH-I959") || modelUpper.contains("SGH-N045") || modelUpper.contains("SC-04E")));
    static final boolean samsungGtP7500Family = (manufacturerUpper.equalsIgnoreCase("Samsung") && (modelUpper.contains("GT-P7500") || modelUpper.contains("GT-P7510") || modelUpper.contains("SCH-I905")));
    static final boolean samsungGtP3100Family = (manufacturerUpper.equalsIgnoreCase("Samsung") && (modelUpper.contains("GT-P3100") || modelUpper.contains("GT-P3110") || modelUpper.contains("GT-P3113") || modelUpper.contains("SCH-I705")));
    static final boolean samsungGtN8000Family = (manufacturerUpper.equalsIgnoreCase("Samsung") && (modelUpper.contains("GT-N8000") || modelUpper.contains("GT-N8010") || modelUpper.contains("GT-N8020")));
    /**
     * Matches any Samsung model containing N900, so both SM-N9005 and SM-N900V count.
     */
    static final boolean samsungN900 = manufacturerUpper.equalsIgnoreCase("Samsung") && modelUpper.contains("N900");
    /**
     * Private and read only by volumeOffset, where a device in either Sony group gets 34.
     */
    private static boolean sonyLegacy = (manufacturerUpper.equalsIgnoreCase("Sony") && (modelUpper.contains("C6902") || modelUpper.contains("L39H") || modelUpper.contains("C6906") || modelUpper.contains("C6903") || modelUpper.contains("C6943") || modelUpper.contains("SO-01F")));
    private static boolean sonyFastTrack = (manufacturerUpper.equalsIgnoreCase("Sony") && (modelUpper.contains("L50T") || modelUpper.contains("D6502") || modelUpper.contains("D6503") || modelUpper.contains("D6543") || modelUpper.contains("SO-03F")));

    private static int lastSessionId;

    /** A new number for each swipe reader session. */
    static synchronized int newSessionId() {
        // Pre-increments under the class lock: the first call returns 1 and the next 2, and no two
        // threads get the same number; after Integer.MAX_VALUE it wraps to Integer.MIN_VALUE.
        return ++lastSessionId;
    }

    /**
     * Always SILENCE, whatever the argument.
     */
    static EdgeDecoder.PulseKind pulseKind(boolean firstPulseLongFragment) {
        return EdgeDecoder.PulseKind.SILENCE;
    }

    static EdgeDecoder.DecodeMode decodeMode() {
        // Exact, case-insensitive model match, unlike the substring tests of the family flags.
        if (modelUpper.equalsIgnoreCase("ST25i") || modelUpper.equalsIgnoreCase("LT22i")) {
            // modelUpper is already upper-cased, so the ignore-case compare is what lets the
            // mixed-case literals match; for example, model st25i becomes ST25I and equals
            // "ST25i".
            return EdgeDecoder.DecodeMode.DiffNew2K;
        }
        return EdgeDecoder.DecodeMode.NORMAL;
    }

    /**
     * The order matters: Motorola returns before any later rule is checked, and the Lenovo and
     * Hyundai model matches come before the manufacturer-wide Samsung rule.
     */
    static int volumeOffset() {
        // Examples: Motorola XT800 gets 1 and any other Motorola model gets 0, even one a later
        // rule would match. A Samsung GT-I9300 gets 4, and a Lenovo A60 from any other maker gets
        // 6.
        if (manufacturerUpper.equalsIgnoreCase("motorola") || manufacturerUpper.equalsIgnoreCase("moto")) {
            if (modelUpper.equalsIgnoreCase("XT800")) {
                return 1;
            }
            return 0;
        } else if (modelUpper.equalsIgnoreCase("Lenovo A60") || modelUpper.equalsIgnoreCase("Lenovo A65") || modelUpper.equalsIgnoreCase("Lenovo A590")) {
            return 6;
        } else {
            if (modelUpper.equalsIgnoreCase("Hyundai H6")) {
                return 1;
            }
            // Every Samsung device gets 4 here, including those in the family flags above.
            if (manufacturerUpper.equalsIgnoreCase("Samsung") || modelUpper.equalsIgnoreCase("GHONG W100")) {
                return 4;
            }
            // SGP511 gets 34 from any maker except Motorola and Samsung, which return earlier; a
            // Sony C6902 also gets 34, through sonyLegacy.
            if (sonyLegacy || sonyFastTrack || modelUpper.equalsIgnoreCase("SGP511")) {
                return 34;
            }
            // Any other device, such as a Sony model in neither list, gets no offset.
            return 0;
        }
    }
}
