/*
 * Extension helpers for the payment models: category checks, per-item tax exclusions, tax-rate
 * totals, card last-four digits, tip labels and turning inventory items into payment items. The
 * tax helpers first drop any excluded id that no longer matches an entry in User.taxInfos, then
 * apply the change. Every PaymentItem tax helper rebuilds taxRate from the whole taxInformation
 * collection, so the total follows whatever the collection holds. toPaymentItem applies the user's
 * enabled taxes and then reads the category from the DAO, blocking the calling thread.
 */
@file:JvmName("DataObjectExtensionsKt")

package com.midavo.mobile.aprivapay.util.extensions

import android.text.TextUtils
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.internal.Category
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import com.midavo.mobile.aprivapay.common.data.models.internal.SalesTaxRateInfo
import com.midavo.mobile.aprivapay.common.data.models.internal.StoredValueCardData
import com.midavo.mobile.aprivapay.common.data.models.internal.Tip
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.data.models.TaxInfo
import com.midavo.mobile.aprivapay.data.room.CategoryConverter
import com.midavo.mobile.aprivapay.data.room.dao.CategoryDao
import com.midavo.mobile.aprivapayplus.R
import com.midavo.mobile.aprivapay.util.InventoryUtil
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.joda.money.Money

/**
 * TextUtils.isEmpty counts null as empty, so a null uid, title or color makes the category
 * incomplete.
 */
fun Category.isCategoryComplete(): Boolean {
    return !TextUtils.isEmpty(this.uid) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(this.color)
}

/**
 * A missing category UUID is compared as "", so an item without a category matches only an empty
 * identifier, not null.
 */
fun InventoryItem.matchesIdentifier(identifier : String?) : Boolean {
    return TextUtils.equals(getCategoryUUID() ?: "", identifier)
}

/**
 * After pruning, a null or empty id stops there; otherwise that tax is no longer excluded and the
 * item is marked taxable again.
 */
fun InventoryItem.removeTaxInfo(taxUniqueIdentifier: String?) {
    val ids = ArrayList<String>()
    for (taxInfo in User.taxInfos)
        ids.add(taxInfo.uniqueIdentifier)

    setExcludedTaxUUIDs(getExcludedTaxUUIDs().filter { ids.contains(it) }.toHashSet())

    if(taxUniqueIdentifier.isNullOrEmpty()) return

    getExcludedTaxUUIDs().remove(taxUniqueIdentifier)
    setTaxable(true)
}

/**
 * The item stays taxable only while some known tax is not excluded. With taxes A and B and
 * exclusions {A}, adding B gives {A, B}, so taxable becomes false. With no taxes in User.taxInfos,
 * containsAll is true, so taxable also becomes false.
 */
fun InventoryItem.addTaxInfo(taxUniqueIdentifier: String?){
    val ids = ArrayList<String>()
    for (taxInfo in User.taxInfos)
        ids.add(taxInfo.uniqueIdentifier)

    setExcludedTaxUUIDs(getExcludedTaxUUIDs().filter { ids.contains(it) }.toHashSet())

    if(taxUniqueIdentifier.isNullOrEmpty()) return

    getExcludedTaxUUIDs().add(taxUniqueIdentifier)
    setTaxable(!getExcludedTaxUUIDs().containsAll(ids))
}

/**
 * True only when the item is taxable and the given tax is not one of its exclusions.
 */
fun InventoryItem.isTaxableExcluding(minusTaxUniqueIdentifer : String?) : Boolean {
    // A null id is never in the set, so this then reduces to isTaxable().
    return isTaxable() && !getExcludedTaxUUIDs().contains(minusTaxUniqueIdentifer)
}

/**
 * Replaces all rates. Each rate is rounded HALF_UP to six places before it is added, so 0.0825 and
 * 0.01 sum to 0.092500.
 */
fun PaymentItem.setSalesTaxRates(vararg taxInfo : SalesTaxRateInfo) : PaymentItem {
    taxInformation.clear()
    taxInformation.addAll(taxInfo)

    // Starting from zero at scale 6 keeps the sum at scale 6.
    taxRate = BigDecimal(BigInteger.ZERO, 6)
    taxInformation.forEach {
        taxRate = taxRate.add(it.rate.setScale(6, RoundingMode.HALF_UP))
    }

    return this
}

fun PaymentItem.addSalesTaxRates(vararg taxInfo : SalesTaxRateInfo) : PaymentItem {
    if(taxInfo.size == 1)
        taxInformation.add(taxInfo[0])
    else
        taxInformation.addAll(taxInfo)

    taxRate = BigDecimal(BigInteger.ZERO, 6)
    taxInformation.forEach {
        taxRate = taxRate.add(it.rate.setScale(6, RoundingMode.HALF_UP))
    }

    return this
}

fun PaymentItem.removeSalesTaxRates(vararg taxInfo : SalesTaxRateInfo) : PaymentItem {
    if(taxInfo.size == 1)
        taxInformation.remove(taxInfo[0])
    else
        taxInformation.removeAll(taxInfo)

    taxRate = BigDecimal(BigInteger.ZERO, 6)
    taxInformation.forEach {
        taxRate = taxRate.add(it.rate.setScale(6, RoundingMode.HALF_UP))
    }

    return this
}

/**
 * Manual card data takes priority even when its pan is unusable. A pan of "1234567" gives "4567",
 * and a null pan or one shorter than four characters gives "". Only without manual data is the
 * protected card's lastFour used.
 */
fun StoredValueCardData.getLastFourDigits(): String {
    manualCardData?.let {
        val cardNumber : String = it.pan ?: ""

        return if (TextUtils.isEmpty(cardNumber) || cardNumber.length < 4)
            ""
        else
            cardNumber.substring(cardNumber.length - 4, cardNumber.length)
    }

    protectedCardData?.let { return it.maskedCardData.lastFour }

    return ""
}

/**
 * Both names must be non-null; otherwise the localized Admin label is shown.
 */
fun Tip.getTipLabel(): String {
    return if (firstName != null && lastName != null)
        String.format("%1\$s %2\$s", firstName, lastName)
    else
        Application.instance.getString(R.string.Admin)
}

fun Tip.formatTipAmount(): String {
    // A null amount is shown as zero in the default currency.
    return Money.zero(CurrencyUtil.getDefaultCurrency()).plus(amount?.toDouble() ?: 0.0).let { CurrencyUtil.formatForUser(it) }
}

/**
 * The item is tax-exempt with an empty tax set and no inventory id.
 */
fun InventoryItem.createEmptyPaymentItem(): PaymentItem {
    return PaymentItem(
        title = this.getTitle(),
        description = this.getDescription(),
        taxExempt = true,
        taxInformation = HashSet(),
        taxRate = BigDecimal(BigInteger.ZERO, 6),
        uom = this.getUom(),
        amount = this.getAmount(),
        hasInventoryQuantityTracking = this.getQuantity() != null,
        upc = this.upcCodeOrEmpty
    )
}

fun InventoryItem.toPaymentItemForCheckout(categoryDao: CategoryDao): PaymentItem {
    // Checkout items are tax-exempt, so they only get taxes marked isApplyToQuickItems.
    return toPaymentItem(categoryDao, true)
}

fun InventoryItem.toPaymentItem(categoryDao : CategoryDao, isTaxExempt : Boolean = false) : PaymentItem {
    val paymentItem = PaymentItem(
        title = getTitle(),
        description = getDescription(),
        amount = getAmount(),
        inventoryId = getUid(),
        taxExempt = isTaxExempt,
        uom = getUom(),
        hasInventoryQuantityTracking = getQuantity() != null,
        upc = upcCodeOrEmpty
    )

    // A tax applies when it is enabled and not excluded, and, on a tax-exempt item, only when it
    // also applies to quick items.
    for(taxInfo : TaxInfo in User.taxInfos){
        if(taxInfo.isEnabled && !getExcludedTaxUUIDs().contains(taxInfo.uniqueIdentifier) &&
            (!paymentItem.taxExempt || taxInfo.isApplyToQuickItems)){

            InventoryUtil.withTaxes(
                paymentItem,
                SalesTaxRateInfo(taxInfo.rate, taxInfo.name, taxInfo.uniqueIdentifier)
            )
        }
    }

    val categoryUUID = getCategoryUUID()
    if (categoryUUID != null) {
        // The calling thread blocks until the IO lookup finishes. If no row matches, categoryInfo
        // is left unset.
        runBlocking {
            val category = async(Dispatchers.IO) {
                categoryDao.getByUuid(categoryUUID)
            }.await()

            category?.let {
                paymentItem.categoryInfo = CategoryConverter.toCategory(it)
            }
        }
    }

    return paymentItem
}
