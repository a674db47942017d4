/*
 * Converts between the Room entities and the domain user models in both directions. The public
 * entry points unpack a DBAccountUser or an AccountUser and hand the parts to abstract factory
 * methods that subclasses implement. Protected helpers translate the status: an entity's isEnabled
 * flag plus one date becomes an AccountUserStatus, and a domain status splits back into a flag and
 * two nullable dates.
 */
package com.midavo.mobile.aprivapay.users.data.local.mapper

import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUser
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUserDetails
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUserStatus
import com.midavo.mobile.aprivapay.common.domain.models.users.User
import com.midavo.mobile.aprivapay.common.domain.models.users.UserAlertMethodType
import com.midavo.mobile.aprivapay.users.data.local.db.entities.DBAccountUser
import com.midavo.mobile.aprivapay.users.data.local.db.entities.DBUser
import com.midavo.mobile.aprivapay.users.data.local.db.entities.DBUserAccountDetails
import com.midavo.mobile.aprivapay.users.data.local.db.entities.DBUserLowQuantityAlertMethod
import com.google.i18n.phonenumbers.Phonenumber

abstract class UserLocalMapper {

    /**
     * Expects enabledOn to be set on an enabled row and disabledOn on a disabled one; if the
     * chosen date is null, !! throws NullPointerException.
     */
    protected fun toAccountUserStatus(dbUserAccountDetails: DBUserAccountDetails): AccountUserStatus{
        return if(dbUserAccountDetails.isEnabled)
            AccountUserStatus.Active(dbUserAccountDetails.enabledOn!!)
        else
            AccountUserStatus.Suspended(dbUserAccountDetails.disabledOn!!)
    }

    protected abstract fun createAccountUser(
        user: DBUser,
        accountDetails: DBUserAccountDetails,
        lowQtyAlertMethods: List<DBUserLowQuantityAlertMethod>,
    ): AccountUser

    protected fun toAlertMethodType(lowQtyAlertMethod: DBUserLowQuantityAlertMethod): UserAlertMethodType {
        return lowQtyAlertMethod.alertMethod
    }

    protected abstract fun createDBUserAccountDetails(
        accountDetails: AccountUserDetails,
        mobilePhone: Phonenumber.PhoneNumber?,
        userId: Int
    ): DBUserAccountDetails

    /**
     * Returns null unless the status is Suspended, so an Active user gets a null disabledOn;
     * getActiveOn mirrors this for Active.
     */
    protected fun getSuspendedOn(accountDetails: AccountUserDetails) =
        (accountDetails.status as? AccountUserStatus.Suspended)?.date

    protected fun getActiveOn(accountDetails: AccountUserDetails) =
        (accountDetails.status as? AccountUserStatus.Active)?.date

    protected fun isActive(accountDetails: AccountUserDetails) =
        accountDetails.status is AccountUserStatus.Active

    fun toAccountUser(dbUserWithAccountDetails: DBAccountUser): AccountUser {
        return createAccountUser(
            dbUserWithAccountDetails.user,
            dbUserWithAccountDetails.accountDetails,
            dbUserWithAccountDetails.lowQtyAlertMethods
        )
    }

    /**
     * The AccountUser's own id becomes the userId primary key of the details row.
     */
    fun toDBUserAccountDetails(accountUser: AccountUser): DBUserAccountDetails {
        return createDBUserAccountDetails(
            accountUser.accountDetails,
            accountUser.mobilePhone,
            accountUser.id
        )
    }

    abstract fun toDBUser(user: User, accountId: Int): DBUser

    /**
     * Maps a missing Int to 0: null becomes 0, while 7 stays 7.
     */
    protected fun intOrZero(integer: Int?) = integer ?: 0

    abstract fun toDBUserLowQuantityAlertMethod(alertMethod: UserAlertMethodType, userId: Int): DBUserLowQuantityAlertMethod
}
