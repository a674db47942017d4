/*
 * Checks two signs of a rooted system: test-keys in the build tags, or an su-related file at any
 * of a fixed set of paths. Every call reads the file system again.
 */
package com.midavo.mobile.aprivapay.util

import android.os.Build
import java.io.File

/**
 * Detects a modified (rooted) operating system.
 */
object RootUtil {

    private val suPaths = arrayOf(
        "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
        "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
        "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"
    )

    /**
     * True when the build is signed with test keys or an su binary is present.
     */
    @JvmStatic
    fun isDeviceRooted(): Boolean =
        Build.TAGS?.contains("test-keys") == true || suPaths.any { File(it).exists() }

    /**
     * The getter runs the full check on every read. Nothing is cached.
     */
    val isRooted: Boolean
        @JvmName("isRootedDevice") get() = isDeviceRooted()
}
