/*
 * Migrates the inventory table from version 1 to 2 by adding two nullable integer columns,
 * Quantity and LowQuantityAlertThreshold. Existing rows get NULL in both.
 */
package com.midavo.mobile.aprivapay.data.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class MidavoDatabase_AutoMigration_1_2_Impl extends Migration {
  public MidavoDatabase_AutoMigration_1_2_Impl() {
    super(1, 2);
  }

  @Override
  public void migrate(SupportSQLiteDatabase database) {
    database.execSQL("ALTER TABLE `inventory` ADD COLUMN `Quantity` INTEGER DEFAULT NULL");
    database.execSQL("ALTER TABLE `inventory` ADD COLUMN `LowQuantityAlertThreshold` INTEGER DEFAULT NULL");
  }
}
