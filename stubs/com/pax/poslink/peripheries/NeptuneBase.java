package com.pax.poslink.peripheries;

import android.content.Context;

/*
 * Stand-in for the POSLink library's loader of the terminal's platform API (the library is not
 * served). The platform API exists only on PAX terminals; elsewhere the app's own class loader is
 * returned, so looking up a platform class fails as it does on a non-PAX device.
 */
public final class NeptuneBase {
    private NeptuneBase() {
    }

    public static ClassLoader loadDex(Context context) {
        if (context != null) {
            return context.getClassLoader();
        }
        return NeptuneBase.class.getClassLoader();
    }
}
