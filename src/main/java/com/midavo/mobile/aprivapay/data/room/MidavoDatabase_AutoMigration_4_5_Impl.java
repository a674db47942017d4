/*
 * Migrates MidavoDatabase from version 4 to 5 by rebuilding the inventory table. A new table is
 * created, rows are copied into it with Quantity and LowQuantityAlertThreshold mapped to quantity
 * and low_quantity_alert_threshold, the old table is dropped and the new one takes its name. The
 * foreign keys are then checked and the column-rename spec's hook runs.
 */
package com.midavo.mobile.aprivapay.data.room;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class MidavoDatabase_AutoMigration_4_5_Impl extends Migration {
  private final AutoMigrationSpec renameColumnsSpec = new MidavoDatabase.RenameColumns();

  public MidavoDatabase_AutoMigration_4_5_Impl() {
    super(4, 5);
  }

  @Override
  public void migrate(SupportSQLiteDatabase database) {
    database.execSQL("CREATE TABLE IF NOT EXISTS `_new_inventory` (`uid` TEXT NOT NULL, `paylite_account_id` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `price` TEXT NOT NULL, `is_taxable` INTEGER NOT NULL, `upc` TEXT, `image_check_sum` TEXT, `needs_image_upload` INTEGER NOT NULL, `excluded_uuids` TEXT, `unit_of_measure` TEXT, `categoryUUID` TEXT, `color` INTEGER, `quantity` INTEGER, `low_quantity_alert_threshold` INTEGER, PRIMARY KEY(`uid`), FOREIGN KEY(`categoryUUID`) REFERENCES `categories`(`uid`) ON UPDATE CASCADE ON DELETE SET NULL )");
    // The copy must come before the drop. The two column lists pair by position, so the 14th
    // source column, Quantity, lands in quantity.
    database.execSQL("INSERT INTO `_new_inventory` (`uid`,`paylite_account_id`,`name`,`description`,`price`,`is_taxable`,`upc`,`image_check_sum`,`needs_image_upload`,`excluded_uuids`,`unit_of_measure`,`categoryUUID`,`color`,`quantity`,`low_quantity_alert_threshold`) SELECT `uid`,`paylite_account_id`,`name`,`description`,`price`,`is_taxable`,`upc`,`image_check_sum`,`needs_image_upload`,`excluded_uuids`,`unit_of_measure`,`categoryUUID`,`color`,`Quantity`,`LowQuantityAlertThreshold` FROM `inventory`");
    database.execSQL("DROP TABLE `inventory`");
    // Renaming only after the drop avoids a clash with the old table's name.
    database.execSQL("ALTER TABLE `_new_inventory` RENAME TO `inventory`");
    // Verifies that the copied categoryUUID values satisfy the new foreign key to categories.
    DBUtil.foreignKeyCheck(database, "inventory");
    // Runs the RenameColumns spec's post-migration hook last, on the finished table.
    renameColumnsSpec.onPostMigrate(database);
  }
}
