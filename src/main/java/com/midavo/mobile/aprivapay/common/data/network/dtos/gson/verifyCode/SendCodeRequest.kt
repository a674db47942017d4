/*
 * Asks for a verification code to be sent; Type is a free string, and a null Contact is dropped by
 * Gson by default.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson.verifyCode

import com.midavo.mobile.aprivapay.common.data.models.internal.Contact
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SendCodeRequest(

        @Expose
        @SerializedName(value = "Type")
        val type: String,

        @Expose
        @SerializedName(value = "Contact")
        val contact: Contact?

) {

    /**
     * The empty companion object gives extension functions a place to attach to the type.
     */
    companion object
}
