/*
 * Reports whether user pricing was accepted; true makes GetShowUserPricingUseCase return false.
 */
package com.midavo.mobile.aprivapay.users.domain.usecases

import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import arrow.core.Either

interface GetHasUserPricingBeenAcceptedUseCase {

    suspend operator fun invoke(): Either<MidavoException, Boolean>
}
