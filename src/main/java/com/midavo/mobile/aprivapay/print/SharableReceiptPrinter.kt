/*
 * Collects receipt text into one StringBuilder instead of sending it to hardware, then offers that
 * text through an Android share chooser. Only the merchant header, sections, the receipt body and
 * field lists, lines, messages, footer lines and the pair methods append anything; the other
 * ReceiptPrinter members are empty. All output passes through appendLine or appendLabeledLine.
 * shareReceipt appends the footer and reads the buffer, so it belongs after the print calls. The
 * buffer is never cleared, so reusing one instance accumulates text.
 */
package com.midavo.mobile.aprivapay.print

import android.content.Context
import com.midavo.mobile.aprivapay.common.domain.models.sale.SignatureMotionEvent
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.util.IntentUtil
import com.midavo.mobile.aprivapayplus.R

class SharableReceiptPrinter : ReceiptPrinter {
    private val buffer = StringBuilder()

    private fun appendLine(text: String) {
        // A separator is added only once the buffer holds text. On an empty buffer, appendLine("")
        // therefore adds nothing. After "abc" it yields "abc\n", and a following appendLine("x")
        // then gives "abc\n\nx", with one blank line between them.
        if (buffer.isNotEmpty()) buffer.append("\n")
        buffer.append(text)
    }

    private fun appendLabeledLine(label: String?, value: String?) {
        // Only value is checked: a missing value drops the whole line. A null label is rendered by
        // the string template as the text null.
        if (!value.isNullOrEmpty()) {
            if (buffer.isNotEmpty()) buffer.append("\n")
            buffer.append("$label: $value")
        }
    }

    private fun appendReceiptFields(data: ReceiptData) {
        // The list order is the output order, and each pair is skipped independently when its
        // value is null or empty.
        val fieldPairs = listOf(
            data.bankResponseLabel to data.bankResponseValue,
            data.isoCodeLabel to data.isoCodeValue,
            data.interacAccountLabel to data.interacAccountValue,
            data.aidLabel to data.aidValue,
            data.aidNameLabel to data.aidNameTitle,
            data.atcLabel to data.atcValue,
            data.appLabelValue to data.cardholderNameValue,
            data.tvrLabel to data.tvrValue,
            data.aidNameValue to data.amountValue,
            data.tacOnlineLabel to data.tacOnlineValue,
            data.tacDenialLabel to data.tacDenialValue,
            data.offlineResponseLabel to data.offlineResponseValue,
            data.sequenceLabel to data.sequenceValue,
            data.appCryptogramLabel to data.appCryptogramValue,
            data.tsiLabel to data.tsiValue,
            data.arcLabel to data.arcValue,
            data.terminalRefLabel to data.terminalRefNumber
        )
        fieldPairs.forEach { (label, value) -> appendLabeledLine(label, value) }
    }

    private fun appendReceiptBody(data: ReceiptData) {
        val labeledPairs = listOf(
            data.transactionTypeCaption to data.transactionTypeLabel,
            data.cardBrandLabel to data.cardBrandValue,
            data.cardNumberLabel to data.cardNumberValue,
            data.entryModeLabel to data.entryModeValue,
            data.tenderAmountLabel to data.tenderAmountValue,
            data.changeDueLabel to data.changeDueValue
        )
        labeledPairs.forEach { (label, value) -> appendLabeledLine(label, value) }
        // The plan value serves as the label, and " " counts as non-empty, so for a plan "X" the
        // line is always "X:  ".
        data.paymentPlanValue?.let { appendLabeledLine(it, " ") }
        appendLabeledLine(data.checkNumberOrBalanceLabel, data.checkNumberOrBalanceValue)
        // The field list comes last, after the body pairs and the check-number line.
        appendReceiptFields(data)
    }

    override fun init() {}

    override fun startReceipt() {}

    override fun endReceipt() {}

    override fun printReceipt(receiptData: ReceiptData) {
        // Surrounds the body with blank lines; when the buffer is still empty, the leading call
        // adds nothing.
        appendLine("")
        appendReceiptBody(receiptData)
        appendLine("")
    }

    override fun printStatus(status: String?) {}

    override fun printTitle(title: String?) {}

    override fun printSubtitle(subtitle: String?) {}

    override fun printSection(section: String?) {
        // A null or empty section adds nothing at all, not even the surrounding blank lines.
        section?.takeIf { it.isNotEmpty() }?.apply {
            appendLine("")
            appendLine(this)
            appendLine("")
        }
    }

    override fun printRow(left: String?, right: String?) {}

    override fun printField(label: String?, value: String?) {}

    override fun printItems(items: List<Sale>?) {}

    override fun printReceiptBody(receiptData: ReceiptData) {
        // A non-empty transaction type becomes a heading set off by blank lines before the labeled
        // fields.
        receiptData.transactionTypeValue?.takeIf { it.isNotEmpty() }?.also {
            appendLine("")
            appendLine(it)
            appendLine("")
        }
        with(receiptData) {
            appendLabeledLine(refundReasonLabel, refundReason)
            appendLabeledLine(dateLabel, dateValue)
            appendLabeledLine(referenceLabel, referenceValue)
            appendLabeledLine(clerkNameLabel, clerkName)
            appendLabeledLine(merchantIdValue, receiptIdValue)
            appendLabeledLine(stanLabel, stanValue)
            appendLabeledLine(hostTransactionIdLabel, hostTransactionId)
            appendLabeledLine(rewardsProgramLabel, rewardsValue)
            appendLabeledLine(rrnLabel, rrnValue)
            appendLabeledLine(authorizationCodeLabel, authorizationCode)
            appendLabeledLine(declineCodeLabel, declineCodeValue)
            appendLabeledLine(receiptIdLabel, receiptIdTextValue)
            appendLabeledLine(invoiceNumberLabel, invoiceNumberValue)
            appendLabeledLine(customerCodeLabel, customerCodeValue2)
            appendLabeledLine(avsResponseLabel, avsResponseValue)
            appendLabeledLine(cvvResponseLabel, cvvResponseValue)
            appendLabeledLine(descriptionLabel, descriptionValue)
        }
    }

    override fun printQrCodes(codes: List<PaymentItem>?) {}

    override fun printBarcode(data: String?) {}

    override fun printCode(code: String?) {}

    override fun feedPaper() {}

    override fun printAmount(label: String?, value: String?) {}

    override fun printNote(note: String?) {}

    override fun printWarning(warning: String?) {}

    override fun printLabelValue(label: String?, value: String?) {}

    override fun printLine(line: String?) {
        line?.takeIf { it.isNotEmpty() }?.apply {
            appendLine(this)
        }
    }

    override fun printPair(label: String?, value: String?) {
        // Unlike appendLabeledLine, this requires both label and value to be non-empty, and it
        // adds a blank line after the pair.
        if (!label.isNullOrEmpty() && !value.isNullOrEmpty()) {
            appendLabeledLine(label, value)
            appendLine("")
        }
    }

    override fun printLabeledValue(label: String?, value: String?) {
        // Same check as printPair, but with no trailing blank line.
        if (!label.isNullOrEmpty() && !value.isNullOrEmpty()) {
            appendLabeledLine(label, value)
        }
    }

    override fun printKeyValue(key: String?, value: String?) {}

    override fun printTable(title: String?, header: String?, rows: List<String>?) {}

    override fun printItemsFlagged(items: List<PaymentItem>?, flagged: Boolean) {}

    override fun printMessage(msg: String?) {
        msg?.takeIf { it.isNotEmpty() }?.apply { appendLine(this) }
    }

    override fun printLines(lines: List<SignatureMotionEvent>?) {}

    override fun printFooterLine(line: String?) {
        line?.takeIf { it.isNotEmpty() }?.apply {
            appendLine(this)
        }
    }

    override fun printDetails(details: List<String>?) {}

    override fun printCenteredText(text: String?) {}

    override fun printBalance(receiptData: ReceiptData, balanceInfo: List<GiftBalanceReceiptInfo>) {}

    override fun printMerchantHeader(merchantHeader: List<String?>) {
        if (merchantHeader.isNotEmpty()) {
            merchantHeader.forEach {
                // Null and empty header entries are skipped individually.
                if (it != null) {
                    if (it.isNotEmpty()) appendLine(it)
                }
            }
        }
        // Runs even for an empty header list, so a blank separator follows whenever the buffer
        // already has text.
        appendLine("")
    }

    override fun cutPaper() {}

    override fun close() {}

    override fun isPrinterBusy(): Boolean = false

    override fun setPosition(x: Float, y: Float) {}

    override fun printDetail(label: String?, value: String?) {}

    /**
     * Returns a snapshot of the text so far and leaves the buffer unchanged.
     */
    fun getReceiptText(): String = buffer.toString()

    fun shareReceipt(context: Context) {
        val emvFooter =
            Application.instance.getString(R.string.EMAILED_RECEIPT_EMV_DECLINED_FOOTER)
        // Together with appendLine's own separator, this places two blank lines before the footer;
        // each call to shareReceipt appends another footer.
        appendLine("\n\n$emvFooter")
        val subject = String.format(
            Application.instance.getString(R.string.TEXT_Chip_Card_Decline_Receipt),
            Application.instance.getString(R.string.FLAVOR_app_name)
        )
        val activity = Application.instance.currentActivity
        // Without a current activity, or when createShareIntent returns null, nothing is started,
        // although the footer has already been appended.
        activity?.let { act ->
            IntentUtil.createShareIntent(subject, emvFooter, "receipt", getReceiptText(),
                act)?.let { intent ->
                val message = Application.instance.resources.getString(R.string.Chip_Card_Decline_Receipt)
                // The chooser is started through the passed context, while the current activity is
                // only handed to createShareIntent.
                context.startActivity(
                    IntentUtil.createChooserIntent(intent, message)
                )
            }
        }
    }
}
