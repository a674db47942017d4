/*
 * Centered retry_connection text in the theme's onSurface color, callable only inside row content,
 * that also logs an analytics event.
 */
package com.midavo.mobile.aprivapay.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapayplus.R

@Composable
fun RowScope.RetryLabel() {
  // This runs on every composition and recomposition rather than on a tap, so the event counts
  // renders of the label.
  FirebaseSanitizer.logEvent("Card_Reader_Retry_Connection")
  Text(stringResource(R.string.retry_connection), textAlign = TextAlign.Center, color = MaterialTheme.colorScheme.onSurface)

}
