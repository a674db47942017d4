/*
 * Click handler for payment header text. When invoked, it opens the card reader settings screen
 * through SettingsActivity, but only if the plain text contains the fragment's Settings string.
 */
package com.midavo.mobile.aprivapay.sale

import androidx.compose.ui.text.AnnotatedString
import com.midavo.mobile.aprivapay.settings.SettingsActivity
import com.midavo.mobile.aprivapayplus.R

internal class PaymentHeaderSettingsClick(
    private val text: AnnotatedString,
    private val frag: PaymentSelectionFrag
) : () -> Unit {
    override fun invoke() {
        // Only header text that mentions the settings screen opens it
        if (text.text.contains(frag.getString(R.string.Settings))) {
            SettingsActivity.startCardReaderSettings(frag.requireActivity())
        }
    }
}
