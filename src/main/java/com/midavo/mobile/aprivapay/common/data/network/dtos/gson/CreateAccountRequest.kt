/*
 * Holds the Gson request body for creating an account, carrying username, brand id, password and
 * verification data under capitalised JSON keys. No field has a default value, so callers must
 * supply all four.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is private with no getters, so values can only be set through the constructor and
 * read by Gson reflection.
 */
data class CreateAccountRequest(
    @Expose @SerializedName("UserName") private var username: String,
    @Expose @SerializedName("BrandId") private var brandId: String,
    @Expose @SerializedName("Password") private var password: String,
    @Expose @SerializedName("VerificationData") private var verificationData: String
)
