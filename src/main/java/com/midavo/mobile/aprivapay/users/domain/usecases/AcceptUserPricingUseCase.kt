/*
 * Passes the pricing acceptance straight to the repository and returns its Either result.
 */
package com.midavo.mobile.aprivapay.users.domain.usecases

import com.midavo.mobile.aprivapay.users.domain.UserRepository

class AcceptUserPricingUseCase(
    private val userRepository: UserRepository
) {

    suspend fun acceptUserPricing() = userRepository.acceptUserPricing()
}
