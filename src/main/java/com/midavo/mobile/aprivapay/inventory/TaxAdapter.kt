/*
 * Lists taxes as rows showing name, rate and a checkbox, and decides each checkbox from the source
 * passed to the constructor: a cart payment item's tax entries or an inventory item's taxability
 * and exclusions. Binding writes the checked state back into the TaxInfo's isEnabled, so after a
 * row is bound the list items carry the selection themselves.
 */
package com.midavo.mobile.aprivapay.inventory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.midavo.mobile.aprivapay.base.recyclerview.BaseRecyclerViewAdapter
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import com.midavo.mobile.aprivapay.data.models.TaxInfo
import com.midavo.mobile.aprivapay.widgets.PercentTextView
import com.midavo.mobile.aprivapayplus.R

class TaxAdapter : BaseRecyclerViewAdapter<TaxInfo, BaseRecyclerViewAdapter<*, *>.ViewHolder> {

  /**
   * Set once by the constructor; it picks which of paymentItem or inventoryItem the binding reads,
   * and the other one stays null.
   */
  private var type: Type
  private var paymentItem: PaymentItem? = null
  private var inventoryItem: InventoryItem? = null

  constructor(list: MutableList<TaxInfo>?, paymentItem: PaymentItem) : super(
    TaxInfo::class.java,
    list,
    -1,
    false
  ) {
    this.paymentItem = paymentItem
    type = Type.CART
  }

  constructor(list: MutableList<TaxInfo>?, inventoryItem: InventoryItem) : super(
    TaxInfo::class.java,
    list,
    -1,
    false
  ) {
    this.inventoryItem = inventoryItem
    type = Type.INVENTORY
  }

  override fun onBindViewHolder(holder: BaseRecyclerViewAdapter<*, *>.ViewHolder, position: Int) {
    super.onBindViewHolder(holder, position)
    val item = getItem(position)
    val textView = holder.itemView.findViewById<TextView>(R.id.tax_name)
    val rateView = holder.itemView.findViewById<PercentTextView>(R.id.tax_rate)
    val checkBox = holder.itemView.findViewById<AppCompatCheckBox>(R.id.tax_switch)
    val checked = when (type) {
      // A tax is checked when any of the payment item's tax entries has a description equal to the
      // tax's unique identifier; a null payment item or null tax list gives false.
      Type.CART -> paymentItem?.taxInformation?.any { it.description == item?.uniqueIdentifier } == true
      // A taxable item has every tax checked except the ones it excludes
      Type.INVENTORY -> inventoryItem!!.isTaxable() && inventoryItem!!.getExcludedTaxUUIDs().none { item!!.uniqueIdentifier == it }
      Type.SETTINGS -> item!!.isEnabled
    }
    // Runs on every bind, so in settings mode isEnabled keeps its own value, and in the other
    // modes it is overwritten to match the cart or inventory item.
    item?.isEnabled = checked
    checkBox.isChecked = checked
    textView.text = item!!.name
    rateView.value = item.rate
  }

  /**
   * Rows are matched by identifier only, so a tax whose name or rate changed still counts as the
   * same row.
   */
  override fun itemsMatch(oldItem: TaxInfo?, newItem: TaxInfo?) =
    oldItem?.uniqueIdentifier == newItem?.uniqueIdentifier

  /**
   * Ordering uses TaxInfo.compareTo, and a null left item throws here.
   */
  override fun compareItems(left: TaxInfo?, right: TaxInfo?) = left!!.compareTo(right)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewAdapter<*, *>.ViewHolder {
    val itemView: View = LayoutInflater.from(parent.context)
      .inflate(R.layout.item_tax, parent, false)
    return ViewHolder(itemView)
  }

  enum class Type { CART, INVENTORY, SETTINGS }
}
