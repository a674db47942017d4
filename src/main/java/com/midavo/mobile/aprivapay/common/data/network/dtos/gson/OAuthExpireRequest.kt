/*
 * Sends only an access token, under the snake_case key "access_token", to expire it.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OAuthExpireRequest(
    @Expose @SerializedName("access_token") private val accessToken: String,
)
