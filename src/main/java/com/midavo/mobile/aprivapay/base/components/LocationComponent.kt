package com.midavo.mobile.aprivapay.base.components

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.midavo.mobile.aprivapay.base.Application

/**
 * the idea behind this class is that the location manager
 * should in general only run when there are activities running,
 * with 'alwaysTrack' set, the manager is started and stopped along with the owner
 */
open class LocationComponent(private val alwaysTrack: Boolean) : DefaultLifecycleObserver {

    /**
     * Only alwaysTrack starts the manager here; otherwise starting it is left to other code.
     */
    override fun onStart(owner: LifecycleOwner) {
        if (alwaysTrack)
            Application.instance.locationManager?.start()
    }

    override fun onStop(owner: LifecycleOwner) {
        // Without alwaysTrack the manager is only stopped once no activity is current, so moving
        // between activities keeps it running.
        if (Application.instance.currentActivity == null || alwaysTrack)
            Application.instance.locationManager?.stop()
    }
}
