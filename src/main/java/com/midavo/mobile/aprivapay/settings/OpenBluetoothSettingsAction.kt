/*
 * Logs an analytics event, then opens the system Bluetooth settings page from the card reader
 * screen's activity.
 */
package com.midavo.mobile.aprivapay.settings

import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.util.IntentUtil

class OpenBluetoothSettingsAction(private val screen: CardReaderScreen) : () -> Unit {
    override fun invoke() {
        FirebaseSanitizer.logEvent("Card_Reader_System_Settings")
        IntentUtil.openBluetoothSettings(screen.activity)
    }
}
