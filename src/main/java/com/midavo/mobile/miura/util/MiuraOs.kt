/*
 * Holds an operating system's name, version and list of files, with Gson mapping each exposed
 * field to a capitalized JSON key.
 */
package com.midavo.mobile.miura.util

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MiuraOs
{

    @Expose
    @SerializedName("Name")
    var name: String? = null

    @Expose
    @SerializedName("Version")
    var version: String? = null

    @Expose
    @SerializedName("Files")
    var files: MutableList<MiuraFile> = mutableListOf()
}
