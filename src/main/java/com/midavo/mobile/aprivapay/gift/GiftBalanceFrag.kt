/*
 * Drives the gift card balance check screen. Text typed into cardNumber goes to the view model's
 * manualEntry, and the view model's isAbleToSave enables or disables hintText, which acts as the
 * submit button. Submitting by tapping it or by the keyboard action calls onSubmitClicked. Reader
 * status events from the Otto bus are copied into the view model, and the view model's bannerText
 * is shown in titleText, whose tap calls onBannerClicked.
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
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.containers.createOttoBusContainer
import com.midavo.mobile.aprivapay.databinding.GiftEntryFragBinding
import com.midavo.mobile.aprivapay.eventbus.ReaderStatusEvent
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapayplus.R
import com.squareup.otto.Subscribe

class GiftBalanceFrag : Fragment(R.layout.gift_entry_frag),
    ViewModelContainer<GiftViewModel>,
    OttoBusContainer by createOttoBusContainer() {
    val binding: GiftEntryFragBinding by FragmentBindingDelegate<GiftEntryFragBinding>(this)

    override val viewModel: GiftViewModel by viewModels()

    @Subscribe
    fun onReaderStatusChange(event: ReaderStatusEvent) {
        // Copies the bus event's status into readerStatus so observers of that LiveData see the
        // reader change.
        viewModel.readerStatus.value = event.readerStatus
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(false)
        binding.lifecycleOwner = this
        // hintText is the submit control here, so its label is set to the Check_Balance string.
        binding.hintText.text = requireActivity().getString(R.string.Check_Balance)
        binding.titleText.setOnClickListener { onSubmitClick(it) }
        viewModel.bannerText.observe(viewLifecycleOwner, { binding.titleText.text = it })
        binding.cardNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Sends the full text after every edit, including deletions, so manualEntry always
                // matches the field.
                viewModel.manualEntry.setValue(editable.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //ingnore
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //ingnore
            }
        })

        // The !! throws if isAbleToSave ever holds null.
        viewModel.isAbleToSave.observe(viewLifecycleOwner, { binding.hintText.isEnabled = it!! })
        binding.hintText.setOnClickListener { viewModel.onSubmitClicked() }
        binding.cardNumber.setOnLongClickListener { onCardNumberLongClick(it) }
        Util.bindFooterVisibility(binding.scrollView, binding.headerSpacer)
        Util.bindChangingLayouts(binding.root)
        binding.cardNumber.setOnEditorActionListener { v, actionId, event -> onEditorAction(v, actionId, event) }
    }

    private fun onSubmitClick(view: View) {
        viewModel.onBannerClicked()
    }

    // Fills in a test card number
    private fun onCardNumberLongClick(view: View): Boolean {
        viewModel.longClickListener.onLongClick(null)
        // setText fires afterTextChanged, so manualEntry also receives this number.
        binding.cardNumber.setText("4111 1111 1111 1111 111")
        return true
    }

    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (KeyboardUtil.isSubmitAction(actionId, event)) {
            // Submits only when saving is allowed; the !! throws if isAbleToSave has no value yet.
            if (viewModel.isAbleToSave.value!!) {
                viewModel.onSubmitClicked()
            }
        }
        // Returning true consumes every editor action, even ones that are not submit actions, so
        // the default handling is skipped.
        return true
    }

    companion object {
        val TAG = GiftBalanceFrag::class.java.simpleName
    }
}
