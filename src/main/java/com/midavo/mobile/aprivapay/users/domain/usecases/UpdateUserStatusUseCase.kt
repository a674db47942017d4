/*
 * Changes one user's account status by reading the user's current value once, copying it with only
 * the status replaced, and saving it through updateAccount. A Left from either the read or the
 * write ends the block with that error.
 */
package com.midavo.mobile.aprivapay.users.domain.usecases

import arrow.core.Either
import arrow.core.computations.either

import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUserStatus
import com.midavo.mobile.aprivapay.users.domain.UserRepository
import com.midavo.mobile.aprivapay.users.domain.UserValidators

import kotlinx.coroutines.flow.first

class UpdateUserStatusUseCase(
    private val userRepository: UserRepository
) {

    suspend operator fun invoke(id: Int, status: AccountUserStatus): Either<MidavoException, Unit> =
        either {
            // first() takes just the current emission and stops collecting the observed flow.
            val user = userRepository.observeUser(id).first().bind()
            val userToUpdate = user.copy(
                accountDetails = user.accountDetails.copy(status = status)
            )
            // The copy is wrapped as ValidAccountUser without going through the validators.
            userRepository.updateAccount(UserValidators.ValidManagedUser.ValidAccountUser(userToUpdate).user).bind()
        }

}
