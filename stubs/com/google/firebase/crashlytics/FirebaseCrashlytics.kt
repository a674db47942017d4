/*
 * STAND-IN for Firebase Crashlytics (not served by the registry). Nothing is uploaded: recorded
 * exceptions and breadcrumb messages are kept in bounded in-memory lists and written to logcat.
 */
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    private val exceptions = ArrayList<Throwable>()
    private val messages = ArrayList<String>()

    fun recordException(throwable: Throwable) {
        synchronized(exceptions) {
            exceptions.add(throwable)
            while (exceptions.size > MAX_ENTRIES) exceptions.removeAt(0)
        }
        Log.w(TAG, "non-fatal", throwable)
    }

    fun log(message: String) {
        synchronized(messages) {
            messages.add(message)
            while (messages.size > MAX_ENTRIES) messages.removeAt(0)
        }
        Log.i(TAG, message)
    }

    /** Exceptions recorded so far, oldest first. */
    fun recordedExceptions(): List<Throwable> = synchronized(exceptions) { exceptions.toList() }

    /** Messages logged so far, oldest first. */
    fun loggedMessages(): List<String> = synchronized(messages) { messages.toList() }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private const val MAX_ENTRIES = 200
        private val shared by lazy { FirebaseCrashlytics() }

        /**
         * Works here without an initialised app; Firebase throws IllegalStateException when the
         * default app has not been initialised.
         */
        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = shared
    }
}
