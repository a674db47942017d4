/*
 * Gives each BBDeviceController.BBDeviceControllerListener callback listed here an empty body, so
 * a Walker listener overrides only the events it handles and the rest are silently dropped.
 * WalkerAutoConfig's listener builds on it: it overrides the auto-config, unplug, no-device, error
 * and device-info callbacks and adds the few callbacks this class leaves out. Parameters are
 * declared with explicit nullability, and Kotlin checks the non-null ones on entry.
 */
package com.midavo.mobile.aprivapay.cardreader.bbpos.walker

import android.bluetooth.BluetoothDevice
import com.bbpos.bbdevice.BBDeviceController
import com.bbpos.bbdevice.CAPK
import java.util.ArrayList
import java.util.Hashtable

/**
 * Stays abstract. Interface callbacks not defined here, such as onBTScanTimeout,
 * onReturnFunctionKey and onBTRequestPairing, which WalkerAutoConfig's listener overrides, are
 * left to subclasses.
 */
abstract class WalkerListener: BBDeviceController.BBDeviceControllerListener {
    /**
     * The nullable s accepts null from the SDK. Parameters declared without '?', as in the
     * callbacks that follow, get a Kotlin null check at entry and throw NullPointerException if
     * null is passed.
     */
    override fun onRequestOnlineProcess(s: String?) {
    }

    override fun onWaitingForCard(checkCardMode: BBDeviceController.CheckCardMode) {
    }

    /**
     * Card-reading and transaction callbacks do nothing here, and WalkerAutoConfig does not
     * override them, so card events during an auto-config run change nothing.
     */
    override fun onReturnCheckCardResult(checkCardResult: BBDeviceController.CheckCardResult, hashtable: Hashtable<String, String>) {
    }

    override fun onReturnTransactionResult(transactionResult: BBDeviceController.TransactionResult) {
    }

    override fun onReturnReversalData(s: String) {
    }

    override fun onReturnBatchData(s: String) {
    }

    override fun onRequestSelectApplication(arrayList: ArrayList<String>) {
    }

    override fun onRequestSetAmount() {
    }

    override fun onRequestDisplayText(text: BBDeviceController.DisplayText?, s: String?) {
    }

    override fun onEnterStandbyMode() {
    }

    override fun onReturnNfcDataExchangeResult(isSuccess: Boolean, hashtable: Hashtable<*, *>) {
    }

    override fun onReturnNfcDetectCardResult(nfcDetectCardResult: BBDeviceController.NfcDetectCardResult, hashtable: Hashtable<*, *>) {
    }

    override fun onReturnDisableInputAmountResult(isSuccess: Boolean) {
    }

    override fun onReturnPhoneNumber(phoneEntryResult: BBDeviceController.PhoneEntryResult, s: String) {
    }

    /**
     * WalkerAutoConfig overrides this to move from the device-info phase into auto-config. A
     * subclass that keeps this empty body ignores the reply.
     */
    override fun onReturnDeviceInfo(hashtable: Hashtable<String, String>) {
    }

    override fun onReturnSetPinPadButtonsResult(isSuccess: Boolean) {
    }

    override fun onRequestPrintData(i: Int, isReprint: Boolean) {
    }

    override fun onReturnCancelCheckCardResult(isSuccess: Boolean) {
    }

    override fun onReturnVirtuCryptPEDICommandResult(isSuccess: Boolean, hashtable: Hashtable<*, *>?) {
    }

    override fun onReturnPrintResult(printResult: BBDeviceController.PrintResult) {
    }

    override fun onReturnEncryptDataResult(isSuccess: Boolean, hashtable: Hashtable<*, *>) {
    }

    override fun onRequestTerminalTime() {
    }

    override fun onReturnReadWiFiSettingsResult(isSuccess: Boolean, hashtable: Hashtable<*, *>) {
    }

    /**
     * Overridden by WalkerAutoConfig to end the run as FAIL and report the error's name.
     */
    override fun onAudioAutoConfigError(audioAutoConfigError: BBDeviceController.AudioAutoConfigError) {
    }

    override fun onRequestSelectAccountType() {
    }

    override fun onRequestKeypadResponse() {
    }

    /**
     * Left empty here. WalkerAutoConfig's override both continues the device-info step and fails
     * later phases, so a subclass must override it for errors to have any effect.
     */
    override fun onError(error: BBDeviceController.Error, s: String) {
    }

    override fun onReturnBarcode(s: String) {
    }

    override fun onSessionInitialized() {
    }

    override fun onReturnDisplayPromptResult(displayPromptResult: BBDeviceController.DisplayPromptResult) {
    }

    override fun onReturnPowerOnIccResult(isSuccess: Boolean, s: String, s1: String, i: Int) {
    }

    override fun onReturnApduResult(isSuccess: Boolean, hashtable: Hashtable<*, *>) {
    }

    override fun onDeviceHere(isHere: Boolean) {
    }

    override fun onReturnControlLEDResult(isSuccess: Boolean, s: String) {
    }

    override fun onRequestOtherAmount(type: BBDeviceController.AmountInputType?) {
    }

    override fun onReturnAmountConfirmResult(isConfirmed: Boolean) {
    }

    /**
     * This is display-settings progress, unrelated to auto-config. Auto-config progress arrives
     * through onAudioAutoConfigProgressUpdate further down.
     */
    override fun onReturnUpdateDisplaySettingsProgress(percent: Double) {
    }

    override fun onRequestStartEmv() {
    }

    override fun onReturnReadDisplayStringResult(isSuccess: Boolean, hashtable: Hashtable<*, *>?) {
    }

    override fun onReturnPowerOffIccResult(isSuccess: Boolean) {
    }

    override fun onReturnEncryptPinResult(isSuccess: Boolean, hashtable: Hashtable<*, *>) {
    }

    override fun onReturnAmount(result: BBDeviceController.AmountInputResult?, hashtable: Hashtable<*, *>?) {
    }

    override fun onBTScanStopped() {
    }

    override fun onReturnVasResult(vasResult: BBDeviceController.VASResult, hashtable: Hashtable<*, *>) {
    }

    /**
     * Plugging in is ignored here and by WalkerAutoConfig; only unplugging ends a run.
     */
    override fun onAudioDevicePlugged() {
    }

    override fun onRequestManualPanEntry(type: BBDeviceController.ManualPanEntryType?) {
    }

    override fun onRequestAmountConfirm(hashtable: Hashtable<*, *>?) {
    }

    override fun onReturnUpdateDisplaySettingsResult(isSuccess: Boolean, s: String?) {
    }

    override fun onReturnReadTerminalSettingResult(result: Hashtable<*, *>) {
    }

    override fun onRequestClearDisplay() {
    }

    override fun onReturnReadGprsSettingsResult(isSuccess: Boolean, hashtable: Hashtable<*, *>) {
    }

    override fun onReturnReadDisplaySettingsResult(isSuccess: Boolean, hashtable: Hashtable<*, *>?) {
    }

    override fun onDeviceDisplayingPrompt() {
    }

    override fun onReturnUpdateCAPKResult(isSuccess: Boolean) {
    }

    override fun onUsbConnected() {
    }

    override fun onReturnDisableAccountSelectionResult(isSuccess: Boolean) {
    }

    override fun onReturnEnableInputAmountResult(isSuccess: Boolean) {
    }

    override fun onReturnSetPinPadOrientationResult(isSuccess: Boolean) {
    }

    override fun onReturnVirtuCryptPEDKCommandResult(isSuccess: Boolean, hashtable: Hashtable<*, *>?) {
    }

    override fun onRequestPinEntry(pinEntrySource: BBDeviceController.PinEntrySource) {
    }

    override fun onRequestVirtuCryptPEDIResponse(isSuccess: Boolean, hashtable: Hashtable<*, *>?) {
    }

    override fun onUsbDisconnected() {
    }

    override fun onReturnAccountSelectionResult(accountSelectionResult: BBDeviceController.AccountSelectionResult, i: Int) {
    }

    override fun onReturnEnableAccountSelectionResult(isSuccess: Boolean) {
    }

    override fun onRequestVirtuCryptPEDKResponse(isSuccess: Boolean, hashtable: Hashtable<*, *>?) {
    }

    override fun onRequestDisplayLEDIndicator(contactlessStatus: BBDeviceController.ContactlessStatus) {
    }

    override fun onReturnDebugLog(hashtable: Hashtable<*, *>?) {
    }

    override fun onReturnEmvCardDataResult(isSuccess: Boolean, s: String) {
    }

    override fun onBarcodeReaderDisconnected() {
    }

    override fun onReturnEmvReport(s: String) {
    }

    override fun onRequestFinalConfirm() {
    }

    override fun onBTDisconnected() {
    }

    /**
     * Not overridden by WalkerAutoConfig, so a session error does not end an auto-config run; only
     * onError does.
     */
    override fun onSessionError(sessionError: BBDeviceController.SessionError, s: String) {
    }

    override fun onReturnEmvReportList(hashtable: Hashtable<String, String>) {
    }

    override fun onReturnUpdateDisplayStringResult(isSuccess: Boolean, s: String?) {
    }

    override fun onReturnRemoveCAPKResult(isSuccess: Boolean) {
    }

    override fun onReturnInjectSessionKeyResult(isSuccess: Boolean, hashtable: Hashtable<*, *>) {
    }

    override fun onReturnCAPKDetail(capk: CAPK) {
    }

    /**
     * config is nullable to match WalkerAutoConfig's override, which treats null the same as an
     * empty string.
     */
    override fun onAudioAutoConfigCompleted(isSuccess: Boolean, config: String?) {
    }

    override fun onBTReturnScanResults(list: List<BluetoothDevice>) {
    }

    override fun onReturnCAPKList(list: List<CAPK>) {
    }

    override fun onReturnUpdateTerminalSettingsResult(hashtable: Hashtable<*, *>?) {
    }

    override fun onSerialDisconnected() {
    }

    override fun onReturnUpdateWiFiSettingsResult(isSuccess: Boolean, hashtable: Hashtable<*, *>) {
    }

    override fun onPrintDataCancelled() {
    }

    override fun onWaitingReprintOrPrintNext() {
    }

    /**
     * WalkerAutoConfig overrides this to fail a run whenever the audio device is removed.
     */
    override fun onAudioDeviceUnplugged() {
    }

    override fun onReturnUpdateGprsSettingsResult(isSuccess: Boolean, hashtable: Hashtable<*, *>) {
    }

    override fun onReturnCAPKLocation(s: String?) {
    }

    override fun onHardwareFunctionalTestResult(i: Int, i1: Int, s: String?) {
    }

    override fun onReturnUpdateTerminalSettingResult(terminalSettingStatus: BBDeviceController.TerminalSettingStatus) {
    }

    /**
     * WalkerAutoConfig overrides this to fail a run when no audio device is found.
     */
    override fun onNoAudioDeviceDetected() {
    }

    /**
     * Battery, power and print callbacks from here on stay empty and are not overridden by
     * WalkerAutoConfig.
     */
    override fun onBatteryLow(batteryStatus: BBDeviceController.BatteryStatus) {
    }

    override fun onBTConnected(bluetoothDevice: BluetoothDevice) {
    }

    override fun onPowerDown() {
    }

    override fun onDeviceResetAlert(i: Int) {
    }

    /**
     * reason is nullable, so a reset reported without a reason is accepted.
     */
    override fun onDeviceReset(isSuccess: Boolean, reason: BBDeviceController.DeviceResetReason?) {
    }

    override fun onPowerConnected(source: BBDeviceController.PowerSource?, status: BBDeviceController.BatteryStatus?) {
    }

    override fun onPowerButtonPressed() {
    }

    override fun onPowerDisconnected(source: BBDeviceController.PowerSource?) {
    }

    override fun onSerialConnected() {
    }

    override fun onPrintDataEnd() {
    }

    /**
     * WalkerAutoConfig overrides this to repost its status with the new percent while keeping the
     * phase.
     */
    override fun onAudioAutoConfigProgressUpdate(percent: Double) {
    }

    override fun onBarcodeReaderConnected() {
    }

    override fun onRequestDisplayAsterisk(s: String?, i: Int) {
    }

    override fun onRequestProduceAudioTone(contactlessStatusTone: BBDeviceController.ContactlessStatusTone) {
    }

    override fun onReturnEmvCardNumber(isSuccess: Boolean, s: String) {
    }

    /**
     * PIN entry results carry a non-null table, so a null table from the SDK would throw at entry.
     */
    override fun onReturnPinEntryResult(pinEntryResult: BBDeviceController.PinEntryResult, hashtable: Hashtable<*, *>) {
    }

    override fun onReturnReadAIDResult(hashtable: Hashtable<*, *>) {
    }

    /**
     * The table here is nullable, unlike in onReturnReadAIDResult just above.
     */
    override fun onReturnUpdateAIDResult(hashtable: Hashtable<*, *>?) {
    }
}
