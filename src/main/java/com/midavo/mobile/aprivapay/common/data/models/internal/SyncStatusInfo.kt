package com.midavo.mobile.aprivapay.common.data.models.internal

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date
import kotlinx.parcelize.Parcelize

/**
 * The model object for a sync status check.
 */
@Parcelize
internal data class SyncStatusInfo(

    @SerializedName("Key")
    @Expose
    val key: String,

    @SerializedName("LastModified")
    @Expose
    val lastModified: Date,

    @SerializedName("UpdateAvailable")
    @Expose
    val updateAvailable: Boolean

) : GsonObjectInterface(), Parcelable
