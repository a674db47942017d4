package com.midavo.mobile.aprivapay.cardreader

import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale

/**
 * Common set of reader operations, so callers can drive any reader type through this one
 * interface.
 */
interface IReaderFlowController {

    fun isReaderActive(): Boolean
    fun start()
    fun stop()
    fun cancelTransaction()
    fun isConnected(): Boolean
    fun getReaderDetails(): MutableList<MutableMap<String, String>>
    fun initReader()
    fun clearReader()
    fun startSession()
    fun startSale(sale: Sale)
    fun isSessionActive(): Boolean
    fun startDetection()
    fun isCardInField(): Boolean
    fun setPaymentNote(note: String)
    fun scan(completion: ((Any) -> Unit)?)
    fun abort()
    fun resetReader()
    fun setCardLanguage(language: String)
    /**
     * retryOnFail may be null, in which case no retry handler is supplied with the AID selection.
     */
    fun selectAid(index: Int, retryOnFail: CardReaderFlowController.OnAidSelectionRetry?)
    fun setCancelListener(listener: (() -> Unit)?)
    fun isTapEnabled(): Boolean
}
