/*
 * A bottom-sheet dialog where the user enters a title for a quick item or a sale, and the result
 * is posted on the event bus. show() either creates the dialog with its title, UUID and type
 * stored in arguments, or hands the new values to one already registered under the same tag
 * through setItem. onCreate reads the arguments into fields before onCreateView uses the type to
 * pick the layout and the length limit. Pressing the keyboard's submit action or the accept button
 * posts an ItemDescEvent with the text, UUID and type, then dismisses.
 */
package com.midavo.mobile.aprivapay.dialogs

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.eventbus.BusProvider
import com.midavo.mobile.aprivapay.eventbus.ItemDescEvent
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.util.QuickItemTextHelper
import com.midavo.mobile.aprivapay.widgets.RoundedBottomSheetDialogFragment
import com.midavo.mobile.aprivapayplus.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.UUID

class AddTitleDialog: RoundedBottomSheetDialogFragment(), View.OnClickListener {

    private lateinit var nameInput: EditText
    private lateinit var acceptButton: TextView

    private var itemTitle: String? = null
    private var itemUuid: UUID? = null
    /**
     * Starts at the quick-item value and is replaced only when setItem receives a non-null type.
     */
    private var type: Int = 1

    private fun setItem(title: String?, uuid: UUID?, type: Int?) {
        itemUuid = uuid
        itemTitle = title
        type?.let { this.type = it }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED)
        // When the sheet is fully expanded, this enables focus and the keyboard on nameInput. When
        // it is hidden, for example by a swipe, it dismisses the fragment. nameInput is only
        // assigned in onCreateView, so this relies on the callback firing after the view exists.
        this.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        nameInput.isFocusable = true
                        nameInput.isFocusableInTouchMode = true
                        nameInput.showSoftInputOnFocus = true

                        nameInput.requestFocus()
                        KeyboardUtil.showKeyboard(nameInput)
                    }

                    BottomSheetBehavior.STATE_HIDDEN -> {
                        dismiss()
                    }

                    else -> {}
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        val bundle = arguments
        val title = bundle?.getString(ITEM_TITLE)
        // A missing string gives a null UUID. A malformed string makes UUID.fromString throw
        // IllegalArgumentException.
        val quickItemUuid = bundle?.getString(ITEM_UUID)?.let { UUID.fromString(it) }
        // Null only when there is no arguments bundle, and then setItem keeps the current type.
        val quickItemType = bundle?.getInt(TYPE)
        setItem(title, quickItemUuid, quickItemType)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = when (type) {
            TYPE_QUICK_ITEM -> inflater.inflate(R.layout.dialog_add_quick_item_title, container, false)
            TYPE_SALE -> inflater.inflate(R.layout.dialog_add_sale_title, container, false)
            else -> inflater.inflate(0, container, false)
        }

        nameInput = view.findViewById(R.id.nameInput)
        // The STATE_EXPANDED callback turns this back on, so the keyboard appears only after the
        // sheet has finished expanding.
        nameInput.showSoftInputOnFocus = false //  disable keyboard initially

        acceptButton = view.findViewById(com.midavo.mobile.miura.R.id.add)
        if (type == TYPE_QUICK_ITEM) {
            // Only quick-item titles are capped, at QuickItemTextHelper.getMaxLabelLength()
            // characters. Sale titles have no length filter.
            nameInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(QuickItemTextHelper.getMaxLabelLength()))
        }

        nameInput.setText(itemTitle)
        // Puts the cursor after the prefilled text. For the title "Coffee", the selection is set
        // to 6.
        itemTitle?.let { nameInput.setSelection(it.length) }

        // Returning true consumes the submit action so it gets no further handling. Every other
        // action returns false and is passed on.
        nameInput.setOnEditorActionListener { v, actionId, event ->
            if (KeyboardUtil.isSubmitAction(actionId, event)) {
                acceptTitle()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false


        }

        acceptButton.setOnClickListener(this)

        return view
    }

    override fun onClick(v: View) {
        if (v == acceptButton) {
            acceptTitle()
        }
    }

    private fun acceptTitle() {
        // An empty field still posts an event with an empty string. The dialog is dismissed
        // whether or not an event was posted.
        nameInput.text?.let {
            val event = ItemDescEvent(it.toString(), itemUuid, type)
            BusProvider.getBus().post(event)
        }
        this.dismiss()
    }

    companion object {
        private const val ITEM_TITLE = "ItemTitle"
        private const val ITEM_UUID = "ItemUUID"
        private const val TYPE = "Type"

        private const val TYPE_QUICK_ITEM = 1
        private const val TYPE_SALE = 2

        fun show(
            fm: FragmentManager,
            title: String?,
            itemUuid: UUID?,
            type: Int
        ) {
            // Looking up the tag first stops a second dialog from being stacked on top of one that
            // is already registered.
            var dialog: AddTitleDialog? = fm.findFragmentByTag("AddTitleDialog") as AddTitleDialog?
            if (dialog == null) {
                dialog = AddTitleDialog()
                val args = Bundle()
                args.putString(ITEM_UUID, itemUuid?.toString())
                args.putString(ITEM_TITLE, title)
                args.putInt(TYPE, type)
                dialog.arguments = args
                dialog.show(fm, "AddTitleDialog")
            } else {
                dialog.setItem(title, itemUuid, type)
            }
        }
    }
}
