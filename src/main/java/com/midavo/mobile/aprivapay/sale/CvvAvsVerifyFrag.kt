/*
 * Shows the CVV and AVS verification results from the current sale's transaction response, then
 * lets the user either continue or cancel. Continue sends a receipt through the view model's
 * send-receipt operation when line item headers or footers exist. Either way, the sale flow is
 * then advanced. Cancel opens the sale flow dialog's CVV/AVS reverse step. The outcome of the
 * receipt operation comes back through the ServiceHandlerFragment callbacks, and success and
 * unhandled failure both end with the flow advancing.
 */
package com.midavo.mobile.aprivapay.sale

import com.midavo.mobile.aprivapay.common.data.models.internal.CreditSaleResponse
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.midavo.mobile.aprivapay.base.containers.dismissProgressVeil
import com.midavo.mobile.aprivapay.base.containers.hideProgressVeil
import com.midavo.mobile.aprivapay.base.fragment.ServiceHandlerFragment
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.databinding.CvvAvsVerifyFragBinding
import com.midavo.mobile.aprivapay.dialogs.SaleFlowDialog
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapayplus.R
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Fragment to handle display of verification response
 */
class CvvAvsVerifyFrag : ServiceHandlerFragment<SaleViewModel>(R.layout.cvv_avs_verify_frag), View.OnClickListener {

    /** Data binding of the fragment's view, cached as a tag on that view. */
    val binding: CvvAvsVerifyFragBinding by object : ReadOnlyProperty<Fragment, CvvAvsVerifyFragBinding> {
        // The binding is stored as a view tag keyed by the property name's hash, so the first
        // access binds the already inflated view and later accesses reuse it; requireView throws
        // if no view exists yet or it has been destroyed.
        override fun getValue(thisRef: Fragment, property: KProperty<*>): CvvAvsVerifyFragBinding {
            val cached = requireView().getTag(property.name.hashCode()) as? CvvAvsVerifyFragBinding
            if (cached != null) {
                return cached
            }
            val bound = DataBindingUtil.bind<CvvAvsVerifyFragBinding>(requireView())!!
            requireView().setTag(property.name.hashCode(), bound)
            // Tying the binding to the view lifecycle stops its observers when the view is
            // destroyed, rather than when the fragment is.
            bound.lifecycleOwner = viewLifecycleOwner
            return bound
        }
    }

    override val viewModel: SaleViewModel by viewModels()

    private fun showSaleFlowDialog() {
        SaleFlowDialog.getOrCreate(parentFragmentManager).showCvvAvsReverse()
    }

    /**
     * No request is made when both lists are empty; otherwise each empty list is sent as null. For
     * example, headers ["A"] and no footers call sendReceipt(sale, ["A"], null).
     */
    private fun sendReceipt() {
        val sale = SaleRevisionManager.manager.currentSale()
        val headers = User.lineItemHeaders
        val footers = User.lineItemFooters
        if (headers.isEmpty() && footers.isEmpty()) {
            finishSaleFlow()
        } else {
            viewModel.sendReceipt(sale,
                if (headers.isEmpty()) null else headers.toMutableList(),
                if (footers.isEmpty()) null else footers.toMutableList())
        }
    }

    private fun finishSaleFlow() {
        SaleFlowController.instance.advance()
    }

    /**
     * The label reads Finish only when the flow controller reports that the current sale is at its
     * final step.
     */
    private fun updateActionButton() {
        val sale = SaleRevisionManager.manager.currentSale()
        if (SaleFlowController.instance.isFinalStep(sale)) {
            binding.continueButton.setText(R.string.Finish)
        } else {
            binding.continueButton.setText(R.string.Continue)
        }
    }

    /**
     * The base handler gets the first chance; a send-receipt failure it leaves unhandled shows a
     * toast but still advances the flow, so the sale is not left stuck on this screen.
     */
    override fun onError(operationError: IOViewModel.OperationError<SaleViewModel, *>): Boolean {
        var handled = super.onError(operationError)
        if (!handled && operationError.operation is SaleViewModel.SendReceiptOperationCall) {
            handled = true
            Util.showToastResource(R.string.send_receipt_failed, 1)
            finishSaleFlow()
        }
        return handled
    }

    /**
     * Returning false for other operations leaves them to any other handler.
     */
    override fun onResponse(operationResponse: IOViewModel.OperationResponse<SaleViewModel, *>): Boolean {
        return when (operationResponse.operation) {
            is SaleViewModel.SendReceiptOperationCall -> {
                finishSaleFlow()
                true
            }

            else -> false
        }
    }

    override val operationQueue: List<Class<*>>
        get() = listOf(SaleViewModel.SendReceiptOperationCall::class.java)

    /**
     * While attached, every status is reported as handled: a started operation calls
     * hideProgressVeil and a finished one calls dismissProgressVeil; a detached fragment returns
     * false.
     */
    override fun onStatus(operationStatus: IOViewModel.OperationStatus<SaleViewModel, *>): Boolean {
        return if (isAdded) {
            when (operationStatus.status) {
                IOViewModel.Status.STARTED -> {
                    hideProgressVeil()
                }

                IOViewModel.Status.FINISHED -> {
                    dismissProgressVeil()
                }
            }
            true
        } else {
            false
        }
    }


    /**
     * Only the continue and cancel buttons are registered, so any view other than continue is the
     * cancel button.
     */
    override fun onClick(v: View) {
        if (v === binding.continueButton) {
            sendReceipt()
        } else {
            showSaleFlowDialog()
        }
    }

    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The safe call skips hiding when there is no activity, but a host that is not a
        // SaleActivity still fails the cast.
        super.onCreateOptionsMenu(menu, inflater)
        (activity as SaleActivity?)?.hideTrashcanItem(menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity as SaleActivity?
        if (activity != null && activity.supportActionBar != null) {
            activity.supportActionBar!!.setTitle(R.string.Cvv_Avs_Title)
        }
        // The response is read once, when the view is created, so the text below is not refreshed
        // if the sale changes later.
        val response = SaleRevisionManager.manager.currentSale().transactionResponse
        binding.continueButton.setOnClickListener(this)
        binding.cancelButton.setOnClickListener(this)
        updateActionButton()
        val cvv: TextView = binding.cvvResponse
        // Null values are formatted as the text "null", so a missing result gives "CVV:\t <masked
        // number>: null".
        cvv.text = String.format("CVV:\t %1\$s: %2\$s",
            response.maskedCardNumber,
            response.receivedResult?.text)
        val avs: TextView = binding.avsResponse
        // AVS details exist only on a CreditSaleResponse; for any other response type, both
        // placeholders print "null".
        avs.text = String.format("AVS:\t %1\$s: %2\$s",
            (response as? CreditSaleResponse)?.paymentResponse?.cardVerificationResponse?.avsResponseCode,
            (response as? CreditSaleResponse)?.paymentResponse?.cardVerificationResponse?.avsResponseText)
        // This request makes onCreateOptionsMenu run so the trash can item can be hidden.
        setHasOptionsMenu(true)
    }
}
