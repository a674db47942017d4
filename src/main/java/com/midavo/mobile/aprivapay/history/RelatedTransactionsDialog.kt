/*
 * Shows a bottom sheet listing the transactions related to a chosen one and returns the row the
 * user taps. show keeps the caller's listener in companion state and passes the parent and own ids
 * as fragment arguments. onCreate asks the view model to load the related transactions for those
 * ids. The updates are collected in bindLifecycleOwner, and updateUi switches between the progress
 * view and the list or hands failures to the error handler. A tap on a row goes to the listener
 * and dismisses the sheet, and onDismiss clears the listener.
 */
package com.midavo.mobile.aprivapay.history

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.midavo.mobile.aprivapay.base.containers.ReAuthContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultReAuthContainer
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.view.ErrorHandlerView
import com.midavo.mobile.aprivapay.common.data.models.Transaction
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.databinding.DialogRelatedTransactionsBinding
import com.midavo.mobile.aprivapay.widgets.RoundedBottomSheetDialogFragment
import kotlinx.coroutines.launch

/**
 * Only show is meant to create the dialog, and show always sets the arguments; the framework
 * re-creates it through the public no-arg constructor and restores those arguments.
 */
class RelatedTransactionsDialog : RoundedBottomSheetDialogFragment(),
    ErrorHandlerView,
    ReAuthContainer by createDefaultReAuthContainer(),
    ViewModelContainer<RelatedTransactionsViewModel> {

    /**
     * Set in onCreateView; updateUi and onViewCreated both read it.
     */
    private lateinit var binding: DialogRelatedTransactionsBinding
    override val viewModel: RelatedTransactionsViewModel by viewModels()
    /**
     * Holds the parent id passed to show (the history keeps it in merchantId); an original sale has
     * none and stands for its own group.
     */
    private val parentTransactionId by lazy { requireArguments().getString(PARENT_KEY)!! }
    private val transactionId by lazy { requireArguments().getString(ID_KEY)!! }
    private lateinit var adapter: RelatedReceiptAdapter

    companion object {
        private const val PARENT_KEY = "parentId"
        private const val ID_KEY = "id"
        /**
         * Static, so it is shared by every instance and outlives re-creation of the fragment; show
         * sets it and onDismiss clears it.
         */
        private var selectionListener: ((Transaction) -> Unit)? = null

        fun show(fm: FragmentManager, transaction: Transaction?, listener: (Transaction) -> Unit) {
            val tag = "RelatedTransactionsDialog"
            // The tag lookup stops a second sheet from opening when one is already showing.
            var fragment = fm.findFragmentByTag(tag) as RelatedTransactionsDialog?
            selectionListener = listener

            // The listener was already replaced above, so an open sheet reports taps to the newest
            // caller and keeps its first arguments.
            if (fragment != null) {
                return
            } else {
                fragment = RelatedTransactionsDialog()
            }

            val arguments = Bundle()
            // Falls back to the row's own id: merchantId "m1" with id "t5" gives parent "m1",
            // while a null merchantId gives parent "t5".
            arguments.putString(PARENT_KEY, transaction?.merchantId ?: transaction?.transactionDbId)
            arguments.putString(ID_KEY, transaction?.transactionDbId)
            fragment.arguments = arguments

            fragment.show(fm, tag)
        }
    }

    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        super.bindLifecycleOwner(lifecycleOwner)

        lifecycleOwner.lifecycleScope.launch {
            // The collection is cancelled when the lifecycle drops below STARTED and restarts when
            // it returns, so views are only touched while started.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.updates.collect { update ->
                    this@RelatedTransactionsDialog.updateUi(update)
                }
            }
        }
    }
    
    private fun updateUi(update: Update<List<Transaction>>) {
        when (update) {
            is Update.Idle -> {}
            is Update.InProgress -> {
                binding.progress.visibility = View.VISIBLE
                binding.relatedTransactions.visibility = View.GONE
            }
            is Update.Success -> {
                binding.progress.visibility = View.GONE
                binding.relatedTransactions.visibility = View.VISIBLE
                adapter.items.replaceAll(update.value)
            }
            is Update.Failure -> {
                binding.progress.visibility = View.GONE
                binding.relatedTransactions.visibility = View.GONE
                // The retry action reloads with the same two ids that onCreate used.
                handleMidavoError(requireActivity(), update.error) {
                    viewModel.getRelatedTransactions(transactionId, parentTransactionId)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPeekHeight(3)
        // shown open, so that the related transactions are seen without dragging up a 3-px peek
        setBottomSheetState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED)
        setLimitWidth(true)
        // Runs once for each fragment instance, including one re-created by the framework; its
        // results arrive through viewModel.updates.
        viewModel.getRelatedTransactions(transactionId, parentTransactionId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false leaves attaching the view to the fragment.
        binding = DialogRelatedTransactionsBinding.inflate(
            layoutInflater, container, false
        )
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Dropping the static lambda stops it from holding the caller's references after the sheet
        // closes.
        selectionListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = RelatedReceiptAdapter {
            // The listener is invoked before dismiss, so it runs before onDismiss clears it.
            selectionListener?.invoke(it)
            dismiss()
        }
        binding.relatedTransactions.adapter = adapter
    }
}
