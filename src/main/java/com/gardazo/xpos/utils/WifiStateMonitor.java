/*
 * Tracks whether Wi-Fi is on through an inner BroadcastReceiver. The receiver reads the Wi-Fi
 * state extra from each intent, updates the wifiEnabled flag and logs the change.
 */
package com.gardazo.xpos.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.gardazo.xpos.DebugLog;

public class WifiStateMonitor {
    /**
     * Written only by the receiver. States other than enabled and disabled leave it unchanged.
     */
    private boolean wifiEnabled;

    private final class WifiStateReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent) {
            int wifiState = intent.getExtras().getInt(WifiManager.EXTRA_WIFI_STATE);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    wifiEnabled = false;
                    DebugLog.log("wifi disable");
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    DebugLog.log("wifi enable");
                    if (wifiEnabled == false) {
                        wifiEnabled = true;
                    }
                    break;
            }

        }
    };
}
