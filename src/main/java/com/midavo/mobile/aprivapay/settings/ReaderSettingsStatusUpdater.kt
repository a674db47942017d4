/*
 * Adapts sendReport to a (String) -> Unit callback, forwarding each string for the bound screen.
 */
package com.midavo.mobile.aprivapay.settings

class ReaderSettingsStatusUpdater(private val screen: CardReaderScreen) : (String) -> Unit {
    override fun invoke(s: String) {
        updateStatus(s)
    }

    fun updateStatus(s: String) {
        sendReport(screen, s)
    }
}
