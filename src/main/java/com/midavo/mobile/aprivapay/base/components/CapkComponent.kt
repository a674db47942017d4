/*
 * Lifecycle observer that asks the shared CapkUpdater to check for updates when its owner is
 * created, unless skipUpdate is set.
 */
package com.midavo.mobile.aprivapay.base.components

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.midavo.mobile.aprivapay.cardreader.bbpos.CapkUpdater

open class CapkComponent(private val skipUpdate: Boolean) : DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {
        if (!skipUpdate) {
            CapkUpdater.instance.checkForUpdates()
        }
    }
}
