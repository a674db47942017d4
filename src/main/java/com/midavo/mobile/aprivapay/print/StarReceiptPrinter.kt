/*
 * Prints receipts on a Star printer through the StarIO SDK. At construction it finds a Bluetooth
 * or USB port and picks an emulation from the port name or a status probe. Paper size, characters
 * per line and bitmap width all follow from that emulation. Each piece of receipt text is padded
 * to the line width, drawn as a monospace bitmap and appended to one ICommandBuilder. init() must
 * create that builder first, because every append before it is a null-safe no-op. feedPaper() then
 * closes the document and sends it in one checked block, reporting the result to the listener.
 */
package com.midavo.mobile.aprivapay.print

import android.content.Context
import com.midavo.mobile.aprivapay.common.domain.models.sale.SignatureMotionEvent
import android.graphics.Typeface
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import com.midavo.mobile.aprivapay.common.data.utils.withMain
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.dialogs.SelectPaperSizeDialog
import com.midavo.mobile.aprivapay.util.BitmapUtil
import com.midavo.mobile.aprivapay.util.BluetoothUtils
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.InventoryUtil
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapayplus.R
import com.brivetor.device.paypointRefresh.CashDrawerImpl
import com.starmicronics.stario.PortInfo
import com.starmicronics.stario.StarIOPort
import com.starmicronics.stario.StarIOPortException
import com.starmicronics.starioextension.ICommandBuilder
import com.starmicronics.starioextension.StarIoExt
import com.starmicronics.starioextension.StarIoExt.Emulation
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.Locale

/**
 * Construction searches for a printer at once and may call listener.onFailure() before the
 * constructor returns, so the listener must be ready when this is built.
 */
class StarReceiptPrinter(private val listener: ReceiptController.PrinterResult, private val context: Context) :
    ReceiptPrinter {
    /**
     * Stays null until init(); appends use safe calls, so content printed before init() is dropped
     * without error.
     */
    private var commandBuilder: ICommandBuilder? = null
    /**
     * Null when no printer was found or when the paper-size dialog was raised; feedPaper, cutPaper
     * and startReceipt check it before doing anything.
     */
    private var portInfo: PortInfo? = null
    /**
     * Stays None when no port is found, and paperSize then resolves to TWO_INCH.
     */
    private var emulation = Emulation.None

    enum class PaperSize {
        TWO_INCH, THREE_INCH
    }

    init {
        // Emulation is detected only when a port exists, since detection may open that port to
        // read its status.
        val port = getCurrentlyConnectedPrinter()

        if (port != null) {
            portInfo = port
            emulation = detectEmulation(portInfo!!)
        } else {
            listener.onFailure()
        }
    }

    /**
     * Adds leading spaces only; the trailing side is not padded. For example, on three-inch paper
     * at full width (38), "TOTAL" leaves 33 spare characters, so 16 spaces go in front. Text as
     * long as or longer than the line gets lead < 1 and is printed unpadded. Null or empty text
     * prints nothing, and `space` wraps the result in blank lines.
     */
    private fun printCentered(paragraph: String?, space: Boolean = false, halfSpace: Boolean = false) {
        if (paragraph != null && !paragraph.isEmpty()) {

            val builder = StringBuilder()

            if (space) {
                builder.append("\n")
            }

            // With halfSpace the narrower width is used, so the same text is centred within 25 or
            // 16 characters instead of 38 or 29.
            val maxCharacters = getLineWidth(halfSpace)
            val padding = maxCharacters - paragraph.count()
            val lead = padding / 2

            if (lead < 1) {
                builder.append(paragraph)
            } else {
                val text = CharArray(lead)
                Arrays.fill(text, ' ')
                builder.append(String(text) + paragraph)
            }

            if (space) {
                builder.append("\n")
            }

            // The footer-line value is chosen from the width actually used, so half-width lines
            // get a different value than full-width ones.
            printBitmap(builder.toString(), getFooterLines(maxCharacters))
        }
    }

    /**
     * Fields print in this order, and each pair is skipped when its right-hand value is null or
     * empty, so only the fields present for the transaction appear.
     */
    private fun printReceiptDetails(receiptData: ReceiptData) {
        printJustifiedPair(receiptData.bankResponseLabel, receiptData.bankResponseValue, false, false)
        printJustifiedPair(receiptData.isoCodeLabel, receiptData.isoCodeValue, false, false)
        printJustifiedPair(receiptData.interacAccountLabel, receiptData.interacAccountValue, false, false)
        printJustifiedPair(receiptData.aidLabel, receiptData.aidValue, false, false)
        printJustifiedPair(receiptData.aidNameLabel, receiptData.aidNameTitle, false, false)
        printJustifiedPair(receiptData.atcLabel, receiptData.atcValue, false, false)
        printJustifiedPair(receiptData.appLabelValue, receiptData.cardholderNameValue, false, false)
        printJustifiedPair(receiptData.tvrLabel, receiptData.tvrValue, false, false)
        printJustifiedPair(receiptData.aidNameValue, receiptData.amountValue, false, false)
        printJustifiedPair(receiptData.tacOnlineLabel, receiptData.tacOnlineValue, false, false)
        printJustifiedPair(receiptData.tacDenialLabel, receiptData.tacDenialValue, false, false)
        printJustifiedPair(receiptData.offlineResponseLabel, receiptData.offlineResponseValue, false, false)
        printJustifiedPair(receiptData.sequenceLabel, receiptData.sequenceValue, false, false)
        printJustifiedPair(receiptData.appCryptogramLabel, receiptData.appCryptogramValue, false, false)
        printJustifiedPair(receiptData.tsiLabel, receiptData.tsiValue, false, false)
        printJustifiedPair(receiptData.arcLabel, receiptData.arcValue, false, false)
        printJustifiedPair(receiptData.terminalRefLabel, receiptData.terminalRefNumber, false, false)
    }

    /**
     * The loop runs lineCount - 1 times. feedLines(1) therefore renders an empty paragraph,
     * feedLines(3) two newlines and feedLines(5) four.
     */
    private fun feedLines(lineCount: Int) {
        val builder = StringBuilder()

        for (count in 1 until lineCount) {
            builder.append("\n")
        }

        printBitmap(builder.toString(), getFooterLines(null))
    }

    /**
     * Lays out two texts on one line with the gap filled by spaces. Nothing prints when rightText
     * is null or empty, while leftText is used as given. When both do not fit, the longer side
     * decides how the line is broken.
     */
    private fun printJustifiedPair(
        leftText: String,
        rightText: String?,
        space: Boolean = false,
        halfSpace: Boolean = false
    ) {

        if (rightText != null && !rightText.isEmpty()) {

            val left = leftText
            val right = rightText
            val builder = StringBuilder()

            if (space) {
                builder.append("\n")
            }

            val maxCharacters = getLineWidth(halfSpace)
            // Example: two-inch full width 29, "Card" and "VISA" give margin 21, so the line is
            // exactly 29 characters.
            val margin = maxCharacters - (left.count() + right.count())

            if (margin < 1 && left.count() > right.count()) {
                // breaking up the first text value to fit on the printer
                builder.append("${left.subSequence(0, maxCharacters - right.count() - 1)} $right")
                builder.append("\n")
                builder.append(left.subSequence(maxCharacters - right.count() - 1, left.count()))
                builder.append("\n")
            } else if (margin < 1 && left.count() <= right.count()) {
                // breaking up the second text value to fit on the printer
                val text = left + " " + right
                builder.append(text.substring(0, maxCharacters))
                builder.append("\n")
                builder.append(text.substring(maxCharacters))
                builder.append("\n")
            } else {
                // Margin is at least 1 here, so at least one space always separates the two texts.
                val spaces = CharArray(margin)
                Arrays.fill(spaces, ' ')
                builder.append(left + String(spaces) + right)
            }

            if (space) {
                builder.append("\n")
            }

            printBitmap(builder.toString(), getFooterLines(maxCharacters))
        }
    }

    /**
     * Prints the card and tender section. Two-inch paper uses the short transaction-type label, so
     * the pair fits the 29-character line. The section ends with the EMV-style details from
     * printReceiptDetails.
     */
    private fun printReceipt2(receiptData: ReceiptData) {
        printJustifiedPair(
            if (paperSize == PaperSize.TWO_INCH) receiptData.transactionTypeShortLabel else receiptData.transactionTypeCaption,
            receiptData.transactionTypeLabel,
            false,
            false
        )
        printJustifiedPair(receiptData.cardBrandLabel, receiptData.cardBrandValue, false, false)
        printJustifiedPair(
            receiptData.cardNumberLabel,
            receiptData.cardNumberValue,
            false,
            false
        )
        printJustifiedPair(receiptData.entryModeLabel, receiptData.entryModeValue, false, false)
        printJustifiedPair(receiptData.tenderAmountLabel, receiptData.tenderAmountValue, false, false)
        printJustifiedPair(
            receiptData.changeDueLabel,
            receiptData.changeDueValue,
            false,
            false
        )
        // A payment plan line is centred on its own rather than paired with a label.
        receiptData.paymentPlanValue?.let {
            printCentered(it, false, false)
        }
        printJustifiedPair(receiptData.checkNumberOrBalanceLabel, receiptData.checkNumberOrBalanceValue, false, false)
        printJustifiedPair(receiptData.avsResponseLabel, receiptData.avsResponseValue, false, false)
        printJustifiedPair(receiptData.cvvResponseLabel, receiptData.cvvResponseValue, false, false)
        printReceiptDetails(receiptData)
    }

    /**
     * Each call renders its own bitmap at imageWidth with a monospace typeface, so the space
     * padding computed by the callers lines up in columns. Bitmaps are appended in call order.
     */
    private fun printBitmap(
        paragraph: String, footerLines: Int
    ) {

        val typeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL)
        val text =
            BitmapUtil.createTextBitmap(paragraph, footerLines, imageWidth, typeface)
        commandBuilder?.appendBitmap(text, false)
    }

    /**
     * Characters per line for a monospace font: 38 on three-inch paper (25 at half width) and 29
     * on two-inch paper (16 at half width). Every padding calculation in this class depends on
     * these values.
     */
    private fun getLineWidth(halfSpace: Boolean = false): Int {
        return if (paperSize == PaperSize.THREE_INCH) {
            if (halfSpace) 25 else 38
        } else {
            if (halfSpace) 16 else 29
        }
    }

    /**
     * Searches Bluetooth first and tries USB only if Bluetooth found nothing, taking the first
     * port returned. A search exception is logged and treated as no printer.
     */
    private fun getCurrentlyConnectedPrinter(): PortInfo? {
        var port: PortInfo? = null

        // Without a device manager, a missing Bluetooth permission makes scanning impossible, so
        // null is returned without searching.
        if (!User.hasDeviceManager() &&
            BluetoothUtils.needsBluetoothPermission()
        ) {
            // we will get no permissions to scan, so suppress the error
            return port
        }

        try {
            var ports =
                StarIOPort.searchPrinter("BT:", context)

            if (!ports.isEmpty()) {
                port = ports[0]
            }
        } catch (e: StarIOPortException) {
            Logger.logException(e)
        }

        if (port == null) {
            try {
                val ports =
                    StarIOPort.searchPrinter("USB:", context)

                if (!ports.isEmpty()) {
                    port = ports[0]
                }
            } catch (e: StarIOPortException) {
                Logger.logException(e)
            }
        }

        if (port != null) {
            // A paper size of 0 means the user has not chosen one yet for a port whose name
            // contains "Star Micronics". The dialog is shown and null is returned, so this
            // instance reports onFailure and prints nothing.
            if (isStarMicronicsPort(port) && User.starMicronicsPaperSize == 0) {
                // The dialog needs a FragmentActivity's fragment manager, so it waits for the
                // current activity off the main thread and then switches to main to show it.
                GlobalScope.launch {
                    val activity = Application.instance.awaitCurrentActivity() as FragmentActivity
                    withMain {
                        SelectPaperSizeDialog.show(activity.supportFragmentManager)
                    }
                }

                return null
            }
        }

        return port
    }

    /**
     * Pixel width passed to BitmapUtil for text and signature bitmaps; it is recomputed from
     * paperSize on every access.
     */
    private val imageWidth: Int
        get() {
            return if (paperSize == PaperSize.THREE_INCH) 576 else 384
        }

    /**
     * Checks run in order, and the first match wins: a TSP100 name or a USB port gives
     * StarGraphic, an mPOP name gives StarPRNT, and a device manager gives StarGraphic. Only the
     * remaining ports are probed over the connection.
     */
    private fun detectEmulation(port: PortInfo): Emulation {
        var emulation = Emulation.None

        if (isTsp100Port(port) || port.portName.startsWith("USB:")) {
            emulation = Emulation.StarGraphic
        } else if (isMpopPort(port)) {
            emulation = Emulation.StarPRNT
        } else if (User.hasDeviceManager()) {
            emulation = Emulation.StarGraphic
        } else {
            var starPort: StarIOPort? = null

            try {
                // Other Bluetooth printers are probed in portable ESC/POS mode with a 10-second
                // timeout. An online status means EscPosMobile, and an offline status or an
                // exception falls back to StarLine. The port is released on every path.
                starPort =
                    StarIOPort.getPort(port.portName, "portable;escpos", 10000, context)
                emulation = if (!starPort.retreiveStatus().offline) {
                    Emulation.EscPosMobile
                } else {
                    Emulation.StarLine
                }
            } catch (e: StarIOPortException) {
                emulation = Emulation.StarLine
            } finally {
                if (starPort != null) {
                    try {
                        StarIOPort.releasePort(starPort)
                    } catch (e: Exception) {
                        Logger.logException(e)
                    }
                }
            }
        }

        return emulation
    }

    /**
     * Derived from emulation on every read, not stored. Only EscPosMobile on a port named "Star
     * Micronics" defers to the user's stored choice; StarGraphic and StarLine always give
     * three-inch.
     */
    private val paperSize: PaperSize
        get() {
            return when (emulation) {
                Emulation.StarGraphic -> PaperSize.THREE_INCH
                Emulation.EscPosMobile -> if (isStarMicronicsPort(portInfo)) detectPaperSize() else PaperSize.TWO_INCH
                Emulation.StarLine -> PaperSize.THREE_INCH
                Emulation.StarDotImpact -> PaperSize.TWO_INCH
                Emulation.EscPos -> PaperSize.TWO_INCH
                Emulation.StarPRNT -> PaperSize.TWO_INCH
                Emulation.StarPRNTL -> PaperSize.TWO_INCH
                Emulation.None -> PaperSize.TWO_INCH
            }
        }

    private fun getPortSettings(emulation: Emulation): String {
        // Only EscPosMobile needs the portable ESC/POS settings string, the same one used for the
        // probe in detectEmulation; every other emulation opens the port with empty settings.
        return if (emulation == Emulation.EscPosMobile) "portable;escpos" else ""
    }

    private fun detectPaperSize(): PaperSize {
        // Only a stored value of 3 selects three-inch; any other value, including the unset 0,
        // stays two-inch.
        var paperSize = PaperSize.TWO_INCH

        if (User.starMicronicsPaperSize == 3) {
            paperSize = PaperSize.THREE_INCH
        }

        return paperSize
    }

    /**
     * Maps the line width just used to the footer value passed to BitmapUtil. Half widths 16 and
     * 25 give 38, full three-inch 38 gives 25, and any other width, including two-inch 29, gives
     * 22. With no width, the paper size decides.
     */
    private fun getFooterLines(lineLength: Int? = null): Int {
        return when (lineLength) {
            16, 25 -> 38
            38 -> 25
            null -> {
                // no length given: choose by paper size
                if (paperSize == PaperSize.THREE_INCH) 25 else 22
            }
            else -> 22
        }
    }

    /**
     * A null portName makes `?.contains(...) == false` evaluate to false, so a port with no name
     * never counts as generic.
     */
    private fun isGenericPort(portInfo: PortInfo?): Boolean {
        return portInfo != null &&
            portInfo.portName?.contains("SM") == false &&
            portInfo.portName?.contains("Star Micronics") == false
    }

    private fun isMpopPort(portInfo: PortInfo?): Boolean {
        // As with the other name checks, a null portName yields false.
        return portInfo != null && portInfo.portName?.contains("mPOP-") == true
    }

    private fun isStarMicronicsPort(portInfo: PortInfo?): Boolean {
        return portInfo != null && portInfo.portName?.contains("Star Micronics") == true
    }

    private fun isTsp100Port(portInfo: PortInfo): Boolean {
        return portInfo.portName.contains("TSP100")
    }

    /**
     * Opens the port with an 8-second timeout and writes inside a checked block. Offline,
     * cover-open and paper-empty states are turned into exceptions. Any exception reports
     * Failed_To_Print to the listener, is logged and makes the method return false. The finally
     * block always releases the port once it was opened.
     */
    private fun sendCommands(portInfo: PortInfo, data: ByteArray, settings: String): Boolean {
        var port: StarIOPort? = null
        var success = true
        try {
            port = StarIOPort.getPort(
                portInfo.portName, settings, 8000, context
            )
            // The status is checked before writing, so nothing is sent to a printer that is
            // already offline.
            if (port.beginCheckedBlock().offline) {
                throw StarIOPortException("A printer is offline")
            }

            port.writePort(data, 0, data.size)
            // endCheckedBlock returns the status after the write, which is how cover-open and
            // paper-empty are detected for this job.
            val status = port.endCheckedBlock()
            if (status.coverOpen) {
                throw StarIOPortException("Printer cover is open")
            } else if (status.receiptPaperEmpty) {
                throw StarIOPortException("Receipt paper is empty")
            } else if (status.offline) {
                throw StarIOPortException("Printer is offline")
            }
        } catch (e: Exception) {
            listener.onError(R.string.Printer_Error_Failed_To_Print)
            Logger.logException(e)
            success = false
        } finally {
            if (port != null) {
                try {
                    StarIOPort.releasePort(port)
                    Logger.logDebug("STAR_REC", "released")
                } catch (e: Exception) {
                    Logger.logException(e)
                }
            }
        }

        return success
    }

    /**
     * Appends a centred UPC-A barcode directly as a builder command instead of a text bitmap.
     * padStart only lengthens the value, so input longer than 11 digits is passed through
     * unchanged.
     */
    override fun printTitle(paragraph: String?) {
        if (paragraph == null || paragraph.isEmpty()) {
            return
        }

        // UPC-A takes 11 data digits, so pad with leading zeros
        val value = paragraph.padStart(11, '0')

        commandBuilder?.appendBarcodeWithAlignment(
            value.toByteArray(StandardCharsets.UTF_8),
            ICommandBuilder.BarcodeSymbology.UPCA,
            ICommandBuilder.BarcodeWidth.Mode2,
            120,
            true,
            ICommandBuilder.AlignmentPosition.Center
        )
    }

    override fun printLabelValue(label: String?, value: String?) {}

    override fun printSubtitle(paragraph: String?) {
        if (paragraph == null || paragraph.isEmpty()) {
            return
        }

        printCentered(paragraph, false, false)
    }

    override fun printPair(leftText: String?, rightText: String?) {
        if (leftText == null || leftText.isEmpty() || rightText == null || rightText.isEmpty()) {
            return
        }

        printJustifiedPair(leftText, rightText, false, false)
    }

    /**
     * Closes the document and sends every command accumulated since init() in one call. Without a
     * port it returns with no listener call at all. If init() was never called, success stays
     * false and Unable_To_Connect is reported. A failed send reaches the listener twice, once from
     * sendCommands and once here.
     */
    override fun feedPaper() {
        val port = portInfo ?: return
        var success = false

        commandBuilder?.let {
            feedLines(3)
            it.endDocument()
            success = sendCommands(port, it.commands, getPortSettings(emulation))
        }

        if (success) {
            listener.onPrinted()
        } else {
            listener.onError(R.string.Printer_Error_Unable_To_Connect)
        }
    }

    /**
     * Each sale becomes its own ReceiptData and is printed in list order; a null or empty list
     * prints nothing.
     */
    override fun printItems(sales: List<Sale>?) {
        if (sales == null || sales.isEmpty()) {
            return
        }

        for (sale in sales) {
            val receiptData = ReceiptData(sale)
            printReceipt(receiptData)
        }
    }

    override fun printReceipt(receiptData: ReceiptData) {
        // Each receipt section is framed by feedLines(1), which renders an empty paragraph before
        // and after the content.
        feedLines(1)
        printReceipt2(receiptData)
        feedLines(1)
    }

    /**
     * The whole table is skipped when the brand has no tax support. In the UK locale, it is also
     * skipped when the total is empty or parses to zero.
     */
    override fun printTable(title: String?, total: String?, lines: List<String>?) {

        if (!BrandUtil.isTaxSupported()) {
            return
        } else if (BrandUtil.isUkLocale() && (TextUtils.isEmpty(total) || CurrencyUtil.parseAmount(
                total
            ).isZero())
        ) {
            return
        }

        if (title != null && !title.isEmpty() && total != null && !total.isEmpty()) {
            printJustifiedPair(title, total, false, false)
        }

        // All lines are joined with newlines into a single bitmap, without padding or centring.
        if (lines != null) {
            val builder = StringBuilder()

            for (line in lines) {
                builder.append(line).append("\n")
            }

            printBitmap(
                builder.toString(), getFooterLines(null)
            )
        }
    }

    override fun printLine(paragraph: String?) {
        if (paragraph == null || paragraph.isEmpty()) {
            return
        }

        printCentered(paragraph, false, false)
    }

    /**
     * The signature is drawn to a bitmap at imageWidth so it matches the width of the text
     * bitmaps.
     */
    override fun printLines(lines: List<SignatureMotionEvent>?) {
        if (lines != null) {
            val signature = BitmapUtil.createSignatureBitmap(lines, imageWidth)
            commandBuilder?.appendBitmap(signature, false)
        }
    }

    override fun printKeyValue(label: String?, value: String?) {
        if (label == null || label.isEmpty() || value == null || value.isEmpty()) {
            return
        }

        printJustifiedPair(label, value, false, false)
    }

    /**
     * Builds and sends its own short document on peripheral channel 1, separate from the receipt
     * builder, and reports a cash-drawer error if sending fails. With no printer port but a device
     * manager, the drawer is opened through CashDrawerImpl instead. With neither, nothing happens.
     */
    override fun cutPaper() {
        val port = portInfo

        if (port != null) {
            val emulation = emulation
            val builder = StarIoExt.createCommandBuilder(emulation)
            builder.beginDocument()
            builder.appendPeripheral(ICommandBuilder.PeripheralChannel.No1)
            builder.endDocument()
            val success = sendCommands(
                port, builder.commands, getPortSettings(emulation)
            )

            if (!success) {
                listener.onError(R.string.Printer_Error_Cash_Drawer)
            }
        } else if (User.hasDeviceManager()) {
            CashDrawerImpl(Application.instance).openDrawer()
        }
    }

    override fun printQrCodes(items: List<PaymentItem>?) {
        // Delegates to printItemsFlagged with flagged = true, so each item prints with its line
        // total.
        printItemsFlagged(items, true)
    }

    override fun close() {}

    override fun printBarcode(paragraph: String?) {
        if (paragraph == null || paragraph.isEmpty()) {
            return
        }

        printCentered(paragraph, false, false)
    }

    /**
     * Feeds four newlines and appends a full cut, so content printed afterwards starts on a new
     * slip.
     */
    override fun startReceipt() {
        if (portInfo == null) {
            return
        }

        feedLines(5)
        commandBuilder?.appendCutPaper(ICommandBuilder.CutPaperAction.FullCut)
    }

    override fun printAmount(label: String?, amount: String?) {
        if (label == null || label.isEmpty() || amount == null || amount.isEmpty()) {
            return
        }

        printJustifiedPair(label, amount, false, false)
    }

    override fun printLabeledValue(label: String?, value: String?) {
        if (label == null || label.isEmpty() || value == null || value.isEmpty()) {
            return
        }

        // short values are laid out on the narrower half-space line width
        val dense = value.count() <= 9

        printJustifiedPair(label, value, false, dense)
    }

    /**
     * Prints the text as a pair with the currency symbol followed by 15 underscores, leaving a
     * blank to write in, with a blank line above and below. Example: "Tip" with a one-character
     * symbol on three-inch paper gives margin 38 - 3 - 16 = 19.
     */
    override fun printCenteredText(value: String?) {
        if (value == null || value.isEmpty()) {
            return
        }

        val text = CharArray(15)
        Arrays.fill(text, '_')
        printJustifiedPair(value, CurrencyUtil.getDefaultCurrency().symbol + String(text), true, false)
    }

    override fun printItemsFlagged(items: List<PaymentItem>?, flagged: Boolean) {
        if (items == null || items.isEmpty()) {
            return
        }

        feedLines(1)

        for (data in items) {
            // Each title reads quantity, " x ", title, formatted with the default locale.
            val title = String.format(
                Locale.getDefault(), "%d x %s", data.quantity, data.title
            )
            printJustifiedPair(
                title,
                if (flagged) CurrencyUtil.formatForUser(data.amount.multipliedBy(data.quantity.toLong())) else " ",
                false,
                false
            )
            // The formatted description prints as its own bitmap under the item, and only when it
            // is non-empty.
            val note = InventoryUtil.formatDescription(data.description)

            if (!note.isNullOrEmpty()) {
                printBitmap(
                    note,
                    getFooterLines(null)
                )
            }
        }
    }

    /**
     * Must run before any print call on each receipt. It creates a fresh builder for the current
     * emulation, and any commands left unsent in the previous builder are discarded.
     */
    override fun init() {
        commandBuilder = StarIoExt.createCommandBuilder(emulation)
        commandBuilder?.beginDocument()
    }

    override fun printNote(paragraph: String?) {
        if (paragraph == null || paragraph.isEmpty()) {
            return
        }

        printCentered(paragraph, false, false)
    }

    override fun printWarning(paragraph: String?) {
        if (paragraph == null || paragraph.isEmpty()) {
            return
        }

        printCentered(paragraph, true, false)
    }

    override fun printDetail(leftText: String?, rightText: String?) {
        if (leftText == null || leftText.isEmpty() || rightText == null || rightText.isEmpty()) {
            return
        }

        printJustifiedPair(leftText, rightText, false, false)
    }

    override fun printMessage(paragraph: String?) {
        if (paragraph == null || paragraph.isEmpty()) {
            return
        }

        // Each line is centred on its own; empty lines from consecutive newlines print nothing,
        // because printCentered skips empty text.
        val lines = paragraph.split("\n")
        feedLines(1)

        for (line in lines) {
            printCentered(line, false, false)
        }

        feedLines(1)
    }

    /**
     * For EscPosMobile and StarPRNT, the result depends on whether the port name marks a generic
     * printer. None gives false, and every other emulation gives true.
     */
    override fun isPrinterBusy(): Boolean {
            return when (emulation) {
                Emulation.EscPosMobile -> isGenericPort(portInfo)
                Emulation.StarPRNT -> isGenericPort(portInfo)
                Emulation.None -> false
                else -> true
            }
        }

    /**
     * Null or empty entries are skipped; each remaining line is centred on its own.
     */
    override fun printMerchantHeader(merchantHeader: List<String?>) {
        if (!merchantHeader.isEmpty()) {
            for (data in merchantHeader) {
                if (data != null && data.isNotEmpty()) {
                    printCentered(data, false, false)
                }
            }
        }
    }

    override fun setPosition(x: Float, y: Float) {}

    override fun printCode(paragraph: String?) {
        if (paragraph == null || paragraph.isEmpty()) {
            return
        }

        // Uses the same layout as printCenteredText: the text paired with the currency symbol and
        // a 15-underscore blank, framed by blank lines.
        val text = CharArray(15)
        Arrays.fill(text, '_')
        printJustifiedPair(paragraph, CurrencyUtil.getDefaultCurrency().symbol + String(text), true, false)
    }

    override fun printDetails(lines: List<String>?) {
        if (lines == null || lines.isEmpty()) {
            return
        }

        feedLines(1)

        for (data in lines) {
            printCentered(data, false, false)
        }
    }

    override fun printField(label: String?, value: String?) {
        if (label == null || label.isEmpty() || value == null || value.isEmpty()) {
            return
        }

        printJustifiedPair(label, value, false, false)
    }

    override fun printRow(leftText: String?, rightText: String?) {
        if (leftText == null || leftText.isEmpty() || rightText == null || rightText.isEmpty()) {
            return
        }

        printJustifiedPair(leftText, rightText, false, false)
    }

    override fun printFooterLine(paragraph: String?) {
        if (paragraph == null || paragraph.isEmpty()) {
            return
        }

        printCentered(paragraph, false, false)
    }

    override fun printReceiptBody(receiptData: ReceiptData) {
        // The transaction type is centred at half width with a blank line above and below.
        printCentered(receiptData.transactionTypeValue, true, true)
        printJustifiedPair(
            receiptData.refundReasonLabel,
            receiptData.refundReason,
            false,
            false
        )
        printJustifiedPair(
            receiptData.dateLabel,
            receiptData.dateValue,
            false,
            false
        )
        printJustifiedPair(receiptData.referenceLabel, receiptData.referenceValue, false, false)
        printJustifiedPair(
            receiptData.clerkNameLabel, receiptData.clerkName,
            false,
            false
        )
        // Both sides come from value fields here; as with every pair, the line is skipped when the
        // right-hand value is empty.
        printJustifiedPair(
            receiptData.merchantIdValue, receiptData.receiptIdValue, false,
            false
        )
        printJustifiedPair(receiptData.stanLabel, receiptData.stanValue, false, false)
        printJustifiedPair(
            receiptData.hostTransactionIdLabel, receiptData.hostTransactionId, false,
            false
        )
        printJustifiedPair(
            receiptData.rewardsProgramLabel, receiptData.rewardsValue,
            false, false
        )
        printJustifiedPair(receiptData.rrnLabel, receiptData.rrnValue, false, false)
        printJustifiedPair(
            receiptData.authorizationCodeLabel, receiptData.authorizationCode, false,
            false
        )
        printJustifiedPair(
            receiptData.declineCodeLabel, receiptData.declineCodeValue, false,
            false
        )
        printJustifiedPair(
            receiptData.receiptIdLabel, receiptData.receiptIdTextValue,
            false, false
        )
        printJustifiedPair(
            receiptData.invoiceNumberLabel, receiptData.invoiceNumberValue, false,
            false
        )
        printJustifiedPair(
            receiptData.customerCodeLabel, receiptData.customerCodeValue,
            false, false
        )
        printJustifiedPair(receiptData.descriptionLabel, receiptData.descriptionValue, false, false)
    }

    override fun printBalance(
        receiptData: ReceiptData,
        balanceInfo: List<GiftBalanceReceiptInfo>
    ) {
        // Each gift card gets the date, masked card number and balance, followed by
        // startReceipt(). That call feeds and cuts after every card, so each balance lands on its
        // own slip.
        if (balanceInfo.isNotEmpty()) {
            for (giftBalanceReceiptInfo in balanceInfo) {
                printJustifiedPair(
                    receiptData.dateLabel,
                    receiptData.dateValue,
                    false,
                    false
                )
                printJustifiedPair(
                    receiptData.cardNumberLabel,
                    giftBalanceReceiptInfo.maskedGiftCardNumber,
                    false,
                    false
                )
                printJustifiedPair(
                    receiptData.giftBalanceLabel,
                    giftBalanceReceiptInfo.giftCardBalanceAmount,
                    false,
                    false
                )
                startReceipt()
            }
        }
    }

    override fun printStatus(paragraph: String?) {
        if (paragraph == null || paragraph.isEmpty()) {
            return
        }

        printCentered(paragraph, false, false)
    }

    override fun endReceipt() {
        val builder = StringBuilder()
        // Called with no argument, so the full line width is used.
        val lineWidth = getLineWidth()

        val text = CharArray(lineWidth - 1)
        Arrays.fill(text, '_')

        // Builds a signature line of "X" followed by width - 1 underscores, exactly one full line.
        // Example: on two-inch paper this is "X" plus 28 underscores, 29 characters in total.
        builder.append("\n").append("X").append(String(text)).append("\n")
        val paragraph = builder.toString()

        printBitmap(paragraph, getFooterLines(null))
    }

    /**
     * Same as printLine except for the blank lines added above and below.
     */
    override fun printSection(paragraph: String?) {
        if (paragraph == null || paragraph.isEmpty()) {
            return
        }

        printCentered(paragraph, true, false)
    }

    companion object
}
