/*
 * Describes one payment line item in the JSON shape the network layer exchanges, mapping each
 * Kotlin property to a PascalCase key. The item amount goes through MoneySerializer and the three
 * rate fields through BigDecimalSerializer. Defaults let most keys be omitted when decoding.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos

import com.midavo.mobile.aprivapay.common.data.serializers.BigDecimalSerializer
import com.midavo.mobile.aprivapay.common.data.serializers.MoneySerializer
import java.math.BigDecimal
import java.math.BigInteger
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.joda.money.Money

/**
 * Title and amount have no defaults, and neither does upc, though it is nullable. When no
 * UniqueIdentifier is given, each new instance gets its own random UUID string, so two items built
 * without one never share a uid. Each of the three rates defaults to zero at scale 6, that is
 * 0.000000.
 */
@Serializable
data class PLPaymentItem(
  @SerialName("Title")
  val title: String,
  @SerialName("Description")
  val description: String = "",
  @SerialName("ItemAmount")
  @Serializable(with = MoneySerializer::class)
  val amount: Money,
  @SerialName("Quantity")
  val quantity: Double = 1.0,
  @SerialName("UniqueIdentifier")
  val uid: String = UUID.randomUUID().toString(),
  @SerialName("UOM")
  val uom: String? = null,
  @SerialName("SalesTaxRateInfos")
  val itemTaxInformation: List<PLSalesTaxRateInfo> = emptyList(),
  @SerialName("ItemTaxRate")
  @Serializable(with = BigDecimalSerializer::class)
  val taxRate: BigDecimal = BigDecimal(BigInteger.ZERO, 6),
  @SerialName("OriginalQuantity")
  val originalQuantity: Int? = null,
  @SerialName("RefundableQuantity")
  val refundableQuantity: Int? = null,
  @SerialName("CategoryInfo")
  val categoryInfo: PLCategory? = null,
  @SerialName("StoredValueData")
  val storedValueData: PLStoredValueData? = null,
  @SerialName("HasInventoryQuantityTracking")
  val hasInventoryQuantityTracking: Boolean? = false,
  @SerialName("ItemSurchargeRate")
  @Serializable(with = BigDecimalSerializer::class)
  val surchargeRate: BigDecimal = BigDecimal(BigInteger.ZERO, 6),
  @SerialName("ItemDiscountRate")
  @Serializable(with = BigDecimalSerializer::class)
  val itemDiscountRate: BigDecimal = BigDecimal(BigInteger.ZERO, 6),
  @SerialName("UPC")
  val upc: String?,
)
