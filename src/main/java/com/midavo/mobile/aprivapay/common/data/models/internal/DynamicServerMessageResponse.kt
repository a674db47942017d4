/*
 * Models a server message read from JSON, keeping the raw numeric action code and exposing it as a
 * typed action through the derived action property.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date
import kotlinx.parcelize.Parcelize

@Parcelize
data class DynamicServerMessageResponse(
        @SerializedName("Action")
        @Expose
        private var actionId: Int = 0,

        @SerializedName("Title") @Expose val title: String = "", @SerializedName("Message") @Expose val message: String = "", @SerializedName("Link") @Expose val link: DynamicServerMessageLink? = null,

        @SerializedName("UpgradeInfo") @Expose val upgradeInfo: String = "", @SerializedName("MessageId") @Expose val messageId: String = "", @SerializedName("LastModified") @Expose val lastModified: Date? = null) : GsonObjectInterface(), Parcelable {
    /**
     * Computed anew from actionId on every read, so 1002 gives NAG, while 42 or the default 0 give
     * an UnknownAction carrying that id; the setter stores only the id.
     */
    var action: DynamicServerMessageAction
        get() = DynamicServerMessageAction.fromId(actionId)
        set(action) {
            actionId = action.id
        }
}
