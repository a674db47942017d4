/*
 * Shows receipt metadata entries as rows, each with an icon taken from the entry's type and the
 * entry's text value. Rows are inflated from one item layout. The comparison methods treat entries
 * as the same when value and icon match, and sort entries by value.
 */
package com.midavo.mobile.aprivapay.sale.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.midavo.mobile.aprivapay.base.recyclerview.BaseRecyclerViewAdapter
import com.midavo.mobile.aprivapay.data.models.ReceiptMetaData
import com.midavo.mobile.miura.R

class ReceiptMetaDataAdapter(list: List<ReceiptMetaData>?):
    BaseRecyclerViewAdapter<ReceiptMetaData, BaseRecyclerViewAdapter<*, *>.ViewHolder>(
    ReceiptMetaData::class.java, list, -1, false) {

    override fun onBindViewHolder(holder: BaseRecyclerViewAdapter<*, *>.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val meta = getItem(position) as ReceiptMetaData

        holder.itemView.apply {
            findViewById<ImageView>(R.id.icon).apply {
                // The icon comes from the entry's type, so entries of the same type show the same
                // icon.
                setImageResource(meta.type.iconResId)
            }

            findViewById<TextView>(com.midavo.mobile.aprivapayplus.R.id.label).apply {
                text = meta.value
            }
        }
    }

    override fun areItemsTheSame(item1: ReceiptMetaData, item2: ReceiptMetaData): Boolean {
        // TextUtils.equals treats two null values as equal. Two entries with null values and the
        // same type icon therefore count as the same item.
        return TextUtils.equals(item1.value, item2.value) && item1.type.iconResId == item2.type.iconResId
    }

    override fun compareItems(item1: ReceiptMetaData, item2: ReceiptMetaData): Int {
        // For example, "a" against "b" gives a negative result. If either value is null, the pair
        // is reported as equal.
        if (item1.value != null && item2.value != null) {
            return item1.value.compareTo(item2.value)
        }

        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewAdapter<*, *>.ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(com.midavo.mobile.aprivapayplus.R.layout.sale_receipt_meta_item, parent, false)
        return ViewHolder(view)
    }
}
