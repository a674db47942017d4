/*
 * Gson model for the MPI section of a configuration. It holds a name, a version, its files, a
 * contact kernel and a list of contactless kernels with their identifiers and versions.
 */
package com.midavo.mobile.miura.util

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class MiuraMpi {
    @SerializedName("Name")
    @Expose
    var name: String? = null

    @SerializedName("Version")
    @Expose
    var version: String? = null

    @SerializedName("Files")
    @Expose
    var files: List<MiuraFile> = ArrayList()

    @SerializedName("ContactKernel")
    @Expose
    var contactKernel: String? = null

    @SerializedName("ContactlessKernelInfo")
    @Expose
    var contactlessKernelInfo: ArrayList<ContactlessKernelInfo>? = null

    class ContactlessKernelInfo {
        @JvmField
        @SerializedName("Identifier")
        @Expose
        var identifier: String? = null

        @JvmField
        @SerializedName("Version")
        @Expose
        var version: String? = null
    }
}
