/*
 * Describes a key-injection request for a device identified by make and model, with the files to
 * inject.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson

import com.midavo.mobile.aprivapay.common.data.models.internal.MiuraKeyInjectionFile
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All three fields are required; files may be an empty list.
 */
data class MiuraKeyInjectionRequest(
    @Expose @SerializedName("Make") private var make: String,
    @Expose @SerializedName("Model") private var model: String,
    @Expose @SerializedName("Files") private var files: ArrayList<MiuraKeyInjectionFile>
) {

    /**
     * An empty companion object, which lets companion extension functions be declared on this
     * class.
     */
    companion object
}
