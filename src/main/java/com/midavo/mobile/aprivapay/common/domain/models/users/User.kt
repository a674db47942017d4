/*
 * Declares the common user fields and derives a full name and the Unique id from them.
 */
package com.midavo.mobile.aprivapay.common.domain.models.users

import com.midavo.mobile.aprivapay.common.domain.models.Email
import com.midavo.mobile.aprivapay.common.domain.models.Unique

interface User : Unique {

    val userName: String

    val firstName: String

    val id: Int

    val email: Email?

    val isMasterUser: Boolean

    val lastName: String

    /**
     * Trimmed, so an empty first name and "Lee" give "Lee", not " Lee".
     */
    val fullName: String
        get() = "$firstName $lastName".trim()

    override val uniqueId: String
        get() = id.toString()
}
