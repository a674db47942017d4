/*
 * Shows a bottom sheet with six invoice filter choices and reports the one tapped. show() stores
 * the caller's listener in the companion object and shows a new dialog only when the fragment
 * manager holds no fragment under TAG. onCreateView wires the six option views to onClick. onClick
 * turns the tapped view into an Option, passes it to the stored listener and then dismisses the
 * sheet. The listener lives in the companion rather than in the fragment, so every instance shares
 * it, and a later show() call redirects an already open sheet to the new listener.
 */
package com.midavo.mobile.aprivapay.digitalinvoices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.databinding.DialogInvoiceFilterSelectBinding
import com.midavo.mobile.aprivapay.util.extensions.setClickListener
import com.midavo.mobile.aprivapay.widgets.RoundedBottomSheetDialogFragment

/**
 * The constructor is private, so show() is the only way to create and display this sheet.
 */
class InvoiceFilterSelectDialog private constructor() :
        RoundedBottomSheetDialogFragment(), View.OnClickListener {
    companion object {
        fun show(fm: FragmentManager, listener: FilterSelectOption) {
            var instance = fm.findFragmentByTag(TAG) as InvoiceFilterSelectDialog?
            InvoiceFilterSelectDialog.listener = listener
            // If a sheet is already showing under TAG, no second one is added; the listener
            // assigned above still replaces the old one.
            if (instance == null)
                InvoiceFilterSelectDialog().show(fm, TAG)
        }

        private var listener: FilterSelectOption? = null

        private const val TAG = "InvoiceFilterSelectDialog"
    }

    /**
     * Set in onCreateView; onClick compares against these views, so clicks can only arrive after
     * it is assigned.
     */
    private lateinit var binding: DialogInvoiceFilterSelectBinding

    /**
     * Matches the view by identity; a view not in the list sends no callback but still dismisses
     * the sheet, as does a tap when no listener is set.
     */
    override fun onClick(v: View) {
        when (v) {
            binding.pending -> listener?.onOptionSelected(FilterSelectOption.Option.PENDING)
            binding.partial -> listener?.onOptionSelected(FilterSelectOption.Option.PARTIAL)
            binding.paid -> listener?.onOptionSelected(FilterSelectOption.Option.PAID)
            binding.overdue -> listener?.onOptionSelected(FilterSelectOption.Option.OVERDUE)
            binding.voided -> listener?.onOptionSelected(FilterSelectOption.Option.VOIDED)
            binding.dueDate -> listener?.onOptionSelected(FilterSelectOption.Option.DUE_DATE)
        }
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setInitialState(3)
        setSkipCollapsed(true)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Every option view gets this fragment as its click handler, which sends all six options
        // through the single onClick.
        binding = DialogInvoiceFilterSelectBinding.inflate(layoutInflater, container, false).apply {
            pending.setClickListener(this@InvoiceFilterSelectDialog)
            partial.setClickListener(this@InvoiceFilterSelectDialog)
            paid.setClickListener(this@InvoiceFilterSelectDialog)
            overdue.setClickListener(this@InvoiceFilterSelectDialog)
            voided.setClickListener(this@InvoiceFilterSelectDialog)
            dueDate.setClickListener(this@InvoiceFilterSelectDialog)
        }
        return binding.root
    }

    /**
     * Implemented by the caller of show(); Option has one value per clickable view.
     */
    interface FilterSelectOption {
        enum class Option {
            PENDING,
            PARTIAL,
            PAID,
            OVERDUE,
            VOIDED,
            DUE_DATE
        }

        fun onOptionSelected(option: Option)
    }
}
