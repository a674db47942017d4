/*
 * Shows the barcode scanner settings screen, with an up arrow in its toolbar.
 */
package com.midavo.mobile.aprivapay.barcode.settings

import android.os.Bundle

import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.databinding.ScannerSettingsActivityBinding
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapayplus.R

/** Hosts the barcode scanner settings fragment. */
class BarcodeScannerSettingsActivity : BaseActivity(
    layoutResId = R.layout.scanner_settings_activity) {

  val binding: ScannerSettingsActivityBinding by viewBinding()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setSupportActionBar(binding.topAppBar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    // The fragment is replaced on every onCreate, including after recreation, so any restored
    // instance is swapped for a fresh one.
    supportFragmentManager
        .beginTransaction()
        .replace(R.id.settings_container, BarcodeScannerSettingsFragment())
        .commit()
  }

  /**
   * Up is routed through the back dispatcher so it behaves like Back; returning true marks it as
   * handled.
   */
  override fun onSupportNavigateUp(): Boolean {
    onBackPressedDispatcher.onBackPressed()
    return true
  }
}
