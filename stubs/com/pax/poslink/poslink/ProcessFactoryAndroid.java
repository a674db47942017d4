package com.pax.poslink.poslink;

import com.pax.poslink.CommSetting;

/* Names the terminal's payment application to bind to (the POSLink library's own class is not served). */
public final class ProcessFactoryAndroid {
    public static final String DEFAULT_PACKAGE = "com.pax.us.pay.std.broadpos";

    private ProcessFactoryAndroid() {
    }

    public static String getDefaultPackage(CommSetting commSetting) {
        return DEFAULT_PACKAGE;
    }
}
