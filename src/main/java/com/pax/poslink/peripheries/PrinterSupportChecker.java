/*
 * Reports whether the terminal has a printer by reading the isPrinterSupport field of a
 * device-info object obtained by reflection from a dynamically loaded system manager. The answer
 * is true only when that object is non-null and the field holds 1; any failure to load, look up or
 * read is logged and gives false.
 */
package com.pax.poslink.peripheries;

import android.content.Context;

import com.pax.poslink.util.LogStaticWrapper;

import java.lang.reflect.Field;

class PrinterSupportChecker {


    private static Object getDeviceInfo(Context context) throws Exception {
        Class<?> managerClass = NeptuneBase.loadDex(context).loadClass("com.pax.api.BaseSystemManager");

        // Calls the static no-argument getInstance, then getDeviceInfo on the instance it returns.
        Object manager = managerClass.getMethod("getInstance").invoke(null);
        return manager.getClass().getMethod("getDeviceInfo").invoke(manager);
    }

    public static boolean isPrinterSupported(Context context) {
        try {
            Object deviceInfo = getDeviceInfo(context);

            if (deviceInfo != null) {
                Field isPrinterSupport = deviceInfo.getClass().getField("isPrinterSupport");
                isPrinterSupport.setAccessible(true);

                // getInt throws unless the field's type widens to int; that exception is caught
                // below and the answer is false.
                int value = isPrinterSupport.getInt(deviceInfo);
                return value == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogStaticWrapper.getLog().exceptionLog(e);
        }

        return false;
    }
}
