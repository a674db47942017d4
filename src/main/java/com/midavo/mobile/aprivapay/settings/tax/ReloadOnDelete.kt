/*
 * After a delete, clears the screen's tax info and reloads its inventory.
 */
package com.midavo.mobile.aprivapay.settings.tax

internal class ReloadOnDelete(private val screen: TaxDetailScreen) : (Boolean) -> Unit {
    override fun invoke(deleted: Boolean) {
        TaxDetailScreen.setTaxInfo(screen, null)
        TaxDetailScreen.reloadInventory(screen)
    }
}
