/*
 * Exposes the repository's Flow for one user by id, without collecting or changing it.
 */
package com.midavo.mobile.aprivapay.users.domain.usecases

import com.midavo.mobile.aprivapay.users.domain.UserRepository

class GetUserUseCase(
    private val userRepository: UserRepository
) {

    fun getUser(userId: Int) = userRepository.observeUser(userId)
}
