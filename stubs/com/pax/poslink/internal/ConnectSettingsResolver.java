package com.pax.poslink.internal;

import android.content.Context;

import com.pax.poslink.CommSetting;

/* Fills the unset parts of link settings (the POSLink library's own class is not served). */
public final class ConnectSettingsResolver {
    private ConnectSettingsResolver() {
    }

    /** The settings as given, or AIDL with the default timeout when none are. */
    public static CommSetting resolve(Context context, CommSetting commSetting) {
        CommSetting resolved = commSetting != null ? commSetting : new CommSetting();
        if (resolved.getType() == null || resolved.getType().isEmpty()) {
            resolved.setType("AIDL");
        }
        return resolved;
    }
}
