/*
 * Hosts the card scanner settings screen: it installs the layout's top app bar as the action bar
 * with an up arrow, then puts a new CardScannerSettingsFragment into the settings container, and
 * routes up navigation through the back dispatcher.
 */
package com.midavo.mobile.aprivapay.sale.manualcard.scanner.settings

import android.os.Bundle
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.databinding.ScannerSettingsActivityBinding
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapayplus.R

class CardScannerSettingsActivity : BaseActivity(R.layout.scanner_settings_activity) {

    val binding by viewBinding<ScannerSettingsActivityBinding>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSupportActionBar(binding.topAppBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Runs on every onCreate, so after recreation the restored fragment is replaced by a fresh
        // one, not stacked on it.
        supportFragmentManager.beginTransaction()
            .replace(R.id.settings_container, CardScannerSettingsFragment())
            .commit()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Returning true marks up as handled after it has behaved exactly like the system back
        // button.
        onBackPressedDispatcher.onBackPressed()
        return true
    }

}
