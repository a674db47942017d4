/*
 * Declares every output operation a receipt renderer must accept, from lifecycle calls such as
 * init, startReceipt, endReceipt, cutPaper and close to single fields, items, codes, signature
 * lines and gift balances. All text arguments are nullable, so each implementation decides how to
 * handle missing values.
 */
package com.midavo.mobile.aprivapay.print

import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import com.midavo.mobile.aprivapay.common.domain.models.sale.SignatureMotionEvent
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale

/**
 * SharableReceiptPrinter leaves many of these members empty, so callers cannot assume that every
 * call produces output.
 */
interface ReceiptPrinter {
    fun init()
    fun startReceipt()
    fun endReceipt()
    fun printReceipt(receiptData: ReceiptData)

    fun printStatus(status: String?)
    fun printTitle(title: String?)
    fun printSubtitle(subtitle: String?)
    fun printSection(section: String?)
    fun printRow(left: String?, right: String?)
    fun printField(label: String?, value: String?)
    fun printItems(items: List<Sale>?)
    fun printReceiptBody(receiptData: ReceiptData)
    fun printQrCodes(codes: List<PaymentItem>?)
    fun printBarcode(data: String?)
    fun printCode(code: String?)
    fun feedPaper()
    fun printAmount(label: String?, value: String?)
    fun printNote(note: String?)
    fun printWarning(warning: String?)
    fun printLabelValue(label: String?, value: String?)
    fun printLine(line: String?)
    fun printPair(label: String?, value: String?)
    fun printLabeledValue(label: String?, value: String?)
    fun printKeyValue(key: String?, value: String?)
    fun printTable(title: String?, header: String?, rows: List<String>?)
    fun printItemsFlagged(items: List<PaymentItem>?, flagged: Boolean)
    fun printMessage(msg: String?)
    fun printLines(lines: List<SignatureMotionEvent>?)
    fun printFooterLine(line: String?)
    fun printDetails(details: List<String>?)
    fun printCenteredText(text: String?)
    fun printBalance(receiptData: ReceiptData, balanceInfo: List<GiftBalanceReceiptInfo>)
    fun printMerchantHeader(merchantHeader: List<String?>)
    fun cutPaper()
    fun close()
    /**
     * The text-sharing implementation always returns false here.
     */
    fun isPrinterBusy(): Boolean
    fun setPosition(x: Float, y: Float)
    fun printDetail(label: String?, value: String?)

}
