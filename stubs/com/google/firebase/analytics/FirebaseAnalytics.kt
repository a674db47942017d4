/*
 * STAND-IN for Firebase Analytics (not served by the registry). Nothing leaves the device: events
 * are kept in a bounded in-memory list (newest last) and written to logcat, so they can be read
 * back by the app or a test. Collection can be switched off as with the real service.
 */
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    /** One logged event: its name and a copy of its parameters. */
    data class Event(val name: String, val params: Bundle?)

    private val events = ArrayList<Event>()

    @Volatile
    var isCollectionEnabled: Boolean = true
        private set

    /**
     * Names and parameters go unchecked here, unlike Firebase, which drops events with invalid
     * names.
     */
    fun logEvent(name: String, params: Bundle?) {
        if (!isCollectionEnabled) return
        synchronized(events) {
            events.add(Event(name, params?.let { Bundle(it) }))
            while (events.size > MAX_EVENTS) events.removeAt(0)
        }
        Log.d(TAG, "$name ${params ?: ""}")
    }

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        isCollectionEnabled = enabled
    }

    /** The events logged so far, oldest first. */
    fun loggedEvents(): List<Event> = synchronized(events) { events.toList() }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private const val MAX_EVENTS = 500

        private val instance by lazy { FirebaseAnalytics() }

        /**
         * The context is ignored here; Firebase needs a non-null one.
         */
        @JvmStatic
        fun getInstance(context: Context?): FirebaseAnalytics = instance

    }
}
