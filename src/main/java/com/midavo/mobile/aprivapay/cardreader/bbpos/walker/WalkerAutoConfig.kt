/*
 * Runs the Walker reader's audio auto-configuration as a singleton state machine and broadcasts
 * its progress on the event bus. performAutoConfig takes a partial wake lock, sets the first
 * phase, attaches the private listener to the shared BBPosController and requests device info. The
 * info reply, or an error while still in that first phase, moves the run to RUNNING_AUTO_CONFIG
 * and starts auto-config. Completion, error, unplug or cancel ends the run in a terminal phase,
 * after which onPhaseChanged on the main thread releases the lock, detaches the listener, stops
 * the reader and refreshes CardReaderFlowController. Each phase change and progress update posts a
 * status object, and reset() must be called before another run is accepted.
 */
package com.midavo.mobile.aprivapay.cardreader.bbpos.walker

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.text.TextUtils
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.cardreader.bbpos.BBPosController
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapay.eventbus.BusProvider
import com.midavo.mobile.aprivapay.util.Logger
import com.bbpos.bbdevice.BBDeviceController
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Hashtable

class WalkerAutoConfig private constructor() {
    /**
     * Phases go from NOT_RUNNING to GET_DEVICE_INFO..., then RUNNING_AUTO_CONFIG, then one of
     * SUCCESS, FAIL or CANCELLED. performAutoConfig starts only from NOT_RUNNING, and only reset()
     * returns there.
     */
    enum class WalkerAutoConfigurationPhase {
        NOT_RUNNING,
        GET_DEVICE_INFO_WHICH_HOPEFULLY_RESULTS_IN_A_COMM_ERROR,
        RUNNING_AUTO_CONFIG,
        SUCCESS,
        FAIL,
        CANCELLED
    }

    /**
     * Immutable snapshot posted on the bus. A phase change builds a new one with progress 0.0,
     * while a progress update keeps the phase and carries the SDK's percent.
     */
    class WalkerAutoConfigurationStatus(val phase: WalkerAutoConfigurationPhase, val progress: Double = 0.0)

    var status: WalkerAutoConfigurationStatus = WalkerAutoConfigurationStatus(WalkerAutoConfigurationPhase.NOT_RUNNING)

    /**
     * Held from performAutoConfig until a terminal phase. If its 5-minute timeout has already let
     * it go, isHeld is false, so it is neither released nor cleared, and the next run overwrites
     * it.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Set at the start of each run; the completion and error handlers report now minus this as
     * Duration, in milliseconds.
     */
    private var startTime : Long = 0

    private val controller: BBPosController by lazy { BBPosController.getInstance() }

    /**
     * The single instance registers itself on the bus when the companion object creates it, so
     * registration happens once, on first access.
     */
    init {
        BusProvider.getBus().register(this)
    }

    companion object {
        private val instance: WalkerAutoConfig = WalkerAutoConfig()

        fun getInstance(): WalkerAutoConfig {
            return instance
        }
        
        /**
         * Runs on the main thread after status was already replaced. It posts autoConfig.status as
         * read at that moment, so if another change landed in between, the later status is the one
         * posted.
         */
        private fun onPhaseChanged(newPhase: WalkerAutoConfigurationPhase, autoConfig: WalkerAutoConfig) {
            if (newPhase == WalkerAutoConfigurationPhase.FAIL
                    || newPhase == WalkerAutoConfigurationPhase.SUCCESS
                    || newPhase == WalkerAutoConfigurationPhase.CANCELLED) {
                val wakeLock = autoConfig.wakeLock
                if (wakeLock != null) {
                    if (wakeLock.isHeld) {
                        Logger.debug("paylite:WalkerAutoConfig", "Releasing Wake Lock")
                        wakeLock.release()
                        autoConfig.wakeLock = null
                    }
                }
                // Terminal phases hand the reader back: the listener is cleared, the reader
                // stopped and the card-reader flow state recomputed.
                autoConfig.fetchController().setListener(null)
                autoConfig.fetchController().stopReader()
                CardReaderFlowController.getInstance().refreshState()
            }

            BusProvider.getBus().post(autoConfig.status)
        }
    }

    private fun fetchController(): BBPosController {
        return controller
    }

    /**
     * Replaces status synchronously on the calling thread, so phase checks such as the one in
     * onError see it at once, while the cleanup and the bus post are deferred to the main thread.
     */
    private fun notifyPhase(phase: WalkerAutoConfigurationPhase) {
        status = WalkerAutoConfigurationStatus(phase)
        Logger.debug("paylite:WalkerAutoConfig", "${status.phase}")

        val instance = this
        Application.runOnMainThread { onPhaseChanged(phase, instance) }
    }

    private val listener: WalkerListener = object : WalkerListener() {
        // The outcome is decided by config alone and isSuccess is not read: a null or empty string
        // is a FAIL logged as KNOWN_DEVICE, anything else is a SUCCESS. The string is saved to
        // GlobalSettings in both cases, so a failed run stores the empty value.
        override fun onAudioAutoConfigCompleted(isSuccess: Boolean, config: String?) {
            val elapsedTime = (System.currentTimeMillis() - startTime)
            GlobalSettings.getInstance().setWalkerAutoConfigSettings(config)
            val bundle = Bundle()
            bundle.putString("Model", Build.MODEL)
            bundle.putString("Duration", elapsedTime.toString())

            if (TextUtils.isEmpty(config)) {
                bundle.putString("Auto_Config_Error", "KNOWN_DEVICE")
                FirebaseAnalytics.getInstance(Application.getContext()).logEvent("Walker_Auto_Config_Failed", bundle)
                notifyPhase(WalkerAutoConfigurationPhase.FAIL)
            } else {
                FirebaseAnalytics.getInstance(Application.getContext()).logEvent("Walker_Auto_Config_Success", bundle)
                notifyPhase(WalkerAutoConfigurationPhase.SUCCESS)
                // On success the model and config are also recorded with Crashlytics, and an
                // exception is reported through Logger.
                FirebaseCrashlytics.getInstance().log("${Build.MODEL} : $config")
                Logger.logException(Exception("WalkerException"))
            }
        }

        override fun onAudioAutoConfigError(autoConfigError: BBDeviceController.AudioAutoConfigError) {
            val elapsedTime = (System.currentTimeMillis() - startTime)
            val bundle = Bundle()
            bundle.putString("Model", Build.MODEL)
            bundle.putString("Duration", elapsedTime.toString())
            bundle.putString("Auto_Config_Error", autoConfigError.toString())
            FirebaseAnalytics.getInstance(Application.getContext()).logEvent("Walker_Auto_Config_Failed", bundle)
            notifyPhase(WalkerAutoConfigurationPhase.FAIL)
        }

        // Keeps the current phase and posts straight from the callback's thread, unlike phase
        // changes, which post from the main thread.
        override fun onAudioAutoConfigProgressUpdate(percent: Double) {
            status = WalkerAutoConfigurationStatus(status.phase, percent)
            BusProvider.getBus().post(status)
        }

        override fun onAudioDeviceUnplugged() {
            notifyPhase(WalkerAutoConfigurationPhase.FAIL)
        }

        // While waiting for device info, an error is treated like a reply and still leads into
        // auto-config. In any later phase it fails the run, and this event carries no Duration.
        override fun onError(error: BBDeviceController.Error, errorMessage: String) {
            if (status.phase == WalkerAutoConfigurationPhase.GET_DEVICE_INFO_WHICH_HOPEFULLY_RESULTS_IN_A_COMM_ERROR) {
                notifyPhase(WalkerAutoConfigurationPhase.RUNNING_AUTO_CONFIG)
                fetchController().startAutoConfig()
            } else {
                val bundle = Bundle()
                bundle.putString("Model", Build.MODEL)
                bundle.putString("Auto_Config_Error", errorMessage)
                FirebaseAnalytics.getInstance(Application.getContext()).logEvent("Walker_Auto_Config_Failed", bundle)
                notifyPhase(WalkerAutoConfigurationPhase.FAIL)
            }
        }

        override fun onNoAudioDeviceDetected() {
            notifyPhase(WalkerAutoConfigurationPhase.FAIL)
        }

        override fun onReturnDeviceInfo(deviceInfo: Hashtable<String, String>) {
            notifyPhase(WalkerAutoConfigurationPhase.RUNNING_AUTO_CONFIG)
            fetchController().startAutoConfig()
        }

        // Callbacks that WalkerListener does not define get empty bodies here.
        override fun onBTScanTimeout() {
        }

        override fun onReturnFunctionKey(functionKey: BBDeviceController.FunctionKey) {
        }

        override fun onReturnSetPinPadButtonsResult(isSuccess: Boolean) {
        }

        override fun onBTRequestPairing() {
        }
    }

    /**
     * CANCELLED is terminal, so the reader is stopped and the lock released; performAutoConfig
     * stays blocked until reset().
     */
    fun cancel() {
        notifyPhase(WalkerAutoConfigurationPhase.CANCELLED)
    }

    /**
     * Returns to NOT_RUNNING without stopping the reader or releasing the lock, which re-enables
     * performAutoConfig.
     */
    fun reset() {
        notifyPhase(WalkerAutoConfigurationPhase.NOT_RUNNING)
    }

    fun performAutoConfig() {
        // A second call during a run, or after SUCCESS, FAIL or CANCELLED without reset(), is
        // reported and ignored.
        if (status.phase != WalkerAutoConfigurationPhase.NOT_RUNNING) {
            Logger.logException(Exception("Walker Auto Config: performAutoConfiguration() was called while it was already in progress"))
            return
        }

        startTime = System.currentTimeMillis()

        val powerManager = Application.getContext().getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "paylite:WalkerAutoConfig")
        // Partial lock with a 5 * 60 * 1000 = 300000 ms timeout, so it lapses on its own if no
        // terminal phase arrives.
        wakeLock?.acquire(5 * 60 * 1000L /*5 minutes*/)

        // The phase is set before the reader starts, so onError, which checks this phase, treats
        // an error from the info request as the expected path. The listener is attached before
        // startReader and requestDeviceInfo so their callbacks reach it.
        notifyPhase(WalkerAutoConfigurationPhase.GET_DEVICE_INFO_WHICH_HOPEFULLY_RESULTS_IN_A_COMM_ERROR)
        fetchController().setListener(listener)
        fetchController().startReader()
        fetchController().requestDeviceInfo()
    }
}
