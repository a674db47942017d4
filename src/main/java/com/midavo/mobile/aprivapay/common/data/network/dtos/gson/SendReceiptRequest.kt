/*
 * Carries the receipt delivery section of a transaction request: a transaction id plus email and
 * phone recipients. Defaults give TranId "0" and empty lists, which serialize as empty arrays.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson

import com.midavo.mobile.aprivapay.common.data.models.internal.EmailInfo
import com.midavo.mobile.aprivapay.common.data.models.internal.PhoneNumberInfo
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SendReceiptRequest(
    @SerializedName("TranId")
    @Expose
    var tranId: String = "0",

    @SerializedName("Emails")
    @Expose
    var emails: ArrayList<EmailInfo> = ArrayList(),

    @SerializedName("PhoneNumbers")
    @Expose
    var phoneNumbers: ArrayList<PhoneNumberInfo> = ArrayList(),
)
