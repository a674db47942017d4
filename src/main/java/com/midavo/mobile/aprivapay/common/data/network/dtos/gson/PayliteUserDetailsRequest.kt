/*
 * Requests user details from the server, with flags that ask for each extra block of information.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * There are no constructor parameters, and every flag is a val fixed at true. Each instance
 * therefore asks for all five blocks (brand, feature config, merchant, user config and settings
 * config).
 */
class PayliteUserDetailsRequest {
    @Expose @SerializedName("IncludeBrandInfo") private val includeBrandInfo: Boolean = true
    @Expose @SerializedName("IncludeFeatureConfigInfo") private val includeFeatureConfigInfo: Boolean = true
    @Expose @SerializedName("IncludeMerchantInfo") private val includeMerchantInfo: Boolean = true
    @Expose @SerializedName("IncludeUserConfigInfo") private val includeUserConfigInfo: Boolean = true
    @Expose @SerializedName("IncludeSettingsConfigInfo") private val includeSettingsConfigInfo: Boolean = true
}
