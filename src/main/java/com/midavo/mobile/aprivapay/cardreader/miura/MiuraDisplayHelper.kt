/*
 * Chooses the text the Miura card reader's screen shows for the current sale flow state and sends
 * it to the reader. updateDisplay reads the last reader status, the current sale and the flow
 * state. It maps the state, plus the kind of card on the sale's first payment, to a string
 * resource, a formatted amount or nothing. It then sends a DisplayText command on the main thread,
 * but only when the text differs from what was last sent. lastDisplayText is the shared memory of
 * that last text, and clearDisplay blanks the screen and resets it, so the next non-null text is
 * always sent.
 */
package com.midavo.mobile.aprivapay.cardreader.miura

import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.ContactlessCardPayment
import com.midavo.mobile.aprivapay.common.data.models.EmvCardPayment
import com.midavo.mobile.aprivapay.common.data.models.SwipedCardPayment
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.eventbus.ReaderStatusEvent
import com.midavo.mobile.aprivapay.eventbus.ReaderStatusEventProducer
import com.midavo.mobile.aprivapay.history.refund.RefundRevisionManager
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapayplus.R
import com.midavo.mobile.miura.MiuraController
import com.midavo.mobile.miura.command.DisplayText

/**
 * Being a singleton object, lastDisplayText is one value shared by every caller in the process.
 */
object MiuraDisplayHelper {

    /**
     * Text most recently sent to the reader; updateDisplay compares against it to skip repeated
     * sends, and empty means blank or cleared.
     */
    private var lastDisplayText = ""

    /**
     * Kind of card on the sale's first payment; NONE covers any other payment class or no first
     * payment at all.
     */
    private enum class TransactionType {
        NONE, MSR, CONTACT, CONTACTLESS
    }

    /**
     * Reads lastDisplayText when it runs rather than taking the text as a parameter, so a posted
     * call sends whatever text is current at that moment.
     */
    private fun sendDisplay(finalDisplayMode: DisplayText.DisplayMode) {
        MiuraController.instance.sendCommand(DisplayText(finalDisplayMode, true, lastDisplayText))
    }

    /**
     * Sends an empty four-row screen at once, on the calling thread, and empties lastDisplayText
     * so a following updateDisplay is not suppressed as a duplicate.
     */
    fun clearDisplay() {
        lastDisplayText = ""
        MiuraController.instance.sendCommand(DisplayText(DisplayText.DisplayMode.FOUR_ROWS_21_CHARACTERS, true,
            lastDisplayText))
    }

    /**
     * removalPending tells whether a card still has to be taken out of the reader; it only changes
     * the text in the home/payment selection, tip and signature, commercial card and success
     * states.
     */
    fun updateDisplay(removalPending: Boolean) {
        // Any other status leaves both the screen and lastDisplayText untouched.
        val status = ReaderStatusEventProducer.lastStatus
        if (status != ReaderStatusEvent.ReaderStatus.READY && status != ReaderStatusEvent.ReaderStatus.LOW_BATTERY) {
            // Do not auto-update the display unless the reader is ready
            return
        }

        // Four rows of 21 characters is the default; only the zero-amount idle screen switches to
        // three rows with system icons.
        var intendedDisplayMode = DisplayText.DisplayMode.FOUR_ROWS_21_CHARACTERS
        var intendedDisplayText: String? = null

        val resources = Application.getInstance().activeResources
        val sale = SaleRevisionManager.manager.currentSale()
        val stateManager = SaleFlowController.instance
        val state = stateManager.currentState
        val isContactless = sale.firstPayment is ContactlessCardPayment
        // Contactless payments are excluded here, so a payment that passes both checks counts as
        // contactless and the types stay exclusive.
        val isEmv = sale.firstPayment is EmvCardPayment && !isContactless
        val isSwiped = sale.firstPayment is SwipedCardPayment
        // Branches are tested in order and the first match wins, so EMV is checked before
        // contactless and swiped.
        val type = when {
            isEmv -> TransactionType.CONTACT
            isContactless -> TransactionType.CONTACTLESS
            isSwiped -> TransactionType.MSR
            else -> TransactionType.NONE
        }

        // Each branch either sets intendedDisplayText or leaves it null; states that only log, or
        // fall to else, leave the reader showing its previous text.
        when (state) {
            SaleFlowStates.State.SALE_HOME, SaleFlowStates.State.PAYMENT_SELECTION -> {
                val money = sale.calculateGrandTotal()
                val isZeroAmount = money.isZero
                val isBelowMinimum = money.isGreaterThan(User.minInteracLimit)
                // With a card waiting for removal, a message appears only when EMV is disabled for
                // the user or when isZeroAmount or isBelowMinimum holds; otherwise nothing new is
                // sent.
                if (removalPending) {
                    when {
                        !User.isEmvEnabled() -> {
                            intendedDisplayText = resources.getString(R.string.CARD_READER_DISPLAY_Chip_Transactions_Are_Not_Supported)
                        }
                        isZeroAmount || isBelowMinimum -> {
                            intendedDisplayText = resources.getString(R.string.CARD_READER_DISPLAY_Transaction_Not_Ready_Please_Remove_Card)
                        }
                    }
                } else {
                    // For example, a grand total of zero shows the waiting message in the icon
                    // layout, while any other total shows that amount formatted by CurrencyUtil
                    // for the user.
                    if (isZeroAmount) {
                        intendedDisplayText = resources.getString(R.string.CARD_READER_DISPLAY_Waiting_For_New_Transaction)
                        intendedDisplayMode = DisplayText.DisplayMode.THREE_ROWS_21_CHARACTERS_WITH_SYSTEM_ICONS
                    } else {
                        intendedDisplayText = CurrencyUtil.formatForUser(money)
                    }
                }
            }

            // Shows the total of the refund held by RefundRevisionManager, not that of the sale.
            SaleFlowStates.State.REFUND_DEBIT -> intendedDisplayText =
                CurrencyUtil.formatForUser(RefundRevisionManager.getInstance().getCurrentRefund().calculateGrandTotal())

            SaleFlowStates.State.GIFT_REDEMPTION, SaleFlowStates.State.GIFT_LOAD_HOME,
            SaleFlowStates.State.GIFT_BALANCE_HOME -> intendedDisplayText = resources.getString(R.string.Swipe_Card)

            SaleFlowStates.State.GIFT_LOAD_AMOUNT -> intendedDisplayText =
                resources.getString(R.string.CARD_READER_DISPLAY_Waiting_For_Amount)

            // Only sales with no card payment or a swiped card show Processing here; chip and tap
            // cards in these states are logged as unexpected.
            SaleFlowStates.State.GIFT_CHECKING_BALANCE, SaleFlowStates.State.WEB_SALE_PROCESSING,
            SaleFlowStates.State.WEB_SALE_APPROVE_PARTIAL_AUTH -> {
                when (type) {
                    TransactionType.NONE -> intendedDisplayText = resources.getString(R.string.CARD_READER_DISPLAY_Processing)
                    TransactionType.MSR -> intendedDisplayText = resources.getString(R.string.CARD_READER_DISPLAY_Processing)
                    else -> logInvalidCombo()
                }
            }

            SaleFlowStates.State.WEB_SALE_ADJUST, SaleFlowStates.State.WEB_SALE_REVERSE,
            SaleFlowStates.State.WEB_SALE_REVERSE_PARTIAL_AUTH -> {
                when (type) {
                    TransactionType.CONTACT, TransactionType.CONTACTLESS -> logInvalidCombo()
                    else -> Unit
                }
            }

            SaleFlowStates.State.GIFT_BALANCE_SUCCESS -> {
                // Throws if the transaction response carries no gift amount.
                val money = sale.getTransactionResponse().getGiftAmount()!!
                intendedDisplayText = CurrencyUtil.formatForUser(money)
            }

            SaleFlowStates.State.INTERAC_EMV_REFUND -> intendedDisplayText =
                resources.getString(R.string.CARD_READER_DISPLAY_Processing)

            SaleFlowStates.State.EMV_READ_CARD ->
                intendedDisplayText = resources.getString(R.string.CARD_READER_DISPLAY_Reading_Card)

            SaleFlowStates.State.EMV_AID_SELECTION, SaleFlowStates.State.CREDIT_DEBIT_SELECTION,
            SaleFlowStates.State.CARD_LANGUAGE_SELECTION -> intendedDisplayText =
                resources.getString(R.string.CARD_READER_DISPLAY_Waiting_For_Selection)

            // Shows the failure text only for chip or tap cards; MSR is logged and NONE sends
            // nothing.
            SaleFlowStates.State.EMV_CHARGE_FAILED -> when (type) {
                TransactionType.MSR -> logInvalidCombo()
                TransactionType.CONTACT -> intendedDisplayText =
                    resources.getString(R.string.CARD_READER_DISPLAY_Sale_Failed)
                TransactionType.CONTACTLESS -> intendedDisplayText =
                    resources.getString(R.string.CARD_READER_DISPLAY_Sale_Failed)
                else -> Unit
            }

            SaleFlowStates.State.WEB_EMV_CHARGE -> when (type) {
                TransactionType.MSR -> logInvalidCombo()
                TransactionType.CONTACT -> intendedDisplayText =
                    resources.getString(R.string.CARD_READER_DISPLAY_Processing)
                TransactionType.CONTACTLESS -> intendedDisplayText =
                    resources.getString(R.string.CARD_READER_DISPLAY_Processing)
                else -> Unit
            }

            SaleFlowStates.State.EMV_CONFIRM_CANCEL, SaleFlowStates.State.WEB_EMV_POST_PROCESSING,
            SaleFlowStates.State.WEB_EMV_REVERSE_PARTIAL_AUTH -> when (type) {
                TransactionType.MSR -> logInvalidCombo()
                else -> Unit
            }

            // The formatted total and the confirm prompt go on separate lines; trimIndent drops
            // blank first and last lines and any common indentation.
            SaleFlowStates.State.EMV_CHARGE_CONFIRMATION -> intendedDisplayText =
                ("${CurrencyUtil.formatForUser(sale.calculateGrandTotal())}\n" +
                    resources.getString(R.string.CARD_READER_DISPLAY_Confirm_Amount)).trimIndent()

            SaleFlowStates.State.PARTIAL_AUTH ->
                intendedDisplayText = resources.getString(R.string.CARD_READER_DISPLAY_Waiting_For_Confirmation)

            // Chip and tap cards show Processing, MSR is logged, and NONE sends nothing.
            SaleFlowStates.State.WEB_EMV_APPROVE_PARTIAL_AUTH,
            SaleFlowStates.State.WEB_EMV_REVERSE -> when (type) {
                TransactionType.MSR -> logInvalidCombo()
                TransactionType.NONE -> Unit
                else -> intendedDisplayText =
                    resources.getString(R.string.CARD_READER_DISPLAY_Processing)
            }

            // Only a chip card stays in the reader, so only CONTACT asks for removal before
            // signing.
            SaleFlowStates.State.TIP_AND_SIGNATURE ->
                when (type) {
                    TransactionType.CONTACT -> {
                        if (removalPending) {
                            intendedDisplayText =
                                resources.getString(R.string.CARD_READER_DISPLAY_Please_Remove_Card)
                        } else {
                            intendedDisplayText =
                                resources.getString(R.string.CARD_READER_DISPLAY_Please_Sign)
                        }
                    }
                    TransactionType.MSR, TransactionType.CONTACTLESS -> {
                        intendedDisplayText =
                            resources.getString(R.string.CARD_READER_DISPLAY_Please_Sign)
                    }
                    else -> Unit
                }

            // Same removal rule as signing: a chip card must come out before the user is told to
            // finish the sale in the app.
            SaleFlowStates.State.COMMERCIAL_CARD -> when (type) {
                TransactionType.CONTACT -> {
                    if (removalPending) {
                        intendedDisplayText =
                            resources.getString(R.string.CARD_READER_DISPLAY_Please_Remove_Card)
                    } else {
                        intendedDisplayText =
                            resources.getString(R.string.CARD_READER_DISPLAY_Complete_Sale_With_App)
                    }
                }
                TransactionType.MSR, TransactionType.CONTACTLESS ->
                    intendedDisplayText =
                        resources.getString(R.string.CARD_READER_DISPLAY_Complete_Sale_With_App)
                else -> Unit
            }

            // Here only swiped sales show the failure text; chip and tap cards are logged as
            // unexpected.
            SaleFlowStates.State.SALE_FAILED -> when (type) {
                TransactionType.MSR -> intendedDisplayText =
                    resources.getString(R.string.CARD_READER_DISPLAY_Sale_Failed)
                TransactionType.CONTACT, TransactionType.CONTACTLESS -> logInvalidCombo()
                else -> Unit
            }

            // Cash, check and manual-entry states never set reader text; reaching here only logs.
            SaleFlowStates.State.CHECK, SaleFlowStates.State.CASH,
            SaleFlowStates.State.MANUAL_CARD_EXTRA_INFO -> logInvalidCombo()

            SaleFlowStates.State.CONTACTLESS -> when (type) {
                TransactionType.MSR, TransactionType.CONTACT -> logInvalidCombo()
                else -> Unit
            }

            // Thank You is shown for every card type, including NONE, except a chip card still in
            // the reader, which is asked to be removed first.
            SaleFlowStates.State.SALE_SUCCESS, SaleFlowStates.State.REFUND_SUCCESS -> when (type) {
                TransactionType.CONTACT -> {
                    if (removalPending) {
                        intendedDisplayText =
                            resources.getString(R.string.CARD_READER_DISPLAY_Please_Remove_Card)
                    } else {
                        intendedDisplayText =
                            resources.getString(R.string.CARD_READER_DISPLAY_Thank_You)
                    }
                }

                else -> intendedDisplayText =
                    resources.getString(R.string.CARD_READER_DISPLAY_Thank_You)
            }

            else -> Unit
        }

        // Skipping null and unchanged text avoids resending the same screen; for example, two
        // calls in SALE_HOME with the same total send one command.
        if (intendedDisplayText != null && intendedDisplayText != lastDisplayText) {
            lastDisplayText = intendedDisplayText
            val finalDisplayMode = intendedDisplayMode
            // lastDisplayText is set before posting, so a second call made before this runs
            // compares against the new text; the mode was copied into a val so the lambda keeps
            // this call's mode.
            Application.runOnMainThread { sendDisplay(finalDisplayMode) }
        }
    }

    /**
     * Logs at error level through the app Logger and leaves the display text unchanged.
     */
    private fun logInvalidCombo() = Logger.e("Miura", "Unknown state / transaction type combination")
}
