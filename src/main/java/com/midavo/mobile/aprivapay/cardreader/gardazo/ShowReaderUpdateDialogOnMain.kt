/*
 * Shows the reader update dialog with the EMV-config-updating text and the disclaimer joined by a
 * newline. A null activity or null fragment manager shows nothing; showReaderUpdateDialogWhenReady
 * calls it inside withMain.
 */
package com.midavo.mobile.aprivapay.cardreader.gardazo

import androidx.fragment.app.FragmentActivity
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.dialogs.ReaderUpdateDialog
import com.midavo.mobile.aprivapayplus.R

internal suspend fun showReaderUpdateDialogOnMain(currentActivity: FragmentActivity?) {
    currentActivity?.supportFragmentManager?.let {
        ReaderUpdateDialog.showForDisplayText(it,
            Application.getInstance().getString(R.string.card_reader_updating_emv_config) + "\n"
                + Application.getInstance().getString(R.string.card_reader_update_disclaimer))
    }
}
