/*
 * Holds a link carried by a server message, read from the JSON keys Name, Target and AllowIgnore,
 * with Target stored as location and AllowIgnore as isOptional.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DynamicServerMessageLink(
        @SerializedName("Name")
        @Expose
        val name: String, @SerializedName("Target")
        @Expose
        val location: String,
        @SerializedName("AllowIgnore")
        @Expose
        val isOptional: Boolean) : GsonObjectInterface(), Parcelable
