/*
 * Checks two database upgrades. The first runs the generated 1-to-2 auto-migration on a hand-built
 * version-1 table. The second opens a hand-built version-4 file through Room and lets Room upgrade
 * it. Each test first writes real rows with raw SQL, then checks those rows after the upgrade, so
 * any migration that drops or misplaces data fails.
 */
package com.midavo.mobile.aprivapay.data.room;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Upgrades of an installed app's database: 1 to 2 adds the stock columns, 4 to 5 renames them keeping the rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MidavoDatabaseMigrationTest {

    /**
     * The inventory table exactly as version 1 created it. The version-4 setup adds the stock
     * columns to this same text.
     */
    private static final String V1_INVENTORY = "CREATE TABLE `inventory` (`uid` TEXT NOT NULL, `paylite_account_id` TEXT NOT NULL,"
            + " `name` TEXT NOT NULL, `description` TEXT, `price` TEXT NOT NULL, `is_taxable` INTEGER NOT NULL, `upc` TEXT,"
            + " `image_check_sum` TEXT, `needs_image_upload` INTEGER NOT NULL, `excluded_uuids` TEXT, `unit_of_measure` TEXT,"
            + " `categoryUUID` TEXT, `color` INTEGER, PRIMARY KEY(`uid`))";

    @Test
    public void version1To2AddsEmptyStockColumns() {
        Context context = RuntimeEnvironment.getApplication();
        // A null name makes the helper open an in-memory database. The version-1 callback creates
        // the table and one row when the database is first opened.
        SupportSQLiteOpenHelper helper = new FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(context).name(null).callback(new SupportSQLiteOpenHelper.Callback(1) {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        db.execSQL(V1_INVENTORY);
                        db.execSQL("INSERT INTO inventory (uid, paylite_account_id, name, price, is_taxable, needs_image_upload)"
                                + " VALUES ('i-1', 'acct', 'Tea', '2.00', 1, 0)");
                    }

                    // Left empty because the helper is only ever opened at version 1.
                    @Override
                    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                }).build());
        SupportSQLiteDatabase db = helper.getWritableDatabase();
        // Applies the generated migration directly to the open database, without Room's version
        // handling.
        new MidavoDatabase_AutoMigration_1_2_Impl().migrate(db);
        try (Cursor row = db.query("SELECT name, Quantity, LowQuantityAlertThreshold FROM inventory")) {
            row.moveToFirst();
            assertEquals("Tea", row.getString(0));
            // The row that existed before the upgrade gets null in both new columns.
            assertEquals(true, row.isNull(1) && row.isNull(2));
        }
        helper.close();
    }

    @Test
    public void version4DatabaseOpensAt5WithItsStock() {
        Context context = RuntimeEnvironment.getApplication();
        // A named file is used because Room must find an existing database on disk at version 4 to
        // run an upgrade.
        String name = "upgrade-from-4.db";
        // Removes a file left over from an earlier run, so the version-4 schema is always built
        // fresh.
        context.deleteDatabase(name);
        SQLiteDatabase v4 = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
        v4.execSQL("CREATE TABLE `categories` (`uid` TEXT NOT NULL, `paylite_account_id` TEXT NOT NULL, `name` TEXT NOT NULL, `color` TEXT NOT NULL, PRIMARY KEY(`uid`))");
        // The version-1 inventory table, with the two stock columns inserted right after the color
        // column.
        v4.execSQL(V1_INVENTORY.replace("`color` INTEGER,", "`color` INTEGER, `Quantity` INTEGER DEFAULT NULL, `LowQuantityAlertThreshold` INTEGER DEFAULT NULL,"));
        v4.execSQL("CREATE TABLE `tax` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `paylite_account_id` TEXT NOT NULL, `name` TEXT NOT NULL, `rate` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `apply_to_quick_items` INTEGER NOT NULL, `uuid` TEXT NOT NULL)");
        v4.execSQL("CREATE TABLE `user_settings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `username` TEXT NOT NULL, `name` TEXT NOT NULL, `value` TEXT)");
        v4.execSQL("CREATE TABLE `emv_device_status` (`ksn` TEXT NOT NULL, `file_descriptor` TEXT, `last_success` TEXT, PRIMARY KEY(`ksn`))");
        v4.execSQL("CREATE TABLE `save_with_cash_user_details` (`user_id` INTEGER NOT NULL, `save_with_cash_type` TEXT NOT NULL, `save_with_cash_percentage_rate` TEXT NOT NULL, `has_surcharge_agreement_been_accepted` INTEGER NOT NULL, `has_cash_discount_agreement_been_accepted` INTEGER NOT NULL, PRIMARY KEY(`user_id`))");
        v4.execSQL("CREATE TABLE `save_with_cash_settings` (`user_id` INTEGER NOT NULL, `is_cash_discount_enabled` INTEGER NOT NULL, `is_surcharge_enabled` INTEGER NOT NULL, PRIMARY KEY(`user_id`))");
        v4.execSQL("INSERT INTO categories VALUES ('c-1', 'acct', 'Drinks', '#FF0000')");
        v4.execSQL("INSERT INTO inventory (uid, paylite_account_id, name, price, is_taxable, needs_image_upload, categoryUUID, Quantity, LowQuantityAlertThreshold)"
                + " VALUES ('i-1', 'acct', 'Tea', '2.00', 1, 0, 'c-1', 7, 3)");
        v4.execSQL("INSERT INTO tax (paylite_account_id, name, rate, enabled, apply_to_quick_items, uuid) VALUES ('acct', 'State', '0.06', 1, 0, 't-1')");
        // Marks the file as version 4, so Room treats it as an older install when it opens it.
        v4.setVersion(4);
        v4.close();

        // Room opens the file lazily, so the upgrade to version 5 runs at the first query below. A
        // schema that does not match the entities fails there.
        MidavoDatabase db = Room.databaseBuilder(context, MidavoDatabase.class, name).allowMainThreadQueries().build();
        try {
            List<DBInventoryItem> items = db.inventoryDao().getItemsForAccount("acct");
            assertEquals(1, items.size());
            // The stock values 7 and 3 written at version 4 come back through the entity's
            // quantity and threshold fields.
            assertEquals(Integer.valueOf(7), items.get(0).getQuantity());
            assertEquals(Integer.valueOf(3), items.get(0).getLowQtyThreshold());
            assertEquals("c-1", items.get(0).getCategoryUUID());
            assertEquals("State", db.taxDao().getTaxesForAccount("acct").get(0).getName());
            // The file now reports version 5, confirming that the upgrade ran and was recorded.
            assertEquals(5, db.getOpenHelper().getReadableDatabase().getVersion());
        } finally {
            db.close();
        }
    }
}
