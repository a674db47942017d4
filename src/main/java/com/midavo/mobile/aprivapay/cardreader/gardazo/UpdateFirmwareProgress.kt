package com.midavo.mobile.aprivapay.cardreader.gardazo

import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.dialogs.ReaderUpdateDialog
import com.midavo.mobile.aprivapayplus.R

/**
 * shows the download dialog if it is not showing yet, then updates its progress text
 */
internal suspend fun updateFirmwareProgress(fm: FragmentManager, progress: Int) {
    // The first progress call opens the dialog; later calls only change its text.
    if (!ReaderUpdateDialog.isDialogShowing(fm)) {
        showDownloadSizeDialog(fm)
    }
    // For example, progress 42 is formatted as "42%", followed by the disclaimer on a new line.
    val message =
        Application.getInstance().getString(R.string.card_reader_update_firmware_progress, "$progress%") + "\n" +
                Application.getInstance().getString(R.string.card_reader_update_disclaimer)
    ReaderUpdateDialog.setDisplayTextIfShown(fm, message)
}
