/*
 * Shows the card scanner preferences as a settings screen inflated from one XML resource.
 */
package com.midavo.mobile.aprivapay.sale.manualcard.scanner.settings

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import com.midavo.mobile.aprivapayplus.R

/**
 * Card scanner settings: quick scan (no second pass for the back of the card), and the scan sound
 * and vibration. The scanner reads these preferences as it scans.
 */
class CardScannerSettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Passing rootKey through lets a nested preference screen of that XML be shown as the
        // root.
        setPreferencesFromResource(R.xml.card_scanner_preferences, rootKey)
    }
}
