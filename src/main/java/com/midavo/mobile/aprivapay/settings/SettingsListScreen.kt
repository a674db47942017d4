/*
 * Builds a Compose settings menu listing only the sections that apply to this device and reports
 * taps to a host callback. The init block filters the full enum list once, using device type, tax
 * support and the save-with-cash setting, and content() renders that stored list. Row labels come
 * from string resources; the tax and cash-discount labels vary with a flavor bool and the
 * save-with-cash type. The selected row is kept in Compose state and highlighted only while the
 * inherited isExpanded is true, and each click is forwarded as a SettingsActivity.SettingsItem.
 */
package com.midavo.mobile.aprivapay.settings

import android.content.res.Resources
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType
import com.midavo.mobile.aprivapay.compose.AppTheme
import com.midavo.mobile.aprivapay.compose.ComposeScaffold
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapayplus.R
import java.util.Collections

/**
 * onItemClick runs on every row click, including a repeat click on the row that is already
 * selected.
 */
class SettingsListScreen(private val onItemClick: (SettingsActivity.SettingsItem) -> Unit) : ComposeScaffold(true) {

    enum class SettingListItem {
        GENERAL,
        CARD_READER,
        TAX,
        TAX_DETAIL,
        CASH_DISCOUNT,
        TIPS,
        RECEIPTS,
        SYNCTITLE,
        TFA;
        companion object {
            /**
             * A read-only view of entries in declaration order, so callers copy it with
             * toMutableList or toList before filtering.
             */
            val items: List<SettingListItem> = Collections.unmodifiableList(entries)
        }
    }

    /**
     * Filled once in init; the capacity is the full enum count, which is an upper bound on the
     * filtered size.
     */
    private var settingItems = ArrayList<SettingListItem>(SettingListItem.items.size)

    init {
        // These flags are read only at construction, so later changes to them show up only on a
        // newly built screen.
        val taxSupported = BrandUtil.isTaxSupported()
        val saveWithCashEnabled = User.isSaveWithCashEnabled()
        // Example: on a Pax or Sprd device with tax unsupported and save-with-cash off, the nine
        // entries lose CARD_READER, TAX, CASH_DISCOUNT and TAX_DETAIL, leaving GENERAL, TIPS,
        // RECEIPTS, SYNCTITLE and TFA. TAX_DETAIL is removed in every configuration.
        val settingListItems: MutableList<SettingListItem> = SettingListItem.items.toMutableList()
        // Drop entries that don't apply to this device or configuration
        settingListItems.removeAll{
            (it == SettingListItem.CARD_READER && User.isPaxOrSprdDevice) ||
            (it == SettingListItem.TAX && !taxSupported) ||
            (it == SettingListItem.CASH_DISCOUNT && !saveWithCashEnabled) ||
            (it == SettingListItem.TAX_DETAIL)
        }
        settingItems.addAll(settingListItems)
    }

    @Composable
    private fun SettingsList(items: List<SettingListItem> = SettingListItem.items.toList()) {
        // items must be non-empty; GENERAL is never filtered out, so the stored list meets this.
        // Because remember has no key, the selection survives recomposition.
        val (selectedItem, setSelectedItem) = remember { mutableStateOf(items[0]) }

        AppTheme {

            Column {
                LazyColumn {
                    items(items) {
                        val text = itemText(it, LocalContext.current.resources)
                        // Highlighting depends on both the remembered selection and isExpanded, so
                        // a selected row shows as plain while collapsed.
                        val selected = (it == selectedItem) && isExpanded
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    setSelectedItem(it)
                                    onItemSelected(0, it)
                                }
                                .background(if (selected) MaterialTheme.colorScheme.primaryContainer else Color.Transparent)
                                .testTag(text)
                                .padding(horizontal = 32.dp, vertical = 16.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The colour repeats the highlight condition, giving white text on
                            // primaryContainer and black text on a transparent background.
                            Text(
                                text,
                                color = if ((it == selectedItem) && isExpanded) Color.White else Color.Black,
                                style = MaterialTheme.typography.bodyLarge,
                            )
                        }
                        HorizontalDivider(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            thickness = 1.dp,
                            color = MaterialTheme.colorScheme.outlineVariant,
                        )
                    }
                }
            }
        }
    }

    private fun itemText(item: SettingListItem, resources: Resources): String = with(resources) {
        when (item) {
            SettingListItem.GENERAL -> getString(R.string.General)
            SettingListItem.CARD_READER -> getString(R.string.Card_Reader)
            // Both tax entries share one label, which is VAT when the flavor bool FLAVOR_isTaxVAT
            // is true and Tax otherwise.
            SettingListItem.TAX,
            SettingListItem.TAX_DETAIL ->
                getString(if (getBoolean(R.bool.FLAVOR_isTaxVAT)) R.string.VAT else R.string.Tax)

            // Any save-with-cash type other than CASH_DISCOUNT, including SURCHARGE, is labelled
            // Surcharge.
            SettingListItem.CASH_DISCOUNT ->
                when(User.saveWithCashConfig.saveWithCashType) {
                    SaveWithCashType.CASH_DISCOUNT -> getString(R.string.Cash_Discount)
                    SaveWithCashType.SURCHARGE -> getString(R.string.Surcharge)
                    else -> getString(R.string.Surcharge)
                }
            SettingListItem.TIPS -> getString(R.string.Tips)
            SettingListItem.RECEIPTS -> getString(R.string.Receipts)
            SettingListItem.SYNCTITLE -> getString(R.string.Sync)
            SettingListItem.TFA -> getString(R.string.two_factor_authentication)
        }
    }

    private fun onItemSelected(index: Int, item: SettingListItem) {
        // Wraps the row as a SettingsItem for the host.
        onItemClick(SettingsActivity.SettingsItem(item))
    }

    @Composable
    override fun content() = SettingsList(settingItems)
    /**
     * Looked up on each read through the application instance, not from the composition's context.
     */
    override val title: String get() = Application.getInstance().getString(R.string.Settings)
}
