/*
 * Answers whether the master user can be edited by delegating to User.isMasterUser.
 */
package com.midavo.mobile.aprivapay.users

import com.midavo.mobile.aprivapay.data.User

object CanEditMasterUser : () -> Boolean {
    override fun invoke(): Boolean {
        return User.isMasterUser()
    }
}
