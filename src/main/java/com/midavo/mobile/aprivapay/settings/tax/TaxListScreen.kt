/*
 * Shows the tax rates held in User.taxInfos as a ComposeScaffold screen hosted by
 * SettingsActivity. content picks between a centred message, worded by whether the user may edit
 * settings, and a lazy list of rows, each with an enabled mark, the tax name and its formatted
 * rate. Tapping a row passes that TaxInfo to the activity's tax editor. The add action is set up
 * once at construction and only for users who may edit; it opens the editor with no tax. The title
 * and the messages fill in the brand's tax label by string formatting.
 */
package com.midavo.mobile.aprivapay.settings.tax

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.compose.MidavoTheme
import com.midavo.mobile.aprivapay.compose.ComposeScaffold
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.data.models.TaxInfo
import com.midavo.mobile.aprivapay.settings.SettingsActivity
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.extensions.formatPercent
import com.midavo.mobile.aprivapayplus.R
import java.math.BigDecimal

class TaxListScreen(
    private val activity: SettingsActivity
) : ComposeScaffold() {
    @Composable
    private fun EmptyTaxListScreen(message: String = "Tap the + to create a new Tax") {
        MidavoTheme {
            // fillMaxSize followed by wrapContentSize centres the column within the whole screen
            // area.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .wrapContentSize(Alignment.Center),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = message,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center
                )
            }
        }
    }

    @Composable
    private fun TaxListSettingsScreen(tax: List<TaxInfo> = listOf(TaxInfo("State Tax", BigDecimal.ONE, true, false, "1234"))) {
        MidavoTheme {
            Column {
                LazyColumn() {
                    items(tax) { taxItem ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 8.dp)
                                .clickable {
                                    // Passes the tapped item, while the add action passes null, so
                                    // the editor gets the chosen tax here and no tax from the add
                                    // action.
                                    activity.openTaxEditor(taxItem)
                                }
                                .testTag(taxItem.name),
                            horizontalArrangement = Arrangement.Absolute.Left
                        ) {
                            // This column keeps its fixed 50dp size even when it is empty, so
                            // names line up whether or not a tax shows the mark.
                            Column(
                                modifier = Modifier
                                    .size(50.dp)
                                    .padding(end = 16.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                if (taxItem.isEnabled) {
                                    Image(
                                        painter = painterResource(R.drawable.ic_inventory_item_selected),
                                        contentDescription = stringResource(R.string.Tax),
                                        modifier = Modifier.size(60.dp)
                                    )
                                }
                            }
                            // weight(1f) gives the name all leftover width, which pushes the rate
                            // text to the row's end.
                            Text(
                                text = taxItem.name,
                                modifier = Modifier
                                    .align(Alignment.CenterVertically)
                                    .weight(1f),
                                style = MaterialTheme.typography.bodyLarge
                            )
                            Text(
                                text = taxItem.rate.formatPercent(true),
                                modifier = Modifier
                                    .align(Alignment.CenterVertically)
                                    .padding(horizontal = 16.dp),
                                style = MaterialTheme.typography.bodyLarge
                            )
                        }
                        // Drawn after every row, the last one included.
                        HorizontalDivider(
                            thickness = 1.dp,
                            color = MaterialTheme.colorScheme.outline
                        )
                    }
                }
            }
        }
    }

    @Composable
    override fun content() {
        // Read on each composition of content, so the screen shows whatever list User holds at
        // that time.
        val taxList = User.taxInfos
        if (taxList.isEmpty()) {
            // Users who can edit get the create prompt with the singular tax label. Others get the
            // no-taxes text with the plural label.
            val message =
                if (User.canEditSettings()) String.format(Application.getInstance().getString(R.string.Tap_the_PLUSSIGN_to_create_a_new_text), BrandUtil.getTaxLabel())
                else  String.format(Application.getInstance().getString(R.string.No_Taxes_Available), BrandUtil.getTaxesLabel())

            EmptyTaxListScreen(message)
        } else {
            TaxListSettingsScreen(tax = taxList)
        }
    }

    /**
     * The getter rebuilds the title on every access, so it follows the current brand label.
     */
    override val title: String
        get() = String.format(Application.getInstance().getString(R.string.Tax_Rates), BrandUtil.getTaxLabel())

    /**
     * canEditSettings is checked only here, when the screen is built. For users who cannot edit,
     * takeIf leaves addAction null. Otherwise the action logs an analytics event before it opens
     * the editor.
     */
    init {
        // The add action is only offered to users who may edit settings
        addAction = { FirebaseSanitizer.logEvent("Taxes_Add"); activity.openTaxEditor(null) }.takeIf { User.canEditSettings() }

    }
}
