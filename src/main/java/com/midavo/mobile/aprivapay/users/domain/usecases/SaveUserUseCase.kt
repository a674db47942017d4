/*
 * Validates a managed user and then either creates a new user or updates an existing account
 * through the repository, all inside Arrow's either block so the first Left becomes the result.
 * Validation failures are wrapped as ValidationErrorsException, and a new user also needs the
 * pricing check to return false before creation.
 */
package com.midavo.mobile.aprivapay.users.domain.usecases

import arrow.core.Either
import arrow.core.computations.either

import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.users.ManagedUser
import com.midavo.mobile.aprivapay.common.domain.models.users.errors.UserException
import com.midavo.mobile.aprivapay.users.domain.UserRepository
import com.midavo.mobile.aprivapay.users.domain.UserValidators

class SaveUserUseCase(
    private val getShowUserPricing: GetShowUserPricingUseCase,
    private val userRepository: UserRepository,
    private val userValidators: UserValidators
) {

    suspend operator fun invoke(user: ManagedUser): Either<MidavoException, Unit> = either {
        // bind stops the block on a Left here, so an invalid user never reaches any repository
        // call or the pricing check.
        val validatedUser =
            userValidators.toValidatedUser(user).mapLeft { UserException.ValidationErrorsException(it) }.bind()

        when (validatedUser) {
            is UserValidators.ValidManagedUser.ValidNewUser -> {
                // New users may only be created once the pricing terms no longer need to be shown
                val needsToAcceptTerms = getShowUserPricing.invoke().bind()
                ensure(needsToAcceptTerms.not()) { UserException.NeedsToAcceptedTermsException }
                userRepository.createUser(validatedUser.user).bind()
            }
            is UserValidators.ValidManagedUser.ValidAccountUser -> {
                // Account users skip the pricing check entirely.
                userRepository.updateAccount(validatedUser.user).bind()
            }
        }
    }
}
