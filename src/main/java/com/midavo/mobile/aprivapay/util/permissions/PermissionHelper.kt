/*
 * Groups Android runtime permissions under one request code and answers three questions: whether
 * they are all granted, whether a rationale is due, and whether the user has refused them for
 * good. Shared instances cover location, camera, storage and Bluetooth. requestPermissions records
 * the rationale state just before asking. isPermanentlyDenied compares that record with the
 * rationale state now, so its answer depends on a request having gone through this same instance.
 */
package com.midavo.mobile.aprivapay.util.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

class PermissionHelper(val requestCode: Int, vararg manifestPermissions: String) {
    /**
     * Copies the array, so later changes to the caller's array cannot affect this helper.
     */
    private val manifestPermissions = manifestPermissions.copyOf()
    /**
     * Starts true, so isPermanentlyDenied reports false until the first request through this
     * instance.
     */
    private var rationaleShown = true

    companion object {
        @JvmField
        val LOCATION = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PermissionHelper(15, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        } else {
            PermissionHelper(15, Manifest.permission.ACCESS_FINE_LOCATION)
        }
        @JvmField
        val CAMERA = PermissionHelper(12, Manifest.permission.CAMERA)
        @JvmField
        val CAMERA_2 = PermissionHelper(16, Manifest.permission.CAMERA)

        @JvmField
        val STORAGE = PermissionHelper(17,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        @JvmField
        val BLUETOOTH = PermissionHelper(
            18, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_SCAN
        )

        /** Whether the app may connect to Bluetooth devices (always, before Android 12). */
        @JvmStatic
        fun hasBluetoothConnectPermission(context: Context): Boolean =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S || isGranted(context, Manifest.permission.BLUETOOTH_CONNECT)

        private fun isGranted(context: Context, permission: String): Boolean {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }

        private fun allGranted(context: Context, permissions: Array<out String>): Boolean {
            // Uses a non-short-circuit and, so every permission is checked; an empty list counts
            // as granted.
            return permissions.fold(true) { allGranted, permission ->
                allGranted and isGranted(context, permission)
            }
        }
    }

    fun isGranted(context: Context): Boolean {
        return allGranted(context, manifestPermissions)
    }

    fun isPermanentlyDenied(activity: Activity): Boolean {
        // True only when no rationale was due before the last request and none is due now.
        // Example: the rationale was false before asking, the user refuses, and it is still false
        // afterwards, so this returns true.
        return !rationaleShown && !shouldShowRationale(activity)
    }

    fun isPermanentlyDenied(fragment: Fragment): Boolean {
        return !rationaleShown && !shouldShowRationale(fragment)
    }

    fun requestPermissions(activity: Activity) {
        // Must be read before asking, because the user's answer changes what shouldShowRationale
        // returns.
        rationaleShown = shouldShowRationale(activity)
        ActivityCompat.requestPermissions(activity, manifestPermissions, requestCode)
    }

    fun requestPermissions(fragment: Fragment) {
        rationaleShown = shouldShowRationale(fragment)
        fragment.requestPermissions(manifestPermissions, requestCode)
    }

    fun shouldShowRationale(activity: Activity): Boolean {
        // The rationale counts as due only when it is due for every permission in the set; an
        // empty set yields true.
        return manifestPermissions.fold(true) { allTrue, permission ->
            allTrue and ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
        }
    }

    fun shouldShowRationale(fragment: Fragment): Boolean {
        return manifestPermissions.fold(true) { allTrue, permission ->
            allTrue and fragment.shouldShowRequestPermissionRationale(permission)
        }
    }
}
