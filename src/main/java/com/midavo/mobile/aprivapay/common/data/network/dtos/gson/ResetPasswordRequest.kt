package com.midavo.mobile.aprivapay.common.data.network.dtos.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Asks the server to send a password reset to the given user.
 */
data class ResetPasswordRequest(
    @SerializedName("UserName")
    @Expose
    val userName: String
)
