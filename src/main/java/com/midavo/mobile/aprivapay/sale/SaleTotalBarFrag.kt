package com.midavo.mobile.aprivapay.sale

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.components.OttoBusComponent
import com.midavo.mobile.aprivapay.base.containers.OttoBusContainer
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.eventbus.ReaderStatusEvent
import com.midavo.mobile.aprivapay.eventbus.ReaderVisibilityEvent
import com.midavo.mobile.aprivapay.eventbus.SaleStateTransitionEvent
import com.midavo.mobile.aprivapay.eventbus.SaleUpdateEvent
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.settings.SettingsActivity
import com.midavo.mobile.aprivapay.util.ELOUtil
import com.midavo.mobile.aprivapay.widgets.CurrencyTextView
import com.midavo.mobile.aprivapayplus.R
import com.squareup.otto.Subscribe

/**
 * Fragment which represents the running total bar of a sale screen.
 */
open class SaleTotalBarFrag : Fragment(R.layout.sale_total_bar_frag), OttoBusContainer {
    override val ottoBus = OttoBusComponent()
    private var sale: Sale? = null
    private var totalText: CurrencyTextView? = null
    private var remainingLabel: View? = null
    private var readerStatusIcon: ImageView? = null
    private var readerConnected = false
    private var rootView: View? = null
    private var totalbarState: TotalbarState = TotalbarState.GONE

    /**
     * Maps the flow state to a display mode and then shows or hides the bar. States not listed
     * keep the previous mode.
     */
    private fun updateTotalBarState(state: SaleFlowStates.State, sale: Sale?) {
        // Find out the current state
        when (state) {
            SaleFlowStates.State.GIFT_LOAD_HOME, SaleFlowStates.State.GIFT_REDEMPTION, SaleFlowStates.State.MANUAL_CARD_EXTRA_INFO,
            SaleFlowStates.State.CHECK, SaleFlowStates.State.CASH -> totalbarState = TotalbarState.TOTAL_NO_CONTINUE
            SaleFlowStates.State.CREDIT_DEBIT_SELECTION, SaleFlowStates.State.TIP -> totalbarState = TotalbarState.TOTAL_NO_CONTINUE
            SaleFlowStates.State.EMV_AID_SELECTION, SaleFlowStates.State.EMV_CHARGE_CONFIRMATION,
            SaleFlowStates.State.PAYMENT_SELECTION -> totalbarState = TotalbarState.TOTAL_NO_CONTINUE
            // SALE_HOME is the only state that uses TOTAL_WITH_CONTINUE.
            SaleFlowStates.State.SALE_HOME -> totalbarState = TotalbarState.TOTAL_WITH_CONTINUE
            SaleFlowStates.State.TIP_AND_SIGNATURE, SaleFlowStates.State.DIGITAL_INVOICE, SaleFlowStates.State.DIGITAL_INVOICE_CUSTOMER_LIST,
            SaleFlowStates.State.SALE_SUCCESS, SaleFlowStates.State.COMMERCIAL_CARD -> {
                //Hide on cell phones only! Tablets we leave visible
                val saleActivity = activity as SaleActivity?
                totalbarState =
                    if (saleActivity != null && saleActivity.isTablet) TotalbarState.TOTAL_NO_CONTINUE else TotalbarState.GONE
            }
            else -> {
                // Keep the current state
            }
        }

        // Render the state on screen
        when (totalbarState) {
            TotalbarState.GONE -> {
                // Do not display
                rootView?.visibility = View.GONE
            }
            TotalbarState.TOTAL_NO_CONTINUE -> {
                // Display
                rootView?.visibility = View.VISIBLE
            }
            // Renders the same as TOTAL_NO_CONTINUE; the two modes differ only in the value
            // stored.
            TotalbarState.TOTAL_WITH_CONTINUE -> {
                // Display
                rootView?.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.sale_total_bar_frag, container, false)
        totalText = rootView.findViewById(R.id.totalText)
        remainingLabel = rootView.findViewById(R.id.remainingLabel)
        readerStatusIcon =
            rootView.findViewById(R.id.readerStatus)
        // On PAX or SPRD devices the reader icon gets no click handler.
        if (!User.isPaxOrSprdDevice) {
            // Only bind to reader status if one is possible here
            readerStatusIcon?.setOnClickListener {
                // Only go to settings when the user is on the Home sale screen
                if (SaleFlowController.instance.currentState == SaleFlowStates.State.SALE_HOME) {
                    SettingsActivity.startCardReaderSettings(requireContext())
                }
            }
        }
        // On the home screen the bar continues the sale: a cart with items goes on to payment.
        rootView.setOnClickListener {
            if (totalbarState == TotalbarState.TOTAL_WITH_CONTINUE
                && SaleRevisionManager.manager.currentSale().paymentItems.isNotEmpty()) {
                SaleFlowController.instance.advance()
            }
        }
        this.rootView = rootView
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Sale updates reach the bar only while it is started: on return it shows the sale as it
        // is now (e.g. items added in the barcode scanner).
        onSaleUpdateEvent(SaleUpdateEvent(SaleRevisionManager.manager.currentSale()))
    }

    @Subscribe
    fun onReaderStatusEvent(readerStatusEvent: ReaderStatusEvent) {
        // Check for a running animation to turn off.
        val background = readerStatusIcon?.background
        // Stops the initializing animation on the old icon before a new one replaces it.
        if (background is AnimationDrawable) {
            background.stop()
        }
        var iconId = R.drawable.card_reader_disconnected
        val status = readerStatusEvent.readerStatus
        var needsAlpha = true
        when (status) {
            // NOT_CONNECTED keeps the default disconnected icon and is the only status drawn at
            // 30% alpha.
            ReaderStatusEvent.ReaderStatus.NOT_CONNECTED -> {
                readerConnected = false
            }
            ReaderStatusEvent.ReaderStatus.NOT_READY -> {
                iconId = R.drawable.card_reader_initializing_anim
                needsAlpha = false
            }
            ReaderStatusEvent.ReaderStatus.READY -> {
                readerConnected = true
                iconId = R.drawable.card_reader_connected
                needsAlpha = false
            }
            // A reader with low or critical battery still counts as connected.
            ReaderStatusEvent.ReaderStatus.CRITICAL_BATTERY, ReaderStatusEvent.ReaderStatus.LOW_BATTERY -> {
                readerConnected = true
                iconId = R.drawable.card_reader_low_battery
                needsAlpha = false
            }
            ReaderStatusEvent.ReaderStatus.ERROR -> {
                readerConnected = false
                iconId = R.drawable.card_reader_error
                needsAlpha = false
            }
            else -> needsAlpha = false
        }
        val reader = ResourcesCompat.getDrawable(resources, iconId, null)
        reader?.setTint(ResourcesCompat.getColor(resources, R.color.branded_button_text_normal, null))
        // 255 * 0.3 = 76.5, which truncates to an alpha of 76.
        if (needsAlpha && reader != null) reader.alpha = (255f * .3f).toInt()
        if (reader is AnimationDrawable) {
            reader.start()
        }
        // Events may arrive off the main thread, so the view is updated through the main-thread
        // handler.
        Application.runOnMainThread(Runnable { readerStatusIcon?.setImageDrawable(reader) })
    }

    @Subscribe
    fun onReaderVisibilityEvent(readerVisibilityEvent: ReaderVisibilityEvent) {
        Application.runOnMainThread(Runnable {
            readerStatusIcon?.visibility =
                if (readerVisibilityEvent.visibility == ReaderVisibilityEvent.ReaderVisibility.VISIBLE) View.VISIBLE else View.GONE
        })
    }

    @Subscribe
    fun onSaleUpdateEvent(saleUpdateEvent: SaleUpdateEvent) {
        sale = saleUpdateEvent.sale

        // Update the total
        val grandTotal = sale?.calculateGrandTotal()
        totalText?.value = grandTotal

        if (User.hasDeviceManager() && SaleFlowController.instance.currentState != SaleFlowStates.State.SALE_SUCCESS) {
            // On devices with a device manager the new total is also sent to ELOUtil.printAmount;
            // a completed sale keeps the completion text on the display until the next sale.
            ELOUtil.printAmount(grandTotal, requireContext())
        }

        // Show the remaining label while the sale has a pending save
        if (SaleRevisionManager.manager.isPendingSave()) {
            remainingLabel?.visibility = View.VISIBLE
        } else {
            remainingLabel?.visibility = View.GONE
        }
        updateTotalBarState(SaleFlowController.instance.currentState, sale)
    }

    @Subscribe
    fun onStateChange(event: SaleStateTransitionEvent?) {
        // Reads the current sale from the revision manager, since the transition event carries no
        // sale.
        updateTotalBarState(SaleFlowController.instance.currentState, SaleRevisionManager.manager.currentSale())
    }

    /**
     * Display modes of the total bar, depending on the state of the sale flow.
     */
    private enum class TotalbarState {
        GONE,
        TOTAL_WITH_CONTINUE,
        TOTAL_NO_CONTINUE
    }
}
