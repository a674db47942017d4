package com.midavo.mobile.aprivapay.data.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.midavo.mobile.aprivapay.customer.data.local.db.CustomerDao
import com.midavo.mobile.aprivapay.users.data.local.db.UserDao

/**
 * Entities list is empty while DAOs are declared; a schema change requires bumping version.
 */
@Database(
    entities = [],
    version = 1,
    exportSchema = true,
    autoMigrations = []
)

@TypeConverters()
abstract class MidavoCacheDatabase  : RoomDatabase(){

    /**
     * Room generates the implementations of these DAO accessors.
     */
    abstract fun customerDao(): CustomerDao
    abstract fun userDao(): UserDao
}
