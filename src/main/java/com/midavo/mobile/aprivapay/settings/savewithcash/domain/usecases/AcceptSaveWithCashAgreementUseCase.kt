/*
 * Records the user's agreement acceptance for one cash-savings type by passing straight to the
 * repository and returning its Either result unchanged.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.domain.usecases

import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType
import com.midavo.mobile.aprivapay.settings.savewithcash.domain.SaveWithCashRepository

class AcceptSaveWithCashAgreementUseCase(private val repository: SaveWithCashRepository) {
    suspend fun accept(saveWithCashType: SaveWithCashType) =
        repository.acceptAgreement(saveWithCashType)
}
