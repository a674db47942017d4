/*
 * Attaches a content URI to an intent both as clip data and as EXTRA_STREAM, with read permission
 * granted to the receiver.
 */
package com.midavo.mobile.aprivapay.util.extensions

import android.content.ClipData
import android.content.Intent
import android.net.Uri

internal fun Intent.withUriGrant(uri: Uri): Intent = apply {
    clipData = ClipData.newRawUri("", uri)

    putExtra(Intent.EXTRA_STREAM, uri)

    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

}

/** Shares [uri] with the receiving app, readable. */
internal fun Intent.addUriPermission(uri: Uri): Intent = withUriGrant(uri)
