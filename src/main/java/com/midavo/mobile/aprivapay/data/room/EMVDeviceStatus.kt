/*
 * Room row keyed by ksn. It stores a file descriptor string and the time of the last success.
 */
package com.midavo.mobile.aprivapay.data.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity
data class EMVDeviceStatus(
    @PrimaryKey val ksn: String,
    @ColumnInfo("file_dersc") val fileDescriptor:String?,
    @ColumnInfo("last_ssc") val lastSuccess:Date,
)
