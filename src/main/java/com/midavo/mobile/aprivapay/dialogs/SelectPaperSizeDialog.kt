/*
 * Lets the user choose two- or three-inch paper for a Star Micronics printer, saves the choice in
 * User and closes the dialog. The size saved before is highlighted when the dialog opens. The
 * dialog cannot be cancelled, so it closes only when one of the two options is picked.
 */
package com.midavo.mobile.aprivapay.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapayplus.R

class SelectPaperSizeDialog : AppCompatDialogFragment() {
    companion object {
        /**
         * Returns at once when a dialog with this tag already exists, so repeated calls show only
         * one.
         */
        fun show(fm: FragmentManager) {
            if (fm.findFragmentByTag("SelectPaperSizeDialog") as SelectPaperSizeDialog? != null)
                return

            SelectPaperSizeDialog().show(fm, "SelectPaperSizeDialog")
        }
    }

    /**
     * Saves 2 as the paper size, then closes the given dialog.
     */
    private fun onTwoInchClicked(dialog: SelectPaperSizeDialog, ignored: View) {
        User.setStarMicronicsPaperSize(2)
        dialog.dismiss()
    }

    private fun onThreeInchClicked(dialog: SelectPaperSizeDialog, ignored: View) {
        User.setStarMicronicsPaperSize(3)
        dialog.dismiss()
    }

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        val view = layoutInflater.inflate(R.layout.dialog_select_paper_size, null, false)

        val selectTwoInch = view.findViewById<TextView>(R.id.btn_two_inch)
        selectTwoInch.setOnClickListener { v -> onTwoInchClicked(this, v) }

        val selectThreeInch = view.findViewById<TextView>(R.id.btn_three_inch)
        selectThreeInch.setOnClickListener { v -> onThreeInchClicked(this, v) }

        // set default selection
        if (User.starMicronicsPaperSize == 2) {
            selectTwoInch.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.theme_primary, null))
            selectTwoInch.setTextColor(ResourcesCompat.getColor(resources, R.color.branded_button_text_normal, null))
        } else if (User.starMicronicsPaperSize == 3) {
            selectThreeInch.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.theme_primary, null))
            selectThreeInch.setTextColor(ResourcesCompat.getColor(resources, R.color.branded_button_text_normal, null))
        }

        // Back presses and outside touches do not close the dialog, so the user has to choose a
        // size.
        isCancelable = false

        builder.setView(view)
        return builder.create()
    }
}
