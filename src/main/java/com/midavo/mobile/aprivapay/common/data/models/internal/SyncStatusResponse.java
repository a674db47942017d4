/*
 * Reads the server's sync status list and answers which data areas have updates pending. Each
 * public check looks up a fixed key with findSyncStatusInfo and reads that entry's update flag
 * through isStatusEnabled. The two aggregate checks combine several keys. A missing list or key
 * counts as no update.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class SyncStatusResponse extends GsonObjectInterface {
    /**
     * Key names are compared against SyncStatusInfo keys without regard to case.
     */
    private static final String SETTINGS_CONFIG = "SettingsConfig";
    private static final String INVENTORY = "Inventory";
    private static final String INVENTORY_QUANTITY = "InventoryQuantity";
    private static final String USER_CONFIG = "UserConfig";
    private static final String FEATURE_CONFIG = "FeatureConfig";
    private static final String HARDWARE_CONFIG = "HardwareConfig";
    private static final String DEVICE_SETTINGS = "DeviceSettings";
    private static final String CATEGORIES = "Categories";
    private static final String CLIENT_ACTION = "ClientAction";

    @SerializedName("SyncStatusInfos")
    public List<SyncStatusInfo> syncStatusInfos;

    /**
     * Linear scan that returns the first entry whose key matches. Later duplicates are ignored,
     * entries with null or empty keys are skipped, and a null list yields null.
     */
    private SyncStatusInfo findSyncStatusInfo(final String key) {
        if (syncStatusInfos == null) return null;
        for (final SyncStatusInfo syncStatusInfo : syncStatusInfos) {
            final String infoKey = syncStatusInfo.getKey();
            if (!TextUtils.isEmpty(infoKey) && infoKey.equalsIgnoreCase(key)) {
                return syncStatusInfo;
            }
        }
        return null;
    }

    /**
     * An absent entry reads as false, so a key the server never sends means no update.
     */
    private boolean isStatusEnabled(final String key) {
        final SyncStatusInfo info = findSyncStatusInfo(key);
        return info != null && info.getUpdateAvailable();
    }

    public boolean isDeviceSettingsUpdated() {
        return isStatusEnabled(DEVICE_SETTINGS);
    }

    public boolean isFeatureConfigUpdated() {
        return isStatusEnabled(FEATURE_CONFIG);
    }

    public boolean isHardwareConfigUpdated() {
        return isStatusEnabled(HARDWARE_CONFIG);
    }

    public boolean isInventoryQuantityUpdated() {
        return isStatusEnabled(INVENTORY_QUANTITY);
    }

    public boolean isInventoryUpdated() {
        return isStatusEnabled(INVENTORY);
    }

    public boolean isSettingsConfigUpdated() {
        return isStatusEnabled(SETTINGS_CONFIG);
    }

    public boolean isUserConfigUpdated() {
        return isStatusEnabled(USER_CONFIG);
    }

    /**
     * Covers only the feature, user, hardware and settings configs. Device settings, inventory,
     * categories and client action are checked separately.
     */
    public boolean hasConfigUpdate() {
        return isFeatureConfigUpdated() ||
                isUserConfigUpdated() ||
                isHardwareConfigUpdated() ||
                isSettingsConfigUpdated();
    }

    /**
     * @return last modified date of the inventory quantity status, or null if there is none
     */
    public Date getInventoryQuantityDate(){
        // Returns the entry's date whether or not its update flag is set. It is null only when no
        // InventoryQuantity entry exists.
        final SyncStatusInfo syncStatusInfo;
        if ((syncStatusInfo = findSyncStatusInfo(INVENTORY_QUANTITY)) != null) {
            return syncStatusInfo.getLastModified();
        } else {
            return null;
        }
    }

    /**
     * True if either the full inventory or just the quantities changed.
     */
    public boolean hasInventoryUpdate() {
        return isInventoryUpdated() || isInventoryQuantityUpdated();
    }

    public boolean isCategoriesUpdated() {
        return isStatusEnabled(CATEGORIES);
    }

    public boolean isClientActionUpdated() {
        return isStatusEnabled(CLIENT_ACTION);
    }
}
