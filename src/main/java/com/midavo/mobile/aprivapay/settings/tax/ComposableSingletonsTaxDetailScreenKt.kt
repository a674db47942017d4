/*
 * Holds fixed composable lambdas for the tax detail screen's labels, icons and button contents,
 * each resolving its text from string resources when composed. Label texts pass their ids through
 * BrandUtil.getLocalizedStringId, while the icon descriptions and button texts use resource ids
 * directly. The button lambdas take a RowScope receiver so they can fill button content slots.
 */
package com.midavo.mobile.aprivapay.settings.tax

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapayplus.R

// Shared composable content used by the tax detail screen.
internal object ComposableSingletonsTaxDetailScreenKt {
  /**
   * The format string is shown as-is, with no format arguments supplied to stringResource.
   */
  val taxDescriptionLabelContent: @Composable () -> Unit = {
    Text(
      text = stringResource(
        id = BrandUtil.getLocalizedStringId(R.string.Tax_Description_Format)),
    )
  }

  /**
   * The content description uses R.string.Description directly, without the BrandUtil lookup
   * applied to labels.
   */
  val descriptionIconContent: @Composable () -> Unit = {
    Icon(painterResource(id = R.drawable.ic_label_gray_24dp),
    contentDescription = stringResource(id = R.string.Description))
  }

  /**
   * The rate label is resolved through BrandUtil, but taxRateIconContent's icon description uses
   * R.string.Tax_Rate directly, so the two can differ under a brand override.
   */
  val taxRateLabelContent: @Composable () -> Unit = {
    Text(
      text = stringResource(id = BrandUtil.getLocalizedStringId(R.string.Tax_Rate)),
    )
  }

  val taxRateIconContent: @Composable () -> Unit = {
    Icon(painterResource(id = R.drawable.ic_tag_tax),
    contentDescription = stringResource(id = R.string.Tax_Rate))
  }

  /**
   * The text gets no explicit style, so it takes its look from the surrounding button.
   */
  val selectAllButtonContent: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(id = R.string.select_all),
    )
  }

  val deselectAllButtonContent: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(id = R.string.deselect_all),
    )
  }

  /**
   * Color.Unspecified defers to the surrounding content colour, while bodyLarge gives a larger
   * style than the plain select-all content.
   */
  val selectAllLargeButtonContent: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(id = R.string.select_all),
      color = Color.Unspecified,
      style = MaterialTheme.typography.bodyLarge,
    )
  }

  val deselectAllLargeButtonContent: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(id = R.string.deselect_all),
      color = Color.Unspecified,
      style = MaterialTheme.typography.bodyLarge,
    )
  }

  /**
   * The Cancel string comes from the miura module's resources, unlike Save, which uses this app's
   * R.
   */
  val cancelButtonContent: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(id = com.midavo.mobile.miura.R.string.Cancel),
      fontSize = 18.sp,
    )
  }

  val saveButtonContent: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(id = R.string.Save),
      fontSize = 18.sp,
    )
  }
}
