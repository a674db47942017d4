/*
 * Shows the reader update dialog in download-size mode, returning the dialog helper's result.
 */
package com.midavo.mobile.aprivapay.cardreader.gardazo

import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.dialogs.ReaderUpdateDialog

internal suspend fun showDownloadSizeDialog(fm: FragmentManager) =
    ReaderUpdateDialog.showForDownloadSize(fm)
