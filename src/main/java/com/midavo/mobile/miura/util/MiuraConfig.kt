/*
 * Gson model for one Config entry of a configuration, holding its Name, its Version and the Files
 * it lists.
 */
package com.midavo.mobile.miura.util

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class MiuraConfig {
    @SerializedName("Name")
    @Expose
    var name: String? = null

    @SerializedName("Version")
    @Expose
    var version: String? = null

    @SerializedName("Files")
    @Expose
    var files: List<MiuraFile> = ArrayList()
}
