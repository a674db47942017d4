/*
 * Logs the quick scan analytics event, then asks the fragment to launch the card scanner.
 */
package com.midavo.mobile.aprivapay.sale

import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer

/**
 * Handle quick scan button click.
 */
class QuickScanClick(private val frag: PaymentSelectionFrag) {

    fun onQuickScanClick() {
        FirebaseSanitizer.logEvent("Payment_Selection_Quick_Scan")
        frag.launchCardScanner()
    }
}
