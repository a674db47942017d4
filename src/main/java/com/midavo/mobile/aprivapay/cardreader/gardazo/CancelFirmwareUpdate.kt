/*
 * Closes the reader update dialog, then calls onReaderDisconnected on the controller's listener to
 * report the update finished.
 */
package com.midavo.mobile.aprivapay.cardreader.gardazo

import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.dialogs.ReaderUpdateDialog

internal suspend fun cancelFirmwareUpdate(
    fm: FragmentManager,
    controller: GardaZoController
) {
    ReaderUpdateDialog.dismissDialog(fm)
    controller.listener.onReaderDisconnected()
}
