package com.midavo.mobile.aprivapay.settings.tax

import com.midavo.mobile.aprivapay.dialogs.ConfirmListener

/**
 * Deletes the current tax when the user confirms.
 */
class DeleteTaxConfirmListener(
    private val screen: TaxDetailScreen
) : ConfirmListener {
    /**
     * When there is no current tax, confirming does nothing and no delete request is made.
     */
    override fun onConfirm() {
        TaxDetailScreen.currentTaxInfo(screen)?.let {
            TaxDetailScreen.taxViewModel(screen).deleteTax(it)
        }
    }

    /**
     * Dismissing leaves the tax as it was.
     */
    override fun onDismiss() {}
}
