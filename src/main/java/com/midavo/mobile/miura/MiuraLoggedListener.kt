/*
 * Wraps an optional IMiuraListener and, for each callback declared here, writes one debug line and
 * then hands the same arguments to the wrapped listener unchanged. The logger comes from the
 * MiuraController singleton on every call; it is not kept in a field, so the controller must be
 * reachable whenever a callback arrives. Callbacks whose result is a string map also log one extra
 * line per entry, and onReadBinaryComplete logs only a byte count. Logging always comes before
 * forwarding, and a null wrapped listener turns each callback into a log line only. The only state
 * is the wrapped listener reference.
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
import java.util.Date

/**
 * Provides a convenient way of logging callbacks from the Miura Controller.
 */
class MiuraLoggedListener (private val mMiuraListener: IMiuraListener?) : IMiuraListener {

    override fun onAbortComplete() {
        // The logger is fetched through getInstance() at call time, so this wrapper keeps no
        // reference to the controller or its logger between callbacks.
        MiuraController.getInstance().logger.d(LOG_TAG, "onAbortComplete()")

        // The safe call skips forwarding when no listener was supplied. Because the log line is
        // written first, it appears even if the delegate later throws.
        mMiuraListener?.onAbortComplete()
    }

    override fun onAbortError(e: Abort.AbortError?, errorImage: File?) {
        // The template calls the error's toString(); a null error prints as the text null, for
        // example onAbortError(null).
        MiuraController.getInstance().logger.d(LOG_TAG, "onAbortError($e)")

        // errorImage is passed through but never logged, whether or not it is null.
        mMiuraListener?.onAbortError(e, errorImage)
    }

    override fun onAidDecisionRequired(aids: ArrayList<Pair<String, String>>?) {
        // Only the method name is logged; the list of pairs goes to the delegate without being
        // printed.
        MiuraController.getInstance().logger.d(LOG_TAG, "onAidDecisionRequired()")

        mMiuraListener?.onAidDecisionRequired(aids)
    }

    override fun onBatteryStatusComplete(status: BatteryStatus.BatteryState?, percentPower: Int) {
        // Both values are printed; with percentPower 80 the line ends in ", 80)", and a null
        // status prints as null.
        MiuraController.getInstance().logger.d(LOG_TAG, "onBatteryStatusComplete($status, $percentPower)")

        mMiuraListener?.onBatteryStatusComplete(status, percentPower)
    }

    override fun onBatteryStatusError(e: BatteryStatus.BatteryStatusError?, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onBatteryStatusError($e)")

        mMiuraListener?.onBatteryStatusError(e, errorImage)
    }

    override fun onConfigureImageComplete() {
        MiuraController.getInstance().logger.d(LOG_TAG, "onConfigureImageComplete()")

        mMiuraListener?.onConfigureImageComplete()
    }

    override fun onConfigureImageError(e: ConfigureImage.ConfigureImageError?, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onConfigureImageError($e)")

        mMiuraListener?.onConfigureImageError(e, errorImage)
    }

    override fun onDecisionRequired(question: String?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onDecisionRequired($question)")

        mMiuraListener?.onDecisionRequired(question)
    }

    override fun onDisplayImageComplete() {
        MiuraController.getInstance().logger.d(LOG_TAG, "onDisplayImageComplete()")

        mMiuraListener?.onDisplayImageComplete()
    }

    /**
     * error is declared non-null. A Java caller that passes null fails at entry from Kotlin's
     * parameter check, before anything is logged or forwarded.
     */
    override fun onDisplayImageError(error: DisplayImage.DisplayImageError, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onDisplayImageError($error)")

        mMiuraListener?.onDisplayImageError(error, errorImage)
    }

    override fun onDisplayMediaComplete() {
        MiuraController.getInstance().logger.d(LOG_TAG, "onDisplayMediaComplete()")

        mMiuraListener?.onDisplayMediaComplete()
    }

    override fun onDisplayMediaError(e: DisplayMedia.DisplayMediaError?, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onDisplayMediaError($e)")

        mMiuraListener?.onDisplayMediaError(e, errorImage)
    }

    override fun onDisplayTextComplete() {
        MiuraController.getInstance().logger.d(LOG_TAG, "onDisplayTextComplete()")

        mMiuraListener?.onDisplayTextComplete()
    }

    override fun onDisplayTextError(e: DisplayText.DisplayTextError?, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onDisplayTextError($e)")

        mMiuraListener?.onDisplayTextError(e, errorImage)
    }

    override fun onEmvTransactionError(e: TransactionError?, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onEmvTransactionError($e)")

        mMiuraListener?.onEmvTransactionError(e, errorImage)
    }

    override fun onFilterAidList(aidList: SparseArray<TlvMap>, blacklisted: SparseArray<TlvMap>) {
        // Neither SparseArray is logged. Both are non-null parameters, so the same entry check
        // applies to Java callers.
        MiuraController.getInstance().logger.d(LOG_TAG, "onFilterAidList()")

        mMiuraListener?.onFilterAidList(aidList, blacklisted)
    }

    override fun onGetConfigurationComplete(configuration: Map<String, String>?) {
        // The header line carries no data. The map contents follow as separate lines below.
        MiuraController.getInstance().logger.d(LOG_TAG, "onGetConfigurationComplete( -- SEE DATA-- )")

        // For a null map the let block is skipped: only the header is logged, and null is still
        // forwarded.
        configuration?.let {
            // Entries are logged in the map's own iteration order. For {"A":"1","B":"2"} the lines
            // are "-> A : 1" and then "-> B : 2". The parameter can be used directly because the
            // null check above smart-casts it.
            for ((confKey, confVal) in configuration) {
                MiuraController.getInstance().logger.d(LOG_TAG, "-> $confKey : $confVal")
            }
        }

        mMiuraListener?.onGetConfigurationComplete(configuration)
    }

    override fun onGetConfigurationError(e: GetConfiguration.GetConfigurationError?, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onGetConfigurationError($e)")

        mMiuraListener?.onGetConfigurationError(e, errorImage)
    }

    override fun onGetContactlessHashValuesComplete(hashValues: Map<String, String>?) {
        // This header deliberately leaves its parenthesis open. The per-entry lines follow, and a
        // final ")" line closes the group.
        MiuraController.getInstance().logger.d(LOG_TAG, "onGetContactlessHashValuesComplete(")

        hashValues?.let {
            // Each value is looked up by key again rather than taken from an entry. For
            // {"K1":"H1"} the line reads "-> Id: K1, Version Hash: H1".
            for (id in hashValues.keys) {
                MiuraController.getInstance().logger.d(LOG_TAG, "-> Id: $id, Version Hash: ${hashValues[id]}")
            }
        }

        // Written even when the map is null, so a null result logs just the opening header and
        // this closing line.
        MiuraController.getInstance().logger.d(LOG_TAG, ")")

        mMiuraListener?.onGetContactlessHashValuesComplete(hashValues)
    }

    override fun onGetContactlessHashValuesError(e: GetContactlessHashValues.GetContactlessHashValuesError?, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onGetContactlessHashValuesError($e)")

        mMiuraListener?.onGetContactlessHashValuesError(e, errorImage)
    }

    override fun onGetDeviceInfoComplete(versionInformation: Map<String, String>) {
        // versionInformation is non-null here, so there is no guard. An empty map logs only this
        // header line.
        MiuraController.getInstance().logger.d(LOG_TAG, "onGetDeviceInfoComplete( -- SEE DATA-- )")

        for ((confKey, confVal) in versionInformation) {
            MiuraController.getInstance().logger.d(LOG_TAG, "-> $confKey : $confVal")
        }

        mMiuraListener?.onGetDeviceInfoComplete(versionInformation)

    }

    override fun onGetDeviceInfoError(e: GetDeviceInfo.GetDeviceInfoError?, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onGetDeviceInfoError($e)")

        mMiuraListener?.onGetDeviceInfoError(e, errorImage)
    }

    override fun onGetDynamicTipComplete(tipPercentage: String?) {
        // The tip value is printed as received; null prints as null.
        MiuraController.getInstance().logger.d(LOG_TAG, "onGetDynamicTipComplete($tipPercentage)")

        mMiuraListener?.onGetDynamicTipComplete(tipPercentage)
    }

    override fun onGetDynamicTipError(e: GetDynamicTip.GetDynamicTipError?, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onGetDynamicTipError($e)")

        mMiuraListener?.onGetDynamicTipError(e, errorImage)
    }


    override fun onGetEmvHashValuesComplete(hashValues: String?) {
        // The whole hash string is printed in a single line, however long it is.
        MiuraController.getInstance().logger.d(LOG_TAG, "onGetEmvHashValuesComplete($hashValues)")

        mMiuraListener?.onGetEmvHashValuesComplete(hashValues)
    }

    override fun onGetEmvHashValuesError(e: GetEmvHashValues.GetEmvHashValuesError?, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onGetEmvHashValuesError($e)")

        mMiuraListener?.onGetEmvHashValuesError(e, errorImage)
    }

    override fun onGetMenuOptionComplete(type: GetMenuOption.MenuType, selectedOption: GetMenuOption.Option) {
        // Only selectedOption.type is logged; the menu type parameter is not logged.
        // selectedOption is non-null, so the property read needs no safe call.
        MiuraController.getInstance().logger.d(LOG_TAG, "onGetMenuOptionComplete(" + selectedOption.type + ")")

        mMiuraListener?.onGetMenuOptionComplete(type, selectedOption)
    }

    override fun onGetMenuOptionError(type: GetMenuOption.MenuType, e: GetMenuOption.MenuError?, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onGetMenuOptionError($e)")

        mMiuraListener?.onGetMenuOptionError(type, e, errorImage)
    }

    override fun onGetNextTransactionSequenceCounterComplete() {
        MiuraController.getInstance().logger.d(LOG_TAG, "onGetNextTransactionSequenceCounterComplete()")

        mMiuraListener?.onGetNextTransactionSequenceCounterComplete()
    }

    override fun onGetNextTransactionSequenceCounterError(e: GetNextTransactionSequenceCounter.GetNextTransactionSequenceCounterError?, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onGetNextTransactionSequenceCounterError($e)")

        mMiuraListener?.onGetNextTransactionSequenceCounterError(e, errorImage)
    }

    override fun onGetNumericDataComplete(numericData: BigDecimal) {
        // The BigDecimal result is not written to the log, only the method name.
        MiuraController.getInstance().logger.d(LOG_TAG, "onGetNumericDataComplete()")

        mMiuraListener?.onGetNumericDataComplete(numericData)
    }

    override fun onGetNumericDataError(e: GetNumericData.GetNumericDataError?, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onGetNumericDataError($e)")

        mMiuraListener?.onGetNumericDataError(e, errorImage)
    }

    override fun onGetSecurePanComplete() {
        MiuraController.getInstance().logger.d(LOG_TAG, "onGetSecurePanComplete()")

        mMiuraListener?.onGetSecurePanComplete()
    }

    override fun onGetSecurePanError(e: GetSecurePan.GetSecurePanError?, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onGetSecurePanError($e)")

        mMiuraListener?.onGetSecurePanError(e, errorImage)
    }

    override fun onOnlinePinComplete(pinBlock: String?, pinKsn: String?) {
        // Neither the PIN block nor the KSN appears in the log line. Both are forwarded unchanged,
        // nulls included.
        MiuraController.getInstance().logger.d(LOG_TAG, "onOnlinePinComplete()")

        mMiuraListener?.onOnlinePinComplete(pinBlock, pinKsn)
    }

    override fun onOnlinePinError(e: OnlinePin.OnlinePinError?, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onOnlinePinError($e)")

        mMiuraListener?.onOnlinePinError(e, errorImage)
    }

    override fun onP2peImportComplete() {
        MiuraController.getInstance().logger.d(LOG_TAG, "onP2peImportComplete()")

        mMiuraListener?.onP2peImportComplete()
    }

    override fun onP2peImportError(e: P2peImport.P2peImportError?, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onP2peImportError($e)")

        mMiuraListener?.onP2peImportError(e, errorImage)
    }

    override fun onP2peInitializeComplete() {
        MiuraController.getInstance().logger.d(LOG_TAG, "onP2peInitializeComplete()")

        mMiuraListener?.onP2peInitializeComplete()
    }

    override fun onP2peInitializeError(e: P2peInitialize.P2peInitializeError?, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onP2peInitializeError($e)")

        mMiuraListener?.onP2peInitializeError(e, errorImage)
    }

    override fun onP2peStatusComplete(state: P2peStatus.DukptKeyState?) {
        // The DUKPT key state is printed through its toString(); null prints as null.
        MiuraController.getInstance().logger.d(LOG_TAG, "onP2peStatusComplete($state)")

        mMiuraListener?.onP2peStatusComplete(state)
    }

    override fun onP2peStatusError(e: P2peStatus.P2peStatusError?, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onP2peStatusError($e)")

        mMiuraListener?.onP2peStatusError(e, errorImage)
    }

    override fun onPrintImageComplete() {
        MiuraController.getInstance().logger.d(LOG_TAG, "onPrintImageComplete()")

        mMiuraListener?.onPrintImageComplete()
    }

    /**
     * Image and text printing share PrintText.PrintError, so only the method name in the log line
     * distinguishes the two failures.
     */
    override fun onPrintImageError(e: PrintText.PrintError?, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onPrintImageError($e)")

        mMiuraListener?.onPrintImageError(e, errorImage)
    }

    override fun onPrintTextComplete() {
        MiuraController.getInstance().logger.d(LOG_TAG, "onPrintTextComplete()")

        mMiuraListener?.onPrintTextComplete()
    }

    override fun onPrintTextError(e: PrintText.PrintError?, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onPrintTextError($e)")

        mMiuraListener?.onPrintTextError(e, errorImage)
    }

    override fun onReadBinaryComplete(data: ByteArray) {
        // Only the length is logged, never the bytes. For a 256-byte array the line reads
        // "onReadBinaryComplete()  256 bytes read", with two spaces after the parentheses.
        val size = data.size
        MiuraController.getInstance().logger.d(LOG_TAG, "onReadBinaryComplete()  $size bytes read")

        mMiuraListener?.onReadBinaryComplete(data)
    }

    override fun onReadBinaryError(error: ReadBinary.ReadBinaryError, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onReadBinaryError($error)")

        mMiuraListener?.onReadBinaryError(error, errorImage)
    }

    override fun onReadError() {
        // This callback carries no arguments, so the log line is the method name alone.
        MiuraController.getInstance().logger.d(LOG_TAG, "onReadError()")

        mMiuraListener?.onReadError()
    }

    override fun onReceivedAac(tlv: String) {
        // The AAC TLV string is not logged. The ARQC and TC callbacks below follow the same rule.
        MiuraController.getInstance().logger.d(LOG_TAG, "onReceivedAac()")

        mMiuraListener?.onReceivedAac(tlv)
    }

    override fun onReceivedArqc(tlv: String) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onReceivedArqc()")

        mMiuraListener?.onReceivedArqc(tlv)
    }

    override fun onReceivedTc(tlv: String) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onReceivedTc()")

        mMiuraListener?.onReceivedTc(tlv)
    }

    override fun onRequestKeyInjection() {
        // No data accompanies this request; it is logged and forwarded as is.
        MiuraController.getInstance().logger.d(LOG_TAG, "onRequestKeyInjection()")

        mMiuraListener?.onRequestKeyInjection()
    }

    override fun onResetDeviceComplete(versionInformation: Map<String, String>) {
        // Same per-entry logging as onGetDeviceInfoComplete. The map is non-null, and an empty map
        // yields only the header.
        MiuraController.getInstance().logger.d(LOG_TAG, "onResetDeviceComplete( -- SEE DATA-- )")

        for ((confKey, confVal) in versionInformation) {
            MiuraController.getInstance().logger.d(LOG_TAG, "-> $confKey : $confVal")
        }

        mMiuraListener?.onResetDeviceComplete(versionInformation)
    }

    override fun onResetDeviceError(error: ResetDevice.ResetDeviceError, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onResetDeviceError($error)")

        mMiuraListener?.onResetDeviceError(error, errorImage)
    }

    override fun onSelectFileComplete(fileLength: Int) {
        // The file length is printed as a plain Int, for example onSelectFileComplete(1024).
        MiuraController.getInstance().logger.d(LOG_TAG, "onSelectFileComplete($fileLength)")

        mMiuraListener?.onSelectFileComplete(fileLength)
    }

    override fun onSelectFileError(error: SelectFile.SelectFileError, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onSelectFileError($error)")

        mMiuraListener?.onSelectFileError(error, errorImage)
    }

    override fun onStartContactlessTransactionComplete() {
        // No result data is passed, so only the name is logged.
        MiuraController.getInstance().logger.d(LOG_TAG, "onStartContactlessTransactionComplete()")

        mMiuraListener?.onStartContactlessTransactionComplete()

    }

    override fun onStartContactlessTransactionError(e: StartContactlessTransaction.StartContactlessTransactionError?, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onStartContactlessTransactionError($e)")

        mMiuraListener?.onStartContactlessTransactionError(e, errorImage)
    }

    override fun onStatusUpdate(status: String?) {
        // Unlike most callbacks, the status text itself is not logged; only the method name is.
        MiuraController.getInstance().logger.d(LOG_TAG, "onStatusUpdate()")

        mMiuraListener?.onStatusUpdate(status)
    }

    override fun onStreamBinaryComplete(md5CheckSum: String?) {
        // The MD5 checksum string is forwarded but not logged.
        MiuraController.getInstance().logger.d(LOG_TAG, "onStreamBinaryComplete()")

        mMiuraListener?.onStreamBinaryComplete(md5CheckSum)
    }

    override fun onStreamBinaryError(error: StreamBinary.StreamBinaryError, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onStreamBinaryError($error)")

        mMiuraListener?.onStreamBinaryError(error, errorImage)
    }

    override fun onSystemClockComplete(clock: Date?, successful: Boolean) {
        // The Date prints through its toString() and the flag as true or false. A null clock
        // prints as null, e.g. "onSystemClockComplete(null, false)".
        MiuraController.getInstance().logger.d(LOG_TAG, "onSystemClockComplete($clock, $successful)")

        mMiuraListener?.onSystemClockComplete(clock, successful)
    }

    override fun onSystemClockError(e: SystemClock.SystemClockError?, errorImage: File?) {
        MiuraController.getInstance().logger.d(LOG_TAG, "onSystemClockError($e)")

        mMiuraListener?.onSystemClockError(e, errorImage)
    }

    override fun onSystemLogComplete() {
        MiuraController.getInstance().logger.d(LOG_TAG, "onSystemLogComplete()")

        mMiuraListener?.onSystemLogComplete()
    }

    override fun onSystemLogError(error: SystemLog.SystemLogError, errorImage: File?) {
        // error is non-null; a null from a Java caller fails before logging.
        MiuraController.getInstance().logger.d(LOG_TAG, "onSystemLogError($error)")

        mMiuraListener?.onSystemLogError(error, errorImage)
    }

    override fun onTRMDecisionRequired(map: TlvMap?) {
        // The TlvMap is not logged; it is forwarded unchanged, null included.
        MiuraController.getInstance().logger.d(LOG_TAG, "onTRMDecisionRequired()")

        mMiuraListener?.onTRMDecisionRequired(map)
    }

    override fun onUnsolicitedBatteryStatusChange(batteryStatusInfo: BatteryStatusInfo?) {
        // The whole info object is printed through its toString(); null prints as null.
        MiuraController.getInstance().logger.d(LOG_TAG, "onUnsolicitedBatteryStatusChange($batteryStatusInfo)")

        mMiuraListener?.onUnsolicitedBatteryStatusChange(batteryStatusInfo)
    }

    override fun onUnsolicitedCardStatusChange(cardStatusInfo: CardStatusInfo) {
        // cardStatusInfo is non-null, so the template always prints the object's own toString()
        // text.
        MiuraController.getInstance().logger.d(LOG_TAG, "onUnsolicitedCardStatusChange($cardStatusInfo)")

        mMiuraListener?.onUnsolicitedCardStatusChange(cardStatusInfo)
    }

    override fun onUnsolicitedDeviceStatusChange(deviceStatusInfo: DeviceStatusInfo?) {
        // Only the status field is logged. When deviceStatusInfo is null the safe call yields
        // null, and the line reads onUnsolicitedDeviceStatusChange(null).
        MiuraController.getInstance().logger.d(LOG_TAG, "onUnsolicitedDeviceStatusChange(" + deviceStatusInfo?.status + ")")

        mMiuraListener?.onUnsolicitedDeviceStatusChange(deviceStatusInfo)
    }

    override fun onUnsolicitedKeyPressed(keyPressedInfo: KeyPressedInfo?) {
        // The key info is printed through toString(); null prints as null.
        MiuraController.getInstance().logger.d(LOG_TAG, "onUnsolicitedKeyPressed($keyPressedInfo)")

        mMiuraListener?.onUnsolicitedKeyPressed(keyPressedInfo)
    }

    override fun onUpdateBinaryComplete() {
        // No result is passed; the name is logged and the call forwarded.
        MiuraController.getInstance().logger.d(LOG_TAG, "onUpdateBinaryComplete()")

        mMiuraListener?.onUpdateBinaryComplete()
    }

    override fun onUpdateBinaryError(e: UpdateBinary.UpdateBinaryError?, errorImage: File?) {
        // The error prints through toString(); the errorImage file is forwarded but not logged.
        MiuraController.getInstance().logger.d(LOG_TAG, "onUpdateBinaryError($e)")

        mMiuraListener?.onUpdateBinaryError(e, errorImage)
    }

    override fun onUsbSerialDisconnectComplete() {
        // No data accompanies completion, so only the name is logged.
        MiuraController.getInstance().logger.d(LOG_TAG, "onUsbSerialDisconnectComplete()")

        mMiuraListener?.onUsbSerialDisconnectComplete()
    }

    override fun onUsbSerialDisconnectError(e: UsbSerialDisconnect.UsbSerialDisconnectError?, errorImage: File?) {
        // Logged and forwarded like the other error callbacks; a null error prints as null.
        MiuraController.getInstance().logger.d(LOG_TAG, "onUsbSerialDisconnectError($e)")

        mMiuraListener?.onUsbSerialDisconnectError(e, errorImage)
    }

    companion object {
        /**
         * One tag is shared by every line this wrapper writes, so all of its output can be
         * filtered under it.
         */
        private const val LOG_TAG = "Miura"
    }
}
