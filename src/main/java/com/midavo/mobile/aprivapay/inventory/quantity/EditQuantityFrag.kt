/*
 * Shows a quantity input with an OK button and keeps them in step with a view model shared across
 * the edit-quantity navigation graph. Typed quantities go to the view model through the input's
 * listener, and the view model's UI state flows back through applyState to update the field and
 * the button's enabled flag. The keyboard's done action and the OK button both end in submit.
 * State is only rendered once bindLifecycleOwner has been called.
 */
package com.midavo.mobile.aprivapay.inventory.quantity

import android.os.Bundle
import android.view.View
import androidx.navigation.navGraphViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.databinding.FragmentEditQuantityBinding
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.util.extensions.setOnClickAction
import com.midavo.mobile.aprivapay.util.extensions.setOnDoneAction
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapay.widgets.QuantityEditText
import com.midavo.mobile.aprivapayplus.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class EditQuantityFrag:Hilt_EditQuantityFrag(R.layout.fragment_edit_quantity), ViewModelContainer<EditQuantityViewModel>
{
    // Shared by every destination of the edit-quantity navigation graph
    override val viewModel by navGraphViewModels<EditQuantityViewModel>(R.id.edit_quantity_nav_graph) { defaultViewModelProviderFactory }
    val binding by viewBinding<FragmentEditQuantityBinding>()

    /**
     * Each view is written only when it differs from the state, so a quantity that just came from
     * typing is not pushed back into the field: typing 5 sends setQuantity(5), and the later state
     * with 5 leaves the input untouched.
     */
    private fun applyState(state:EditQuantityState) {
        binding.apply {
            if(quantityInput.quantity != state.quantity)
                quantityInput.quantity = state.quantity

            if(okButton.isEnabled != state.isQuantityValid())
                okButton.isEnabled = state.isQuantityValid()
        }
    }

    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the owner is at least STARTED; it is cancelled below that
            // and restarted on the next start.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect {
                    State ->
                    applyState(State.state)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Focus and the soft keyboard are set up again on every start, so the field is ready for
        // typing each time the screen returns.
        binding.quantityInput.isFocusable = true
        binding.quantityInput.isFocusableInTouchMode = true
        binding.quantityInput.showSoftInputOnFocus = true
        binding.quantityInput.requestFocus()
        KeyboardUtil.showKeyboard(binding.quantityInput)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            // An empty field (null) and zero are both accepted by the input, so whether they can
            // be submitted rests on isQuantityValid alone.
            quantityInput.canBeZero = true
            quantityInput.canBeNull = true
            quantityInput.quantityListener = object : QuantityEditText.QuantityChangeListener {
                override fun onQuantityChanged(quantity: Int?) {
                    viewModel
                        .setQuantity(quantity)
                }
            }

            // Done submits only through the OK button and only while it is enabled, so the
            // keyboard cannot get past the validity check.
            quantityInput.setOnDoneAction(action = {
                if (okButton.isEnabled) {
                    okButton.performClick()
                }
            })

            okButton.setOnClickAction(true) {
                viewModel.submit()
            }
        }
    }
}
