/*
 * Collects receipt text for a PAX terminal into POSLinkPrinter formatters and sends it to the
 * printer only when feedPaper is called. Every writer appends to whichever of two formatters the
 * useFirstFormatter flag selects. Content written before a signature goes to the primary
 * formatter, and printLines moves all later content to the secondary one while turning the
 * signature into a bitmap. feedPaper prints the primary formatter, then the bitmap if there is
 * one, then the secondary formatter with a trailer, reports only that last outcome to the listener
 * and switches writing back to the primary formatter.
 */
package com.midavo.mobile.aprivapay.print

import android.content.Context
import com.midavo.mobile.aprivapay.common.domain.models.sale.SignatureMotionEvent
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.util.BitmapUtil
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapayplus.R
import com.pax.poslink.peripheries.POSLinkCashDrawer
import com.pax.poslink.peripheries.POSLinkPrinter
import com.pax.poslink.peripheries.ProcessResult
import java.util.Locale

class PaxReceiptPrinter(
        private val context: Context,
        private val listener: ReceiptController.PrinterResult
) : ReceiptPrinter {

    /**
     * Holds everything written before printLines is called; feedPaper clears it only when its
     * print succeeds.
     */
    private val primaryFormatter: POSLinkPrinter.PrintDataFormatter = POSLinkPrinter.PrintDataFormatter()
    /**
     * Holds everything written after printLines; feedPaper adds the trailer and four line
     * separators to it and clears it on both success and error.
     */
    private val secondaryFormatter: POSLinkPrinter.PrintDataFormatter = POSLinkPrinter.PrintDataFormatter()
    /**
     * Built by printLines at paperWidth, printed between the two formatters, and reset to null
     * only when that print succeeds.
     */
    private var signatureBitmap: Bitmap? = null
    /**
     * Chooses the target formatter for every writer; it is false from printLines until the end of
     * feedPaper.
     */
    private var useFirstFormatter: Boolean = true

    /**
     * Computed once from Build.MODEL when the companion is initialised, and only used as the width
     * passed to BitmapUtil.createSignatureBitmap.
     */
    companion object {
        // Width of the signature bitmap, wider on the E800 printer
        private val paperWidth: Int = when (Build.MODEL) {
            "E800" -> 576
            else -> 404
        }
    }

    override fun printPair(header: String?, detail: String?) {
        // Both header and detail must be non-empty, and the pair is printed after a blank line.
        if (!TextUtils.isEmpty(header) && !TextUtils.isEmpty(detail)) {
            printKeyValue(header, detail, true)
        }
    }

    /**
     * Titles are accepted but nothing is appended.
     */
    override fun printTitle(title: String?) {}

    override fun printSubtitle(version: String?) {
        if (!TextUtils.isEmpty(version)) {
            printCentered(version)
        }
    }

    override fun printReceiptBody(receiptData: ReceiptData) {
        // The summary title is centered after a blank line. printKeyValue skips each pair below
        // whose value is null or empty, so an absent field leaves no line.
        if (!receiptData.summaryTitle.isNullOrEmpty()) {
            printCentered(receiptData.summaryTitle!!, true)
        }
        printKeyValue(receiptData.merchantNameLabel, receiptData.merchantNameValue, false)
        printKeyValue(receiptData.dateLabel, receiptData.dateValue, false)
        printKeyValue(receiptData.merchantIdLabel, receiptData.merchantIdValue, false)
        printKeyValue(receiptData.deviceIdLabel, receiptData.deviceIdValue, false)
        printKeyValue(receiptData.batchNumberLabel, receiptData.batchNumberValue, false)
        printKeyValue(receiptData.transactionIdLabel, receiptData.transactionIdValue, false)
        printKeyValue(receiptData.authCodeLabel, receiptData.authCodeValue, false)
        printKeyValue(receiptData.referenceNumberLabel, receiptData.referenceNumberValue, false)
        printKeyValue(receiptData.clerkLabel, receiptData.clerkValue, false)
        printKeyValue(receiptData.responseCodeLabel, receiptData.responseCodeValue, false)
        printKeyValue(receiptData.responseMessageLabel, receiptData.responseMessageValue, false)
        printKeyValue(receiptData.approvalLabel, receiptData.approvalValue, false)
        printKeyValue(receiptData.accountTypeLabel, receiptData.accountTypeValue, false)
        printKeyValue(receiptData.cardTypeLabel, receiptData.cardTypeValue, false)
        printKeyValue(receiptData.totalLabel, receiptData.totalValue, false)
    }

    /**
     * Appends the remaining detail pairs after the payment lines; a pair whose value is empty is
     * left out, as in printReceiptBody.
     */
    private fun printTotals(receiptData: ReceiptData) {
        printKeyValue(receiptData.bankResponseLabel, receiptData.bankResponseValue, false)
        printKeyValue(receiptData.isoCodeLabel, receiptData.isoCodeValue, false)
        printKeyValue(receiptData.interacAccountLabel, receiptData.interacAccountValue, false)
        printKeyValue(receiptData.aidLabel, receiptData.aidValue, false)
        printKeyValue(receiptData.aidNameLabel, receiptData.aidNameTitle, false)
        printKeyValue(receiptData.atcLabel, receiptData.atcValue, false)
        printKeyValue(receiptData.appLabelValue, receiptData.cardholderNameValue, false)
        printKeyValue(receiptData.tvrLabel, receiptData.tvrValue, false)
        printKeyValue(receiptData.aidNameValue, receiptData.amountValue, false)
        printKeyValue(receiptData.tacOnlineLabel, receiptData.tacOnlineValue, false)
        printKeyValue(receiptData.tacDenialLabel, receiptData.tacDenialValue, false)
        printKeyValue(receiptData.offlineResponseLabel, receiptData.offlineResponseValue, false)
        printKeyValue(receiptData.sequenceLabel, receiptData.sequenceValue, false)
        printKeyValue(receiptData.appCryptogramLabel, receiptData.appCryptogramValue, false)
        printKeyValue(receiptData.tsiLabel, receiptData.tsiValue, false)
        printKeyValue(receiptData.arcLabel, receiptData.arcValue, false)
        printKeyValue(receiptData.terminalRefLabel, receiptData.terminalRefNumber, false)
    }

    override fun printDetails(detail: List<String>?) {
        if (detail.isNullOrEmpty()) {
            return
        }
        // Null entries are skipped, and each remaining entry becomes its own centered line.
        for (info: String? in detail) {
            info?.let { printCentered(it) }
        }
    }

    override fun printMerchantHeader(header: List<String?>) {
        if (header.isNotEmpty()) {
            for (s: String? in header) {
                // Null and empty header lines are dropped instead of printing as blank centered
                // lines.
                if (s != null && s.isNotEmpty()) {
                    printCentered(s)
                }
            }
        }
    }

    override fun endReceipt() {
        // Builds a newline, "X" and 29 underscores, then another newline, so the output is a blank
        // line, "X_____…", and the separator that printLeftAligned adds.
        StringBuilder().apply {
            append('\n')
            append("X")
            val lines = 29
            CharArray(lines).run {
                fill('_')
                append(String(this))
            }
            append('\n')
        }.toString().apply { printLeftAligned(this) }
    }

    override fun printCode(content: String?) {
        if (!TextUtils.isEmpty(content)) {
            // Prints content on the left and the default currency symbol followed by 15
            // underscores on the right, after a blank line.
            CharArray(15).run {
                fill('_')
                printKeyValue(content, CurrencyUtil.getDefaultCurrency().symbol.plus(String(this)), true)
            }
        }
    }

    override fun printNote(note: String?) {
        if (!TextUtils.isEmpty(note)) {
            printCentered(note)
        }
    }

    private fun printCentered(content: String?, space: Boolean = false) {
        // This is the same selection used by every writer. Text therefore lands in the secondary
        // formatter once printLines has run.
        val target: POSLinkPrinter.PrintDataFormatter =
                if (useFirstFormatter) primaryFormatter else secondaryFormatter
        // space adds a separator before the text. The text itself is appended even when null or
        // empty, so callers check it first.
        if (space) {
            target.addLineSeparator()
        }
        target.addCenterAlign().addContent(content).addLineSeparator()
    }

    override fun printWarning(content: String?) {
        if (!TextUtils.isEmpty(content)) {
            printCentered(content, true)
        }
    }

    override fun printDetail(label: String?, value: String?) {
        if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(value)) {
            printKeyValue(label, value, false)
        }
    }

    // region Printer Service

    override fun feedPaper() {
        // The three print calls are issued in order, and none waits on a callback from an earlier
        // one. Because the primary formatter is cleared only in onSuccess, its content stays after
        // an error and is printed again on the next feedPaper.
        POSLinkPrinter.getInstance(context)
                .print(
                        primaryFormatter.build(),
                        -1,
                        object : POSLinkPrinter.PrintListener {
                            override fun onSuccess() {
                                primaryFormatter.clear()
                            }

                            override fun onError(result: ProcessResult?) {
                                Logger.e(
                                        "PaxReceiptPrinter",
                                        "Step1 failed to print: " + result?.message
                                )
                            }
                        }
                )


        // Printed only when printLines built a bitmap. A failure is only logged, and the bitmap is
        // kept.
        signatureBitmap?.let {
            POSLinkPrinter.getInstance(context)
                    .print(
                            it,
                            -1,
                            object : POSLinkPrinter.PrintListener {
                                override fun onError(result: ProcessResult?) {
                                    Logger.e(
                                            "PaxReceiptPrinter",
                                            "Signature Failed to print: " + result?.message
                                    )
                                }

                                override fun onSuccess() {
                                    signatureBitmap = null
                                }

                            }
                    )
        }

        // The trailer and four separators are added on each feedPaper, even when nothing else was
        // written to the secondary formatter.
        secondaryFormatter.addTrailer()
        secondaryFormatter.addLineSeparator()
        secondaryFormatter.addLineSeparator()
        secondaryFormatter.addLineSeparator()
        secondaryFormatter.addLineSeparator()

        // This is the only job whose result reaches the listener. Errors from the two earlier jobs
        // are only logged.
        POSLinkPrinter.getInstance(context)
                .print(
                        secondaryFormatter.build(),
                        1,
                        object : POSLinkPrinter.PrintListener {
                            override fun onError(result: ProcessResult?) {
                                secondaryFormatter.clear()
                                listener.onError(
                                        when {
                                            // Out of paper is recognised either by the message
                                            // text or by code "209904"; every other failure maps
                                            // to the generic failed-to-print string.
                                            result?.message == "Out of paper" || result?.code == "209904" -> {
                                                R.string.Printer_Error_Out_Of_Paper
                                            }
                                            else -> R.string.Printer_Error_Failed_To_Print
                                        }
                                )
                            }

                            override fun onSuccess() {
                                secondaryFormatter.clear()
                                listener.onPrinted()
                            }

                        })
        // The flag is reset right after the print calls are issued, so text written before the
        // next printLines goes to the primary formatter again.
        useFirstFormatter = true
    }

    // endregion

    override fun printRow(label: String?, value: String?) {
        if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(value)) {
            printKeyValue(label, value, false)
        }
    }

    override fun printField(label: String?, value: String?) {
        if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(value)) {
            printKeyValue(label, value, false)
        }
    }

    override fun printAmount(label: String?, value: String?) {
        if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(value)) {
            printKeyValue(label, value, false)
        }
    }

    override fun printKeyValue(label: String?, value: String?) {
        if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(value)) {
            printKeyValue(label, value, false)
        }
    }

    override fun printCenteredText(text: String?) {
        if (!TextUtils.isEmpty(text)) {
            // This behaves the same as printCode: the text on the left and the currency symbol
            // plus 15 underscores on the right, after a blank line.
            CharArray(15).run {
                fill('_')
                printKeyValue(
                    text,
                    CurrencyUtil.getDefaultCurrency().symbol.plus(String(this)),
                    true
                )
            }
        }
    }

    override fun isPrinterBusy(): Boolean {
        // The result depends only on the device flag, not on any print in progress.
        return User.isE800Device
    }

    private fun printKeyValue(label: String?, value: String?, space: Boolean) {
        // Unlike the public overloads, only the value is checked. An empty label still prints with
        // its value right-aligned, while an empty value drops the whole line.
        val target: POSLinkPrinter.PrintDataFormatter =
            if (useFirstFormatter) primaryFormatter else secondaryFormatter
        if (!TextUtils.isEmpty(value)) {
            if (space) {
                target.addLineSeparator()
            }
            target.addLeftAlign().addContent(label).addRightAlign().addContent(value)
                .addLineSeparator()
        }
    }

    override fun printReceipt(receiptData: ReceiptData) {
        // addBlankLines(1) appends three separators, so the payment lines get three blank lines
        // above and three below.
        addBlankLines(1)
        printReceiptLines(receiptData)
        addBlankLines(1)
    }

    override fun printLine(text: String?) {
        if (!TextUtils.isEmpty(text)) {
            printCentered(text)
        }
        // The blank lines are appended even when the text is empty.
        addBlankLines(1)
    }

    /**
     * Builds Label/Value table
     */
    override fun printTable(header: String?, total: String?, resultList: List<String>?) {
        // For UK-locale brands, a missing or zero total leaves out the whole table, including the
        // result list.
        if (BrandUtil.isUkLocale() && (TextUtils.isEmpty(total) || CurrencyUtil.parseAmount(total).isZero())) {
            return
        }

        if (!TextUtils.isEmpty(header) && !TextUtils.isEmpty(total)) {
            printKeyValue(header, total, false)
        }

        if (resultList != null) {
            // Each entry ends with a newline, so ["A", "B"] becomes "A\nB\n" and is printed as one
            // left-aligned block. An empty list gives an empty string and prints nothing.
            val result = buildString {
                resultList.forEach {
                    append(it).append('\n')
                }
            }

            if (result.isNotEmpty()) {
                printLeftAligned(result)
            }
        }
    }

    override fun printBarcode(barcode: String?) {
        if (!TextUtils.isEmpty(barcode)) {
            printCentered(barcode)
        }
    }

    override fun printLabeledValue(label: String?, value: String?) {
        if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(value)) {
            printKeyValue(label, value, false)
        }
    }

    /**
     * The label and value are accepted but nothing is appended.
     */
    override fun printLabelValue(label: String?, value: String?) {}

    private fun addBlankLines(count: Int) {
        // A count outside 1..255 adds nothing. The loop runs count + 1 times and one more
        // separator follows, so count = 1 appends three separators.
        if (count in 1..255) {
            val target = if (useFirstFormatter) primaryFormatter else secondaryFormatter
            for (i in 0..count) {
                target.addLineSeparator()
            }
            target.addLineSeparator()
        }
    }

    private fun printLeftAligned(content: String?) {
        val target: POSLinkPrinter.PrintDataFormatter =
                if (useFirstFormatter) primaryFormatter else secondaryFormatter
        target.addLeftAlign().addContent(content).addLineSeparator()
    }

    private fun printReceiptLines(receiptData: ReceiptData) {
        // printKeyValue skips pairs with an empty value. The payment plan line is centered
        // whenever it is non-null, even when it is an empty string.
        printKeyValue(receiptData.transactionTypeCaption, receiptData.transactionTypeLabel, false)
        printKeyValue(receiptData.cardBrandLabel, receiptData.cardBrandValue, false)
        printKeyValue(receiptData.cardNumberLabel, receiptData.cardNumberValue, false)
        printKeyValue(receiptData.entryModeLabel, receiptData.entryModeValue, false)
        printKeyValue(receiptData.tenderAmountLabel, receiptData.tenderAmountValue, false)
        printKeyValue(receiptData.changeDueLabel, receiptData.changeDueValue, false)
        receiptData.paymentPlanValue?.let { printCentered(it) }
        printKeyValue(receiptData.checkNumberOrBalanceLabel, receiptData.checkNumberOrBalanceValue, false)
        printKeyValue(receiptData.avsResponseLabel, receiptData.avsResponseValue, false)
        printKeyValue(receiptData.cvvResponseLabel, receiptData.cvvResponseValue, false)
        printTotals(receiptData)
    }

    override fun setPosition(x: Float, y: Float) {}

    override fun printLines(lines: List<SignatureMotionEvent>?) {
        // Later writing moves to the secondary formatter even when lines is null. In that case no
        // bitmap is built, and any earlier signatureBitmap is left unchanged.
        useFirstFormatter = false
        lines?.let { signatureBitmap = BitmapUtil.createSignatureBitmap(it, paperWidth) }
    }

    override fun printSection(sectionTitle: String?) {
        if (!TextUtils.isEmpty(sectionTitle)) {
            printCentered(sectionTitle, true)
        }
    }

    override fun printFooterLine(footerLine: String?) {
        if (!TextUtils.isEmpty(footerLine)) {
            printCentered(footerLine)
        }
    }

    override fun cutPaper() {
        // On E600 or E800 devices the drawer is opened only when cashBoxStatus returns 0, and the
        // status is logged either way. On other devices the method does nothing.
        if (User.isE600OrE800Device) {
            val cashDrawer: POSLinkCashDrawer = POSLinkCashDrawer.getInstance(context)
            val status: Int = cashDrawer.cashBoxStatus()
            if (status == 0) {
                cashDrawer.open()
            }
            Logger.debug("PaxReceiptPrinter", "Drawer Status: $status")

        }
    }

    override fun printItems(items: List<Sale>?) {
        if (!items.isNullOrEmpty()) {
            // Each sale is wrapped in a new ReceiptData and passed to printReceipt, so every sale
            // gets its own block framed by blank lines.
            items.forEach {
                printReceipt(ReceiptData(it))
            }
        }
    }

    override fun printQrCodes(items: List<PaymentItem>?) {
        // Delegates with showPrice set to true, so each item line carries its total price.
        printItemsFlagged(items, true)
    }

    private fun printWrappedText(content: String?) {
        (if (useFirstFormatter) primaryFormatter else secondaryFormatter).also {
            if (!TextUtils.isEmpty(content)) {
                it.addContent(
                    PrinterHelper.wrapText(
                        content!!,
                        "  ", 30
                    )
                ).addLineSeparator()
            }
        }

    }

    override fun printItemsFlagged(items: List<PaymentItem>?, showPrice: Boolean) {
        if (!items.isNullOrEmpty()) {
            items.forEach {
                // For example, quantity 2 and title "Coffee" give "2 x Coffee". The amount is the
                // unit amount multiplied by the quantity and formatted with
                // CurrencyUtil.formatForUser.
                val quantity: String? =
                    String.format(
                        Locale.getDefault(),
                        "%d x %s",
                        it.quantity,
                        it.title
                    )
                val description: String? = it.description
                val amount: String? =
                    if (showPrice) CurrencyUtil.formatForUser(it.amount.multipliedBy(it.quantity.toLong())) else " "
                printKeyValue(quantity, amount, false)
                if (!TextUtils.isEmpty(description)) {
                    printWrappedText(description)
                }
            }
        }
    }

    override fun printBalance(receiptData: ReceiptData, balances: List<GiftBalanceReceiptInfo>) {
        if (balances.isNotEmpty()) {
            // Each balance repeats the date and prints its own masked card number and balance. The
            // startReceipt call after each one appends nothing in this class.
            for (info: GiftBalanceReceiptInfo in balances) {
                printKeyValue(receiptData.dateLabel, receiptData.dateValue, false)
                printKeyValue(receiptData.cardNumberLabel, info.maskedGiftCardNumber, false)
                printKeyValue(receiptData.giftBalanceLabel, info.giftCardBalanceAmount, false)
                startReceipt()
            }
        }
    }

    override fun printMessage(content: String?) {
        if (!TextUtils.isEmpty(content)) {
            // Each newline-separated part becomes its own centered line with a blank line above
            // it, so "A\nB" prints two lines, each with a gap before it.
            content?.split("\n")?.forEach {
                printCentered(it, true)
            }
        }
    }

    override fun printStatus(status: String?) {
        if (!TextUtils.isEmpty(status)) {
            printCentered(status)
        }
    }

    /**
     * startReceipt, init and close do nothing here. All output stays in the formatters until
     * feedPaper sends it.
     */
    override fun startReceipt() {}

    override fun init() {}

    override fun close() {}


}
