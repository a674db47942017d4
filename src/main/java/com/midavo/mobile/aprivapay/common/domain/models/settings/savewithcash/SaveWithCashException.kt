/*
 * Domain errors for save-with-cash, kept sealed so a when on them can cover each case without an
 * else branch.
 */
package com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash

import com.midavo.mobile.aprivapay.common.domain.models.MidavoException

sealed class SaveWithCashException : MidavoException.DomainException() {
    data object NeedsToAcceptedAgreementException : SaveWithCashException()
    data object ItemsInCartException : SaveWithCashException()
}
