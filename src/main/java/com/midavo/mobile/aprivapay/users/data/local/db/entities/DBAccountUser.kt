/*
 * Room result type: the queried row is read into both embedded entities, and the alert-method rows
 * whose userId equals its id are loaded alongside.
 */
package com.midavo.mobile.aprivapay.users.data.local.db.entities

import androidx.room.Embedded
import androidx.room.Relation

data class DBAccountUser(
    @Embedded val user: DBUser,
    @Embedded val accountDetails: DBUserAccountDetails,
    @Relation(
        parentColumn = "id",
        entityColumn = "userId",
        entity = DBUserLowQuantityAlertMethod::class,
    ) val lowQtyAlertMethods: List<DBUserLowQuantityAlertMethod>
)
