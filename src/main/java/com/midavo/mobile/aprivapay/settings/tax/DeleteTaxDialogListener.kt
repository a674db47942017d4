package com.midavo.mobile.aprivapay.settings.tax

import com.midavo.mobile.aprivapay.dialogs.YesNoDialog

/**
 * Callback for YesNoDialog on the tax-delete flow.
 * On POSITIVE (Yes) it deletes the tax via the view model.
 *
 */
class DeleteTaxDialogListener(
    private val screen: TaxDetailScreen
) : YesNoDialog.OnDialogConfirmationListener {

    override fun onPositive(dialog: Int) {
        // Only dialog id 1001 triggers a delete, so a Yes from any other dialog is ignored.
        if (dialog == 1001) {
            TaxDetailScreen.currentTaxInfo(screen)?.let { taxInfo ->
                TaxDetailScreen.taxViewModel(screen).deleteTax(taxInfo)
            }
        }
    }

    /**
     * Declining leaves the tax and the screen state as they were.
     */
    override fun onNegative(dialog: Int) {
        // no-op
    }
}
