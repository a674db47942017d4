/*
 * Base class for converting between the server's user DTOs and the domain's AccountUser and
 * NewUser models. Subclasses supply the three conversions, and the protected helpers hold the
 * shared status logic.
 */
package com.midavo.mobile.aprivapay.users.data.remote.mapper

import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUser
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUserDetails
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUserStatus
import com.midavo.mobile.aprivapay.common.domain.models.users.NewUser
import com.midavo.mobile.aprivapay.users.data.remote.network.dtos.PLAccountUser
import com.midavo.mobile.aprivapay.users.data.remote.network.dtos.PLCreateUserRequest
import com.midavo.mobile.aprivapay.users.data.remote.network.dtos.PLUpdateUserRequest

abstract class UserRemoteMapper {

    /**
     * Only Active counts as active; Suspended or any other status gives false.
     */
    protected fun isActiveUser(accountDetails: AccountUserDetails): Boolean = accountDetails.status is AccountUserStatus.Active

    /**
     * Which date must be present depends on isEnabled: an enabled DTO must carry enabledOn and a
     * disabled one disabledOn, because !! throws on null.
     */
    protected fun toAccountUserStatus(dtoAccountUser: PLAccountUser): AccountUserStatus =
        if (dtoAccountUser.isEnabled)
            AccountUserStatus.Active(dtoAccountUser.enabledOn!!)
        else
            AccountUserStatus.Suspended(dtoAccountUser.disabledOn!!)

    abstract fun toAccountUser(dtoAccountUser: PLAccountUser): AccountUser

    abstract fun toCreateUserRequest(newUser: NewUser): PLCreateUserRequest

    abstract fun toUpdateUserRequest(accountUser: AccountUser): PLUpdateUserRequest
}
