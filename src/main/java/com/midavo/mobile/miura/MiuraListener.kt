/*
 * Gives every callback overridden here an empty body, so a subclass can override only the reader
 * events it needs and leave the rest doing nothing. The callbacks fall into three groups: decision
 * and status callbacks, unsolicited notices such as battery, card, device and key changes, and
 * per-command results. Most commands come as a Complete/Error pair: the Complete side carries the
 * parsed result, and the Error side carries a command-specific error value plus a nullable File.
 * No state is kept here, so a subclass must hold any state it needs between calls.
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

/**
 * Abstract, so it must be subclassed before use. No override here reads its arguments, returns a
 * value or calls another method, so any callback a subclass leaves alone simply drops its event.
 */
abstract class MiuraListener : IMiuraListener {

    /**
     * The default ignores the decision string, so a subclass that must act on the prompt has to
     * override this.
     */
    override fun onDecisionRequired(decision: String?) {
    }

    override fun onStatusUpdate(status: String?) {
    }

    override fun onUnsolicitedBatteryStatusChange(batteryStatusInfo: BatteryStatusInfo?) {
    }

    /**
     * Unlike the other unsolicited callbacks, this one takes a non-null CardStatusInfo, so an
     * override need not null-check it.
     */
    override fun onUnsolicitedCardStatusChange(cardStatusInfo: CardStatusInfo) {
    }

    override fun onUnsolicitedDeviceStatusChange(deviceStatusInfo: DeviceStatusInfo?) {
    }

    override fun onUnsolicitedKeyPressed(keyPressedInfo: KeyPressedInfo?) {
    }

    /**
     * Each error callback in this class passes a nullable File, so an override must handle null
     * before reading it.
     */
    override fun onEmvTransactionError(transactionError: TransactionError?, file: File?) {
    }

    /**
     * Both arguments are non-null, int-keyed SparseArray<TlvMap> values, and the default leaves
     * them untouched.
     */
    override fun onFilterAidList(aids: SparseArray<TlvMap>, blockedAids: SparseArray<TlvMap>) {
    }

    /**
     * onReceivedTc, onReceivedAac and onReceivedArqc each receive a non-null tlv String, and each
     * default discards it.
     */
    override fun onReceivedTc(tlv: String) {
    }

    override fun onReceivedAac(tlv: String) {
    }

    override fun onReceivedArqc(tlv: String) {
    }

    /**
     * The list itself may be null, and each Pair holds two Strings. The default picks nothing from
     * it.
     */
    override fun onAidDecisionRequired(aidList: ArrayList<Pair<String, String>>?) {
    }

    override fun onRequestKeyInjection() {
    }

    override fun onTRMDecisionRequired(blockedAids: TlvMap?) {
    }

    /**
     * onReadError takes no arguments, unlike onReadBinaryError below, which carries a
     * ReadBinaryError and a File.
     */
    override fun onReadError() {
    }

    override fun onReadBinaryError(error: ReadBinary.ReadBinaryError, file: File?) {
    }

    override fun onReadBinaryComplete(data: ByteArray) {
    }

    override fun onAbortComplete() {
    }

    override fun onAbortError(abortError: Abort.AbortError?, file: File?) {
    }

    /**
     * batteryPercent is a non-null Int even when batteryState is null, so the two values must be
     * checked separately.
     */
    override fun onBatteryStatusComplete(batteryState: BatteryStatus.BatteryState?, batteryPercent: Int) {
    }

    override fun onBatteryStatusError(batteryStatusError: BatteryStatus.BatteryStatusError?, file: File?) {
    }

    override fun onConfigureImageComplete() {
    }

    override fun onConfigureImageError(configureImageError: ConfigureImage.ConfigureImageError?, file: File?) {
    }

    override fun onDisplayImageComplete() {
    }

    override fun onDisplayImageError(error: DisplayImage.DisplayImageError, file: File?) {
    }

    override fun onDisplayTextComplete() {
    }

    override fun onDisplayTextError(displayTextError: DisplayText.DisplayTextError?, file: File?) {
    }

    override fun onDisplayMediaComplete() {
    }

    override fun onDisplayMediaError(displayMediaError: DisplayMedia.DisplayMediaError?, file: File?) {
    }

    override fun onStartContactlessTransactionComplete() {
    }

    override fun onStartContactlessTransactionError(startContactlessTransactionError: StartContactlessTransaction.StartContactlessTransactionError?, file: File?) {
    }

    /**
     * The configuration map may be null, so an override should handle null apart from an empty
     * map.
     */
    override fun onGetConfigurationComplete(dictionary: Map<String, String>?) {
    }

    override fun onGetConfigurationError(getConfigurationError: GetConfiguration.GetConfigurationError?, file: File?) {
    }

    override fun onStreamBinaryComplete(imagePath: String?) {
    }

    override fun onStreamBinaryError(error: StreamBinary.StreamBinaryError, file: File?) {
    }

    override fun onGetContactlessHashValuesComplete(tlvPairs: Map<String, String>?) {
    }

    override fun onGetContactlessHashValuesError(getContactlessHashValuesError: GetContactlessHashValues.GetContactlessHashValuesError?, file: File?) {
    }

    override fun onGetEmvHashValuesComplete(tlvEmvHashValues: String?) {
    }

    override fun onGetEmvHashValuesError(getEmvHashValuesError: GetEmvHashValues.GetEmvHashValuesError?, file: File?) {
    }

    override fun onP2peInitializeComplete() {
    }

    override fun onP2peInitializeError(p2peInitializeError: P2peInitialize.P2peInitializeError?, file: File?) {
    }

    /**
     * The result is a nullable P2peStatus.DukptKeyState rather than a map or string.
     */
    override fun onP2peStatusComplete(p2peDukptKeyState: P2peStatus.DukptKeyState?) {
    }

    override fun onP2peStatusError(p2peStatusError: P2peStatus.P2peStatusError?, file: File?) {
    }

    /**
     * Both ksn and encryptedPinBlock are nullable Strings, and either may arrive as null on its
     * own.
     */
    override fun onOnlinePinComplete(ksn: String?, encryptedPinBlock: String?) {
    }

    override fun onOnlinePinError(onlinePinError: OnlinePin.OnlinePinError?, file: File?) {
    }

    override fun onP2peImportComplete() {
    }

    override fun onP2peImportError(p2peImportError: P2peImport.P2peImportError?, file: File?) {
    }

    override fun onGetNextTransactionSequenceCounterComplete() {
    }

    override fun onGetNextTransactionSequenceCounterError(getNextTransactionSequenceCounterError: GetNextTransactionSequenceCounter.GetNextTransactionSequenceCounterError?, file: File?) {
    }

    override fun onPrintTextComplete() {
    }

    override fun onPrintTextError(printError: PrintText.PrintError?, file: File?) {
    }

    override fun onPrintImageComplete() {
    }

    /**
     * Image printing reuses PrintText.PrintError, so one error handler can serve both this
     * callback and onPrintTextError.
     */
    override fun onPrintImageError(printError: PrintText.PrintError?, file: File?) {
    }

    override fun onGetDynamicTipComplete(transactionTip: String?) {
    }

    override fun onGetDynamicTipError(dynamicTipError: GetDynamicTip.GetDynamicTipError?, file: File?) {
    }

    /**
     * numericData is a non-null BigDecimal, so an override can use compareTo on it without a null
     * check.
     */
    override fun onGetNumericDataComplete(numericData: BigDecimal) {
    }

    override fun onGetNumericDataError(getNumericDataError: GetNumericData.GetNumericDataError?, file: File?) {
    }

    override fun onUpdateBinaryComplete() {
    }

    override fun onUpdateBinaryError(updateBinaryError: UpdateBinary.UpdateBinaryError?, file: File?) {
    }

    /**
     * onResetDeviceComplete and onGetDeviceInfoComplete both pass a non-null Map<String, String>,
     * so one handler can process either result.
     */
    override fun onResetDeviceComplete(versionInformation: Map<String, String>) {
    }

    override fun onResetDeviceError(error: ResetDevice.ResetDeviceError, file: File?) {
    }

    override fun onGetDeviceInfoComplete(versionInformation: Map<String, String>) {
    }

    override fun onGetDeviceInfoError(getDeviceInfoError: GetDeviceInfo.GetDeviceInfoError?, file: File?) {
    }

    override fun onGetSecurePanComplete() {
    }

    override fun onGetSecurePanError(getSecurePanError: GetSecurePan.GetSecurePanError?, file: File?) {
    }

    /**
     * The menu type and the chosen option are both non-null. The matching error callback also
     * passes the MenuType, so an override can tell which menu failed.
     */
    override fun onGetMenuOptionComplete(type: GetMenuOption.MenuType, selectedOption: GetMenuOption.Option) {
    }

    override fun onGetMenuOptionError(type: GetMenuOption.MenuType, getMenuOptionError: GetMenuOption.MenuError?, file: File?) {
    }

    override fun onSystemLogComplete() {
    }

    override fun onSystemLogError(error: SystemLog.SystemLogError, file: File?) {
    }

    /**
     * systemClock may be null, and utcTime is a separate flag passed with it.
     */
    override fun onSystemClockComplete(systemClock: Date?, utcTime: Boolean) {
    }

    override fun onSystemClockError(systemClockError: SystemClock.SystemClockError?, file: File?) {
    }

    override fun onSelectFileComplete(fileLenInBytes: Int) {
    }

    override fun onSelectFileError(error: SelectFile.SelectFileError, file: File?) {
    }

    override fun onUsbSerialDisconnectComplete() {
    }

    /**
     * This is the last Complete/Error pair. Like the others, its default ignores both the error
     * value and the File.
     */
    override fun onUsbSerialDisconnectError(usbSerialDisconnectError: UsbSerialDisconnect.UsbSerialDisconnectError?, file: File?) {
    }
}
