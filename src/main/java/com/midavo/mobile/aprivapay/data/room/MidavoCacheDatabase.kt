/*
 * Separate Room database holding the customer and user tables, reached through CustomerDao and
 * UserDao. It is at version 1 with no auto migrations, and its schema is exported.
 */
package com.midavo.mobile.aprivapay.data.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.midavo.mobile.aprivapay.customer.data.local.db.CustomerDao
import com.midavo.mobile.aprivapay.customer.data.local.db.entities.DBCustomer
import com.midavo.mobile.aprivapay.customer.data.local.db.entities.DBCustomerDetails
import com.midavo.mobile.aprivapay.users.data.local.db.UserDao
import com.midavo.mobile.aprivapay.users.data.local.db.entities.DBUser
import com.midavo.mobile.aprivapay.users.data.local.db.entities.DBUserAccountDetails
import com.midavo.mobile.aprivapay.users.data.local.db.entities.DBUserLowQuantityAlertMethod

/**
 * A schema change requires bumping version.
 */
@Database(
    entities = [DBCustomer::class, DBCustomerDetails::class, DBUser::class,
        DBUserAccountDetails::class, DBUserLowQuantityAlertMethod::class],
    version = 1,
    exportSchema = true,
    autoMigrations = []
)

/**
 * No converters are registered. Every entity field must therefore be a type Room can store without
 * a converter.
 */
@TypeConverters()
abstract class MidavoCacheDatabase  : RoomDatabase(){

    /**
     * Room generates the implementations of both DAO methods.
     */
    abstract fun customerDao(): CustomerDao
    abstract fun userDao(): UserDao
}
