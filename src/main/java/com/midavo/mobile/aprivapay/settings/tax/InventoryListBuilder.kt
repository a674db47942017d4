/*
 * Fills a lazy list with the inventory rows held in state, drawing category headers and items,
 * each followed by a divider. Checking or unchecking a header adds or removes all of that
 * category's inventory ids in the screen's view model selection and logs an analytics event. Item
 * rows are drawn by TaxDetailScreen.InventoryItemContainer.
 */
package com.midavo.mobile.aprivapay.settings.tax

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.inventory.InventoryItemWithCategoryAdapter

internal class InventoryListBuilder(
    private val state: MutableState<List<InventoryItemWithCategoryAdapter.AdapterItem>>,
    private val screen: TaxDetailScreen
) : (LazyListScope) -> Unit {
    override fun invoke(listItems: LazyListScope) {
        // The list is read once per call, so every index below refers to this snapshot.
        val items: List<InventoryItemWithCategoryAdapter.AdapterItem> =
            state.value
        listItems.items(
            count = items.size,
            key = null,
            contentType = { null },
        ) { index ->
            val item = items[index]

            // Rows that are neither a header nor an item draw nothing but still get a divider.
            when (item) {
                is InventoryItemWithCategoryAdapter.AdapterItem.Header ->

                    TaxDetailScreen.CategoryHeaderContainer(screen,item.category) { checked ->
                        if (checked) {
                            FirebaseSanitizer.logEvent("Taxes_Category_Select_All")
                            // The spread passes every inventory id of the category in one call.
                            screen.viewModel.addToSelection(*item.inventoryIds.toTypedArray())
                        } else {
                            FirebaseSanitizer.logEvent("Taxes_Category_Deselect_All")
                            screen.viewModel.removeFromSelection(*item.inventoryIds.toTypedArray())
                        }
                    }

                is InventoryItemWithCategoryAdapter.AdapterItem.Item -> {

                    // The item and its selected flag are passed in order.
                    TaxDetailScreen.InventoryItemContainer(screen, item.item.item, item.item.isSelected)
                }

                else -> Unit
            }

            HorizontalDivider(thickness = 1.dp, color = MaterialTheme.colorScheme.outlineVariant)

        }
    }
}
