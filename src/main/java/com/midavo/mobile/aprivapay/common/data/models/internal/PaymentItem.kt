/*
 * Models one line item of a payment and carries it through two channels: the @Expose properties
 * map to the JSON keys named in SerializedName, while parceling carries every property. taxExempt,
 * priceOverridden and uid are transient fields with no @Expose, so Gson skips them by default, but
 * a parcel round trip keeps them. The Parcel constructor reads values in exactly the order
 * writeToParcel writes them, and CREATOR sends each unparcel through that constructor. equals and
 * hashCode are written by hand over the same nineteen properties, uid included, so they agree with
 * each other.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import android.os.Parcel
import android.os.Parcelable

import com.midavo.mobile.aprivapay.common.data.models.StoredValueData
import com.midavo.mobile.aprivapay.common.data.utils.KParcelable
import com.midavo.mobile.aprivapay.common.data.utils.readInteger
import com.midavo.mobile.aprivapay.common.data.utils.readMoney
import com.midavo.mobile.aprivapay.common.data.utils.readParcelable
import com.midavo.mobile.aprivapay.common.data.utils.readParcelableList
import com.midavo.mobile.aprivapay.common.data.utils.writeInteger
import com.midavo.mobile.aprivapay.common.data.utils.writeMoney
import com.midavo.mobile.aprivapay.common.data.utils.writeNullableParcelable
import com.midavo.mobile.aprivapay.common.data.utils.writeParcelableList
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.math.BigDecimal
import java.math.BigInteger
import java.util.UUID

import kotlin.jvm.Transient

import org.joda.money.Money

/**
 * Defaults are evaluated on each construction. amount is zero in the currency unit of the
 * environment held by the MidavoMobileInternalAPI instance, and the three rates are zero with
 * scale 6. inventoryId and uid each get their own fresh random UUID, so two items built with the
 * same arguments still differ in uid.
 */
data class PaymentItem(
    @Expose @SerializedName(value = "Title") var title: String = "",
    @Expose @SerializedName(value = "Description") var description: String = "",
    @Expose @SerializedName(value = "ItemAmount") var amount: Money = Money.zero(MidavoMobileInternalAPI.getInstance().environment.currencyUnit),
    @Expose @SerializedName(value = "Quantity") var quantity: Int = 1,
    @Expose @SerializedName(value = "UniqueIdentifier") var inventoryId: String = UUID.randomUUID().toString(),
    @Transient var taxExempt: Boolean = false,
    @Transient var priceOverridden: Boolean = false,
    @Transient val uid: UUID = UUID.randomUUID(),
    @Expose @SerializedName(value = "UOM") var uom: String? = null,
    @Expose @SerializedName(value = "SalesTaxRateInfos") var taxInformation: HashSet<SalesTaxRateInfo> = HashSet<SalesTaxRateInfo>(),
    @Expose @SerializedName(value = "ItemTaxRate") var taxRate: BigDecimal = BigDecimal(BigInteger.ZERO, 6),
    @Expose @SerializedName(value = "ItemSurchargeRate") var surchargeRate: BigDecimal = BigDecimal(
        BigInteger.ZERO,
        6
    ),
    @Expose @SerializedName(value = "ItemDiscountRate") var cashDiscountRate: BigDecimal = BigDecimal(
        BigInteger.ZERO,
        6
    ),
    @Expose @SerializedName(value = "OriginalQuantity") var originalQuantity: Int? = null,
    @Expose @SerializedName(value = "RefundableQuantity") var refundableQuantity: Int? = null,
    @Expose @SerializedName(value = "CategoryInfo") var categoryInfo: Category? = null,
    @Expose @SerializedName(value = "StoredValueData") var storedValueData: StoredValueData? = null,
    @Expose @SerializedName(value = "HasInventoryQuantityTracking") var hasInventoryQuantityTracking: Boolean? = false,
    @Expose @SerializedName(value = "UPC") var upc: String? = null
) : GsonObjectInterface(), KParcelable

{
    // Non-null properties are read with !!, which relies on writeToParcel never writing null for
    // them. The two plain booleans come back as true only when the stored value is 1.
    // hasInventoryQuantityTracking is read as a nullable integer, so null stays null, 1 becomes
    // true and 0 becomes false. @PublishedApi lets public inline functions call this internal
    // constructor.
    @PublishedApi
    internal constructor(p: Parcel) : this(
        title = p.readString()!!,
        description = p.readString()!!,
        amount = p.readMoney()!!,
        quantity = p.readInt(),
        inventoryId = p.readString()!!,
        taxExempt = p.readInt() == 1,
        priceOverridden = p.readInt() == 1,
        uid = UUID.fromString(p.readString()!!),
        uom = p.readString(),
        taxInformation = HashSet(p.readParcelableList(SalesTaxRateInfo.CREATOR)!!),
        taxRate = p.readSerializable() as BigDecimal,
        surchargeRate = p.readSerializable() as BigDecimal,
        cashDiscountRate = p.readSerializable() as BigDecimal,
        originalQuantity = p.readInteger(),
        refundableQuantity = p.readInteger(),
        categoryInfo = p.readParcelable(Category.CREATOR),
        storedValueData = p.readParcelable(StoredValueData.CREATOR),
        hasInventoryQuantityTracking = p.readInteger()?.let { it == 1 },
        upc = p.readString()
    )

    // Writes one value per property in the order the Parcel constructor reads them. A new property
    // must go in at the same position in both places, or every later read gets the wrong value.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(description)
        dest.writeMoney(amount)
        dest.writeInt(quantity)
        dest.writeString(inventoryId)
        dest.writeInt(if (taxExempt) 1 else 0)
        dest.writeInt(if (priceOverridden) 1 else 0)
        dest.writeString(uid.toString())
        dest.writeString(uom)
        // The set is flattened to a list, and the reader rebuilds a HashSet from it, so the
        // iteration order written here does not matter.
        dest.writeParcelableList(taxInformation.toList())
        dest.writeSerializable(taxRate)
        dest.writeSerializable(surchargeRate)
        dest.writeSerializable(cashDiscountRate)
        dest.writeInteger(originalQuantity)
        dest.writeInteger(refundableQuantity)
        dest.writeNullableParcelable(categoryInfo, flags)
        dest.writeNullableParcelable(storedValueData, flags)
        // Uses a three-state encoding: null is written as a null integer, true as 1 and false as
        // 0, matching the reader's it == 1 check.
        dest.writeInteger(hasInventoryQuantityTracking?.let { if (it) 1 else 0 })
        dest.writeString(upc)
    }

    // Compares uid as well. A copy() keeps the uid and so stays equal, but two items with
    // identical visible data that were built separately are not equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentItem) return false

        if (title != other.title) return false
        if (description != other.description) return false
        if (amount != other.amount) return false
        if (quantity != other.quantity) return false
        if (inventoryId != other.inventoryId) return false
        if (taxExempt != other.taxExempt) return false
        if (priceOverridden != other.priceOverridden) return false
        if (uid != other.uid) return false
        if (uom != other.uom) return false
        if (taxInformation != other.taxInformation) return false
        // BigDecimal equality includes scale. The default rate 0.000000 (scale 6) is not equal to
        // a rate set to BigDecimal.ZERO (scale 0), so two such items compare unequal.
        if (taxRate != other.taxRate) return false
        if (surchargeRate != other.surchargeRate) return false
        if (cashDiscountRate != other.cashDiscountRate) return false
        if (originalQuantity != other.originalQuantity) return false
        if (refundableQuantity != other.refundableQuantity) return false
        if (categoryInfo != other.categoryInfo) return false
        if (storedValueData != other.storedValueData) return false
        if (hasInventoryQuantityTracking != other.hasInventoryQuantityTracking) return false
        if (upc != other.upc) return false

        return true
    }

    // Combines the same properties as equals with the multiplier 31 and uses 0 for each null, so
    // equal items hash alike. BigDecimal hashes are scale-sensitive, just like its equals.
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + amount.hashCode()
        result = 31 * result + quantity.hashCode()
        result = 31 * result + inventoryId.hashCode()
        result = 31 * result + taxExempt.hashCode()
        result = 31 * result + priceOverridden.hashCode()
        result = 31 * result + uid.hashCode()
        result = 31 * result + (uom?.hashCode() ?: 0)
        result = 31 * result + taxInformation.hashCode()
        result = 31 * result + taxRate.hashCode()
        result = 31 * result + surchargeRate.hashCode()
        result = 31 * result + cashDiscountRate.hashCode()
        result = 31 * result + (originalQuantity?.hashCode() ?: 0)
        result = 31 * result + (refundableQuantity?.hashCode() ?: 0)
        result = 31 * result + (categoryInfo?.hashCode() ?: 0)
        result = 31 * result + (storedValueData?.hashCode() ?: 0)
        result = 31 * result + (hasInventoryQuantityTracking?.hashCode() ?: 0)
        result = 31 * result + (upc?.hashCode() ?: 0)
        return result
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentItem> = object : Parcelable.Creator<PaymentItem> {
            override fun createFromParcel(source: Parcel): PaymentItem = PaymentItem(source)

            // Returns an array of the given size filled with nulls, as Parcelable.Creator
            // requires.
            override fun newArray(size: Int): Array<PaymentItem?> = arrayOfNulls(size)
        }
    }
}
