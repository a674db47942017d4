/*
 * Wraps a single, possibly null contact under the "Contact" key for a Gson create-contact request.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson

import com.midavo.mobile.aprivapay.common.data.models.internal.Contact
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CreateContactRequest(
    @Expose @SerializedName("Contact") private var contact: Contact?
)
