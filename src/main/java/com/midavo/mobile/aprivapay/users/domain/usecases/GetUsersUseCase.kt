/*
 * Exposes the repository's Flow of all users, without collecting or changing it.
 */
package com.midavo.mobile.aprivapay.users.domain.usecases

import com.midavo.mobile.aprivapay.users.domain.UserRepository

class GetUsersUseCase(
    private val userRepository: UserRepository
) {

    fun getUsers() = userRepository.observeUsers()
}
