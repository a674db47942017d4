package com.pax.poslink.internal;

import android.view.View;

import com.pax.poslink.peripheries.PedManager;

import java.util.List;
import java.util.Map;

/* Stand-in for the POSLink library's PIN-pad layout contract (the library is not served). */
public interface PedApi {
    void setCustomLayout(boolean isOnce, Map<PedManager.KeyCode, View> keyView);

    void setCustomLayout(boolean isOnce, List<PedManager.PedKeyInfo> keyInfos);

    default void setLayoutByViews(boolean isOnce, Map<PedManager.KeyCode, View> keyView) {
        setCustomLayout(isOnce, keyView);
    }

    default void setLayoutByKeyInfo(boolean isOnce, List<PedManager.PedKeyInfo> keyInfos) {
        setCustomLayout(isOnce, keyInfos);
    }
}
