/*
 * Drives an Epson TM-T20 receipt printer over Bluetooth through the Epson ePOS2 Printer class, as
 * one implementation of ReceiptPrinter. The constructor finds the first paired device whose name
 * starts with "TM-T20", creates the Printer, registers this object as its ReceiveListener and
 * connects. The print methods only queue commands (text, alignment, size, barcodes, images, cuts)
 * in the Printer's command buffer, and nothing reaches the device until feedPaper or cutPaper
 * calls sendData. The calls are meant to run in order: init begins a transaction, the print
 * methods fill the buffer, and feedPaper sends it. The result comes back in onPtrReceive, which on
 * code 0 ends the transaction and drops the Printer, so the instance queues nothing after that.
 * The layout math assumes a 576-dot line with 12 dots per normal-size character, which gives 48
 * columns.
 */
package com.midavo.mobile.aprivapay.print

import android.graphics.Bitmap
import com.midavo.mobile.aprivapay.common.domain.models.sale.SignatureMotionEvent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileLogger
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.util.BluetoothUtils
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapay.widgets.SaleSignatureView
import com.midavo.mobile.aprivapayplus.R
import com.epson.epos2.Epos2Exception
import com.epson.epos2.printer.Printer
import com.epson.epos2.printer.PrinterStatusInfo
import com.epson.epos2.printer.ReceiveListener
import java.util.Arrays
import java.util.Locale

class EPSONReceiptPrinter(private val listener: ReceiptController.PrinterResult)
    : ReceiptPrinter,
        ReceiveListener {

    /**
     * For each gift card, queues the receipt date, the masked card number and the balance as
     * label/value rows, then calls startReceipt, which adds a feed and a cut when connected. Each
     * card therefore comes out as a separate slip inside one buffer. An empty list queues nothing.
     */
    override fun printBalance(receiptData: ReceiptData, balanceInfo: List<GiftBalanceReceiptInfo>) {

        if (balanceInfo.isNotEmpty()) {
            for (balance in balanceInfo) {

                with(receiptData) {
                    printLabelValue(dateLabel, dateValue, 0)
                    printLabelValue(cardNumberLabel, balance.maskedGiftCardNumber, 0)
                    printLabelValue(giftBalanceLabel, balance.giftCardBalanceAmount, 0)
                }

                startReceipt()
            }
        }
    }

    /**
     * Set only by the constructor from connectPrinter's result. It gates startReceipt, feedPaper
     * and cutPaper. It stays false if no paired printer is found or if creating the Printer
     * throws.
     */
    private var connected = false
    /**
     * Null before construction succeeds and after finalizeObject. Every use goes through ?., so
     * once it is null the print methods quietly queue nothing.
     */
    private var printer: Printer? = null

    /**
     * Failures here do not throw to the caller. They are logged and passed to listener.onError, so
     * callers must check isConnected or wait for the callback before printing.
     */
    init {
        val printerAddress = findPrinterAddress()
        if (printerAddress == null) {
            MidavoMobileLogger.logError("Error: Cannot find correct BT address")
            listener.onError(R.string.Printer_Error_Bluetooth_Service)
        } else {
            try {
                printer = Printer(Printer.TM_T20, Printer.MODEL_ANK, null)
                // Registered before connecting so that job results sent by this printer reach
                // onPtrReceive.
                printer?.setReceiveEventListener(this)
                connected = connectPrinter(printerAddress)
            } catch (e: Epos2Exception) {
                MidavoMobileLogger.logError("Error: Cannot find printer " + e)
                listener.onError(R.string.Printer_Error_Connection_Lost)
            }
        }
    }

    val isConnected: Boolean
        get() = connected

    /**
     * The ePOS2 target string for a Bluetooth device is "BT:" followed by the device address. Any
     * exception from connect is logged, passed to listener.onError and turned into false.
     */
    private fun connectPrinter(printerAddress: String): Boolean {
        if (printer == null) {
            return false
        }

        try {
            printer?.connect("BT:$printerAddress", Printer.PARAM_DEFAULT)
        } catch (ex: Exception) {
            MidavoMobileLogger.logError("Error: Cannot connect to printer " + ex)
            listener.onError(R.string.Printer_Error_Unable_To_Connect)
            return false
        }

        return true
    }

    /**
     * Ends the transaction and disconnects, each in its own try, so a failed endTransaction still
     * lets disconnect run. finalizeObject then releases the Printer. The connected flag is not
     * changed here.
     */
    private fun disconnectPrinter() {
        if (printer == null) {
            return
        }

        try {
            printer?.endTransaction()
        } catch (ex: Exception) {
            MidavoMobileLogger.logError("Error: Cannot End Printer " + ex)
        }

        try {
            printer?.disconnect()
        } catch (ex: Exception) {
            MidavoMobileLogger.logError("Error: Cannot Disconnect Printer " + ex)
        }

        finalizeObject()
    }

    /**
     * Clears whatever is still queued and unregisters the listener before dropping the reference,
     * so no more receive callbacks reach this object.
     */
    private fun finalizeObject() {
        if (printer == null) {
            return
        }

        printer?.clearCommandBuffer()
        printer?.setReceiveEventListener(null)
        printer = null
    }

    /**
     * Nothing is queued for null or empty text. The text size is reset to 1x1 afterwards because
     * the size setting carries over to every later command in the buffer.
     */
    private fun printCentered(text: String?, size: Int) {
        try {
            if (!text.isNullOrEmpty()) {
                printer?.addFeedLine(1)
                printer?.addTextAlign(Printer.ALIGN_CENTER)
                printer?.addTextSize(size, size)
                printer?.addText(text + "\n")
                printer?.addTextSize(1, 1)
                printer?.addFeedLine(1)
            }
        } catch (ex2: Epos2Exception) {
            MidavoMobileLogger.logError("Error: Cannot Print Centered Line " + ex2)
        }
    }

    /**
     * Queues one row with the first argument at the left margin and the second right-aligned. The
     * row is skipped entirely when the second argument is null or empty. fontSize only sets how
     * many blank lines come first (fontSize + 1). For example, "Total" with "12.50" gives charNum
     * 6, posLabel 72 and pos 576 - 60 = 516, so the value is placed at dot 516.
     */
    private fun printLabelValue(value: String?, key: String?, fontSize: Int) {
        try {

            if (!key.isNullOrEmpty()) {
                printer?.addFeedLine(fontSize + 1)
                printer?.addTextAlign(Printer.ALIGN_LEFT)

                // Label Section
                var charNum = 0
                if (!value.isNullOrEmpty()) {
                    printer?.addText(value)
                    // Counts the label plus one space of gap, taken modulo 48 because a line holds
                    // 48 columns. A label of exactly 47 characters therefore gives 0.
                    charNum = (1 + value.length) % 48
                }

                // Value Section, right-aligned on a 576-dot line at 12 dots per character
                val pos = 576 - (12 * key.length)

                // When the right-aligned value would start before the end of the label, it is
                // split. For example, a 30-character label gives posLabel 372, and a 20-character
                // value gives pos 336. labelEnd is then 16, so 16 characters go right after the
                // label and the remaining 4 are printed by recursion on the next line at 576 - 48
                // = 528. Whenever this branch is taken, the value is longer than labelEnd, so the
                // substrings stay in range.
                val posLabel = charNum * 12
                if (pos < posLabel) {
                    // Adjust End of Line if Needed
                    val labelEnd = 47 - charNum
                    val labelLine = key.substring(0, labelEnd)
                    val restLine = key.substring(labelEnd)

                    printer?.addHPosition(posLabel)
                    printer?.addText(labelLine)

                    // The recursion uses an empty label, so charNum is 0. A remainder of up to 48
                    // characters then fits right-aligned, and a longer one is split again at 47.
                    printLabelValue("", restLine, 0)

                } else {
                    printer?.addHPosition(pos)
                    printer?.addText(key)
                }
            }
        } catch (e: Epos2Exception) {
            MidavoMobileLogger.logError("Error: Cannot Print " + e)
        }
    }

    /**
     * Left-aligned free text such as an item description. PrinterHelper.wrapText is given a "  "
     * argument and 48, the number of columns on a line.
     */
    private fun printWrapped(value: String, fontSize: Int) {
        if (TextUtils.isEmpty(value)) return
        try {
            printer?.addFeedLine(fontSize + 1)
            printer?.addTextAlign(Printer.ALIGN_LEFT)

            // Description Line
            if (!TextUtils.isEmpty(value)) {
                printer?.addText(PrinterHelper.wrapText(value, "  ", 48))
            }

        } catch (ex: Epos2Exception) {
            MidavoMobileLogger.logError("Error: Cannot Print " + ex)
        }

    }

    /**
     * Despite its name, this queues the text as a centered CODE39 barcode with the readable text
     * printed below it in font A, at width 2 and height 100. The three feed lines before it are
     * added only when the text is non-empty.
     */
    override fun printTitle(text: String?) {
        try {
            if (!TextUtils.isEmpty(text)) {
                printer?.addFeedLine(3)
                printer?.addTextAlign(Printer.ALIGN_CENTER)
                printer?.addBarcode(text,
                        Printer.BARCODE_CODE39,
                        Printer.HRI_BELOW,
                        Printer.FONT_A,
                        2,
                        100)
            }
        } catch (ex: Epos2Exception) {
            MidavoMobileLogger.logError("Error: Cannot Print Barcode " + ex)
        }
    }

    override fun printLine(label: String?) {

    }

    override fun printLabelValue(label: String?, value: String?) {
    }

    /**
     * Queues the transaction header block: the transaction type as double-size centered text, then
     * label/value rows. A row whose value is null or empty is dropped by printLabelValue. The date
     * row uses fontSize 1, so it gets two blank lines above it.
     */
    override fun printReceiptBody(data: ReceiptData) {
        printCentered(data.transactionTypeValue, 2)
        printLabelValue(data.refundReasonLabel, data.refundReason, 0)
        printLabelValue(data.dateLabel, data.dateValue, 1)
        printLabelValue(data.referenceLabel, data.referenceValue, 0)
        printLabelValue(data.clerkNameLabel, data.clerkName, 0)
        printLabelValue(data.merchantIdValue, data.receiptIdValue, 0)
        printLabelValue(data.stanLabel, data.stanValue, 0)
        printLabelValue(data.hostTransactionIdLabel, data.hostTransactionId, 0)
        printLabelValue(data.rewardsProgramLabel, data.rewardsValue, 0)
        printLabelValue(data.rrnLabel, data.rrnValue, 0)
        printLabelValue(data.authorizationCodeLabel, data.authorizationCode, 0)
        printLabelValue(data.declineCodeLabel, data.declineCodeValue, 0)
        printLabelValue(data.receiptIdLabel, data.receiptIdTextValue, 0)
        printLabelValue(data.invoiceNumberLabel, data.invoiceNumberValue, 0)
        printLabelValue(data.customerCodeLabel, data.customerCodeValue, 0)
        printLabelValue(data.avsResponseLabel, data.avsResponseValue, 0)
        printLabelValue(data.cvvResponseLabel, data.cvvResponseValue, 0)
        printLabelValue(data.descriptionLabel, data.descriptionValue, 0)
    }

    /**
     * Card and tender rows, an optional payment-plan line centered at normal size, then the EMV
     * and processor rows from printReceiptDetails.
     */
    private fun printReceiptLines(data: ReceiptData) {
        printLabelValue(data.transactionTypeCaption, data.transactionTypeLabel, 0)
        printLabelValue(data.cardBrandLabel, data.cardBrandValue, 0)
        printLabelValue(data.cardNumberLabel, data.cardNumberValue, 0)
        printLabelValue(data.entryModeLabel, data.entryModeValue, 0)
        printLabelValue(data.tenderAmountLabel, data.tenderAmountValue, 0)
        printLabelValue(data.changeDueLabel, data.changeDueValue, 0)
        data.paymentPlanValue?.let {
            printCentered(it, 1)
        }
        printLabelValue(data.checkNumberOrBalanceLabel, data.checkNumberOrBalanceValue, 0)
        printReceiptDetails(data)
    }

    private fun printReceiptDetails(data: ReceiptData) {
        printLabelValue(data.bankResponseLabel, data.bankResponseValue, 0)
        printLabelValue(data.isoCodeLabel, data.isoCodeValue, 0)
        printLabelValue(data.interacAccountLabel, data.interacAccountValue, 0)
        printLabelValue(data.aidLabel, data.aidValue, 0)

        printLabelValue(data.aidNameLabel, data.aidNameTitle, 0)
        printLabelValue(data.atcLabel, data.atcValue, 0)
        printLabelValue(data.appLabelValue, data.cardholderNameValue, 0)
        printLabelValue(data.tvrLabel, data.tvrValue, 0)
        printLabelValue(data.aidNameValue, data.amountValue, 0)
        printLabelValue(data.tacOnlineLabel, data.tacOnlineValue, 0)
        printLabelValue(data.tacDenialLabel, data.tacDenialValue, 0)
        printLabelValue(data.offlineResponseLabel, data.offlineResponseValue, 0)
        printLabelValue(data.sequenceLabel, data.sequenceValue, 0)
        printLabelValue(data.appCryptogramLabel, data.appCryptogramValue, 0)
        printLabelValue(data.tsiLabel, data.tsiValue, 0)
        printLabelValue(data.arcLabel, data.arcValue, 0)
        printLabelValue(data.terminalRefLabel, data.terminalRefNumber, 0)
    }

    override fun setPosition(x: Float, y: Float) {

    }

    /**
     * Prints the text at the left, then from dot 288 (the middle of the line, column 24) the
     * default currency symbol and 23 underscores. With a one-character symbol, these fill the 24
     * columns of the right half as a blank to write an amount on.
     */
    override fun printCode(text: String?) {
        try {
            printer?.addFeedLine(1)
            printer?.addTextAlign(Printer.ALIGN_LEFT)
            printer?.addText(text)

            // Currency symbol followed by a blank line to write on
            printer?.addHPosition(288)
            printer?.addText(CurrencyUtil.getDefaultCurrency().symbol)
            val charArray = CharArray(23)
            Arrays.fill(charArray, '_')
            printer?.addText(String(charArray))
        } catch (ex1: Epos2Exception) {
            MidavoMobileLogger.logError("Error: Cannot Print " + ex1)
        }

    }

    /**
     * Empty text is ignored. Otherwise the text is queued as double-size centered text through
     * printCentered, not as a barcode.
     */
    override fun printBarcode(text: String?) {
        if (text == null || text.isEmpty()) {
            return
        }

        printCentered(text, 2)
    }

    /**
     * Voucher items are printed as an item list with prices shown.
     */
    override fun printQrCodes(voucherCodes: List<PaymentItem>?) {
        printItemsFlagged(voucherCodes, true)
    }

    /**
     * Releases the connection and the Printer. Commands still in the buffer are cleared and not
     * sent.
     */
    override fun close() {
        disconnectPrinter()
    }

    override fun printMessage(text: String?) {
        try {
            if (!text.isNullOrEmpty()) {
                printer?.addFeedLine(2)
                printer?.addTextAlign(Printer.ALIGN_CENTER)
                printer?.addText(text)
            }
        } catch (ex: Epos2Exception) {
            MidavoMobileLogger.logError("Error: Cannot Print " + ex)
        }

    }

    /**
     * Double-size centered heading. The size is reset to 1x1 afterwards so that later text prints
     * at normal size.
     */
    override fun printSection(text: String?) {
        try {
            printer?.addFeedLine(2)
            printer?.addTextAlign(Printer.ALIGN_CENTER)
            printer?.addTextSize(2, 2)
            printer?.addText(text)
            printer?.addTextSize(1, 1)
        } catch (ex: Epos2Exception) {
            MidavoMobileLogger.logError("Error: Cannot Print " + ex)
        }

    }

    override fun printSubtitle(text: String?) {

        try {
            printer?.addFeedLine(2)
            printer?.addTextAlign(Printer.ALIGN_CENTER)
            printer?.addText(text)
        } catch (ex1: Epos2Exception) {
            MidavoMobileLogger.logError("Error: Cannot Print " + ex1)
        }

    }

    /**
     * Each non-null, non-empty header entry is printed centered on its own line. Null or empty
     * entries are skipped without leaving a blank line.
     */
    override fun printMerchantHeader(merchantHeader: List<String?>) {
        try {
            printer?.addFeedLine(1)
            printer?.addTextAlign(Printer.ALIGN_CENTER)
            if (merchantHeader.isNotEmpty()) {
                for (address in merchantHeader) {
                    if (address != null && address.isNotEmpty()) {
                        printer?.addText(address + "\n")
                    }
                }
            }
        } catch (ex: Epos2Exception) {
            MidavoMobileLogger.logError("Error: Cannot Print Merchant " + ex)
        }

    }

    override fun printStatus(text: String?) {

        if (!TextUtils.isEmpty(text)) {
            try {
                printer?.addFeedLine(1)
                printer?.addTextAlign(Printer.ALIGN_CENTER)
                printer?.addText(text)
            } catch (ex1: Epos2Exception) {
                MidavoMobileLogger.logError("Error: Cannot Print " + ex1)
            }

        }
    }

    /**
     * Wraps one receipt's rows in a blank line before and after. These two feeds are not inside a
     * try, so an Epos2Exception thrown by them would reach the caller.
     */
    override fun printReceipt(receiptData: ReceiptData) {
        printer?.addFeedLine(1)
        printReceiptLines(receiptData)
        printer?.addFeedLine(1)
    }

    /**
     * Builds a ReceiptData from each Sale and prints its rows one after another in the same
     * buffer, with no cut between sales.
     */
    override fun printItems(items: List<Sale>?) {
        if (items != null && items.isNotEmpty()) {
            for (item in items) {
                val receipt = ReceiptData(item)
                printReceipt(receipt)
            }
        }
    }

    /**
     * Each item becomes a row such as "2 x Coffee" on the left. When showPrices is true, amount
     * times quantity, formatted for the user, goes on the right. Otherwise the value is a single
     * space, which is enough to keep printLabelValue from skipping the row. A non-empty
     * description is wrapped below the row. Any exception stops the remaining items and is logged.
     */
    override fun printItemsFlagged(items: List<PaymentItem>?, showPrices: Boolean) {
        try {
            printer?.addFeedLine(1)
            if (items != null && items.isNotEmpty()) {
                for (item in items) {
                    val title = item.title
                    val subtitle = item.description
                    val price = item.amount

                    val quantity = item.quantity

                    val label = String.format(Locale.getDefault(), "%d x %s", quantity, title)
                    val value = if (showPrices) CurrencyUtil.formatForUser(price.multipliedBy(quantity.toLong())) else " "

                    printLabelValue(label, value, 0)

                    if (!TextUtils.isEmpty(subtitle)) {
                        printWrapped(subtitle, 0)
                    }
                }
            }
        } catch (ex: Exception) {
            MidavoMobileLogger.logError("Error: Cannot Print " + ex)
        }

    }

    /**
     * Skips the row unless both label and value are non-empty.
     */
    override fun printDetail(label: String?, value: String?) {
        if (label == null || label.isEmpty() || value == null || value.isEmpty()) {
            return
        }

        printLabelValue(label, value, 0)
    }

    override fun printKeyValue(label: String?, value: String?) {
        if (label == null || label.isEmpty() || value == null || value.isEmpty()) {
            return
        }

        printLabelValue(label, value, 0)
    }

    override fun printRow(label: String?, value: String?) {
        if (label == null || label.isEmpty() || value == null || value.isEmpty()) {
            return
        }

        printLabelValue(label, value, 0)
    }

    /**
     * Same check as the other row methods, but uses fontSize 1, which puts two blank lines above
     * the row instead of one.
     */
    override fun printLabeledValue(label: String?, value: String?) {
        if (label == null || label.isEmpty() || value == null || value.isEmpty()) {
            return
        }

        printLabelValue(label, value, 1)
    }

    /**
     * Each entry is printed centered and newline-terminated, including empty entries, which give
     * blank lines.
     */
    override fun printDetails(details: List<String>?) {
        try {
            if (details != null && details.isNotEmpty()) {
                printer?.addFeedLine(2)
                printer?.addTextAlign(Printer.ALIGN_CENTER)
                for (line in details) {
                    printer?.addText(line + "\n")
                }
            }
        } catch (ex1: Epos2Exception) {
            MidavoMobileLogger.logError("Error: Cannot Print " + ex1)
        }

    }

    /**
     * The leading blank lines are added only for non-empty text. Alignment, text and the trailing
     * feed are queued in every case.
     */
    override fun printWarning(text: String?) {
        try {
            if (!TextUtils.isEmpty(text)) {
                printer?.addFeedLine(2)
            }
            printer?.addTextAlign(Printer.ALIGN_CENTER)
            printer?.addText(text)
            printer?.addFeedLine(1)
        } catch (ex1: Epos2Exception) {
            MidavoMobileLogger.logError("Error: Cannot Print Order Details Header " + ex1)
        }

    }

    override fun printNote(text: String?) {
        try {
            if (!text.isNullOrEmpty()) {
                printer?.addFeedLine(2)
                printer?.addTextAlign(Printer.ALIGN_CENTER)
                printer?.addText(text)
            }
        } catch (ex: Epos2Exception) {
            MidavoMobileLogger.logError("Error: Cannot Print " + ex)
        }

    }

    /**
     * Double-size centered text with two blank lines above and below. The size is reset to 1x1
     * before the trailing feed.
     */
    override fun printFooterLine(text: String?) {
        if (text == null || text.isEmpty()) {
            return
        }

        try {
            printer?.addFeedLine(2)
            printer?.addTextAlign(Printer.ALIGN_CENTER)
            printer?.addTextSize(2, 2)
            printer?.addText(text)
            printer?.addTextSize(1, 1)
            printer?.addFeedLine(2)
        } catch (ex1: Epos2Exception) {
            MidavoMobileLogger.logError("Error: Cannot Print " + ex1)
        }

    }

    /**
     * The label is printed at normal size on the left, and the value at double size right-aligned.
     * Double size is 24 dots per character, so "12.50" starts at 576 - 120 = 456.
     */
    override fun printAmount(label: String?, value: String?) {
        if (label == null || label.isEmpty() || value == null || value.isEmpty()) {
            return
        }

        try {
            printer?.addFeedLine(1)
            printer?.addTextAlign(Printer.ALIGN_LEFT)
            printer?.addText(label)

            printer?.addTextSize(2, 2)
            val pos = 576 - 24 * value.length
            printer?.addHPosition(pos)
            printer?.addText(value)
            printer?.addTextSize(1, 1)
            printer?.addFeedLine(2)
        } catch (ex1: Epos2Exception) {
            MidavoMobileLogger.logError("Error: Cannot Print " + ex1)
        }

    }

    /**
     * Prints nothing unless label and amount are set, details are non-empty and tax is supported.
     * In the UK locale it also prints nothing when the amount parses to zero. If all checks pass,
     * the total row comes first, then one row per detail. Each detail row uses " " as its value so
     * that printLabelValue keeps it.
     */
    override fun printTable(label: String?, amount: String?, details: List<String>?) {
        if (label == null || label.isEmpty() || amount == null || amount.isEmpty()) {
            return
        }

        if (details == null || details.isEmpty() || !BrandUtil.isTaxSupported() ||
                BrandUtil.isUkLocale() && (TextUtils.isEmpty(amount) || CurrencyUtil.parseAmount(amount).isZero)) {
            return
        }

        printLabelValue(label, amount, 0)
        for (detail in details) {
            printLabelValue(detail, " ", 0)
        }
    }

    override fun printPair(label: String?, value: String?) {
        if (label == null || label.isEmpty() || value == null || value.isEmpty()) {
            return
        }

        printLabelValue(label, value, 0)
    }

    override fun printField(label: String?, value: String?) {
        if (label == null || label.isEmpty() || value == null || value.isEmpty()) {
            return
        }

        printLabelValue(label, value, 0)
    }

    /**
     * Queues the same left-text-plus-currency-blank layout as printCode, plus one extra feed line
     * afterwards.
     */
    override fun printCenteredText(text: String?) {
        try {
            printer?.addFeedLine(1)
            printer?.addTextAlign(Printer.ALIGN_LEFT)
            printer?.addText(text)

            // Currency symbol followed by a blank line to write on
            printer?.addHPosition(288)
            printer?.addText(CurrencyUtil.getDefaultCurrency().symbol)
            val charArray = CharArray(23)
            Arrays.fill(charArray, '_')
            printer?.addText(String(charArray))

            printer?.addFeedLine(1)
        } catch (ex1: Epos2Exception) {
            MidavoMobileLogger.logError("Error: Cannot Print " + ex1)
        }

    }

    /**
     * Always returns true, whatever the printer's state.
     */
    override fun isPrinterBusy(): Boolean {
        return true
    }

    /**
     * Opens an ePOS2 transaction, which disconnectPrinter later ends with endTransaction. A
     * failure is only logged.
     */
    override fun init() {
        try {
            printer?.beginTransaction()
        } catch (ex1: Epos2Exception) {
            MidavoMobileLogger.logError("Error: Cannot Begin Print " + ex1)
        }

    }

    /**
     * Three blank lines, then a feed-and-cut command, so the printed text clears the cutter before
     * the paper is cut. Nothing is queued when not connected.
     */
    override fun startReceipt() {
        if (connected) {
            printer?.addFeedLine(3)
            printer?.addCut(Printer.CUT_FEED)
        }
    }

    /**
     * "X" plus 47 underscores fills all 48 columns, giving a full-width signature line.
     */
    override fun endReceipt() {
        try {
            val charArray = CharArray(47)
            Arrays.fill(charArray, '_')
            printer?.addText("X" + String(charArray))
        } catch (ex: Exception) {
            MidavoMobileLogger.logError("Error: Cannot Print " + ex)
        }

    }

    /**
     * Sends the whole buffer. onPrinted is called as soon as sendData returns without throwing.
     * The printer's own result arrives later in onPtrReceive. A send failure is reported as a
     * print failure.
     */
    override fun feedPaper() {
        if (connected) {
            try {
                printer?.sendData(Printer.PARAM_DEFAULT)
                listener.onPrinted()
            } catch (ex: Exception) {
                listener.onError(R.string.Printer_Error_Failed_To_Print)
                MidavoMobileLogger.logError("Error: Cannot Print " + ex)
            }
        }
    }

    /**
     * Adds a cash-drawer pulse to the buffer and sends it, together with anything still queued.
     * Any failure is reported as a cash-drawer error. Epos2Exception goes to the Midavo logger and
     * other exceptions go to Logger.logException.
     */
    override fun cutPaper() {
        if (connected) {
            try {
                printer?.addPulse(0, 0)
                printer?.sendData(Printer.PARAM_DEFAULT)
            } catch (ex: Exception) {
                listener.onError(R.string.Printer_Error_Cash_Drawer)
                if (ex is Epos2Exception) {
                    MidavoMobileLogger.logError("Error: Cannot Open Cash Drawer " + ex)
                } else {
                    Logger.logException(ex)
                }
            }
        }
    }

    /**
     * Renders the signature into a 576x288 white bitmap, full printer width. The path comes from
     * SaleSignatureView.buildPath and is drawn with a 4-pixel black round stroke, then queued as
     * an image at the origin. When points is null, four blank lines are queued instead, leaving
     * room to sign by hand.
     */
    override fun printLines(points: List<SignatureMotionEvent>?) {
        try {
            if (points != null) {

                val path = SaleSignatureView.buildPath(points, 576, 288, 8, 2)

                val pen = Paint()
                pen.isAntiAlias = true
                pen.color = Color.BLACK
                pen.style = Paint.Style.STROKE
                pen.strokeJoin = Paint.Join.ROUND
                pen.strokeCap = Paint.Cap.ROUND
                pen.strokeWidth = 4f

                val image = Bitmap.createBitmap(576, 288, Bitmap.Config.ARGB_8888)

                val canvas = Canvas(image)
                canvas.drawColor(Color.WHITE)
                canvas.drawPath(path, pen)

                printer?.addFeedLine(1)
                printer?.addImage(image,
                        0,
                        0,
                        576,
                        288,
                        Printer.PARAM_DEFAULT,
                        Printer.PARAM_DEFAULT,
                        Printer.PARAM_DEFAULT,
                        Printer.PARAM_DEFAULT.toDouble(),
                        Printer.PARAM_DEFAULT)
            } else {
                printer?.addFeedLine(4)
            }
        } catch (ex: Exception) {
            MidavoMobileLogger.logError("Error: Cannot Print " + ex)
        }

    }

    /**
     * Called by the ePOS2 library with the outcome of a sendData. Only code 0 triggers
     * disconnectPrinter. After that this instance has no Printer, so a new instance is needed for
     * further printing. Any other code only gets logged and leaves the connection open.
     */
    override fun onPtrReceive(printerObj: Printer, code: Int, status: PrinterStatusInfo, printJobId: String?) {
        Logger.log("EPSONPRINT", "status: " + status.errorStatus + ". code: " + code + ". message: " + printJobId)

        // Code 0 reports a successful print job
        if (code == 0) {
            disconnectPrinter()
        }

    }

    companion object {

        /**
         * Runs the same paired-device lookup as the constructor, so callers can check for a usable
         * printer before creating an instance.
         */
        fun isPrinterAvailable(): Boolean {
            return findPrinterAddress() != null
        }

        /**
         * Returns the address of the first bonded device, in the order BluetoothUtils returns
         * them, whose name starts with "TM-T20". Devices with a null name are skipped. Returns
         * null when the bonded list is null or empty or when nothing matches.
         */
        private fun findPrinterAddress(): String? {
            val context = Application.getInstance().applicationContext
            val pairedDevices = BluetoothUtils.getBondedDevices(context)

            if (pairedDevices != null && pairedDevices.isNotEmpty()) {
                for (bluetoothDevice in pairedDevices) {
                    if (bluetoothDevice.name != null &&
                            bluetoothDevice.name.startsWith("TM-T20")) {
                        return bluetoothDevice.address
                    }
                }
            }

            return null
        }
    }

}
