package com.pax.poslink.setting;

import com.pax.poslink.CommSetting;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/* Tells listeners each time link settings are set on a client (the POSLink library's own class is not served). */
public final class POSLinkCommSettingListenerManager {

    public interface POSLinkCommSettingListener {
        void onSet(CommSetting commSetting);
    }

    private static final List<POSLinkCommSettingListener> LISTENERS = new CopyOnWriteArrayList<>();

    private POSLinkCommSettingListenerManager() {
    }

    public static void addListener(POSLinkCommSettingListener listener) {
        if (listener != null) {
            LISTENERS.add(listener);
        }
    }

    public static void removeListener(POSLinkCommSettingListener listener) {
        LISTENERS.remove(listener);
    }

    public static void notifySet(CommSetting commSetting) {
        for (POSLinkCommSettingListener listener : LISTENERS) {
            listener.onSet(commSetting);
        }
    }
}
