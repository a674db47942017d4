/*
 * Tracks the device location through the platform location service's network provider, without
 * Play Services. start registers this object as the listener and seeds locationData with the last
 * known fix. Each later fix is written to locationData and also posted on the event bus, and stop
 * unregisters the listener. The atomic started flag pairs the two calls, so a repeated start or a
 * repeated stop does nothing until the other call is made.
 */
package com.midavo.mobile.aprivapay.util.location

import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.eventbus.BusProvider
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.livedataktx.MutableLiveDataKtx
import com.midavo.mobile.aprivapay.util.permissions.PermissionHelper
import java.util.concurrent.atomic.AtomicBoolean

class NoPlayServicesLocationManager : LocationManager, LocationListener {
    companion object {}

    override val locationData = MutableLiveDataKtx<Location>()
    private val started = AtomicBoolean(false)
    /**
     * Stays null on devices without the location feature, and every use is null-safe, so start and
     * stop then only toggle the flag.
     */
    private var systemLocationManager: android.location.LocationManager? = null

    init {
        if (Application.instance.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION)) {
            systemLocationManager =
                Application.instance.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
        }
    }

    override fun onLocationChanged(location: Location) {
        locationData.value = location
        BusProvider.bus.post(location)
    }

    override fun onProviderDisabled(provider: String) {
    }

    override fun onProviderEnabled(provider: String) {
    }

    @Suppress("MissingPermission")
    override fun start() {
        // The flag is set before the permission check. A start without permission therefore still
        // counts as started, and later starts are ignored until stop.
        if (!started.getAndSet(true)) {
            if (PermissionHelper.LOCATION.isGranted(Application.instance)) {
                // Updates come at most once per 300000 ms (five minutes), and only after the
                // device has moved at least 10 metres.
                systemLocationManager?.requestLocationUpdates(
                    android.location.LocationManager.NETWORK_PROVIDER,
                    300000,
                    10f,
                    this,
                    null
                )

                try {
                    systemLocationManager?.run {
                        // A null last known location is also written into locationData.
                        locationData.value = getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER)
                    }
                } catch (e: Exception) {
                    Logger.logNonFatal(e, false)
                }
            }
        }
    }

    override fun stop() {
        if (started.getAndSet(false)) {
            systemLocationManager?.removeUpdates(this)
        }
    }
}
