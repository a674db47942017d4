/*
 * Gson model for one file entry, named by its FileName key.
 */
package com.midavo.mobile.miura.util

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MiuraFile {
    @SerializedName("FileName")
    @Expose
    var fileName: String? = null
}
