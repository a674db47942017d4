/*
 * Uses the same Type and optional Contact fields as SendCodeRequest, plus the Code to be checked,
 * all three serialized under their capitalized keys.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson.verifyCode

import com.midavo.mobile.aprivapay.common.data.models.internal.Contact
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VerifyCodeRequest(

        @Expose
        @SerializedName(value = "Type")
        val type: String,

        @Expose
        @SerializedName(value = "Code")
        val code: String,

        @Expose
        @SerializedName(value = "Contact")
        val contact: Contact?
)
