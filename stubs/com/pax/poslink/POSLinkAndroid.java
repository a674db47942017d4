package com.pax.poslink;

import android.content.Context;

/* Stand-in for the POSLink library's start-up hook (the library is not served): keeps the app context. */
public final class POSLinkAndroid {
    private static Context appContext;

    private POSLinkAndroid() {
    }

    public static void init(Context context) {
        appContext = context != null ? context.getApplicationContext() : null;
    }

    public static Context getContext() {
        return appContext;
    }
}
