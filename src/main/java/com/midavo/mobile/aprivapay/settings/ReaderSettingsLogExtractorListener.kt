/*
 * Handles the outcome of reader log extraction for the card reader screen: both paths first
 * dismiss the progress dialog from the screen's activity, then success zips the log and opens an
 * email chooser, while failure shows an error toast.
 */
package com.midavo.mobile.aprivapay.settings

import com.midavo.mobile.aprivapay.dialogs.ProgressDialog
import com.midavo.mobile.aprivapay.util.EmailUtil
import com.midavo.mobile.aprivapay.util.IntentUtil
import com.midavo.mobile.aprivapay.util.LoggerHelper
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapayplus.R
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import java.io.File

class ReaderSettingsLogExtractorListener(private val screen: CardReaderScreen) :
    MiuraLogExtractor.MiuraLogExtractorListener {
    override fun onLogExtracted(logFile: File) {
        val supportFragmentManager = getActivity(screen).supportFragmentManager
        ProgressDialog.Companion.dismiss(supportFragmentManager)
        val zipResult = LoggerHelper.zipFile(logFile)
        // If zipping returns null, nothing is sent and no message is shown.
        if (zipResult != null) {
            val choose = EmailUtil.buildEmailIntent(zipResult)
            IntentUtil.startActivityForResult(getActivity(screen), choose, 0)
        }
    }

    override fun onLogExtractionError() {
        val supportFragmentManager = getActivity(screen).supportFragmentManager
        ProgressDialog.Companion.dismiss(supportFragmentManager)
        Util.showToastResource(R.string.Error_creating_customer_log_email, 1)
    }
}
