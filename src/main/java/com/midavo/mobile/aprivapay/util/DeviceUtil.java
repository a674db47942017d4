/*
 * Collects facts about the device and the app build into a DeviceInfo value. getDeviceInfo() calls
 * each getter once and passes the results to the constructor, which adds the fixed platform name
 * "Android" and a null extra. The getters can also be called on their own.
 */
package com.midavo.mobile.aprivapay.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.midavo.mobile.aprivapayplus.R;

public class DeviceUtil {
    public static class DeviceInfo {
        public DeviceInfo(String osVersion, String model, int brandId, String packageName,
                   String appVersion, String appIdentifier) {
            this.platform = "Android";
            this.extra = null;
            this.osVersion = osVersion;
            this.model = model;
            this.brandId = brandId;
            this.packageName = packageName;
            this.appVersion = appVersion;
            this.appIdentifier = appIdentifier;
        }

        public final String platform;
        public final String extra;
        public final String osVersion;
        public final String model;
        public final int brandId;
        public final String packageName;
        public final String appVersion;
        public final String appIdentifier;
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        // The brand id string resource must parse as a decimal int; otherwise Integer.parseInt
        // throws NumberFormatException and no DeviceInfo is returned.
        return new DeviceInfo(
                getOsVersion(),
                getModel(),
                Integer.parseInt(getBrandId(context)),
                getPackageName2(context),
                getAppVersion(),
                getAppIdentifier());
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        // Returns the numeric API level as text, for example "33", rather than the Android release
        // name.
        return Build.VERSION.SDK_INT + "";
    }

    public static String getPackageName2(Context context) {
        return context.getApplicationContext().getPackageName();
    }

    public static String getAppVersion() {
        return "10.18.3";
    }

    public static String getAppIdentifier() {
        return "19663";
    }

    public static String getBrandId(Context context) {
        return context.getResources().getString(R.string.FLAVOR_brand_id);
    }

    public static boolean hasCamera(Context context) {
        // FEATURE_CAMERA means a camera facing away from the screen, so a device with only a front
        // camera returns false.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
}
