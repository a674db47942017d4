/*
 * Waiting screen for the tip step, offering a skip button. onViewCreated keeps the skip button
 * above the system bars and shows it only when the Miura reader is ready. It then clears the
 * reader and switches the host BaseActivity's customer display to the tip screen. Pressing skip
 * notifies SaleFlowController, then asks CardReaderFlowController to skip the tip, whose callback
 * runs continueAfterTip.
 */
package com.midavo.mobile.aprivapay.sale.tip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.cardreader.pax.external.PresentationType
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.databinding.WaitingForTipFragBinding
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController

class WaitingForTipFrag : Fragment() {
    /* ---------- View binding ---------- */
    private lateinit var binding: WaitingForTipFragBinding

    /* ---------- Callbacks ---------- */
    private fun continueAfterTip() {
        // A busy reader makes the flow start the reader transaction with false instead of
        // advancing; only when the reader is not busy does SaleFlowController advance.
        if (CardReaderFlowController.instance.isReaderBusy) {
            CardReaderFlowController.instance.startTransaction(false)
        } else {
            SaleFlowController.instance.advance()
        }
    }

    /* ---------- Lifecycle ---------- */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = WaitingForTipFragBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keep the skip button clear of the bottom insets
        ViewCompat.setOnApplyWindowInsetsListener(binding.skipTipSelection) { v: View, windowInsets: WindowInsetsCompat ->
            val insets: Insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Recomputed on every inset dispatch: bottomMargin is the system-bar bottom inset plus
            // 16, both in pixels, so an inset of 48 gives a margin of 64.
            val mlp = v.layoutParams as ViewGroup.MarginLayoutParams
            mlp.bottomMargin = insets.bottom + 16
            v.layoutParams = mlp
            // Returning CONSUMED stops these insets from being dispatched further to the button's
            // children.
            WindowInsetsCompat.CONSUMED
        }

        /* Skip button only with a Miura reader; disclaimer hidden on E800 devices. */
        binding.skipTipSelection
            .setVisibility(if ((CardReaderFlowController.instance.isMiuraReady())) View.VISIBLE else View.GONE)
        binding.skipDisclaimer.setVisibility(if (!User.isE800Device) View.VISIBLE else View.GONE)

        // The reader is cleared after the skip button's visibility is set, so isMiuraReady is read
        // before clearing.
        CardReaderFlowController.instance.clearReader()

        (activity as BaseActivity).setPresentationType(PresentationType.TIP_SCREEN)
        (activity as BaseActivity).presentCustomerDisplay()

        // The skip is recorded in SaleFlowController before the reader is told to skip, and
        // continueAfterTip runs only from skipTip's callback.
        binding.skipTipSelection.setOnClickListener {
            SaleFlowController.instance.tipSkipped()
            CardReaderFlowController.instance.skipTip { continueAfterTip() }
        }
    }
}
