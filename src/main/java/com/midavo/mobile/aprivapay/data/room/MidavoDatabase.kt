/*
 * Main Room database, stored as "paylite_db". It holds categories, inventory items, taxes, user
 * settings, EMV device status and save-with-cash data. Callers get one shared instance per process
 * from getDatabase. The version is 5, with auto migrations for 1→2 and 4→5 only.
 */
package com.midavo.mobile.aprivapay.data.room

import android.content.Context
import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.RenameColumn
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.AutoMigrationSpec
import com.midavo.mobile.aprivapay.data.room.dao.CategoryDao
import com.midavo.mobile.aprivapay.data.room.dao.EMVDeviceStatusDao
import com.midavo.mobile.aprivapay.data.room.dao.InventoryDao
import com.midavo.mobile.aprivapay.data.room.dao.TaxDao
import com.midavo.mobile.aprivapay.data.room.dao.UserSettingDao
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.SaveWithCashDao
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.entities.DBSaveWithCashSettings
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.entities.DBSaveWithCashUserDetails

/**
 * A device that reaches version 2 or 3 has no declared path onward. Because of
 * fallbackToDestructiveMigration, Room then drops and recreates the tables and loses their data.
 */
@Database(
    entities = [DBCategory::class, DBInventoryItem::class, Tax::class, UserSetting::class,
        EMVDeviceStatus::class, DBSaveWithCashUserDetails::class, DBSaveWithCashSettings::class],
    version = 5,
    exportSchema = true,
    autoMigrations = [
        AutoMigration(from = 1, to = 2),
        AutoMigration(from = 4, to = 5, spec = MidavoDatabase.RenameColumns::class)
    ]
)
@TypeConverters()
abstract class MidavoDatabase  : RoomDatabase() {
    abstract fun categoryDao(): CategoryDao
    abstract fun userSettingDao(): UserSettingDao
    abstract fun taxDao(): TaxDao
    abstract fun inventoryDao(): InventoryDao
    abstract fun emvDeviceStatusDao(): EMVDeviceStatusDao
    abstract fun saveWithCashDao(): SaveWithCashDao

    /**
     * Used by the 4→5 auto migration. These entries tell Room that the inventory table's Quantity
     * and LowQuantityAlertThreshold columns were renamed. Room then carries their data over
     * instead of treating them as dropped and added.
     */
    @RenameColumn.Entries(
        RenameColumn(tableName = "inventory", fromColumnName = "Quantity", toColumnName = "quantity"),
        RenameColumn(tableName = "inventory", fromColumnName = "LowQuantityAlertThreshold",
            toColumnName = "low_quantity_alert_threshold")
    )
    class RenameColumns : AutoMigrationSpec

    companion object {
        @Volatile
        private var instance: MidavoDatabase? = null

        fun getDatabase(context: Context): MidavoDatabase {
            // Double-checked creation: the fast path skips the lock once an instance exists, and
            // inside the lock instance is rechecked, so only one racing caller builds it.
            return instance ?: synchronized(this) {
                // synchronized is inline, so this return leaves getDatabase directly with the
                // instance another caller already built.
                instance?.let { return it }
                // The application context is used so the singleton does not hold on to an Activity
                // or other short-lived context.
                val i = Room.databaseBuilder(context.applicationContext,
                        MidavoDatabase::class.java, "paylite_db")
                    .fallbackToDestructiveMigration()
                    .build()
                // The instance is published while still inside the lock. A caller waiting on the
                // lock then sees it at the recheck.
                instance = i
                i
            }
        }
    }
}
