/*
 * Forwards a user deletion by id to the repository and returns its Either result.
 */
package com.midavo.mobile.aprivapay.users.domain.usecases

import com.midavo.mobile.aprivapay.users.domain.UserRepository

class DeleteUserUseCase(
    private val userRepository: UserRepository
) {

    suspend fun deleteUser(userId: Int) = userRepository.deleteUser(userId)
}
