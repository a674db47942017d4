/*
 * Holds one last-modified timestamp per synced data area, each under its wire name. Every field
 * defaults to the epoch, Date(0L), so a fresh instance reads as never modified. Because all
 * parameters have defaults, Kotlin also provides a no-argument constructor.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * ClientActionLastModified is private, so only serialization reads or fills it.
 */
data class SyncLastModified(
    @SerializedName("FeatureConfigLastModified")
    @Expose
    var featureConfigLastModified: Date = Date(0L),

    @SerializedName("InventoryLastModified")
    @Expose
    var inventoryLastModified: Date = Date(0L),

    @SerializedName("InventoryQuantityLastModified")
    @Expose
    var inventoryQuantityLastModified: Date = Date(0L),

    @SerializedName("CategoriesLastModified")
    @Expose
    var categoriesLastModified: Date = Date(0L),

    @SerializedName("UserConfigLastModified")
    @Expose
    var userConfigLastModified: Date = Date(0L),

    @SerializedName("DeviceSettingsLastModified")
    @Expose
    var deviceSettingsLastModified: Date = Date(0L),

    @SerializedName("ClientActionLastModified")
    @Expose
    private val clientActionLastModified: Date = Date(0L),

    @SerializedName("SettingsConfigLastModified")
    @Expose
    var settingsConfigLastModified: Date = Date(0L),
)
