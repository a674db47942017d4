package com.midavo.mobile.aprivapay.barcode.settings

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import com.midavo.mobile.aprivapayplus.R

/**
 * Barcode scanner settings: the formats scanned, the reticle size, and the scan sound and
 * vibration. The scanner reads these preferences on each resume.
 */
class BarcodeScannerSettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.barcode_scanner_preferences, rootKey)
    }
}
