/*
 * Registers the receiver observer with the given lifecycle.
 */
package com.midavo.mobile.aprivapay.util.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

internal fun LifecycleObserver.addTo(
    lifecycle: Lifecycle
) {
    lifecycle.addObserver(this)
}
