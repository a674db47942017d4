/*
 * Wraps a typed address so it can travel in bundles and print as plain text.
 */
package com.midavo.mobile.aprivapay.common.domain.models

import android.os.Parcelable
import android.util.Patterns
import kotlinx.parcelize.Parcelize

/**
 * An email address as typed; toString gives the address itself, so it can be stored and sent as
 * text.
 */
@Parcelize
data class Email(val value: String) : Parcelable {
    /**
     * Recomputed on each read with Android's address pattern over the whole value, without
     * trimming.
     */
    val isValid: Boolean
        get() = Patterns.EMAIL_ADDRESS.matcher(value).matches()

    override fun toString(): String = value
}
