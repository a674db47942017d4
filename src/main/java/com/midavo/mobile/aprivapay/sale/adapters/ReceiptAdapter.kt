/*
 * Lists receipt actions as checkable rows and tracks which ones the user picks. Each row shows a
 * label from getActionLabel and a check box. Tapping the row toggles the box and adds or removes
 * that action in selectedReceipts. selectedReceipts is the same list object passed to the
 * constructor, so actions in that list start checked, and each toggle changes that list.
 */
package com.midavo.mobile.aprivapay.sale.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatCheckBox

import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.recyclerview.BaseRecyclerViewAdapter
import com.midavo.mobile.aprivapay.print.ReceiptController.PrintActions
import com.midavo.mobile.aprivapay.util.extensions.onClick
import com.midavo.mobile.aprivapayplus.R

class ReceiptAdapter(receipts: MutableList<PrintActions>) :
    BaseRecyclerViewAdapter<PrintActions, BaseRecyclerViewAdapter<*, *>.ViewHolder>(
        PrintActions::class.java, receipts, -1, false) {

    private var receipts = receipts
    /**
     * The same object as the constructor argument, not a copy.
     */
    val selectedReceipts: MutableList<PrintActions> = receipts

    private fun getActionLabel(actions: PrintActions): String {
        // Each branch of the when sets a string resource. The text is looked up from the
        // application, not from the row's context.
        @StringRes var res = 0

        when (actions) {
            PrintActions.PRINT_NORMAL -> res = R.string.customer_copy

            PrintActions.PRINT_ORDER-> res = R.string.order_receipt

            PrintActions.PRINT_RESTAURANT -> res = R.string.merchant_copy

            PrintActions.PRINT_GIFT_REDEMPTION -> res = R.string.gift_card_receipt

            PrintActions.PRINT_GIFT_BALANCE -> res  = R.string.gift_card_balance

            PrintActions.OPEN_DRAWER -> res  = R.string.open_cash_drawer

            PrintActions.EMAIL_SMS -> res  = R.string.Send_Receipt
        }

        return Application.getInstance().getString(res)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewAdapter<*, *>.ViewHolder {

        val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_receipt, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseRecyclerViewAdapter<*, *>.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

            val actions = getItem(position) as PrintActions?

            val name: TextView = holder.itemView.findViewById(R.id.receipt_name)
            val switch: AppCompatCheckBox = holder.itemView.findViewById(R.id.receipt_switch)

            // The checked state is set from selectedReceipts on every bind, so a recycled row does
            // not keep the state of the item it showed before.
            switch.isChecked = selectedReceipts.contains(actions!!)
            name.text = getActionLabel(actions!!)

            (holder.itemView.findViewById<View>(R.id.receipt_row))
                .onClick {
                    // toggle runs first, so isChecked below is already the new state. An unchecked
                    // row becomes checked, and its action is added.
                    switch.apply {
                        toggle()

                        if (isChecked) {
                            selectedReceipts.add(actions)
                        } else {
                            selectedReceipts.remove(actions)
                        }
                    }
                }
    }

    override fun areItemsTheSame(actions: PrintActions?, actions1: PrintActions?): Boolean {

        // Compares enum names through safe calls, so two nulls count as the same item.
        return actions?.name == actions1?.name
    }

    override fun compareItems(actions: PrintActions?, actions1: PrintActions?): Int {

        // Orders actions by their enum declaration order. A null on either side throws.
        return actions!!.compareTo(actions1!!)
    }

}
