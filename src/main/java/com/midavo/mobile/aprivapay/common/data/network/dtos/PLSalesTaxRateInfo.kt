/*
 * Sales tax rate DTO whose rate and name are serialized, while commercialCardTax and uuid stay
 * local; all four fields take part in equality, hashing and toString.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos

import com.midavo.mobile.aprivapay.common.data.serializers.BigDecimalSerializer
import java.math.BigDecimal
import java.math.BigInteger
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class PLSalesTaxRateInfo(
    @SerialName("Rate")
    @Serializable(with = BigDecimalSerializer::class)
    val rate: BigDecimal = BigDecimal(BigInteger.ZERO, 6),
    @SerialName("RateName")
    val rateName: String = "",
) {

    /**
     * Transient, so it is never serialized: a decoded instance starts with false here and with
     * null for uuid.
     */
    @Transient
    var commercialCardTax : Boolean = false

    @Transient
    var uuid : String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PLSalesTaxRateInfo) return false

        // BigDecimal.equals also compares scale, so a rate of 0.0 does not equal the default
        // 0.000000.
        if (rate != other.rate) return false
        if (rateName != other.rateName) return false
        if (commercialCardTax != other.commercialCardTax) return false
        if (uuid != other.uuid) return false

        return true
    }

    /**
     * Hashes the same four fields that equals compares, so equal instances get equal hash codes.
     */
    override fun hashCode(): Int {
        var result = rate.hashCode()
        result = 31 * result + rateName.hashCode()
        result = 31 * result + commercialCardTax.hashCode()
        result = 31 * result + (uuid?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PLSalesTaxRateInfo(rate=$rate, rateName=$rateName, commercialCardTax=$commercialCardTax, uuid=$uuid)"
    }
}
