/*
 * Runs a gift card sale screen where the user types a card number by hand and submits it, with a
 * prompt banner that reacts to reader status. Text edits, clicks and reader status events from the
 * Otto bus are pushed into GiftViewModel. Its LiveData for banner text and save eligibility are
 * observed back into the views. Navigation events from the view model are observed with
 * observeSingle, and only the settings launch is acted on. The binding comes from a property
 * delegate that builds it from the fragment's view on first access and keeps it in that view's
 * tag.
 */
package com.midavo.mobile.aprivapay.gift

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.midavo.mobile.aprivapay.base.containers.OttoBusContainer
import com.midavo.mobile.aprivapay.base.containers.createOttoBusContainer
import com.midavo.mobile.aprivapay.databinding.GiftSaleFragBinding
import com.midavo.mobile.aprivapay.eventbus.ReaderStatusEvent
import com.midavo.mobile.aprivapay.settings.SettingsActivity
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapayplus.R
import com.squareup.otto.Subscribe

/**
 * Reader status arrives through an Otto bus; the OttoBusContainer registers the fragment on that
 * bus while it is started.
 */
class GiftSaleFrag : Fragment(R.layout.gift_sale_frag),
    OttoBusContainer by createOttoBusContainer() {

    private val viewModel by viewModels<GiftViewModel>()
    /**
     * Reading this before onViewCreated or after the view is destroyed fails, since the delegate
     * calls requireView on every access.
     */
    val binding: GiftSaleFragBinding by GiftSaleFragBindingDelegate()

    @Subscribe
    fun onReaderStatusChange(event: ReaderStatusEvent) {
        // Assigning LiveData.value must happen on the main thread, so this event has to be posted
        // from there.
        viewModel.readerStatus.value = event.readerStatus
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.lifecycleOwner = this
        binding.continueButton.text = requireActivity().getString(R.string.Continue)
        binding.cardActionPrompt.setOnClickListener {
            viewModel.onBannerClicked()
        }
        viewModel.bannerText.observe(viewLifecycleOwner) {
            binding.cardActionPrompt.text = it
        }
        binding.cardNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every change reaches the view model here, including the programmatic setText
                // done on long click.
                viewModel.manualEntry.value = s.toString()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        })
        viewModel.isAbleToSave.observe(viewLifecycleOwner) {
            binding.continueButton.isEnabled = it
        }

        binding.continueButton.setOnClickListener {
            viewModel.onSubmitClicked()
        }

        binding.cardNumber.setOnLongClickListener {
            viewModel.longClickListener.onLongClick(null)
            // Runs after the view model's long-click listener; the TextWatcher above then copies
            // this number into manualEntry.
            binding.cardNumber.setText("4111 1111 1111 1111 111")
            return@setOnLongClickListener true
        }

        setHasOptionsMenu(false)
        Util.bindChangingLayouts(binding.root)

        binding.cardNumber.setOnEditorActionListener { _: TextView?, actionId: Int, event: KeyEvent? ->
            if (KeyboardUtil.isEnterKey(actionId,event) && viewModel.isAbleToSave.value == true) {
                viewModel.onSubmitClicked()
            }
            // Returning true consumes every editor action, even when nothing was submitted.
            true
        }

        viewModel.events.observeSingle(viewLifecycleOwner) {
            when (it) {
                GiftViewModel.GiftNavigationEvents.LAUNCH_SETTINGS -> {
                    SettingsActivity.startCardReaderSettings(requireActivity())
                }
                else -> Unit
            }
        }
    }

    companion object {
        private val TAG = GiftSaleFrag::class.java.simpleName
    }
}
