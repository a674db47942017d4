/*
 * Inserts taxes into the database obtained from the Application instance, then notifies the
 * optional listener.
 */
package com.midavo.mobile.aprivapay.data

import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.data.room.MidavoDatabase
import com.midavo.mobile.aprivapay.data.room.Tax
import com.midavo.mobile.aprivapay.util.SyncUtil

private fun saveTaxes(
    taxes: List<Tax>,
    listener: SyncUtil.SaveAndSyncListener?
) {
    MidavoDatabase.getDatabase(Application.instance).taxDao().insertAll(taxes)
    // onSaved runs only after insertAll returns; an exception from the insert skips it.
    listener?.onSaved()
}
