/*
 * Tracks the device location through the Play Services fused provider. start checks the location
 * permission, seeds locationData from the cached last location when there is one, and requests
 * periodic updates that the callback writes into locationData. stop removes that callback. An
 * atomic started flag pairs the calls, so a repeated start or stop is ignored. Unlike the
 * platform-based manager, fixes are not posted on the event bus.
 */
package com.midavo.mobile.aprivapay.util.location

import android.annotation.SuppressLint
import android.location.Location
import android.os.Looper
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.util.livedataktx.MutableLiveDataKtx
import com.midavo.mobile.aprivapay.util.permissions.PermissionHelper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("MissingPermission")
class PlayServicesLocationManager : LocationManager {


    companion object {}

    override val locationData = MutableLiveDataKtx<Location>()

    /**
     * Asks for high-accuracy fixes every five minutes (300000 ms), never more often than every 30
     * seconds, and only after a move of 10 metres or more.
     */
    private val locationRequest: LocationRequest = LocationRequest.create().apply {
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        interval = 300000
        fastestInterval = 30000
        smallestDisplacement = 10F
    }
    private val fusedClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(Application.instance)
    private val started = AtomicBoolean(false)

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            locationData.value = locationResult.lastLocation
        }
    }

    override fun start() {
        // The flag flips even without permission, so nothing is requested until stop runs and
        // start is called again.
        if (!started.getAndSet(true)) {
            val baseContext = Application.instance.baseContext
            if (PermissionHelper.LOCATION.isGranted(baseContext)) {
                val lastLocation = fusedClient.lastLocation

                // The result arrives asynchronously, and a null result, meaning there is no cached
                // fix, is skipped.
                lastLocation.addOnSuccessListener { value ->
                    if (value != null) {
                        locationData.value = value
                    }
                }

                fusedClient.requestLocationUpdates(
                    locationRequest,
                    locationCallback,
                    Looper.myLooper() ?: Looper.getMainLooper()
                )
            }
        }
    }
    override fun stop() {
        if (started.getAndSet(false)) {
            fusedClient.removeLocationUpdates(locationCallback)
        }
    }
}
