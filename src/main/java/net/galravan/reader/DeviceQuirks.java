/*
 * Derives per-device audio settings from the build's manufacturer and model strings, which the
 * static initializer upper-cases once at class load before any method or flag is read.
 * getVolumeOffset walks an ordered chain of manufacturer groups and returns a number of volume
 * steps. isLegacyDevice checks a fixed model list, and the two static flags are computed once.
 * Some decisions also use family flags inherited from DeviceInfo.
 */
package net.galravan.reader;

import android.os.Build;

import java.util.Locale;

final class DeviceQuirks extends DeviceInfo {
    /**
     * Assigned only in the static initializer, which also fills modelUpper; getVolumeOffset picks
     * its manufacturer branch from this value.
     */
    private static final String manufacturerUpper;
    private static final String modelUpper;
    /**
     * Set once at class load: true for every device of the first manufacturer tested there,
     * whatever the model, and otherwise only for an exact model match.
     */
    static boolean legacyAudioDevice;
    /**
     * Set once at class load; SwipeReader.warmUpRecorder returns straight away when this is false.
     */
    static boolean fastTrackDevice;

    /**
     * Returns zero or a negative step count that SwipeReader adds to the maximum music volume, so
     * with a maximum of 15 a result of -3 targets 12. Branches are tried in order, the first match
     * returns, and an unmatched manufacturer or model gives 0.
     */
    static int getVolumeOffset() {
        String upperManufacturer = manufacturerUpper;

        // The first group accepts three spellings of the manufacturer. Inside it, an unlisted
        // model falls to the final else and gets -3 rather than 0.
        if (upperManufacturer.equalsIgnoreCase("motorola") || upperManufacturer.equalsIgnoreCase("moto") || upperManufacturer.equalsIgnoreCase("mot")) {
            if(modelUpper.equalsIgnoreCase("MT620") ||
                    modelUpper.equalsIgnoreCase("MT680") ||
                    modelUpper.equalsIgnoreCase("Nexus 6")){
                return -0;
            }else if (modelUpper.equalsIgnoreCase("milestone") || modelUpper .equalsIgnoreCase("XT702") ){
                return -4;
            }
            else if (modelUpper.equalsIgnoreCase("MB525") ||
                    modelUpper.equalsIgnoreCase("DROIDX")||
                    modelUpper.equalsIgnoreCase("MT870")||
                    modelUpper.equalsIgnoreCase("XT702")){
                return -2;
            }else{
                return -3;
            }
        } else if (upperManufacturer.equalsIgnoreCase("samsung")) {
            // The flags come from DeviceInfo and are checked before the plain model names. A
            // model that matches more than one group takes the first match.
            if (samsungGt9300Family || samsungGt9500Family ||  samsungGtP7500Family || samsungGtP3100Family
                    || modelUpper.equalsIgnoreCase("GT-S7568")
                    || modelUpper.equalsIgnoreCase("SCH-R930")
                    || modelUpper.equalsIgnoreCase("GT-I9082i")
            ) {
                return -1;
            } else if (samsungGtN8000Family
                    ||  modelUpper.equalsIgnoreCase("GT-I9103")
                    || modelUpper.equalsIgnoreCase("SGH-T759")
                    || modelUpper.equalsIgnoreCase("GT-I9128")
            ) {
                return -2;
            } else if (modelUpper.equalsIgnoreCase("GT-S5570I")
                    || samsungN900
                    || modelUpper.equalsIgnoreCase("Galaxy Nexus")
            ) {
                return -3;
            }
            // Models of this manufacturer that match none of the three groups above get no offset.
            return 0;
        } else if (upperManufacturer.equalsIgnoreCase("HTC")) {
            if (  modelUpper.equalsIgnoreCase("HTC One")
            ){
                return -2;
            } else if (modelUpper.equalsIgnoreCase("HTC 603e") || modelUpper.equalsIgnoreCase("HTC 603e")
                    || modelUpper.equalsIgnoreCase("HTC M8t") ) {
                return -3;
            }
            return 0;
        } else if (upperManufacturer.equalsIgnoreCase("Sony")) {
            if( modelUpper.equalsIgnoreCase("S36H")){
                return -1;
            }
            return 0;
        }else if(upperManufacturer.equalsIgnoreCase("Lenovo")) {
            if (modelUpper.equalsIgnoreCase("Lenovo A288t") || modelUpper.equalsIgnoreCase("Lenovo K900")
                    || modelUpper.equalsIgnoreCase("Lenovo Idea TabA1020-T")) {
                return -3;
            }
            return 0;
        } else if(modelUpper.equalsIgnoreCase("T9200") || modelUpper.equalsIgnoreCase("U9200") ||modelUpper.equalsIgnoreCase("U9500")){
            return -2;
        }else if(upperManufacturer.equalsIgnoreCase("MEIZU")){
            if (modelUpper.equalsIgnoreCase("M355")) return -8;
        }else if(upperManufacturer.equalsIgnoreCase("XIAOMI")){
            if (modelUpper.equalsIgnoreCase("HM NOTE 1TD")) return -6;
        }else if(upperManufacturer.equalsIgnoreCase("COOLPAD")){
            if (modelUpper.equalsIgnoreCase("7260A") || modelUpper.equalsIgnoreCase("Coolpad 8297") || modelUpper.equalsIgnoreCase("Coolpad 9080W")) return -6;
        }else if(upperManufacturer.equalsIgnoreCase("HUAWEI")){
            if(modelUpper.equalsIgnoreCase("HUAWEI T8950")) return -6;
        }else if (upperManufacturer.equalsIgnoreCase("ZTE")|| upperManufacturer.equalsIgnoreCase("BRCM")) {
            if (modelUpper.equalsIgnoreCase("ZTE V768")) {
                return -1;
            } else if (modelUpper.equalsIgnoreCase("X501_USA_Cricket")) {
                return -4;
            }
        }
        return 0;
    }

    /**
     * True for an exact model match or either of the two inherited family flags. SwipeReader uses
     * the result to turn volumeOverride on unless the low-volume warning was accepted.
     */
    static boolean isLegacyDevice() {
        return (modelUpper.equalsIgnoreCase("MB860")
                || modelUpper.equalsIgnoreCase("MB855")
                || modelUpper.equalsIgnoreCase("MT870")
                || modelUpper.equalsIgnoreCase("DROID2")
                || modelUpper.equalsIgnoreCase("ME722")
                || modelUpper.equalsIgnoreCase("DROIDX")
                || modelUpper.equalsIgnoreCase("DROID X2")
                || modelUpper.equalsIgnoreCase("XT882")
                || modelUpper.equalsIgnoreCase("U9200")
                || modelUpper.equalsIgnoreCase("ST25i")
                || modelUpper.equalsIgnoreCase("LT22i")
                || modelUpper.equalsIgnoreCase("LG-LS970")
                || samsungN900
                || samsungGt9300Family
        );
    }

    static {
        // The fixed English locale keeps upper-casing independent of the user's locale. Both
        // fields must be set before the flags below, which read them.
        manufacturerUpper = Build.MANUFACTURER.toUpperCase(Locale.ENGLISH);
        modelUpper = Build.MODEL.toUpperCase(Locale.ENGLISH);

        legacyAudioDevice = manufacturerUpper.equalsIgnoreCase("HTC")
                || modelUpper.equalsIgnoreCase("ZTE-U V880")
                || modelUpper.equalsIgnoreCase("GT-I9100G")
                || modelUpper.equalsIgnoreCase("GT-I8268")
                || modelUpper.equalsIgnoreCase("Lenovo A60")
                || modelUpper.equalsIgnoreCase("Lenovo A288t")
                || modelUpper.equalsIgnoreCase("ST25i")
                || modelUpper.equalsIgnoreCase("HM NOTE 1TD");

        // devices whose recorder needs a warm-up before the command is played
        fastTrackDevice = modelUpper.equalsIgnoreCase("HTC Wildfire")
                || modelUpper.equalsIgnoreCase("TOOKY T85")
                || modelUpper.equalsIgnoreCase("TOOKY T1982")
                || modelUpper.equalsIgnoreCase("HYUNDAI H6")
                || modelUpper.equalsIgnoreCase("Lenovo A360")
                || modelUpper.equalsIgnoreCase("Lenovo A680")
                || modelUpper.equalsIgnoreCase("Lenovo A690")
                || modelUpper.equalsIgnoreCase("Lenovo S880")
                || modelUpper.equalsIgnoreCase("HUAWEI C8800")
                || modelUpper.equalsIgnoreCase("HUAWEI C8812")
                || modelUpper.equalsIgnoreCase("P-02D")
                || modelUpper.equalsIgnoreCase("P-07C")
                || modelUpper.equalsIgnoreCase("ACER-A500");
    }

}
