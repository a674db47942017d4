/*
 * Runs receipt-printer and cash-drawer work, either directly on the caller's thread or as
 * coroutines launched in this object's own scope. Both coroutine paths go through
 * handlePrinterJob. When veilEnabled is set, it calls hideProgressVeil on the current activity
 * before the job starts and dismissProgressVeil once the job completes. The printing itself is
 * delegated to ReceiptController, while wrapText is a standalone formatter for fixed-width rows.
 */
package com.midavo.mobile.aprivapay.print

import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.dismissProgressVeil
import com.midavo.mobile.aprivapay.base.containers.hideProgressVeil
import com.midavo.mobile.aprivapay.print.ReceiptController.PrintActions
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import java.util.EnumSet
import kotlin.coroutines.CoroutineContext

object PrinterHelper: CoroutineScope {
    /**
     * SupervisorJob keeps one failed or timed-out job from cancelling the whole scope, so later
     * launches still run; Dispatchers.Default keeps the work off the main thread.
     */
    private val scope : CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Looked up on each call because the current activity can change; it returns null when that
     * activity does not implement ProgressVeilContainer, and the veil step is then skipped.
     */
    private fun findVeilContainer(): ProgressVeilContainer? =
        Application.instance.currentActivity as? ProgressVeilContainer

    /**
     * Starts false, so no veil calls happen until setVeilEnabled(true) is called.
     */
    private var veilEnabled = false

    // Word-wraps s into rows of width characters; every row starts with indent and the
    // result is padded with spaces to a multiple of width.
    fun wrapText(s: String, indent: String, width: Int): String {
        // Example with an empty indent and width 4: "ab cd" first writes "ab". Then " cd" would
        // reach column 5, so the row is padded to "ab  " and "cd" opens the next row. After final
        // padding the result is "ab  cd  ".
        val lines = s.split(" ").toTypedArray()
        var result = ""
        lines.forEach { word ->
            val atLineStart: Boolean
            // A length that is a multiple of width means the next character opens a new row, and
            // that is where indent is written.
            if (result.length % width == 0) {
                result += indent
                atLineStart = true
            } else {
                atLineStart = false
            }
            val segment = (if (atLineStart) "" else " ") + word
            // The overflow test counts the current column plus the segment, including its leading
            // space.
            if (result.length % width + segment.length > width) {
                // Pads the current row to its end so that the word starts on a fresh row.
                for (padding in width - (result.length % width) downTo 1) {
                    result += " "
                }
                if ((indent + word).length > width) {
                    // A word that does not fit even on an empty row is cut into pieces of width
                    // minus the indent length, and each piece is prefixed with indent.
                    val wordParts = word.chunked(width - indent.length)
                    wordParts.forEach { part ->
                        result += indent + part
                    }
                } else {
                    result += indent + word
                }
            } else {
                result += segment
            }
        }
        for (padding in (width - (result.length % width)) downTo 1) {
            result += " "
        }

        return result
    }

    /**
     * The job lambda is invoked only after the veil step, so no launched work starts before it.
     * The completion handler fires on success, failure, timeout or cancellation, and it re-finds
     * the container because the activity may have changed.
     */
    private fun handlePrinterJob(job: () -> Job) {
        var veilContainer = findVeilContainer()
        veilContainer?.takeIf { veilEnabled }?.apply { hideProgressVeil() }
        job().invokeOnCompletion {
            veilContainer = findVeilContainer()
            veilContainer?.takeIf { veilEnabled }?.apply { dismissProgressVeil() }
        }
    }

    /**
     * Delegating to scope means that the bare launch calls below run in the supervised Default
     * scope.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    fun getReceiptFlags(receiptData: ReceiptData): EnumSet<PrintActions> {
        return ReceiptController(receiptData).getAvailableActions()
    }

    fun openCashDrawer() {
        handlePrinterJob {
            launch {
                // withTimeout cancels the block after 20 seconds with a
                // TimeoutCancellationException, which ends the job and still triggers the veil
                // dismissal.
                withTimeout(20000) {
                    ReceiptController.openCashDrawer()
                }
                // Keeps the job, and with it the veil, alive for one more second after the drawer
                // call returns.
                delay(1000)
            }
        }

    }

    fun resetController() {
        // Calls the same drawer operation as openCashDrawer, but synchronously on the caller's
        // thread, with no timeout, delay or veil.
        ReceiptController.openCashDrawer()
    }

    fun printReceipt(receiptData: ReceiptData, receiptPrinter: ReceiptPrinter) {
        // Runs synchronously on the caller's thread, outside the helper's scope and its veil
        // handling.
        ReceiptController(receiptData).printWith(receiptPrinter)
    }

    fun printSelection(receiptData: ReceiptData, receiptSelection: List<PrintActions>) {
        handlePrinterJob {
            launch {
                withTimeout(20000) {
                    // An empty selection still launches a job, so the veil calls run even though
                    // nothing is printed.
                    if(receiptSelection.isNotEmpty())
                        with (ReceiptController(receiptData)) {
                            // The label is needed because inside with() this refers to the
                            // controller; it hands startPrinting the timeout block's scope
                            // instead.
                            startPrinting(this@withTimeout, receiptSelection)
                        }
                }
            }
        }
    }

    fun isVeilEnabled() = veilEnabled

    fun setVeilEnabled(enabled: Boolean) {
        veilEnabled = enabled
    }

}
