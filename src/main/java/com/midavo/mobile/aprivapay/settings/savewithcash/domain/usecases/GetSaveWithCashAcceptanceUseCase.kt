/*
 * Turns the repository's acceptance flow into a one-shot check. It returns Right(Unit) when the
 * agreement was accepted and Left(NeedsToAcceptedAgreementException) when it was not.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.domain.usecases

import arrow.core.Either
import arrow.core.computations.either
import arrow.core.left
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashException
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType
import com.midavo.mobile.aprivapay.settings.savewithcash.domain.SaveWithCashRepository
import kotlinx.coroutines.flow.first

class GetSaveWithCashAcceptanceUseCase(private val repository: SaveWithCashRepository) {

    suspend operator fun invoke(
        saveWithCashType: SaveWithCashType
    ): Either<MidavoException, Unit> = either {
        // first() suspends until one item arrives and then stops collecting; a Left from the
        // repository is bound here, so the method returns that error without reaching the flag
        // check.
        val acceptance = repository.getAcceptance(saveWithCashType).first().bind()

        // Example: a stored false gives Left(NeedsToAcceptedAgreementException).
        if (acceptance) return@either
        else SaveWithCashException.NeedsToAcceptedAgreementException.left().bind()
    }

}
