/*
 * Holds the gift card entry screen state in LiveData and turns it into sale flow actions.
 * readerStatus drives bannerText and the banner tap, and manualEntry drives isAbleToSave.
 * onSubmitClicked reads manualEntry again to put a gift card payment on the current sale and move
 * SaleFlowController on. Both checks strip everything but digits and need at least
 * MIN_CARD_DIGITS.
 */
package com.midavo.mobile.aprivapay.gift

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.viewmodel.NavigationViewModel
import com.midavo.mobile.aprivapay.common.data.models.GiftCardPayment
import com.midavo.mobile.aprivapay.eventbus.ReaderStatusEvent
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapayplus.R

/**
 * State of the gift card entry screens (redeem: GiftSaleFrag, balance: GiftBalanceFrag): the
 * banner follows the card reader, and a card number typed in is submitted to the sale flow.
 */
class GiftViewModel : NavigationViewModel() {

    enum class GiftNavigationEvents : NavigationViewModel.NavigationEvent {
        /** The banner was tapped with no reader ready: the reader settings are opened. */
        LAUNCH_SETTINGS
    }

    /** The card reader's last reported status. */
    val readerStatus = MutableLiveData(ReaderStatusEvent.currentStatus)

    /** The card number typed in, as shown (spaces allowed). */
    val manualEntry = MutableLiveData("")

    /** What the banner says: swipe the card, or that the reader isn't connected. */
    val bannerText: LiveData<String> = MediatorLiveData<String>().apply {
        // MediatorLiveData computes only while observed, so bannerText stays null until a view
        // watches it, then follows each readerStatus change.
        addSource(readerStatus) { value = bannerFor(it) }
    }

    /** Whether the typed card number is long enough to be submitted. */
    val isAbleToSave: LiveData<Boolean> = MediatorLiveData(false).apply {
        // Counts digits only. "1234 5678 9012 3456" has 16 digits and enables saving; "1234 5678"
        // has 8 and does not. There is no upper limit.
        addSource(manualEntry) { value = digits(it).length >= MIN_CARD_DIGITS }
    }

    /** A long press on the number field is consumed; the screen fills in its test number. */
    val longClickListener = View.OnLongClickListener { true }

    /**
     * A low battery still counts as ready; any other status, or null, does not.
     */
    private fun isReaderReady(status: ReaderStatusEvent.ReaderStatus?): Boolean =
        status == ReaderStatusEvent.ReaderStatus.READY || status == ReaderStatusEvent.ReaderStatus.LOW_BATTERY

    private fun bannerFor(status: ReaderStatusEvent.ReaderStatus?): String {
        val resources = Application.getInstance().resources
        return if (isReaderReady(status)) {
            resources.getString(R.string.Swipe_Card)
        } else {
            resources.getString(R.string.Card_Reader_Not_Connected)
        }
    }

    /** The banner was tapped: without a ready reader, the reader settings are opened. */
    fun onBannerClicked() {
        if (!isReaderReady(readerStatus.value)) {
            // With a ready reader the tap does nothing. Setting value must happen on the main
            // thread, as LiveData requires.
            events.value = GiftNavigationEvents.LAUNCH_SETTINGS
        }
    }

    /**
     * Puts the typed gift card on the sale and moves the flow on: a balance check on the balance
     * screen, the redemption otherwise.
     */
    fun onSubmitClicked() {
        val number = digits(manualEntry.value)
        // Rechecked here because isAbleToSave only updates while it is observed.
        if (number.length < MIN_CARD_DIGITS) return
        val manager = SaleRevisionManager.manager
        val sale = manager.currentSale()
        sale.setPayment(GiftCardPayment(number))
        manager.pushRevision(sale)
        val controller = SaleFlowController.instance
        // On the balance screen the card goes to the balance check; from any other state, advance
        // moves the flow to its next step.
        if (controller.currentState == SaleFlowStates.State.GIFT_BALANCE_HOME) {
            controller.transitionTo(SaleFlowStates.State.GIFT_CHECKING_BALANCE)
        } else {
            controller.advance()
        }
        // Clearing the entry turns isAbleToSave back to false for the next card.
        manualEntry.value = ""
    }

    private fun digits(text: String?): String = text?.filter { it.isDigit() } ?: ""

    private companion object {
        const val MIN_CARD_DIGITS = 16
    }
}
