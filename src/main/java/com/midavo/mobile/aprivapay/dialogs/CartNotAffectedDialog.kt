/*
 * Confirmation dialog that can clear the current sale before notifying a ConfirmListener. show
 * creates the dialog only when no fragment with its tag exists, passing optional string resource
 * ids for the description and the confirm button through the arguments bundle. Otherwise show
 * returns the existing dialog without attaching the new listener. Confirm resets the sale through
 * SaleFlowController if the checkbox is ticked, then calls onConfirm. The cancel button and a back
 * or outside cancel both call onDismiss.
 */
package com.midavo.mobile.aprivapay.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapayplus.R

class CartNotAffectedDialog : AppCompatDialogFragment(), View.OnClickListener {

	private lateinit var saveButton: TextView
	private lateinit var cancelButton: TextView
	private lateinit var clearCart: CheckBox
	private lateinit var displayText: TextView
	/**
	 * show assigns this after construction, and a dialog built without show leaves it unset, hence
	 * the isInitialized checks before each use.
	 */
	lateinit var confirmListener: ConfirmListener

	companion object {
		private val TAG = CartNotAffectedDialog::class.java.simpleName

		fun show(fm: FragmentManager, descText: Int?, confirmButtonText:Int?,confirmListener: ConfirmListener):CartNotAffectedDialog {
			val fragment = fm.findFragmentByTag(TAG) as CartNotAffectedDialog?
			if(fragment == null) {
				val args = Bundle()
				// A null id is left out of the bundle, so getInt later returns 0 and the layout's
				// default text stays.
				if (descText != null) {
					args.putInt("DescText", descText)
				}
				if (confirmButtonText != null) {
					args.putInt("ConfirmButtonText", confirmButtonText)
				}
				val fragmentNw = CartNotAffectedDialog()
				fragmentNw.confirmListener = confirmListener
				fragmentNw.arguments = args
				fragmentNw.show(fm, TAG)
				return fragmentNw
			}
			else{
				return fragment
			}
		}
	}

	override fun onCancel(dialog: DialogInterface) {
		super.onCancel(dialog)
		if (::confirmListener.isInitialized) {
			confirmListener.onDismiss()
		}
	}

	override fun onClick(v: View) {
		when (v) {
			saveButton -> {
				// The sale is reset before onConfirm runs, so the listener sees the cleared cart.
				if (clearCart.isChecked) {
					SaleFlowController.instance.resetSale()
				}
				if (::confirmListener.isInitialized) {
					confirmListener.onConfirm()
				}
				dismiss()
			}
			cancelButton -> {
				if (::confirmListener.isInitialized) {
					confirmListener.onDismiss()
				}
				dismiss()
			}
		}
	}

	override fun onCreateDialog(bundle: Bundle?): Dialog {
		val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
		val inflater = layoutInflater
		val rootView = inflater.inflate(R.layout.dialog_cart_not_affected, null, false)

		displayText = rootView.findViewById(R.id.displayText)
		// Only a positive id is applied; an absent key reads as 0 and keeps the layout text.
		if ((arguments?.getInt("DescText") ?: 0) > 0) {
			displayText.setText(requireArguments().getInt("DescText"))
		}

		saveButton = rootView.findViewById(R.id.positive)
		if ((arguments?.getInt("ConfirmButtonText") ?: 0) > 0) {
			saveButton.setText(requireArguments().getInt("ConfirmButtonText"))
		}
		cancelButton = rootView.findViewById(R.id.negative)

		clearCart = rootView.findViewById(R.id.clearCart)

		saveButton.setOnClickListener(this)
		cancelButton.setOnClickListener(this)

		builder.setView(rootView)
		val dialog: Dialog = builder.create()
		// A transparent window background leaves only what the inflated layout draws visible.
		dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		return dialog
	}
}
