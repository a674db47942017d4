/*
 * Provides stateless helpers for inventory and payment items, all held in a companion object. The
 * tax methods pass their rates on to PaymentItem extension functions and choose the single-rate or
 * vararg overload by argument count. Invoice payments become non-taxable items. Item images
 * resolve to "<checksum>.jpg" in the app-private "inventory" directory. The exception is a demo
 * user's item that has no checksum, which gets a bundled asset copied into the cache instead.
 * Descriptions are trimmed, split into lines and indented, and many members are aliases of one
 * another.
 */
package com.midavo.mobile.aprivapay.util

import android.content.Context
import android.text.TextUtils
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.internal.Category
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import com.midavo.mobile.aprivapay.common.data.models.internal.SalesTaxRateInfo
import com.midavo.mobile.aprivapay.data.DemoRemoteDataSource
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.util.extensions.addSalesTaxRates
import com.midavo.mobile.aprivapay.util.extensions.createEmptyPaymentItem
import com.midavo.mobile.aprivapay.util.extensions.isTaxableExcluding
import com.midavo.mobile.aprivapay.util.extensions.matchesIdentifier
import com.midavo.mobile.aprivapay.util.extensions.removeSalesTaxRates
import com.midavo.mobile.aprivapay.util.extensions.setSalesTaxRates
import com.midavo.mobile.aprivapayplus.R
import org.joda.money.Money
import java.io.File
import java.io.FileOutputStream

/**
 * The class has only a companion object, so callers use InventoryUtil.method directly and never
 * create an instance.
 */
class InventoryUtil {
    companion object {
        /**
         * Copy the named asset into the cache directory unless it is already there.
         * @return The cached file, or `null` if the copy failed.
         */
        private fun cacheAsset(context: Context, fileName: String): File? {
            // Any exception, including a missing asset, produces null instead of a file.
            return try {
                val file = File(context.cacheDir, fileName)
                // A file that is already cached is returned as it is, without being copied again.
                if (!file.exists()) {
                    FileOutputStream(file).use { output ->
                        context.assets.open(fileName).use { input ->
                            input.copyTo(output)
                        }
                    }
                }
                file
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Exactly one rate goes to the single-argument overload. Any other count, zero included,
         * is spread into the vararg overload.
         */
        fun withTaxes(item: PaymentItem, vararg taxInfo: SalesTaxRateInfo) =
            when (taxInfo.size) {
                1 -> taxInfo[0].let { item.addSalesTaxRates(it) }
                else -> item.addSalesTaxRates(taxInfo = *taxInfo)
            }

        /**
         * This uses the same dispatch by count as withTaxes, but targets removeSalesTaxRates.
         */
        fun withTaxRates(item: PaymentItem, vararg taxInfo: SalesTaxRateInfo) =
            when (taxInfo.size) {
                1 -> taxInfo[0].let { item.removeSalesTaxRates(it) }
                else -> item.removeSalesTaxRates(taxInfo = *taxInfo)
            }

        /**
         * All given rates, possibly none, are passed to setSalesTaxRates in one call.
         */
        fun withoutTaxes(item: PaymentItem, vararg taxInfo: SalesTaxRateInfo) =
            item.setSalesTaxRates(taxInfo = *taxInfo)

        fun normalize(item: InventoryItem): InventoryItem = resetItem(item)

        fun resetItem(item: InventoryItem): InventoryItem {
            // Return an exact copy that is NOT the same instance as the original.
            return item.copy()
        }

        /**
         * The invoice number is inserted into a string resource to form the title. isTaxable is
         * false, and the item is then turned into a payment item by createEmptyPaymentItem.
         */
        fun createPaymentItem(friendlyNumber: String, amount: Money): PaymentItem {
            // Format the invoice payment name.
            val invoiceNumberFormat = Application.instance.resources.getString(
                R.string.Invoice_INVOICENUMBER_Payment,
                friendlyNumber
            )

            val inventoryItem = InventoryItem(
                title = invoiceNumberFormat,
                amount = amount,
                isTaxable = false
            )

            return inventoryItem.createEmptyPaymentItem()
        }

        fun getItemImageFile(item: InventoryItem): File? {
            // A demo user's item that has a checksum skips this branch and uses the regular
            // checksum file below.
            if (User.isDemoUser && item.getImageCheckSum() == null) {
                // Determine if this item is one of the demo inventory items.
                val remoteDataSource = Application.instance.remoteDataSource as DemoRemoteDataSource
                val context = Application.instance.applicationContext
                val itemUid = item.getUid()

                // The uid is compared against each demo item in order, and the first match picks
                // the asset. This branch always returns, so an unmatched demo item gets null.
                return when (itemUid) {
                    remoteDataSource.candyBar.uid ->
                        cacheAsset(context, "Inventory_Candy_Bar.png")

                    remoteDataSource.hotDog.uid ->
                        cacheAsset(context, "Inventory_Hot_Dog.png")

                    remoteDataSource.peanuts.uid ->
                        cacheAsset(context, "Inventory_Peanuts.png")

                    remoteDataSource.potatoChips.uid ->
                        cacheAsset(context, "Inventory_Chips.png")

                    remoteDataSource.pizza.uid ->
                        cacheAsset(context, "Inventory_Pizza.png")

                    remoteDataSource.soda.uid ->
                        cacheAsset(context, "Inventory_Soda_Pop.png")

                    remoteDataSource.water.uid ->
                        cacheAsset(context, "Inventory_Water.png")

                    else ->
                        // No image for this item.
                        null
                }
            }

            // Get the image file.
            return item.getImageCheckSum()?.let { InventoryUtil.getImageFile(it) }
        }

        fun imageFile(item: InventoryItem): File? = getItemImageFile(item)

        fun fileForItem(item: InventoryItem): File? = getItemImageFile(item)

        /** The item's image file, only when it exists. */
        fun existingImageFile(item: InventoryItem): File? = getItemImageFile(item)?.takeIf { it.exists() }

        fun imageFile(checkSum: String): File = getImageFile(checkSum)

        fun fileForName(checkSum: String): File = getImageFile(checkSum)

        /**
         * For example, the checksum "abc" maps to "abc.jpg" in that directory. The file may not
         * exist yet, and existingImageFile filters for that.
         */
        fun getImageFile(checkSum: String) =
            File(Application.instance.getDir("inventory", Context.MODE_PRIVATE), "$checkSum.jpg")

        fun formatDescription(description: String): String {
            if (TextUtils.isEmpty(description)) {
                return ""
            }

            // Trim leading and trailing characters at or below the space character.
            var firstStringChar = 0
            // The loop trims in two phases. It first moves firstStringChar past characters at or
            // below ' ', including control characters, and then moves lastStringChar backwards
            // until it meets a non-blank character. For example, "  a\n b  " leaves indexes 2 to
            // 5, which gives "a\n b".
            var lastStringChar = description.length - 1
            var testingLeading = true
            while (firstStringChar <= lastStringChar) {
                val isCharWhiteSpace =
                    if (testingLeading) {
                        description[firstStringChar] <= ' '
                    } else {
                        description[lastStringChar] <= ' '
                    }
                if (testingLeading) {
                    if (isCharWhiteSpace) {
                        firstStringChar++
                    } else {
                        testingLeading = false
                    }
                } else {
                    if (isCharWhiteSpace) {
                        lastStringChar--
                    } else {
                        break
                    }
                }
            }

            val lines =
                description.substring(firstStringChar, lastStringChar + 1).split("(\\s*[\r\n]+\\s*)".toRegex())
                    .toTypedArray()

            // Format the first line of the description.
            if (lines.isNotEmpty()) {
                // Together with the join separator, every line ends up indented by four spaces, so
                // ["a", "b"] becomes "    a\n    b". Input made only of whitespace splits to [""]
                // and returns four spaces.
                lines[0] = "    ".plus(lines[0])
            }

            // Return the formatted description.
            return TextUtils.join(
                "\n    ",
                lines
            )
        }

        fun isItemInCategory(item: InventoryItem, category: Category) = belongsToCategory(item, category)

        /**
         * An item belongs to a category when matchesIdentifier accepts the category's uid.
         */
        fun belongsToCategory(item: InventoryItem, category: Category) =
            item.matchesIdentifier(category.uid)

        /**
         * The query, which may be null, is passed straight to isTaxableExcluding.
         */
        fun matchesQuery(item: InventoryItem, query: String?) = item.isTaxableExcluding(query)
    }
}
