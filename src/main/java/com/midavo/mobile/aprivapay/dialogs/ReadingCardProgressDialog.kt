/*
 * Shows a translucent dialog with an indeterminate progress spinner while a card is being read.
 * Unlike the update dialog, it can be dismissed with the back button or by touching outside it.
 */
package com.midavo.mobile.aprivapay.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.midavo.mobile.aprivapay.widgets.ThemedProgressBar
import com.midavo.mobile.aprivapayplus.R

class ReadingCardProgressDialog : DialogFragment() {

    private var progressBar: ThemedProgressBar? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertDialogBuilder = AlertDialog.Builder(requireContext())

        val dialogView = layoutInflater.inflate(R.layout.dialog_reading_card_progress, null, false)

        alertDialogBuilder.setView(dialogView)

        // The spinner only animates, so no progress value is ever set.
        progressBar = dialogView.findViewById(R.id.progress) as ThemedProgressBar?
        progressBar?.setIndeterminate(true)

        val alertDialog = alertDialogBuilder.create()
        alertDialog.setCancelable(true)
        alertDialog.setCanceledOnTouchOutside(true)

        val window = alertDialog.window
        // The transparent window background lets the inflated layout supply its own look.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return alertDialog
    }

    companion object
}
