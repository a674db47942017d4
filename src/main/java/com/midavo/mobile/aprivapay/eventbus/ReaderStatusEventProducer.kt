/*
 * Listens for reader status events on the Otto bus, logs a named analytics event for each status,
 * and keeps the newest event in a shared companion field. Otto calls the producer when a
 * subscriber registers and hands that subscriber the stored event. The stored event starts as
 * NOT_CONNECTED until the first event arrives.
 */
package com.midavo.mobile.aprivapay.eventbus

import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.Application
import com.google.firebase.FirebaseApp
import com.squareup.otto.Produce
import com.squareup.otto.Subscribe

class ReaderStatusEventProducer {

    fun register() {
        BusProvider.bus.register(this)
    }

    @Subscribe
    fun onEvent(event: ReaderStatusEvent) {
        val apps = FirebaseApp.getApps(Application.instance)
        // Logging is skipped while no Firebase app is initialized, but the event is still stored
        // below.
        if (apps.isNotEmpty()) {
            when (event.readerStatus) {
                ReaderStatusEvent.ReaderStatus.NOT_CONNECTED -> {
                    FirebaseSanitizer.logEvent("Card_Reader_Not_Found")
                }
                ReaderStatusEvent.ReaderStatus.READY -> {
                    FirebaseSanitizer.logEvent("Card_Reader_Ready")
                }
                ReaderStatusEvent.ReaderStatus.NOT_READY -> {
                    FirebaseSanitizer.logEvent("Card_Reader_Initializing")
                }
                ReaderStatusEvent.ReaderStatus.LOW_BATTERY -> {
                    FirebaseSanitizer.logEvent("Card_Reader_Battery_Low")
                }
                ReaderStatusEvent.ReaderStatus.CRITICAL_BATTERY -> {
                    FirebaseSanitizer.logEvent("Card_Reader_Battery_Critical")
                }
                ReaderStatusEvent.ReaderStatus.ERROR -> {
                    FirebaseSanitizer.logEvent("Card_Reader_Error")
                }
                else -> {
                }
            }
        }

        // The event is stored whether or not it was logged, so produceEvent and lastStatus always
        // reflect the newest status received.
        lastEvent = event
    }

    /**
     * Otto calls this when a ReaderStatusEvent subscriber registers, giving it the stored status
     * at once.
     */
    @Produce
    fun produceEvent(): ReaderStatusEvent {
        return lastEvent
    }

    companion object {
        @JvmField
        var lastEvent = ReaderStatusEvent(ReaderStatusEvent.ReaderStatus.NOT_CONNECTED)

        @JvmStatic
        fun getLastEvent(): ReaderStatusEvent = lastEvent

        /** The status of the last event. */
        val lastStatus: ReaderStatusEvent.ReaderStatus
            get() = lastEvent.readerStatus
    }
}
