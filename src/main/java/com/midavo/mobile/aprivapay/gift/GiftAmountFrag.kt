/*
 * Screen where the user types a gift amount and adds the gift to the sale, from either the
 * keyboard's done action or the continue button. Typed text flows through a text watcher into the
 * view model's amount. An observer writes the amount back to the field only when it differs. The
 * view model's can-continue state enables the button and gates the keyboard path.
 */
package com.midavo.mobile.aprivapay.gift

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.midavo.mobile.aprivapay.databinding.GiftAmountFragBinding
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapayplus.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class GiftAmountFrag : Hilt_GiftAmountFrag(R.layout.gift_amount_frag) {

    private val viewModelLazy by viewModels<GiftAmountViewModel>()
    private val viewModel: GiftAmountViewModel get() = viewModelLazy

    private val bindingDelegate = FragmentBindingDelegate<GiftAmountFragBinding>(this)
    val binding: GiftAmountFragBinding by bindingDelegate

    companion object {
        private val TAG: String = GiftAmountFrag::class.java.simpleName

        private fun onEditorAction(
            frag: GiftAmountFrag,
            view: TextView,
            actionId: Int,
            event: KeyEvent
        ): Boolean {
            // Both conditions must hold. A null can-continue value counts as false, so the
            // keyboard cannot add the gift before the view model has set it.
            if (KeyboardUtil.isDoneAction(actionId, event) && frag.viewModel.getCanContinue().value == true) {
                frag.viewModel.addGiftToSale()
            }
            // Returning true consumes every editor action, including ones that do not add the
            // gift.
            return true
        }


        /** Invoked when the continue button is clicked **/
        private fun onGoButtonClick(frag: GiftAmountFrag, view: View) {
            // There is no can-continue check here, because the button can only be clicked while
            // the observer below has enabled it.
            frag.viewModel.addGiftToSale()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // set lifecycleOwner
        binding.setLifecycleOwner(this)

        // menu
        setHasOptionsMenu(false)

        // amount input
        binding.amountInput.requestFocus()
        KeyboardUtil.showKeyboard(binding.amountInput)
        binding.amountInput.isGift = true
        binding.amountInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                // This runs on every edit, so the view model's amount follows the field after each
                // keystroke, not only on done.
                viewModel.getAmount().setValue(binding.amountInput.getValue())
            }
        })
        // The non-null assertion throws if the amount is ever set to null. An amount equal to the
        // one shown (the typed one, written back) is not set again, so the two never loop.
        viewModel.getAmount().observe(viewLifecycleOwner) { value ->
            if (value!! != binding.amountInput.getValue()) binding.amountInput.setValue(value)
        }
        binding.amountInput.setOnEditorActionListener({ textView, actionId, event ->
            onEditorAction(this, textView, actionId, event)
        })

        // continue button
        binding.continueButton.setOnClickListener { clicked: View -> onGoButtonClick(this, clicked) }
        // The non-null assertion throws if can-continue is ever null. The observer is bound to the
        // view lifecycle, so it stops when the view is destroyed.
        viewModel.getCanContinue().observe(viewLifecycleOwner) { enabled ->
            binding.continueButton.isEnabled = enabled!!
        }
    }
}
