/*
 * Wraps one ReaderController as a process-wide singleton and logs each command and its result
 * under the "READER" tag. The reader is built with the Application instance and an inner
 * RamblerListener, so every reader callback enters through that listener. RamblerListener logs the
 * callback and forwards it to the ReaderStateChangedListener last passed to setListener; when none
 * is set, callbacks are only logged. Swipe decode success and failure also send analytics events.
 */
package com.midavo.mobile.aprivapay.cardreader.rambler

import android.os.Bundle
import android.text.TextUtils
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.util.Logger
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Date
import java.util.HashMap
import net.galravan.reader.ReaderController
import net.galravan.reader.ReaderController.DecodeResult
import net.galravan.reader.ReaderController.ReaderControllerState
import net.galravan.reader.ReaderController.ReaderStateChangedListener

/**
 * The constructor is private, so the single instance is obtained through getInstance.
 */
class RamblerController private constructor() {

    /**
     * There is one listener slot: setting a listener replaces the previous one, and null removes
     * it.
     */
    private var listener: ReaderStateChangedListener? = null
    private var lastStartTime: Date? = null

    /**
     * The controller is created along with the singleton instance, so Application.getInstance()
     * must already return the application when the companion is first initialized.
     */
    private val reader =
        ReaderController(Application.getInstance(), RamblerListener())

    fun detectDeviceChange(): Boolean {
        log("-> detectDeviceChange()")
        val detectChange = reader.detectDeviceChange()
        log("    $detectChange")
        return detectChange
    }

    fun getReaderState(): ReaderControllerState {
        log("-> getReaderState()")
        val state = reader.readerState
        log("    $state")
        return state
    }

    fun setListener(l: ReaderStateChangedListener?) {
        if (l != null) {
            log("LISTENER SET")
        } else {
            log("LISTENER REMOVED")
        }
        listener = l
    }

    fun setDetectDeviceChange(enabled: Boolean) {
        log("-> setDetectDeviceChange($enabled)")
        reader.setDetectDeviceChange(enabled)
    }

    fun startReader() {
        log("-> startReader()")
        // Records the time of the most recent start, just before the reader is started.
        lastStartTime = Date()
        reader.startReader()
    }

    fun stopReader() {
        log("-> stopReader()")
        reader.stopReader()
    }

    companion object {
        /**
         * The instance is created eagerly when the companion initializes, not on the first
         * getInstance call.
         */
        private val instance = RamblerController()

        private fun log(message: String) {
            Logger.log("READER", "RAMBLER: $message")
        }

        fun getInstance(): RamblerController {
            return instance
        }
    }

    // Forwards every reader callback to the registered listener, logging each one.
    private inner class RamblerListener : ReaderStateChangedListener {
        override fun onCardSwipeDetected() {
            log("onCardSwipeDetected()")
            listener?.onCardSwipeDetected()
        }

        override fun onDecodeCompleted(data: HashMap<String, String>) {
            log("onDecodeCompleted()")
            // Only the keys of the decoded data are logged, never their values. The same map is
            // then passed to the listener.
            val iterator: Iterator<*> = data.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next() as Map.Entry<String, String>
                log("    " + entry.key)
            }
            listener?.onDecodeCompleted(data)
            // The analytics event is logged after the forward, so an exception thrown by the
            // listener would skip it.
            FirebaseAnalytics.getInstance(Application.getInstance()).logEvent("Successful_Swipe", Bundle())
        }

        override fun onDecodeError(result: DecodeResult) {
            log("onDecodeError() $result")
            listener?.onDecodeError(result)
            FirebaseAnalytics.getInstance(Application.getInstance()).logEvent("Bad_Swipe", Bundle())
        }

        override fun onDevicePlugged() {
            log("onDevicePlugged()")
            listener?.onDevicePlugged()
        }

        override fun onDeviceUnplugged() {
            log("onDeviceUnplugged()")
            listener?.onDeviceUnplugged()
        }

        override fun onError(message: String) {
            log("onError() $message")
            listener?.onError(message)
        }

        override fun onGetKsnCompleted(ksn: String) {
            log("onGetKsnCompleted($ksn)")
            // An empty KSN only adds an extra log line; it is still forwarded to the listener
            // unchanged.
            if (TextUtils.isEmpty(ksn)) {
                log("    [null/empty KSN]")
            }
            listener?.onGetKsnCompleted(ksn)
        }

        override fun onInterrupted() {
            log("onInterrupted()")
            listener?.onInterrupted()
        }

        override fun onNoDeviceDetected() {
            log("onNoDeviceDetected()")
            listener?.onNoDeviceDetected()
        }

        override fun onTimeout() {
            log("onTimeout()")
            listener?.onTimeout()
        }

        override fun onWaitingForCardSwipe() {
            log("onWaitingForCardSwipe()")
            listener?.onWaitingForCardSwipe()
        }

        override fun onWaitingForDevice() {
            log("onWaitingForDevice()")
            listener?.onWaitingForDevice()
        }
    }
}
