/*
 * Builds the EMV configuration report for the reader and hands it to sendReport for the given
 * screen.
 */
package com.midavo.mobile.aprivapay.settings

import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.cardreader.miura.PayliteMiuraController
import com.midavo.mobile.miura.util.MiuraReport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun sendEmvReport(
    scope: CoroutineScope,
    screen: CardReaderScreen,
    arg: String,
    isTestServer: Boolean
) {
    // Awaiting right after async makes this suspend until the report is built; an exception from
    // building is rethrown here.
    sendReport(
        screen,
        scope.async {
            MiuraReport.getEmvConfigReportData(
                Application.getContext(),
                arg,
                isTestServer,
                PayliteMiuraController.usePciV3
            )
        }.await()
    )
}
