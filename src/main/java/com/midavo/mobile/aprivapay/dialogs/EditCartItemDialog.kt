package com.midavo.mobile.aprivapay.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.recyclerview.BaseRecyclerViewAdapter
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import com.midavo.mobile.aprivapay.common.data.models.internal.SalesTaxRateInfo
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.data.models.TaxInfo
import com.midavo.mobile.aprivapay.databinding.DialogEditCartItemBinding
import com.midavo.mobile.aprivapay.inventory.TaxAdapter
import com.midavo.mobile.aprivapay.sale.SaleActivity
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.InventoryUtil
import com.midavo.mobile.aprivapay.util.QuickItemTextHelper
import com.midavo.mobile.aprivapay.widgets.QuantityEditText
import com.midavo.mobile.aprivapay.widgets.layoutmanagers.LinearLayoutWrapContentManager
import com.midavo.mobile.aprivapayplus.R
import java.util.UUID

/** The cart line of [items] (the sale's payment items) whose [PaymentItem.uid] is [id], or null. */
private fun findPaymentItem(items: List<*>?, id: UUID?): PaymentItem? =
    items?.filterIsInstance<PaymentItem>()?.firstOrNull { it.uid == id }

/**
 * A [DialogFragment] for editing an item in the [com.midavo.mobile.aprivapay.common.domain.models.sale.Sale]
 * This provides a means of toggling sales tax rates and changing the quantity as well as
 * item title for quick items and descriptions if cloud order notes are enabled.
 *
 * @constructor Create empty Edit cart item dialog
 */
class EditCartItemDialog : DialogFragment(), View.OnClickListener, Toolbar.OnMenuItemClickListener,
        DialogInterface.OnKeyListener {

    private lateinit var binding : DialogEditCartItemBinding

    private var taxAdapter: TaxAdapter? = null

    /**
     * The unique ID of the cart item being edited
     */
    private var cartItemId: UUID? = null

    /**
     * Whether or not to revert all changes to the sale's revision if the
     * dialog is dismissed through any means other than the confirm action
     */
    private var revertOnDismiss: Boolean = false

    /**
     * The starting revision ID on edit so if changes are reverted,
     * it can also be reverted in the revision manager
     */
    private var startingRevisionId: Int = 0

    /**
     * This item is fetched once at creation and holds the tax toggles. Confirm copies its
     * taxInformation onto the item looked up again in the current sale.
     */
    private var paymentItem: PaymentItem? = null

    private fun onTaxSelected(dialog: EditCartItemDialog, taxRate: TaxInfo, position:Int) {
        FirebaseSanitizer.logEvent("Edit_Cart_Item_Tax", null)
        //Toggle the enabled state
        taxRate.toggleEnabled()
        taxAdapter?.updateItemAt(position, taxRate)
        //Create the SalesTaxRateInfo to add or remove depending on the enabled state
        val tax = SalesTaxRateInfo(
            taxRate.rate, taxRate.name,
            taxRate.uniqueIdentifier
        )

        // The rate is matched by its rate, name and unique identifier, so toggling off removes the
        // entry that toggling on added.
        if(taxRate.isEnabled)
            paymentItem?.let { InventoryUtil.withTaxes(it, tax) }
        else
            paymentItem?.let { InventoryUtil.withTaxRates(it, tax) }
    }

    /**
     * Consuming every touch keeps the field from taking focus or a paste.
     */
    private val touchBlocker = View.OnTouchListener { view: View, motionEvent: MotionEvent  ->
        //Return true to consume the event
        //Effectively blocking these events
        return@OnTouchListener true
    }

    /**
     * Delete the current cart item
     */
    private fun deleteCartItem() {
        val revisionManager = SaleRevisionManager.manager
        val sale = revisionManager.currentSale()

        var item = findPaymentItem(sale.paymentItems, cartItemId)
        sale.removeItem(item)
        revisionManager.pushRevision(sale)
    }

    /**
     * Get the reference to cart item uniquely identified by the id in [cartItemId]
     * This fetches the item from the current [Sale]
     */
    private fun getCartItem(): PaymentItem? {
        val revisionManager = SaleRevisionManager.manager
        val sale = revisionManager.currentSale()

        return findPaymentItem(sale.paymentItems, cartItemId)
    }

    /**
     * Get the current, sanitized quantity the user inputted
     */
    private fun getQuantityValue(): Int {
        // An empty or unparsable field counts as 0.
        return binding.quantityField.quantity ?: 0
    }

    /**
     * Apply the [cartItemId] to this fragment and fill the
     * fields with the values of the given item
     */
    private fun bindItem(cartItemId: UUID?) {
        this.cartItemId = cartItemId
        val item = getCartItem()
        item?.let { i ->
            if (i.taxExempt) {
                //Set up title editing
                binding.editCartToolbar.setTitle(
                    getString(
                        R.string.Edit_Inv_Cart_Item,
                        getString(R.string.Quick_Item)
                    )
                )
                binding.nameInclude.root.visibility = View.VISIBLE
                binding.nameInclude.itemNameInput.setText(
                    QuickItemTextHelper.stripPrefix(item.title)
                )
            } else {
                //Set up whatever title
                binding.editCartToolbar.setTitle(
                    getString(
                        R.string.Edit_Inv_Cart_Item,
                        item.title
                    )
                )
            }

            if (User.isOrderNotesFeatureEnabled() && User.isCloudOrderNotesEnabled()) {
                binding.descriptionInclude.root.visibility = View.VISIBLE
                binding.descriptionInclude.itemDescInput.setText(item!!.description)
            }

            binding.quantityField.quantity = item.quantity
            binding.priceInclude.priceInput.setText(
                item.amount.toString()
            )
        }
    }

    private fun setFieldEditable(text: EditText?, editable: Boolean) {
        if(editable) {
            text?.isFocusable = false
            text?.isFocusableInTouchMode = false

            //Disallow the ability to paste text in
            text?.setOnTouchListener(touchBlocker)
        } else {
            text?.isFocusable = true
            text?.isFocusableInTouchMode = true

            //Remove the listener
            text?.setOnTouchListener(null)
        }
    }

    /**
     * Apply the entered quantity to the current [PaymentItem] and
     * save a new revision of the sale
     */
    private fun applyQuantity() {
        val revisionManager = SaleRevisionManager.manager
        val sale = revisionManager.currentSale()
        val item = findPaymentItem(
            sale.paymentItems, cartItemId
        )

        val quant = getQuantityValue()
        // An unchanged quantity pushes no revision. If the field's listener fires while bindItem
        // fills the field, this check skips the push.
        if (item != null && quant == item.quantity) {
            return
        } else {
            item?.quantity = getQuantityValue()
        }

        // Each quantity change becomes its own revision. Cancelling undoes them together by
        // reverting to startingRevisionId.
        revisionManager.pushRevision(sale)
    }


    override fun onClick(v: View) {
        if (v == binding.addButton) {
            binding.quantityField.increment()
            FirebaseSanitizer.logEvent("Edit_Cart_Item_Quantity", null)
        } else if (v == binding.subtractButton) {
            FirebaseSanitizer.logEvent("Edit_Cart_Item_Quantity", null)
            binding.quantityField.decrement()
        } else if (v == binding.positiveButton) {
            FirebaseSanitizer.logEvent("Edit_Cart_Item_Done", null)

            //Finally we know the user actually wants to alter the revision of this sale
            revertOnDismiss = false

            //Get the payment item
            val revisionManager = SaleRevisionManager.manager
            val sale = revisionManager.currentSale()

            val paymentItem = findPaymentItem(sale.paymentItems, cartItemId)
            val name = QuickItemTextHelper.withPrefix(
                binding.nameInclude.itemNameInput.text.toString()
            )
            val description: String = binding.descriptionInclude.itemDescInput.text.toString()

            if (paymentItem != null) {
                // Only tax-exempt (quick) items show the name field, so only they take a new
                // title. A blank name keeps the existing title.
                if (paymentItem.taxExempt) {
                    if (!TextUtils.isEmpty(name)) {
                        paymentItem.title = name!!
                    }
                }
            }
            // The description is saved only when cloud order notes are on. Otherwise the hidden
            // field would overwrite it with empty text.
            if (User.isOrderNotesFeatureEnabled() && User.isCloudOrderNotesEnabled() && paymentItem != null) {
                //Add the description
                paymentItem.description = description!!
            }

            //Set the tax application state
            paymentItem?.let {  item ->
                this.paymentItem?.taxInformation?.toTypedArray()?.let { taxes ->
                    InventoryUtil.withoutTaxes(item, *taxes)
                }
            }

            // Changes are committed before the revision is pushed, so the pushed revision contains
            // them.
            sale.commitChanges()

            //Also apply any other changes and save a revision
            revisionManager.pushRevision(sale)
            if (name!!.isNotEmpty()) {
                FirebaseSanitizer.logEvent("Edit_Cart_Item_Name", null)
            }
            if (!description.isNullOrEmpty()) {
                FirebaseSanitizer.logEvent("Edit_Cart_Item_Description", null)
            }

            dismiss()
        } else if (v == binding.negativeButton) {
            FirebaseSanitizer.logEvent("Edit_Cart_Item_Cancel", null)
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // The revert is skipped once the fragment has no host activity.
        val activity = getActivity() as SaleActivity?
        if(revertOnDismiss && activity != null) {
            //Revert all the changes made
            SaleRevisionManager.manager.revertToRevision(startingRevisionId)
        }
    }

    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Only the first event of a held back key counts. Returning false leaves the key to the
        // dialog's default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0 && isCancelable)
            revertOnDismiss = false

        return false
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        var handled = false
        if (item.itemId == R.id.delete) {
            FirebaseSanitizer.logEvent("Edit_Cart_Item_Delete", null)
            deleteCartItem()

            //Finally we know the user actually wants to alter the revision of this sale
            revertOnDismiss = false

            dismiss()

            handled = true
        }

        return handled
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        with(outState) {
            // This key must match the one read in onCreateDialog, or a recreated dialog falls back
            // to the latest revision.
            putInt("StartinSalesRevisionId", startingRevisionId)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())

        //Assume change will be made, this MUST be set in onKey to cancel the revert
        revertOnDismiss = true
        // A fresh dialog records the current revision; a recreated one restores the saved value.
        // For example, if the sale is at revision 5 and two quantity changes push 6 and 7, a
        // rotation keeps 5 instead of reading 7, so cancelling still undoes both changes.
        startingRevisionId = savedInstanceState?.getInt("StartinSalesRevisionId") ?:
            SaleRevisionManager.manager.currentRevisionId()

        binding = DataBindingUtil.inflate(layoutInflater, R.layout.dialog_edit_cart_item, null, false)
        builder.setView(binding.root)

        binding.editCartToolbar.inflateMenu(R.menu.edit_cart)
        binding.editCartToolbar.setOnMenuItemClickListener(this)

        // The limit applies to the label without its prefix. The prefix is stripped for display
        // and added back on confirm.
        binding.nameInclude.itemNameInput.setFilters(arrayOf<InputFilter>(
            InputFilter.LengthFilter(QuickItemTextHelper.getMaxLabelLength())))
        setFieldEditable(binding.priceInclude.priceInput, true)

        // The listener is attached before bindItem fills the field, so the initial value also goes
        // through applyQuantity.
        binding.quantityField.quantityListener = (object :
            QuantityEditText.QuantityChangeListener {
            override fun onQuantityChanged(quantity: Int?) {
                applyQuantity()
            }
        })

        binding.addButton.setOnClickListener(this)
        binding.subtractButton.setOnClickListener(this)
        binding.positiveButton.setOnClickListener(this)
        binding.negativeButton.setOnClickListener(this)

        val cartItemId = arguments?.getString(CART_ITEM_UUID_KEY)
            ?.let { UUID.fromString(it) }

        bindItem(cartItemId)
        paymentItem = getCartItem()
        // Items with stored value data cannot change quantity, so every quantity control is
        // hidden.
        if(paymentItem?.storedValueData != null) {
            binding.labelQuantity.visibility = View.GONE
            binding.quantityField.visibility = View.GONE
            binding.addButton.visibility = View.GONE
            binding.subtractButton.visibility = View.GONE
        }

        //Initialize the taxAdaper with all the possible tax values
        taxAdapter = paymentItem?.let { TaxAdapter(User.taxInfos, it) }

        //Listen for changes to the edit list and hide if it's empty
        taxAdapter?.onEmptyListener = object : BaseRecyclerViewAdapter.OnEmptyListener {
            override fun onNotEmpty() {
                if (view != null) {
                    binding.taxListLabel.visibility = View.VISIBLE
                }
            }

            override fun onEmpty() {
                if (view != null) {
                    binding.taxListLabel.visibility = View.GONE
                }
            }
        }
        taxAdapter?.onItemClickedListener = object: BaseRecyclerViewAdapter.OnItemClickedListener<TaxInfo> {
            override fun onItemClicked(item: TaxInfo?, position: Int) {
                onTaxSelected(this@EditCartItemDialog, item!!, position)
            }
        }
        binding.taxList.adapter = taxAdapter
        binding.taxList.layoutManager = LinearLayoutWrapContentManager(activity)

        val dialog = builder.create()
        dialog.setOnKeyListener(this)
        // When this is false, touching outside the dialog or pressing back does not cancel it, so
        // exits go through the buttons or delete.
        this.isCancelable = false

        val window = dialog.window
        // The transparent window lets the inflated layout's own background define the dialog's
        // shape.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return dialog
    }

    companion object {

        private const val CART_ITEM_UUID_KEY = "CartItemUUIDKey"


        /**
         * Show [EditCartItemDialog] with a given UUID in the [FragmentManager]
         *
         * @param fragmentManager
         * @param cartItemId The ID of the [com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem] being edited
         */
         fun show(fragmentManager: FragmentManager, cartItemId: UUID?) {
            // An existing dialog under this tag means one is already showing, so a repeated tap
            // does not stack a second editor.
            if ((fragmentManager.findFragmentByTag("EditCartItemDialog") as EditCartItemDialog?) != null) {
                return
            }

            val dialog = EditCartItemDialog()
            // Supply the cart item ID as an argument.
            val args = Bundle()
            // A null ID stores a null string, which onCreateDialog reads back as a null
            // cartItemId.
            args.putString(CART_ITEM_UUID_KEY, cartItemId?.toString())
            dialog.arguments = args

            dialog.show(fragmentManager, "EditCartItemDialog")
        }
    }
}
