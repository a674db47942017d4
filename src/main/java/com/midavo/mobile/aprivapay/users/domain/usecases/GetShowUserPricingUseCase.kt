package com.midavo.mobile.aprivapay.users.domain.usecases

import arrow.core.computations.either
import com.midavo.mobile.aprivapay.users.domain.UserRepository

/**
 * An operation to calculate whether user pricing should be shown.
 */
open class GetShowUserPricingUseCase(
    private val getIsUserPricingEnabled: GetIsUserPricingEnabledUseCase,
    private val getHasUserPricingBeenAccepted: GetHasUserPricingBeenAcceptedUseCase,
    private val userRepository: UserRepository
) {

    /**
     * The checks run in order and stop early. The repository is asked only when pricing is enabled
     * and not yet accepted. Any failure from bind ends the block with that error.
     */
    open suspend operator fun invoke() = either {

        // Get is user pricing enabled:
        val isUserPricingEnabled = getIsUserPricingEnabled().bind()
        if (isUserPricingEnabled.not()) return@either false

        // Get is user pricing accepted:
        val hasUserPricingBeenAccepted = getHasUserPricingBeenAccepted().bind()
        if (hasUserPricingBeenAccepted) return@either false

        // Get the user pricing status from the repository:
        userRepository.getUserPricingStatus().bind()
    }
}
