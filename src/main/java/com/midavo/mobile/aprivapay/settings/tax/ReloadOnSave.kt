/*
 * After a save, clears the screen's tax info and reloads its inventory.
 */
package com.midavo.mobile.aprivapay.settings.tax

internal class ReloadOnSave(private val screen: TaxDetailScreen) : (Boolean) -> Unit {
    override fun invoke(saved: Boolean) {
        TaxDetailScreen.setTaxInfo(screen, null)
        TaxDetailScreen.reloadInventory(screen)
    }
}
