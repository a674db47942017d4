/*
 * Gives every reader one contract in which almost every step has a default, so an implementation
 * must supply only start, stop and isConnected. Most defaults forward along chains that end in an
 * empty hook: abort and cancelTransaction reach cancel, startSession reaches onEmvReadStarted, and
 * postEmvData reaches sendOnlineProcessResult. Because each link is a virtual call, overriding the
 * last link of a chain makes every name above it reach the reader's code, while overriding a
 * middle link skips the links below it.
 */
package com.midavo.mobile.aprivapay.cardreader

import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale

/**
 * Common set of reader operations, so callers can drive any reader type through this one
 * interface.
 *
 * Each reader names some steps its own way (sendTlv, sendOnlineProcessResult, selectAid ...); the
 * default of the name CardReaderFlowController calls hands on to the reader's own name, so each
 * reader overrides only what it does.
 */
interface IReaderFlowController {

    /**
     * Readiness, availability and activity all default to the connection state, so a reader that
     * only knows whether it is connected answers all of them.
     */
    fun isReaderActive(): Boolean = isConnected()
    fun start()
    fun stop()
    fun cancelTransaction() = abortTransaction()
    fun isConnected(): Boolean
    fun getReaderDetails(): MutableList<MutableMap<String, String>> = mutableListOf()
    fun initReader() {}
    fun clearReader() {}
    fun startSession() = startTransaction()
    fun startSale(sale: Sale) = onSaleChanged(sale)
    fun isSessionActive(): Boolean = isTransactionInProgress()
    fun startDetection() = start()
    fun isCardInField(): Boolean = false
    fun setPaymentNote(note: String) {}
    fun scan(completion: ((Any) -> Unit)?) {}
    fun abort() = abortTransaction()
    fun resetReader() {}
    fun setCardLanguage(language: String) = onCardLanguage(language)
    /**
     * The listener is told when the reader asks for the AID again.
     */
    fun selectAid(index: Int, retryOnFail: CardReaderFlowController.OnAidSelectionRetry) = onAidSelectionRetry(index, retryOnFail)
    /**
     * A null listener still installs a callback, one that does nothing; the callback's argument is
     * dropped before the listener runs.
     */
    fun setCancelListener(listener: (() -> Unit)?) = setCancelCallback { listener?.invoke() }
    fun isTapEnabled(): Boolean = false

    // The reader's own names for the steps above, each with nothing to do by default.
    fun onCardLanguage(cardLanguage: String) {}
    fun onAidSelectionRetry(selectedAidIndex: Int, listener: CardReaderFlowController.OnAidSelectionRetry) {}
    /**
     * Forwards through selectAid to onAidSelectionRetry, so a reader that overrides only selectAid
     * also handles retries.
     */
    fun retryAidSelection(selection: Int, listener: CardReaderFlowController.OnAidSelectionRetry) = selectAid(selection, listener)
    fun setCancelCallback(listener: (Any?) -> Unit) {}
    /**
     * With the chain sendOnlineResult, sendTlv, sendOnlineProcessResult, a TLV string sent by any
     * of these names, or by postEmvData, lands in sendOnlineProcessResult unless a reader
     * overrides an earlier link.
     */
    fun sendOnlineResult(tlv: String) = sendTlv(tlv)
    fun sendTlv(tlv: String) = sendOnlineProcessResult(tlv)
    fun sendOnlineProcessResult(tlv: String) {}
    fun abortTransaction() = cancel()
    fun cancel() {}
    fun startTransaction() = startEmvTransaction()
    fun startEmvTransaction() = onEmvReadStarted()
    /**
     * Status text is routed to retrieveLogs, which ignores the listener unless a reader overrides
     * it.
     */
    fun setStatusListener(listener: (String) -> Unit) = retrieveLogs(listener)
    fun resetCard() = reset()
    fun reset() {}
    fun clearSession() {}
    fun onSaleChanged(sale: Sale) {}
    fun isTransactionInProgress(): Boolean = false
    fun isReaderBusy(): Boolean = false
    fun isReady(): Boolean = isConnected()
    /**
     * This property, isSessionActive and isTransactionActive all follow isTransactionInProgress,
     * so a reader that tracks its transaction overrides that one method.
     */
    val isReaderInUse: Boolean
        get() = isTransactionInProgress()
    val isAwaitingCard: Boolean
        get() = false
    val isReaderReady: Boolean
        get() = isReady()
    val isSwipeOnly: Boolean
        get() = false
    val isBbposDevice: Boolean
        get() = false
    fun isNfcSupported(): Boolean = false
    fun isAvailable(): Boolean = isConnected()
    fun onSaleComplete() {}
    fun onReturnToHome() {}
    fun onIdle() {}
    fun onIdle2() {}
    fun onWalkerIdle() {}
    fun onEmvReadStarted() {}
    fun onContactlessSelected() {}
    fun onAwaitConfirm(listener: () -> Unit) {}
    fun retrieveLogs(listener: (String) -> Unit) {}
    fun onStateUpdate() {}
    fun onReaderDisconnected() {}
    fun onSaleReceived(sale: Sale) {}
    fun reconnect() {}
    fun getAidList(): ArrayList<*> = ArrayList<String>()
    fun invokeListener(listener: Any?.() -> Unit) {}
    fun onPinEntryRequired() {}
    fun isTransactionActive(): Boolean = isTransactionInProgress()
    fun setSuccessCallback(listener: () -> Unit) {}
    fun finishTransaction() {}
    fun clearCard() {}
    fun fetchData(listener: (Any?) -> Unit) {}
    fun getItems(): ArrayList<Any?> = ArrayList()
    fun isCardPresent(): Boolean = false
    fun isEnabled(): Boolean = true
    fun isRamblerDevice(): Boolean = false
    fun onPause() {}
    fun onSaleCancelled() {}
    fun processTlv(tlv: String) {}
    fun resetSale() {}
    fun setOnComplete(listener: () -> Unit) {}
    fun setSale(sale: Sale) {}
    fun abortPaxTransaction() {}
    fun cancelPaxTransaction() {}
    fun cancelPin() {}
    /**
     * Runs the callback at once, so callers go on straight away when a reader has no display to
     * clear.
     */
    fun clearDisplay(finished: () -> Unit) = finished()
    fun confirmAccountSelection() {}
    fun displayTipSelectionMenu() {}
    fun endTransaction() {}
    /**
     * With the default empty getAidList, every label list comes back empty; an override of
     * getAidList feeds getAidNames, getAidLabels and getAppLabels, each item turned into a string
     * with toString.
     */
    fun getAidLabels(): ArrayList<String?> = ArrayList(getAidNames())
    fun getAidNames(): ArrayList<String> = ArrayList(getAidList().map { it.toString() })
    fun getAppLabels(): List<String> = getAidNames()
    fun isAidSelectionPending(): Boolean = false
    fun isCardInserted(): Boolean = false
    fun isGlobalPaymentsMobilePay(): Boolean = false
    fun isPaxReader(): Boolean = false
    fun isPinActive(): Boolean = false
    fun onPaxRestart() {}
    fun onPinRequested() {}
    fun onReaderError() {}
    fun onReaderIdle() {}
    fun onSaleEmptied(sale: Sale) {}
    fun postEmvData(tlv: String) = sendOnlineResult(tlv)
    fun processSwipe() {}
    fun readerConnected() {}
    fun readerDisconnected() {}
    fun requestMsrPin() {}
    fun sendTipMenu() {}
    fun setCompletionListener(listener: () -> Unit) {}
    fun setPinCancelCallback(listener: () -> Unit) {}
    fun startContactlessTransaction() {}
    fun startRefundTransaction() {}
    fun supportsCardReader(): Boolean = true
    fun supportsPin(): Boolean = false
    fun updateDisplay(sale: Sale) {}
}
