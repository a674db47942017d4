/*
 * Decrypts the stored taxes of one account and appends them to the in-memory User.taxes list; a
 * null query result leaves that list untouched.
 */
package com.midavo.mobile.aprivapay.data

import com.midavo.mobile.aprivapay.data.room.Tax
import com.midavo.mobile.aprivapay.data.room.dao.TaxDao
import com.midavo.mobile.aprivapay.util.crypto.CryptographyUtil

internal fun loadTaxSettings(taxDao: TaxDao, accountId: String) {
    val taxes = taxDao.getTaxesForAccount(accountId) ?: return
    // Entries are appended without clearing the list first, so each call adds every tax again.
    for (tax in taxes) {
        // A field that fails to decrypt becomes an empty string, and the tax is still added.
        val name = CryptographyUtil.decrypt(tax.name) ?: ""
        val value = CryptographyUtil.decrypt(tax.rate) ?: ""
        val uuid = CryptographyUtil.decrypt(tax.uuid) ?: ""
        User.taxes.add(
            Tax(
                tax.id,
                tax.payliteAccountId,
                name,
                value,
                tax.enabled,
                tax.applyToQuickItems,
                uuid
            )
        )
    }
}
