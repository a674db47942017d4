/*
 * Runs a fixed series of nine device commands one at a time and hands the collected results to a
 * caller-supplied listener. start temporarily replaces the controller's listener with an inner
 * DeviceListener and fills a stack of commands. processNextCommand pops and sends one, and each
 * completion callback stores its result in a field and calls processNextCommand again. When the
 * stack is empty, the earlier controller listener is restored and onInitializationComplete
 * receives every stored value. Any error callback instead restores the earlier listener, reports
 * that command's error and sends nothing further.
 */
package com.midavo.mobile.miura.helper

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.MiuraController
import com.midavo.mobile.miura.MiuraListener
import com.midavo.mobile.miura.command.BatteryStatus
import com.midavo.mobile.miura.command.GetConfiguration
import com.midavo.mobile.miura.command.GetContactlessHashValues
import com.midavo.mobile.miura.command.GetDeviceInfo
import com.midavo.mobile.miura.command.GetEmvHashValues
import com.midavo.mobile.miura.command.MiuraCommand
import com.midavo.mobile.miura.command.P2peStatus
import com.midavo.mobile.miura.command.ResetDevice
import com.midavo.mobile.miura.command.SystemClock
import com.midavo.mobile.miura.command.SystemLog
import java.io.File
import java.util.Date
import java.util.Stack

class MiuraInitialization {
    /**
     * Set by start; processNextCommand and every error callback read it, so no device callback may
     * reach this class before start has run.
     */
    private lateinit var mMiuraInitializationListener: MiuraInitializationListener
    /**
     * Controller listener that was in place before start. It is put back when the sequence ends,
     * whether by completion or by error, and then cleared.
     */
    private var mPreviousListener: IMiuraListener? = null

    private var mMiuraVersions: Map<String, String>? = null
    private var mDeviceConfiguration: Map<String, String>? = null
    private var mDukptKeyState: P2peStatus.DukptKeyState? = null
    private var mBatteryState: BatteryStatus.BatteryState? = null
    /**
     * Holds 0 until onBatteryStatusComplete stores the level reported by the device.
     */
    private var mBatteryLevel = 0

    private var mContactKernelHash: String? = null

    private var mContactlessKernelInfo: Map<String, String>? = null
    private var mVersionInformation: Map<String, String>? = null

    /**
     * Pending commands, with the top of the stack sent next. start replaces it with a new stack,
     * so commands left over from an earlier run that stopped on an error are dropped.
     */
    private var mMiuraInitializationCommands: Stack<MiuraCommand> = Stack<MiuraCommand>()

    /**
     * Runs the initialization command sequence on the Miura device and reports the
     * collected results to the given listener.
     */
    fun start(miuraInitilizationListener: MiuraInitializationListener) {
        log("start()")

        mMiuraInitializationListener = miuraInitilizationListener

        mPreviousListener = MiuraController.getInstance().listener
        // Installed before any command is sent, so every reply in the sequence reaches this
        // class's callbacks rather than the earlier listener.
        MiuraController.getInstance().setListener(DeviceListener())

        //list of commands to execute/send (in reverse order)
        mMiuraInitializationCommands = Stack()
        // Pushed first, so popped last. The sending order is BatteryStatus, SystemLog,
        // SystemClock, GetEmvHashValues, GetContactlessHashValues, ResetDevice, GetConfiguration,
        // P2peStatus, GetDeviceInfo.
        mMiuraInitializationCommands.push(GetDeviceInfo())
        mMiuraInitializationCommands.push(P2peStatus())
        mMiuraInitializationCommands.push(GetConfiguration())
        mMiuraInitializationCommands.push(ResetDevice(ResetDevice.ResetType.SOFT_RESET))
        mMiuraInitializationCommands.push(GetContactlessHashValues())
        mMiuraInitializationCommands.push(GetEmvHashValues())
        mMiuraInitializationCommands.push(SystemClock())
        mMiuraInitializationCommands.push(SystemLog(SystemLog.LogCommand.REMOVE_MPI_LOG))
        mMiuraInitializationCommands.push(BatteryStatus(false))

        // Sends only the first command; each of the rest goes out when the previous command's
        // completion callback calls processNextCommand.
        processNextCommand()
    }

    private fun processNextCommand() {
        log("processNextCommand()")

        // An empty stack means every command has completed, since no error callback calls back
        // into this method.
        if (mMiuraInitializationCommands.size > 0) {
            val cmd = mMiuraInitializationCommands.pop()
            MiuraController.getInstance().sendCommand(cmd)
        } else {
            // The earlier listener is restored before the caller is notified, so the caller's
            // handler runs with the controller already back on its prior listener.
            MiuraController.getInstance().setListener(mPreviousListener)
            mMiuraInitializationListener.onInitializationComplete(
                mMiuraVersions, mDeviceConfiguration, mDukptKeyState,
                mBatteryState, mBatteryLevel, mContactKernelHash, mContactlessKernelInfo, mVersionInformation
            )

            mPreviousListener = null
        }
    }

    /**
     * Each Complete callback stores its result and advances the sequence. Each Error callback
     * restores mPreviousListener, forwards the error to the matching onInitializationError
     * overload and stops, leaving any remaining commands unsent.
     */
    private inner class DeviceListener : MiuraListener() {
        override fun onBatteryStatusComplete(state: BatteryStatus.BatteryState?, level: Int) {
            mBatteryState = state
            mBatteryLevel = level
            processNextCommand()
        }

        override fun onBatteryStatusError(e: BatteryStatus.BatteryStatusError?, file: File?) {
            // Step numbers in these messages follow push order, not sending order: BatteryStatus
            // is sent first but logged as Step 9, and GetDeviceInfo is sent last but logged as
            // Step 1.
            log("onBatteryStatusError(). Error on Step 9 of 9.")

            MiuraController.getInstance().setListener(mPreviousListener)
            mMiuraInitializationListener.onInitializationError(e, file)
            mPreviousListener = null
        }

        /**
         * DisplayText is not one of the stacked commands, but a DisplayText completion that
         * arrives while this listener is installed still advances the sequence.
         */
        override fun onDisplayTextComplete() {
            processNextCommand()
        }

        override fun onGetConfigurationComplete(map: Map<String, String>?) {
            mDeviceConfiguration = map
            processNextCommand()
        }

        override fun onGetConfigurationError(e: GetConfiguration.GetConfigurationError?, file: File?) {
            log("onGetConfigurationError(). Error on Step 3 of 9.")

            MiuraController.getInstance().setListener(mPreviousListener)
            mMiuraInitializationListener.onInitializationError(e, file)
            mPreviousListener = null
        }

        override fun onGetContactlessHashValuesComplete(map: Map<String, String>?) {
            mContactlessKernelInfo = map
            processNextCommand()
        }

        override fun onGetContactlessHashValuesError(
            e: GetContactlessHashValues.GetContactlessHashValuesError?,
            file: File?
        ) {
            log("onGetContactlessHashValuesError(). Error on Step 6 of 9.")

            MiuraController.getInstance().setListener(mPreviousListener)
            mMiuraInitializationListener.onInitializationError(e, file)
            mPreviousListener = null
        }

        /**
         * Version data from GetDeviceInfo goes to mVersionInformation, while the ResetDevice reply
         * fills mMiuraVersions; the two are reported as separate arguments.
         */
        override fun onGetDeviceInfoComplete(versionInformation: Map<String, String>) {
            mVersionInformation = versionInformation
            processNextCommand()
        }

        override fun onGetDeviceInfoError(e: GetDeviceInfo.GetDeviceInfoError?, file: File?) {
            log("onGetDeviceInfoError(). Error on Step 1 of 9.")

            MiuraController.getInstance().setListener(mPreviousListener)
            mMiuraInitializationListener.onInitializationError(e, file)
            mPreviousListener = null
        }

        override fun onGetEmvHashValuesComplete(hash: String?) {
            mContactKernelHash = hash
            processNextCommand()
        }

        override fun onGetEmvHashValuesError(e: GetEmvHashValues.GetEmvHashValuesError?, file: File?) {
            log("onGetEmvHashValuesError(). Error on Step 5 of 9.")

            MiuraController.getInstance().setListener(mPreviousListener)
            mMiuraInitializationListener.onInitializationError(e, file)
            mPreviousListener = null
        }

        override fun onP2peStatusComplete(state: P2peStatus.DukptKeyState?) {
            mDukptKeyState = state
            processNextCommand()
        }

        override fun onP2peStatusError(e: P2peStatus.P2peStatusError?, file: File?) {
            log("onP2peStatusError(). Error on Step 2 of 9.")

            MiuraController.getInstance().setListener(mPreviousListener)
            mMiuraInitializationListener.onInitializationError(e, file)
            mPreviousListener = null
        }

        override fun onResetDeviceComplete(versionInformation: Map<String, String>) {
            mMiuraVersions = versionInformation

            processNextCommand()
        }

        override fun onResetDeviceError(error: ResetDevice.ResetDeviceError, file: File?) {
            log("onResetDeviceError(). Error on Step 4 of 9.")

            MiuraController.getInstance().setListener(mPreviousListener)
            mMiuraInitializationListener.onInitializationError(error, file)
            mPreviousListener = null
        }

        override fun onSystemClockComplete(date: Date?, needsSetting: Boolean) {
            // When the device reports that its clock needs setting, a SystemClock carrying the
            // phone's current time is sent instead of advancing. From this callback, the sequence
            // moves on only when a completion arrives with needsSetting false.
            if (needsSetting) {
                // clock needs setting: send the current date and time to the device
                MiuraController.getInstance().sendCommand(SystemClock(Date()))
            } else {
                processNextCommand()
            }
        }

        override fun onSystemClockError(e: SystemClock.SystemClockError?, file: File?) {
            log("onSystemClockError(). Error on Step 7 of 9.")

            MiuraController.getInstance().setListener(mPreviousListener)
            mMiuraInitializationListener.onInitializationError(e, file)
            mPreviousListener = null
        }

        override fun onSystemLogComplete() {
            processNextCommand()
        }

        override fun onSystemLogError(error: SystemLog.SystemLogError, file: File?) {
            log("onSystemLogError(). Error on Step 8 of 9.")

            MiuraController.getInstance().setListener(mPreviousListener)
            mMiuraInitializationListener.onInitializationError(error, file)
            mPreviousListener = null
        }
    }

    /**
     * A run ends with either onInitializationComplete or one onInitializationError overload,
     * chosen by the error type of the command that failed.
     */
    interface MiuraInitializationListener {
        fun onInitializationComplete(
            miuraVersions: Map<String, String>?,
            deviceConfiguration: Map<String, String>?, dukptKeyState: P2peStatus.DukptKeyState?,
            batteryState: BatteryStatus.BatteryState?, batteryLevel: Int,
            contactKernelHash: String?, contactlessKernelInfo: Map<String, String>?, versionInformation: Map<String, String>?
        )

        fun onInitializationError(e: GetDeviceInfo.GetDeviceInfoError?, file: File?)
        fun onInitializationError(e: P2peStatus.P2peStatusError?, file: File?)
        fun onInitializationError(e: GetConfiguration.GetConfigurationError?, file: File?)
        fun onInitializationError(e: ResetDevice.ResetDeviceError?, file: File?)
        fun onInitializationError(e: GetContactlessHashValues.GetContactlessHashValuesError?, file: File?)
        fun onInitializationError(e: GetEmvHashValues.GetEmvHashValuesError?, file: File?)
        fun onInitializationError(e: SystemClock.SystemClockError?, file: File?)
        fun onInitializationError(e: SystemLog.SystemLogError?, file: File?)
        fun onInitializationError(e: BatteryStatus.BatteryStatusError?, file: File?)
    }

    companion object {
        private const val LOG_TAG = "Miura"
        private const val LOG_PREFIX = "MiuraInitialization: "
    }

    private fun log(s: String) {
        // Sends debug output through the controller's logger under the tag Miura, prefixing each
        // message so this class's lines can be told apart.
        MiuraController.getInstance().getLogger().d(MiuraInitialization.Companion.LOG_TAG, MiuraInitialization.Companion.LOG_PREFIX + s)
    }
}
