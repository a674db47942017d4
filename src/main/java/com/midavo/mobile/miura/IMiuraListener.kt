/*
 * Defines the callback contract through which results reach the app: status text, unsolicited
 * device, battery, card and key events, transaction-stage callbacks, and, for most imported
 * command classes, a Complete/Error pair. The Error method of a pair receives that command's
 * nested error type plus a nullable File. Some Complete methods carry a result value (a map,
 * BigDecimal, Date, bytes or strings) and others carry nothing. Nullability differs from method to
 * method, so implementations should follow each signature rather than assume one rule.
 */
package com.midavo.mobile.miura

import android.util.Pair
import android.util.SparseArray

import com.midavo.mobile.miura.command.Abort
import com.midavo.mobile.miura.command.BatteryStatus
import com.midavo.mobile.miura.command.ConfigureImage
import com.midavo.mobile.miura.command.DisplayImage
import com.midavo.mobile.miura.command.DisplayMedia
import com.midavo.mobile.miura.command.DisplayText
import com.midavo.mobile.miura.command.GetConfiguration
import com.midavo.mobile.miura.command.GetContactlessHashValues
import com.midavo.mobile.miura.command.GetDeviceInfo
import com.midavo.mobile.miura.command.GetDynamicTip
import com.midavo.mobile.miura.command.GetEmvHashValues
import com.midavo.mobile.miura.command.GetMenuOption
import com.midavo.mobile.miura.command.GetNextTransactionSequenceCounter
import com.midavo.mobile.miura.command.GetNumericData
import com.midavo.mobile.miura.command.GetSecurePan
import com.midavo.mobile.miura.command.OnlinePin
import com.midavo.mobile.miura.command.P2peImport
import com.midavo.mobile.miura.command.P2peInitialize
import com.midavo.mobile.miura.command.P2peStatus
import com.midavo.mobile.miura.command.PrintText
import com.midavo.mobile.miura.command.ReadBinary
import com.midavo.mobile.miura.command.ResetDevice
import com.midavo.mobile.miura.command.SelectFile
import com.midavo.mobile.miura.command.StartContactlessTransaction
import com.midavo.mobile.miura.command.StreamBinary
import com.midavo.mobile.miura.command.SystemClock
import com.midavo.mobile.miura.command.SystemLog
import com.midavo.mobile.miura.command.UpdateBinary
import com.midavo.mobile.miura.command.UsbSerialDisconnect
import com.midavo.mobile.miura.unsolicited.BatteryStatusInfo
import com.midavo.mobile.miura.unsolicited.CardStatusInfo
import com.midavo.mobile.miura.unsolicited.DeviceStatusInfo
import com.midavo.mobile.miura.unsolicited.KeyPressedInfo
import com.midavo.mobile.miura.util.TlvMap
import com.midavo.mobile.miura.util.TransactionError

import java.io.File
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Date

interface IMiuraListener {
    /**
     * The status message is nullable, so implementations must handle null before showing or
     * logging it.
     */
    fun onStatusUpdate(statusMessage: String?)

    fun onRequestKeyInjection()

    fun onUnsolicitedDeviceStatusChange(deviceStatusInfo: DeviceStatusInfo?)

    fun onUnsolicitedBatteryStatusChange(batteryInfo: BatteryStatusInfo?)

    /**
     * Unlike the other unsolicited callbacks, the card status argument is non-null.
     */
    fun onUnsolicitedCardStatusChange(cardStatusInfo: CardStatusInfo)

    fun onUnsolicitedKeyPressed(keyPressedInfo: KeyPressedInfo?)

    /**
     * The ARQC, AAC and TC callbacks each take a non-null String, and onReceivedTc names its value
     * TLV data.
     */
    fun onReceivedArqc(authGenCrypto: String)

    fun onReceivedAac(aac: String)

    fun onReceivedTc(tlvData: String)

    /**
     * The three decision callbacks each take a nullable argument: track 2 data as a String, a
     * TlvMap, or a list of String pairs.
     */
    fun onDecisionRequired(track2Data: String?)

    fun onTRMDecisionRequired(trmTlvData: TlvMap?)

    fun onAidDecisionRequired(apiaidValues: ArrayList<Pair<String, String>>?)

    /**
     * Both the TransactionError and the File may be null.
     */
    fun onEmvTransactionError(transactionError: TransactionError?, file: File?)

    /**
     * Both SparseArrays are non-null and map int keys to TlvMap values.
     */
    fun onFilterAidList(values: SparseArray<TlvMap>, keys: SparseArray<TlvMap>)



    /**
     * The device info map is non-null, while the configuration map passed at
     * onGetConfigurationComplete is nullable.
     */
    fun onGetDeviceInfoComplete(deviceInfo: Map<String, String>)


    /**
     * On most Error callbacks the error is nullable, but for SelectFile, SystemLog, DisplayImage,
     * StreamBinary, ReadBinary and ResetDevice it is non-null.
     */
    fun onGetDeviceInfoError(error: GetDeviceInfo.GetDeviceInfoError?, command: File?)

    fun onGetContactlessHashValuesComplete(result: Map<String, String>?)
    fun onGetContactlessHashValuesError(
        error: GetContactlessHashValues.GetContactlessHashValuesError?,
        command: File?
    )



    fun onGetConfigurationComplete(configData: Map<String, String>?)
    fun onGetConfigurationError(error: GetConfiguration.GetConfigurationError?, command: File?)

    /**
     * The entered value arrives as a non-null BigDecimal.
     */
    fun onGetNumericDataComplete(consumerValue: BigDecimal)
    fun onGetNumericDataError(error: GetNumericData.GetNumericDataError?, command: File?)

    /**
     * The menu type is passed to both the Complete and the Error callback, so an implementation
     * can tell which menu finished.
     */
    fun onGetMenuOptionComplete(menuType: GetMenuOption.MenuType, selected: GetMenuOption.Option)
    fun onGetMenuOptionError(
        menuType: GetMenuOption.MenuType,
        error: GetMenuOption.MenuError?,
        command: File?
    )

    fun onGetEmvHashValuesComplete(result: String?)
    fun onGetEmvHashValuesError(error: GetEmvHashValues.GetEmvHashValuesError?, command: File?)

    /**
     * The date is nullable and comes together with a Boolean flag named onlineSuccess.
     */
    fun onSystemClockComplete(date: Date?, onlineSuccess: Boolean)
    fun onSystemClockError(error: SystemClock.SystemClockError?, command: File?)

    fun onAbortComplete()
    fun onAbortError(error: Abort.AbortError?, command: File?)

    /**
     * The result is a single Int named input_length.
     */
    fun onSelectFileComplete(input_length: Int)
    fun onSelectFileError(error: SelectFile.SelectFileError, command: File?)


    fun onSystemLogComplete()
    fun onSystemLogError(error: SystemLog.SystemLogError, command: File?)

    fun onDisplayImageComplete()
    fun onDisplayImageError(error: DisplayImage.DisplayImageError, command: File?)

    fun onUpdateBinaryComplete()
    fun onUpdateBinaryError(error: UpdateBinary.UpdateBinaryError?, command: File?)

    fun onConfigureImageComplete()
    fun onConfigureImageError(error: ConfigureImage.ConfigureImageError?, command: File?)

    fun onStreamBinaryComplete(data: String?)
    fun onStreamBinaryError(error: StreamBinary.StreamBinaryError, command: File?)

    /**
     * Binary reads deliver a non-null ByteArray, whereas onStreamBinaryComplete delivers a
     * nullable String.
     */
    fun onReadBinaryComplete(data: ByteArray)
    fun onReadBinaryError(error: ReadBinary.ReadBinaryError, command: File?)

    /**
     * The charge state is nullable and the percentage is a plain Int.
     */
    fun onBatteryStatusComplete(chargeState: BatteryStatus.BatteryState?, percent: Int)
    fun onBatteryStatusError(error: BatteryStatus.BatteryStatusError?, command: File?)

    fun onGetNextTransactionSequenceCounterComplete()
    fun onGetNextTransactionSequenceCounterError(
        error: GetNextTransactionSequenceCounter.GetNextTransactionSequenceCounterError?,
        command: File?
    )

    /**
     * Reset completion delivers the same non-null String-to-String map shape as
     * onGetDeviceInfoComplete.
     */
    fun onResetDeviceComplete(deviceInfo: Map<String, String>)
    fun onResetDeviceError(error: ResetDevice.ResetDeviceError, command: File?)

    fun onUsbSerialDisconnectComplete()
    fun onUsbSerialDisconnectError(
        error: UsbSerialDisconnect.UsbSerialDisconnectError?,
        command: File?
    )

    fun onStartContactlessTransactionComplete()
    fun onStartContactlessTransactionError(
        error: StartContactlessTransaction.StartContactlessTransactionError?,
        command: File?
    )

    fun onDisplayTextComplete()
    fun onDisplayTextError(error: DisplayText.DisplayTextError?, command: File?)

    fun onDisplayMediaComplete()
    fun onDisplayMediaError(error: DisplayMedia.DisplayMediaError?, command: File?)

    fun onP2peInitializeComplete()
    fun onP2peInitializeError(error: P2peInitialize.P2peInitializeError?, command: File?)

    fun onGetDynamicTipComplete(tipValue: String?)
    fun onGetDynamicTipError(error: GetDynamicTip.GetDynamicTipError?, command: File?)

    fun onPrintTextComplete()
    fun onPrintTextError(error: PrintText.PrintError?, command: File?)

    fun onP2peImportError(error: P2peImport.P2peImportError?, command: File?)
    fun onP2peImportComplete()

    fun onP2peStatusComplete(dukptKeyState: P2peStatus.DukptKeyState?)
    fun onP2peStatusError(error: P2peStatus.P2peStatusError?, command: File?)

    fun onGetSecurePanComplete()
    fun onGetSecurePanError(error: GetSecurePan.GetSecurePanError?, command: File?)

    /**
     * The PIN block and the KSN are separate nullable Strings, so each one needs its own null
     * check.
     */
    fun onOnlinePinComplete(pinBlock: String?, ksn: String?)
    fun onOnlinePinError(error: OnlinePin.OnlinePinError?, command: File?)

    /**
     * Image printing has no error type of its own and reuses PrintText.PrintError.
     */
    fun onPrintImageComplete()
    fun onPrintImageError(error: PrintText.PrintError?, command: File?)

    /**
     * The read failure callback takes no arguments, so it carries no error detail.
     */
    fun onReadError()
}
