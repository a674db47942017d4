/*
 * Runs a keypad that builds one "quick" payment item inside the current sale and edits its price
 * and name. The first nonzero digit turns the name field's text into a new item at the front of
 * the sale, and each later key updates its amount and pushes a sale revision. Hardware key codes
 * from the Otto bus go to the same keypad handlers. Each SaleUpdateEvent looks the quick item up
 * again by its uid in the new sale and clears the local fields if it is gone. Taps on the name or
 * sale description open AddTitleDialog, whose answer comes back as an ItemDescEvent.
 */
package com.midavo.mobile.aprivapay.sale.home

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.containers.OttoBusContainer
import com.midavo.mobile.aprivapay.base.containers.createOttoBusContainer
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.data.room.MidavoDatabase
import com.midavo.mobile.aprivapay.databinding.SaleHomeQuickItemFragBinding
import com.midavo.mobile.aprivapay.dialogs.AddTitleDialog
import com.midavo.mobile.aprivapay.eventbus.ItemDescEvent
import com.midavo.mobile.aprivapay.eventbus.KeyCodeEvent
import com.midavo.mobile.aprivapay.eventbus.SaleUpdateEvent
import com.midavo.mobile.aprivapay.sale.SaleActivity
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.QuickItemTextHelper
import com.midavo.mobile.aprivapay.util.extensions.toPaymentItemForCheckout
import com.midavo.mobile.aprivapay.widgets.EnhancedKeypad
import com.midavo.mobile.aprivapayplus.R
import com.squareup.otto.Subscribe
import dagger.hilt.android.AndroidEntryPoint
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import java.util.UUID

@AndroidEntryPoint
@StabilityInferred(parameters = 0)
class SaleHomeQuickItemFrag: Hilt_SaleHomeQuickItemFrag(R.layout.sale_home_quick_item_frag),
    OttoBusContainer by createOttoBusContainer(),
    EnhancedKeypad.OnKeypadPressedListener, View.OnClickListener {
    /**
     * Set when the sale description is edited while no quick item exists; it makes isEditing true,
     * so the next updateFromSale clears this flag instead of wiping the typed name.
     */
    private var descriptionEdited = false
    /**
     * Filled only in updateFromSale from the quick item's uid, and cleared in resetQuickItem; the
     * dialogs receive it so their reply can be checked against the item.
     */
    private var selectedItemId: UUID? = null
    /**
     * Null until the first nonzero digit; keypad handlers write amount and title to this object
     * and then push a revision of sale.
     */
    private var quickItem: PaymentItem? = null

    // Binds the root view on first access and caches the binding in a view tag
    val binding: SaleHomeQuickItemFragBinding by object : ReadOnlyProperty<Fragment, SaleHomeQuickItemFragBinding> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): SaleHomeQuickItemFragBinding {
            val fragment: Fragment = this@SaleHomeQuickItemFrag
            // The tag key is the property name's hash, so a recreated view has no tag and is bound
            // again; requireView throws if this is read before onViewCreated or after the view is
            // destroyed.
            val cached = fragment.requireView().getTag(property.name.hashCode()) as? SaleHomeQuickItemFragBinding
            if (cached != null) {
                return cached
            }
            val bound = DataBindingUtil.bind<SaleHomeQuickItemFragBinding>(fragment.requireView())!!
            fragment.requireView().setTag(property.name.hashCode(), bound)
            // The view's lifecycle owner is used rather than the fragment's, so bound observers
            // stop with the view.
            bound.lifecycleOwner = fragment.viewLifecycleOwner
            return bound
        }
    }

    /**
     * Read once at construction and replaced on each updateFromSale.
     */
    private var sale = SaleRevisionManager.manager.currentSale()

    /**
     * Because && binds tighter than ||, this is true when the flag is set, or when there is no
     * quick item, the name field has text and the sale has a transaction id.
     */
    private fun isEditing(): Boolean {
        return descriptionEdited
                || quickItem == null && !TextUtils.isEmpty(binding.quickItemDescription.text) && sale.transactionId != null
    }

    private fun findQuickItem(itemList: List<PaymentItem>): PaymentItem? {
        return SaleActivity.findItemById(itemList, selectedItemId)
    }

    private val quickItemName: String?
        get() = if (quickItem != null) QuickItemTextHelper.stripPrefix(quickItem!!.title) else null

    private fun applySaleDescription(text: String) {
        binding.saleDescription.text = text
        sale.description = text
        SaleRevisionManager.manager.pushRevision(sale)
    }

    /**
     * Clears only local state and the display; the item stays in the sale, which is how onAdd
     * finishes one item and lets the next digit start another.
     */
    private fun resetQuickItem() {
        binding.price.setValue(null)
        selectedItemId = null
        quickItem = null
        binding.quickItemDescription.text = ""
    }

    private fun updateFromSale(sale: Sale) {
        this.sale = sale
        if (quickItem != null) {
            // While a quick item exists, its id is taken from the item's own uid before it
            // is looked up again in the new item list.
            selectedItemId = quickItem!!.uid
        }
        if (selectedItemId != null) {
            // filterIsInstance drops entries that are not PaymentItem before the uid lookup.
            quickItem = findQuickItem(this.sale.paymentItems.filterIsInstance<PaymentItem>())
            if (quickItem == null) {
                // The quick item is no longer in the sale, so the keypad goes back to its empty
                // state.
                resetQuickItem()
            } else {
                binding.quickItemDescription.text = QuickItemTextHelper.stripPrefix(
                    quickItem!!.title
                )
            }
        } else if (isEditing()) {
            descriptionEdited = false
        } else {
            resetQuickItem()
        }
        // A null or empty sale description shows as a blank field.
        if (sale.description != null && !sale.description.isEmpty()) {
            binding.saleDescription.text = sale.description
        } else {
            binding.saleDescription.text = ""
        }
    }

    override fun onClear() {
        if (quickItem == null) {
            return
        }
        FirebaseSanitizer.instance.logEvent("Quick_Keypad_Clear", null)
        // The sale's own entry is found by selectedItemId and removed before the local fields are
        // reset.
        val existing = findQuickItem(sale.paymentItems!!.filterIsInstance<PaymentItem>())
        sale.removeItem(existing)
        SaleRevisionManager.manager.pushRevision(sale)
        resetQuickItem()
    }

    override fun onDelete() {
        if (quickItem == null) {
            return
        }
        binding.price.removeLastDigit()
        // For example, a one-digit price becomes zero after its last digit is removed, so the
        // whole item is taken out of the sale instead of staying at zero.
        if (binding.price.getValue().isZero) {
            onClear()
        } else {
            quickItem!!.amount = binding.price.getValue()
            SaleRevisionManager.manager.pushRevision(sale)
        }
    }

    override fun onDigit(digit: Int) {
        if (quickItem == null) {
            // A leading zero with no quick item is ignored, so an item is never created with a
            // zero amount.
            if (digit == 0) return
            // The name field's text, with the prefix added, becomes the new item's title; it is
            // converted with the category DAO and inserted first in the sale.
            val item = InventoryItem(
                QuickItemTextHelper.withPrefix(binding.quickItemDescription.text.toString())!!
            )
            quickItem = item.toPaymentItemForCheckout(MidavoDatabase.getDatabase(requireContext()).categoryDao())
            sale.addItemFirst(quickItem)
        }
        binding.price.appendDigit(digit)
        // The item's amount is always copied from the price widget after the digit is appended, so
        // the two stay equal.
        quickItem!!.amount = binding.price.getValue()
        SaleRevisionManager.manager.pushRevision(sale)
    }

    override fun onDoubleZero() {
        if (quickItem == null) {
            return
        }
        // Two single zeros are appended, which has the same effect as pressing 0 twice.
        binding.price.appendDigit(0)
        binding.price.appendDigit(0)
        quickItem!!.amount = binding.price.getValue()
        SaleRevisionManager.manager.pushRevision(sale)
    }

    /**
     * With no quick item this does nothing; otherwise the item stays in the sale and the keypad is
     * freed for a new one.
     */
    override fun onAdd() {
        if (quickItem == null) {
            return
        }
        resetQuickItem()
    }

    override fun onClick(view: View) {
        // The cast throws if the host activity is not an AppCompatActivity.
        val activity = requireActivity() as AppCompatActivity
        // Dialog mode 1 edits the quick item name, mode 2 the sale description
        when (view.id) {
            R.id.quickItemDescription -> {
                FirebaseSanitizer.instance.logEvent("Quick_Item_Name", null)
                // An existing item's stripped title is used; with no item, the text typed so far
                // is used.
                val description = if (quickItem != null) quickItemName else
                    binding.quickItemDescription.text.toString()
                AddTitleDialog.show(activity.supportFragmentManager, description, selectedItemId, 1)
            }
            R.id.saleDescription -> {
                FirebaseSanitizer.instance.logEvent("Quick_Sale_Description", null)
                // The sale's stored description takes priority over what the field shows.
                val description = if (!TextUtils.isEmpty(sale.description)) sale.description
                else binding.saleDescription.text.toString()
                AddTitleDialog.show(activity.supportFragmentManager, description, selectedItemId, 2)
            }
        }
    }

    @Subscribe
    fun onKeyCodeEvent(event: KeyCodeEvent) {
        // DEL clears the whole item and BACK removes one digit; all other key codes are ignored.
        when (event.keyCode) {
            KeyEvent.KEYCODE_DEL -> onClear()
            KeyEvent.KEYCODE_BACK -> onDelete()
            KeyEvent.KEYCODE_0 -> onDigit(0)
            KeyEvent.KEYCODE_1 -> onDigit(1)
            KeyEvent.KEYCODE_2 -> onDigit(2)
            KeyEvent.KEYCODE_3 -> onDigit(3)
            KeyEvent.KEYCODE_4 -> onDigit(4)
            KeyEvent.KEYCODE_5 -> onDigit(5)
            KeyEvent.KEYCODE_6 -> onDigit(6)
            KeyEvent.KEYCODE_7 -> onDigit(7)
            KeyEvent.KEYCODE_8 -> onDigit(8)
            KeyEvent.KEYCODE_9 -> onDigit(9)
        }
    }

    @Subscribe
    fun onQuickItemDescAdded(event: ItemDescEvent) {
        // Event mode 1 is the quick item name, mode 2 the sale description
        if (event.itemId != null && quickItem != null) {
            // A reply for another item throws, so a dialog opened for an earlier quick item cannot
            // rename the current one.
            if (event.itemId != quickItem!!.uid) {
                throw IllegalArgumentException("The current item's UUID does not match the returned UUID")
            }
            // This is for the quick item
            if (event.quantity == 1) {
                quickItem!!.title = QuickItemTextHelper.withPrefix(event.description)!!
                binding.quickItemDescription.text = event.description
                SaleRevisionManager.manager.pushRevision(sale)
            } else if (event.quantity == 2) {
                applySaleDescription(event.description)
            }
        } else {
            // With no quick item, a name is kept only in the field until the first digit makes it
            // the new item's title.
            if (event.quantity == 1) {
                binding.quickItemDescription.text = event.description
            } else if (event.quantity == 2) {
                descriptionEdited = true
                applySaleDescription(event.description)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        binding.quickItemDescription.visibility = if (User.getIsQuickItemNameVisible())
            View.VISIBLE else View.GONE
        // For example, with both settings off, the name is GONE and the description INVISIBLE, so
        // it still takes space; the next check changes it to GONE only when the name is shown.
        binding.saleDescription.visibility = if (!User.isSaleDescriptionVisible)
            View.INVISIBLE else View.VISIBLE
        if (!User.isSaleDescriptionVisible && User.getIsQuickItemNameVisible()) {
            binding.saleDescription.visibility = View.GONE
        }
    }

    @Subscribe
    fun onSaleUpdateEvent(event: SaleUpdateEvent) {
        val sale = event.sale
        updateFromSale(sale)
    }

    /**
     * Listeners are attached first, then the state is rebuilt from the manager's current sale.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.keypad.setOnKeypadPressedListener(this)
        binding.quickItemDescription.setOnClickListener(this)
        binding.saleDescription.setOnClickListener(this)

        // Check to see if our sale already has a quick item
        // and recreate it.
        descriptionEdited = false
        updateFromSale(SaleRevisionManager.manager.currentSale())
        // updateFromSale restores only the name, so the keypad price is set here from the found
        // item's amount.
        if (quickItem != null) {
            binding.price.setValue(quickItem!!.amount)
        }
    }
}
