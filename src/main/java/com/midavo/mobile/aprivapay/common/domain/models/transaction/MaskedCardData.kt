/*
 * Mutable card identity as first six and last four digits plus holder name.
 */
package com.midavo.mobile.aprivapay.common.domain.models.transaction

data class MaskedCardData(
    var firstSix: String,
    var lastFour: String,
    var cardHolderName: String
)
