/*
 * Presents the receipt print actions in a bottom sheet so the user can choose which ones to run.
 * `showReceiptList` stores the action set and listener in the companion and shows the sheet only
 * if none is present under its tag. When the view is built, the stored set becomes the adapter's
 * list. The print button passes the adapter's selection to the listener and then closes the sheet.
 */
package com.midavo.mobile.aprivapay.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.midavo.mobile.aprivapay.print.ReceiptController
import com.midavo.mobile.aprivapay.sale.adapters.ReceiptAdapter
import com.midavo.mobile.aprivapay.widgets.RoundedBottomSheetDialogFragment
import com.midavo.mobile.aprivapay.widgets.layoutmanagers.LinearLayoutWrapContentManager
import com.midavo.mobile.aprivapayplus.R
import java.util.EnumSet

class PrinterListDialog : RoundedBottomSheetDialogFragment() {
    private var receiptAdapter: ReceiptAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSheetState(3)
        setSkipCollapsed(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_printer_list, container, false).also { v ->

        val receiptListView = v.findViewById<RecyclerView>(R.id.receipt_list_view)
        // Iterating an EnumSet follows the enum declaration order, so the list appears in that
        // fixed order whatever order the caller added items in.
        val receipts = receiptList.toMutableList()
        receiptAdapter = ReceiptAdapter(receipts).also { adapter ->
            receiptListView.adapter = adapter
        }
        receiptListView.layoutManager = LinearLayoutWrapContentManager(activity)

        v.findViewById<TextView>(R.id.cancelBtn).setOnClickListener {
            dismiss()
        }

        v.findViewById<TextView>(R.id.printBtn).setOnClickListener {
            confirmSelection()
        }
    }

    /**
     * If the adapter or its selection is null, no callback is made, but the sheet is still
     * dismissed.
     */
    private fun confirmSelection() {
        receiptAdapter?.selectedReceipts?.also { actions ->
            selectionListener?.onReceiptsSelected(actions)
        }
        dismiss()
    }

    interface ReceiptSelectionListener {

        fun onReceiptsSelected(activeReceipts: List<ReceiptController.PrintActions>)

    }

    companion object {

        /**
         * Replaced by every `showReceiptList` call, so an already-open sheet reports its selection
         * to the most recent listener.
         */
        private var selectionListener: ReceiptSelectionListener? = null
        private var receiptList: EnumSet<ReceiptController.PrintActions> = EnumSet.noneOf(ReceiptController.PrintActions::class.java)

        /**
         * The receipts and listener are stored even when a sheet is already shown. The open
         * sheet's list is only built in `onCreateView`, so it keeps its old contents.
         */
        fun showReceiptList(fm: FragmentManager, receipts: EnumSet<ReceiptController.PrintActions>, listener: ReceiptSelectionListener) {
            val dlgRef = (fm.findFragmentByTag("PrinterListDialog") as PrinterListDialog?)
            receiptList = receipts
            selectionListener = listener
            if (dlgRef == null) {
                PrinterListDialog().show(fm, "PrinterListDialog")
            }
        }
    }

}
