/*
 * Builds each print job as ESC/POS bytes in an in-memory buffer. The print methods append text
 * lines and alignment and emphasis commands through text, pair and centered, and endReceipt sends
 * the whole buffer to the USB device in one write and then clears it. Rows are laid out on a
 * 48-column line in ISO-8859-1, one byte per character. Nothing reaches the printer before
 * endReceipt, and a job with no device or no USB permission is dropped and reported as an error.
 */
package com.midavo.mobile.aprivapay.print

import android.content.Context
import com.midavo.mobile.aprivapay.common.domain.models.sale.SignatureMotionEvent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Handler
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapayplus.R
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import java.util.Locale

/**
 * Prints on an OCOM thermal printer attached over USB, with the ESC/POS commands of
 * [OCOMCommand]. The printer asks for USB permission on creation; [handler] is told (message 0)
 * once it may print, and [ReceiptController] then runs the print actions. Each job is collected
 * between [startReceipt] and [endReceipt] and sent in one bulk transfer.
 */
class OCOMReceiptPrinter(
    private val listener: ReceiptController.PrinterResult,
    handler: Handler,
    context: Context
) : ReceiptPrinter {

    companion object {
        /** USB ids of the OCOM receipt printer. */
        private const val VENDOR_ID = 0x0FE6
        private const val PRODUCT_ID = 0x811E
        /**
         * Every padding calculation and the signature line are sized to this many columns.
         */
        private const val LINE_WIDTH = 48
        /**
         * One byte per character, so a string's length is also its width on paper. Characters
         * outside the set are replaced when encoded.
         */
        private val CHARSET: Charset = Charsets.ISO_8859_1

        /** Whether an OCOM printer is attached to this device. */
        fun isPrinterAvailable(): Boolean {
            // Returns false if the USB service cannot be cast to UsbManager.
            val manager = Application.getInstance().getSystemService(Context.USB_SERVICE) as? UsbManager
                ?: return false
            // Matches any attached device with both ids. No permission is needed to list devices.
            return manager.deviceList.values.any { it.vendorId == VENDOR_ID && it.productId == PRODUCT_ID }
        }
    }

    private val usbController = OCOMUsbController(context, handler)
    /**
     * Kotlin initializes properties and init blocks in declaration order. The device lookup needs
     * usbController, and the permission request below needs device, so this order must be kept.
     */
    private val device: UsbDevice? = usbController.findDevice(VENDOR_ID, PRODUCT_ID)
    /**
     * Holds the bytes of the current job until endReceipt sends them or a reset discards them.
     */
    private val job = ByteArrayOutputStream()
    private var busy = false

    init {
        usbController.requestPermission(device)
    }

    private fun write(bytes: ByteArray) {
        job.write(bytes, 0, bytes.size)
    }

    /**
     * Every text call ends its own line, so each call prints at least one line.
     */
    private fun text(value: String) {
        write(value.toByteArray(CHARSET))
        write(OCOMCommand.lineFeed)
    }

    private fun align(position: Int) {
        // The command is the first two bytes of justify followed by the position. centered uses 1
        // and returns to 0 afterwards.
        write(byteArrayOf(OCOMCommand.justify[0], OCOMCommand.justify[1], position.toByte()))
    }

    private fun emphasis(on: Boolean) {
        write(byteArrayOf(OCOMCommand.emphasisOn[0], OCOMCommand.emphasisOn[1], if (on) 1 else 0))
    }

    /**
     * Example: "Total" (5) and "$12.50" (6) leave 37 spaces, giving one 48-column line. A
     * 45-character label leaves −3, so the label prints alone and the value goes on the next line
     * after 42 spaces. An empty value prints nothing, label included.
     */
    private fun pair(left: String?, right: String?) {
        val l = left ?: ""
        val r = right ?: ""
        if (r.isEmpty()) return
        val spaces = LINE_WIDTH - l.length - r.length
        if (spaces >= 1) {
            text(l + " ".repeat(spaces) + r)
        } else {
            text(l)
            text(" ".repeat((LINE_WIDTH - r.length).coerceAtLeast(0)) + r)
        }
    }

    private fun centered(value: String?, bold: Boolean) {
        // Empty text writes nothing, not even the alignment commands. Alignment and emphasis are
        // restored afterwards so later lines are not affected.
        if (value.isNullOrEmpty()) return
        align(1)
        if (bold) emphasis(true)
        text(value)
        if (bold) emphasis(false)
        align(0)
    }

    override fun init() {
        // Only init clears the buffer before writing. startReceipt appends, so anything already
        // written stays at the front of the job.
        job.reset()
        write(OCOMCommand.initPrinter)
    }

    override fun startReceipt() {
        write(OCOMCommand.initPrinter)
    }

    /** Sends the collected job to the printer and reports it. */
    override fun endReceipt() {
        // Without a device or USB permission, the buffered job is thrown away and the error goes
        // to the listener.
        val usbDevice = device
        if (usbDevice == null || !usbController.hasPermission(usbDevice)) {
            job.reset()
            listener.onError(R.string.Printer_Error_Unable_To_Connect)
            return
        }
        // copyOf keeps the shared feedLines array unchanged while its third byte is set for this
        // job.
        write(OCOMCommand.feedLines.copyOf().also { it[2] = 4 })
        busy = true
        // The buffer is cleared even if bulkWrite throws. In that case the exception propagates
        // and onPrinted is not called.
        try {
            usbController.bulkWrite(job.toByteArray(), usbDevice)
        } finally {
            busy = false
            job.reset()
        }
        listener.onPrinted()
    }

    override fun printReceipt(receiptData: ReceiptData) {
        // Rows print in this fixed order, and pair leaves out every row whose value is empty.
        with(receiptData) {
            pair(transactionTypeCaption, transactionTypeLabel)
            pair(cardBrandLabel, cardBrandValue)
            pair(cardNumberLabel, cardNumberValue)
            pair(entryModeLabel, entryModeValue)
            pair(tenderAmountLabel, tenderAmountValue)
            pair(changeDueLabel, changeDueValue)
            centered(paymentPlanValue, false)
            pair(checkNumberOrBalanceLabel, checkNumberOrBalanceValue)
            pair(bankResponseLabel, bankResponseValue)
            pair(isoCodeLabel, isoCodeValue)
            pair(interacAccountLabel, interacAccountValue)
            pair(aidLabel, aidValue)
            pair(aidNameLabel, aidNameTitle)
            pair(atcLabel, atcValue)
            pair(tvrLabel, tvrValue)
            pair(tacDenialLabel, tacDenialValue)
            pair(offlineResponseLabel, offlineResponseValue)
            pair(sequenceLabel, sequenceValue)
            pair(appCryptogramLabel, appCryptogramValue)
            pair(tsiLabel, tsiValue)
            pair(arcLabel, arcValue)
            pair(terminalRefLabel, terminalRefNumber)
        }
    }

    override fun printReceiptBody(receiptData: ReceiptData) {
        with(receiptData) {
            centered(transactionTypeValue, true)
            pair(refundReasonLabel, refundReason)
            pair(dateLabel, dateValue)
            pair(referenceLabel, referenceValue)
            pair(clerkNameLabel, clerkName)
            pair(stanLabel, stanValue)
            pair(hostTransactionIdLabel, hostTransactionId)
            pair(rewardsProgramLabel, rewardsValue)
            pair(rrnLabel, rrnValue)
            pair(authorizationCodeLabel, authorizationCode)
            pair(declineCodeLabel, declineCodeValue)
            pair(receiptIdLabel, receiptIdTextValue)
            pair(invoiceNumberLabel, invoiceNumberValue)
            pair(customerCodeLabel, customerCodeValue)
            pair(descriptionLabel, descriptionValue)
        }
    }

    override fun printStatus(status: String?) = centered(status, true)

    override fun printTitle(title: String?) = centered(title, true)

    override fun printSubtitle(subtitle: String?) = centered(subtitle, false)

    override fun printSection(section: String?) {
        if (section.isNullOrEmpty()) return
        write(OCOMCommand.lineFeed)
        centered(section, true)
    }

    override fun printRow(left: String?, right: String?) = pair(left, right)

    override fun printField(label: String?, value: String?) {
        if (!value.isNullOrEmpty()) pair(label, value)
    }

    override fun printItems(items: List<Sale>?) {
        // Each sale prints as a full block through printReceipt.
        items?.forEach { printReceipt(ReceiptData(it)) }
    }

    /**
     * This prints the payment items as lines with their amounts. No QR command is written.
     */
    override fun printQrCodes(codes: List<PaymentItem>?) = printItemsFlagged(codes, true)

    override fun printBarcode(data: String?) {
        // The encoded data length is written in a single byte, right before the data itself.
        if (data.isNullOrEmpty()) return
        align(1)
        write(OCOMCommand.barcodeHeight)
        write(OCOMCommand.hriPosition.copyOf().also { it[2] = 2 })
        val bytes = data.toByteArray(CHARSET)
        write(byteArrayOf(OCOMCommand.printBarcode[0], OCOMCommand.printBarcode[1], 0x45, bytes.size.toByte()))
        write(bytes)
        write(OCOMCommand.lineFeed)
        align(0)
    }

    override fun printCode(code: String?) = centered(code, false)

    override fun feedPaper() {
        // Like the feed in endReceipt, this writes a copy with its third byte set, so the shared
        // array is left unchanged.
        write(OCOMCommand.feedLines.copyOf().also { it[2] = 3 })
    }

    override fun printAmount(label: String?, value: String?) = pair(label, value)

    override fun printNote(note: String?) = centered(note, false)

    override fun printWarning(warning: String?) = centered(warning, true)

    override fun printLabelValue(label: String?, value: String?) = pair(label, value)

    override fun printLine(line: String?) {
        if (!line.isNullOrEmpty()) text(line)
    }

    override fun printPair(label: String?, value: String?) = pair(label, value)

    override fun printLabeledValue(label: String?, value: String?) {
        if (!label.isNullOrEmpty() && !value.isNullOrEmpty()) pair(label, value)
    }

    override fun printKeyValue(key: String?, value: String?) = pair(key, value)

    override fun printTable(title: String?, header: String?, rows: List<String>?) {
        // The title row goes through pair, so it is dropped when the header is empty. Each row is
        // indented two spaces.
        if (rows.isNullOrEmpty()) return
        pair(title, header)
        rows.forEach { text("  $it") }
    }

    override fun printItemsFlagged(items: List<PaymentItem>?, flagged: Boolean) {
        items?.forEach { item ->
            val title = String.format(Locale.getDefault(), "%d x %s", item.quantity, item.title)
            pair(title, if (flagged) CurrencyUtil.formatForUser(item.amount.multipliedBy(item.quantity.toLong())) else " ")
            if (item.description.isNotEmpty()) {
                text(PrinterHelper.wrapText(item.description, "  ", LINE_WIDTH))
            }
        }
    }

    override fun printMessage(msg: String?) = centered(msg, false)

    /** The signature is not drawn on this printer; a signed receipt gets a signature line. */
    override fun printLines(lines: List<SignatureMotionEvent>?) {
        // "X" plus 47 underscores fills exactly one 48-column line.
        if (!lines.isNullOrEmpty()) {
            write(OCOMCommand.lineFeed)
            text("X" + "_".repeat(LINE_WIDTH - 1))
        }
    }

    override fun printFooterLine(line: String?) = centered(line, false)

    override fun printDetails(details: List<String>?) {
        details?.forEach { printLine(it) }
    }

    override fun printCenteredText(text: String?) = centered(text, false)

    override fun printBalance(receiptData: ReceiptData, balanceInfo: List<GiftBalanceReceiptInfo>) {
        // Starts and ends its own job, so the balance prints at once. Each card gets its date,
        // masked number and balance, followed by a blank line.
        startReceipt()
        for (info in balanceInfo) {
            pair(receiptData.dateLabel, receiptData.dateValue)
            pair(receiptData.cardNumberLabel, info.maskedGiftCardNumber)
            pair(receiptData.giftBalanceLabel, info.giftCardBalanceAmount)
            write(OCOMCommand.lineFeed)
        }
        endReceipt()
    }

    override fun printMerchantHeader(merchantHeader: List<String?>) {
        // Null or empty header lines are skipped by centered.
        merchantHeader.forEach { centered(it, false) }
        write(OCOMCommand.lineFeed)
    }

    override fun cutPaper() {
        write(OCOMCommand.cutPaperPartial)
    }

    override fun close() {
        usbController.closeConnection()
    }

    /**
     * True only while endReceipt's bulkWrite is running.
     */
    override fun isPrinterBusy(): Boolean = busy

    override fun setPosition(x: Float, y: Float) {}

    override fun printDetail(label: String?, value: String?) {
        if (!value.isNullOrEmpty()) pair(label, value)
    }
}
