/*
 * Wraps Settings under DeviceSettings for an update; under Gson's default null handling, null
 * settings drops the key.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson

import com.midavo.mobile.aprivapay.common.data.models.internal.Settings
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SettingsPutRequest(
    @SerializedName("DeviceSettings")
    @Expose
    private val settings: Settings?,
)
