/*
 * Holds fixed composable lambdas for the surcharge settings UI: a tax rate icon, a percentage rate
 * label, and Done and Cancel button labels. Each lambda looks up its drawable or string from
 * resources only when it is composed, so the text follows the current locale.
 */
package com.midavo.mobile.aprivapay.settings.surcharge

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

object ComposableSingletons {
  val taxRateIcon: @Composable() (() -> Unit) = @Composable() {
    Icon(painter = painterResource(id = com.midavo.mobile.aprivapayplus.R.drawable.ic_tag_tax), contentDescription =
        stringResource(id = com.midavo.mobile.aprivapayplus.R.string.Tax_Rate))
  }

  val percentageRateText: @Composable() (() -> Unit) = @Composable() {
    Text(text = stringResource(id = com.midavo.mobile.aprivapayplus.R.string.Percentage_rate))
  }

  /**
   * The RowScope receiver lets this be passed straight into a Row-based content slot, such as a
   * button's content.
   */
  val doneButtonText: @Composable() (RowScope.() -> Unit) = @Composable() {
    Text(text = stringResource(id = com.midavo.mobile.aprivapayplus.R.string.Done), style =
        MaterialTheme.typography.labelLarge)
  }

  /**
   * Unlike the other labels, this string comes from the miura module's R class.
   */
  val cancelButtonText: @Composable() (RowScope.() -> Unit) = @Composable() {
    Text(text = stringResource(id = com.midavo.mobile.miura.R.string.Cancel), style =
        MaterialTheme.typography.labelLarge)
  }
}
