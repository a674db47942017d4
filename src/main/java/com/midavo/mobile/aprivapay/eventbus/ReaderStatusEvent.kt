/*
 * Holds the card reader's latest status and broadcasts it on the event bus. Every publish path
 * records the status first, then posts it from the main thread.
 */
package com.midavo.mobile.aprivapay.eventbus

import com.midavo.mobile.aprivapay.base.Application

class ReaderStatusEvent(val readerStatus: ReaderStatus) {

    enum class ReaderStatus {
        NOT_CONNECTED,
        ERROR,
        NOT_READY,
        READY,
        LOW_BATTERY,
        CRITICAL_BATTERY
    }

    companion object {
        var currentStatus = ReaderStatus.NOT_CONNECTED

        fun publishStatus(readerStatus: ReaderStatus) {
            currentStatus = readerStatus
            // The posted block reads currentStatus when it runs, not when it is queued. So
            // publishing READY then ERROR before the main thread catches up posts ERROR twice.
            Application.runOnMainThread { postCurrentStatus() }
        }

        /**
         * The var property already generates JVM methods named getCurrentStatus and
         * setCurrentStatus, so these functions need other JVM names to avoid a clash.
         */
        @JvmName("setCurrentStatusAndPublish")
        fun setCurrentStatus(readerStatus: ReaderStatus) = publishStatus(readerStatus)

        fun post(readerStatus: ReaderStatus) = publishStatus(readerStatus)

        @JvmName("currentStatusValue")
        fun getCurrentStatus(): ReaderStatus = currentStatus

        private fun postCurrentStatus() {
            BusProvider.bus.post(ReaderStatusEvent(currentStatus))
        }
    }
}
