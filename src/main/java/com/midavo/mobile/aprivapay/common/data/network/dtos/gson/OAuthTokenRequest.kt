/*
 * Builds the Gson body of an OAuth token request, using only its two public constructors. Both
 * fill in the same fixed scope, and they differ by grant type: one refreshes an existing token,
 * the other logs in with a password.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The primary constructor is private, so callers cannot pick a scope or grant type themselves.
 */
class OAuthTokenRequest private constructor(
    @Expose @SerializedName("scope") private val SCOPE: String,
    @Expose @SerializedName("grant_type") private var grantType: String?,
    @Expose @SerializedName("refresh_token") private var refreshToken: String?,
    @Expose @SerializedName("username") private var username: String?,
    @Expose @SerializedName("password") private var password: String?,
    @Expose @SerializedName("timestamp") private var timestamp: Long,
    @Expose @SerializedName("access_uri") private var accessUri: String?
) {
    /**
     * Refresh grant: the username and password stay null, and the refresh token must not be null.
     */
    constructor(refreshToken: String, timestamp: Long, accessUri: String) : this(
        "https://auth.payments.example/auth/user https://auth.payments.example/auth/portal",
        "refresh_token",
        refreshToken,
        null,
        null,
        timestamp,
        accessUri
    )

    /**
     * Password grant: the brand id is joined to the username with "||", so brandId 7 and username
     * "ann" give "7||ann". The refresh token may be null here.
     */
    constructor(
        refreshToken: String?,
        brandId: Int,
        username: String,
        password: String,
        timestamp: Long,
        accessUri: String
    ) : this(
        "https://auth.payments.example/auth/user https://auth.payments.example/auth/portal",
        "password",
        refreshToken,
        "$brandId||$username",
        password,
        timestamp,
        accessUri
    )

    /**
     * An empty companion object that gives companion extensions a place to hang.
     */
    companion object {}
}
