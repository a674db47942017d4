/*
 * Defines the app database's SQLite schema and the hooks Room needs to open it. It covers seven
 * tables, the SQL to create and drop them, and a column-by-column check of an existing file
 * against the expected layout. createOpenHelper wraps an inner delegate in a RoomOpenHelper. That
 * helper calls createAllTables on a fresh file or runs migrations on an older one, then checks the
 * schema, then calls onOpen. The invalidation tracker watches the same seven table names so that
 * observing queries re-run after writes. Each DAO accessor lazily builds one DAO bound to this
 * database and returns that same instance on every later call.
 */
package com.midavo.mobile.aprivapay.data.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.midavo.mobile.aprivapay.data.room.dao.CategoryDao;
import com.midavo.mobile.aprivapay.data.room.dao.CategoryDao_Impl;
import com.midavo.mobile.aprivapay.data.room.dao.EMVDeviceStatusDao;
import com.midavo.mobile.aprivapay.data.room.dao.EMVDeviceStatusDao_Impl;
import com.midavo.mobile.aprivapay.data.room.dao.InventoryDao;
import com.midavo.mobile.aprivapay.data.room.dao.InventoryDao_Impl;
import com.midavo.mobile.aprivapay.data.room.dao.TaxDao;
import com.midavo.mobile.aprivapay.data.room.dao.TaxDao_Impl;
import com.midavo.mobile.aprivapay.data.room.dao.UserSettingDao;
import com.midavo.mobile.aprivapay.data.room.dao.UserSettingDao_Impl;
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.SaveWithCashDao;
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.SaveWithCashDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generated Room database holding the app's settings, taxes, inventory, categories, device status
 * and save-with-cash tables at schema version 5.
 */
@SuppressWarnings({"unchecked", "cast"})
public final class MidavoDatabase_Impl extends MidavoDatabase {
  // Lazily set by categoryDao(). It is volatile so that the unlocked null check there sees a fully
  // built instance that another thread published.
  private volatile CategoryDao _categoryDao;

  // Cache for userSettingDao(), written once under the database lock.
  private volatile UserSettingDao _userSettingDao;

  // Cache for taxDao(), written once under the database lock.
  private volatile TaxDao _taxDao;

  // Cache for inventoryDao(), written once under the database lock.
  private volatile InventoryDao _inventoryDao;

  // Cache for emvDeviceStatusDao(), written once under the database lock.
  private volatile EMVDeviceStatusDao _emvDeviceStatusDao;

  // Cache for saveWithCashDao(), written once under the database lock.
  private volatile SaveWithCashDao _saveWithCashDao;

  // The base class calls this during initialisation. The helper it returns does not open the file
  // yet; the delegate methods below run on the first getWritableDatabase or getReadableDatabase.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // On open, RoomOpenHelper reads the hash stored in room_master_table and fails if it matches
    // neither the first (current) nor the second (legacy) hash passed below. Delegate(5) makes 5
    // the version that migrations must reach.
    final SupportSQLiteOpenHelper.Callback _openCallback =
        new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
          @Override
          public void createAllTables(SupportSQLiteDatabase _db) {
            // uid is a caller-supplied TEXT key, not a rowid alias, so inserting a duplicate uid
            // hits the primary-key constraint; the outcome then depends on the DAO's conflict
            // strategy.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`uid` TEXT NOT NULL, `paylite_account_id` TEXT NOT NULL, `name` TEXT NOT NULL, `color` TEXT NOT NULL, PRIMARY KEY(`uid`))");
            // categoryUUID may be null. With foreign keys on (see onOpen), changing a category uid
            // from "a" to "b" rewrites every item's categoryUUID from "a" to "b". Deleting
            // category "b" then sets those items' categoryUUID to NULL rather than deleting the
            // items. An item whose non-null categoryUUID names no category row is rejected.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `inventory` (`uid` TEXT NOT NULL, `paylite_account_id` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `price` TEXT NOT NULL, `is_taxable` INTEGER NOT NULL, `upc` TEXT, `image_check_sum` TEXT, `needs_image_upload` INTEGER NOT NULL, `excluded_uuids` TEXT, `unit_of_measure` TEXT, `categoryUUID` TEXT, `color` INTEGER, `quantity` INTEGER, `low_quantity_alert_threshold` INTEGER, PRIMARY KEY(`uid`), FOREIGN KEY(`categoryUUID`) REFERENCES `categories`(`uid`) ON UPDATE CASCADE ON DELETE SET NULL )");
            // AUTOINCREMENT keeps ids increasing and never reuses the id of a deleted row. uuid is
            // a separate NOT NULL text column with no unique constraint.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `tax` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `paylite_account_id` TEXT NOT NULL, `name` TEXT NOT NULL, `rate` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `apply_to_quick_items` INTEGER NOT NULL, `uuid` TEXT NOT NULL)");
            // Nothing makes (username, name) unique, so the table allows several rows for the same
            // setting name per user; value is the only nullable column.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `user_settings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `username` TEXT NOT NULL, `name` TEXT NOT NULL, `value` TEXT)");
            // ksn is the sole key and the other two columns are nullable, so a row can exist
            // holding only its ksn.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `emv_device_status` (`ksn` TEXT NOT NULL, `file_descriptor` TEXT, `last_success` TEXT, PRIMARY KEY(`ksn`))");
            // Keyed by user_id alone, so each user has at most one details row; the percentage
            // rate is stored as TEXT.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `save_with_cash_user_details` (`user_id` INTEGER NOT NULL, `save_with_cash_type` TEXT NOT NULL, `save_with_cash_percentage_rate` TEXT NOT NULL, `has_surcharge_agreement_been_accepted` INTEGER NOT NULL, `has_cash_discount_agreement_been_accepted` INTEGER NOT NULL, PRIMARY KEY(`user_id`))");
            // Uses the same user_id key as the details table but has no foreign key to it, so
            // either row may exist without the other.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `save_with_cash_settings` (`user_id` INTEGER NOT NULL, `is_cash_discount_enabled` INTEGER NOT NULL, `is_surcharge_enabled` INTEGER NOT NULL, PRIMARY KEY(`user_id`))");
            // room_master_table is Room's own bookkeeping table. It is left out of dropAllTables,
            // clearAllTables and the invalidation tracker.
            _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // INSERT OR REPLACE overwrites the single stored row, so the file always carries the
            // identity hash that RoomOpenHelper later compares against.
            _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1d5cefc022567602bf3dde5e6b1adfdd')");
          }

          @Override
          public void dropAllTables(SupportSQLiteDatabase _db) {
            // Runs when Room falls back to a destructive migration. All rows are lost and
            // createAllTables rebuilds the tables afterwards; room_master_table is not dropped
            // here.
            _db.execSQL("DROP TABLE IF EXISTS `categories`");
            _db.execSQL("DROP TABLE IF EXISTS `inventory`");
            _db.execSQL("DROP TABLE IF EXISTS `tax`");
            _db.execSQL("DROP TABLE IF EXISTS `user_settings`");
            _db.execSQL("DROP TABLE IF EXISTS `emv_device_status`");
            _db.execSQL("DROP TABLE IF EXISTS `save_with_cash_user_details`");
            _db.execSQL("DROP TABLE IF EXISTS `save_with_cash_settings`");
            // mCallbacks holds the builder's callbacks and may be null, hence the guard. They are
            // told after the drop so they can react to the lost data.
            if (mCallbacks != null) {
              for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onDestructiveMigration(_db);
              }
            }
          }

          @Override
          public void onCreate(SupportSQLiteDatabase _db) {
            // Runs only after createAllTables on a brand-new file, which gives builder callbacks a
            // chance to seed rows.
            if (mCallbacks != null) {
              for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onCreate(_db);
              }
            }
          }

          @Override
          public void onOpen(SupportSQLiteDatabase _db) {
            // mDatabase is assigned first so that base-class code reached during the steps below
            // works on this connection.
            mDatabase = _db;
            // The inventory rows point at their category; SQLite leaves foreign keys off by default.
            _db.execSQL("PRAGMA foreign_keys = ON");
            // Prepares the invalidation tracker on this connection before user callbacks run, so
            // writes they make reach observers.
            internalInitInvalidationTracker(_db);
            if (mCallbacks != null) {
              for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onOpen(_db);
              }
            }
          }

          @Override
          public void onPreMigrate(SupportSQLiteDatabase _db) {
            // Removes Room's FTS content-sync triggers before migration SQL runs. None of these
            // seven tables is an FTS table, so normally nothing matches.
            DBUtil.dropFtsSyncTriggers(_db);
          }

          // Nothing is rebuilt after migration, since no FTS triggers or views exist here.
          @Override
          public void onPostMigrate(SupportSQLiteDatabase _db) {
          }

          // Called after creation or migration. For each table it builds the expected TableInfo,
          // reads the actual one from the file and stops at the first mismatch. The failure
          // message names the table, its entity class and both layouts. A false result makes Room
          // refuse to open the database.
          @Override
          public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
            final HashMap<String, TableInfo.Column> _columnsCategories =
                new HashMap<String, TableInfo.Column>(4);
            // The Column arguments are name, declared type, not-null flag, position in the primary
            // key (1 for the key, 0 otherwise), default value and how it was declared. They must
            // agree exactly with createAllTables, so a schema change there needs the same change
            // here plus a version bump and migration.
            _columnsCategories.put("uid",
                new TableInfo.Column("uid", "TEXT", true, 1, null, 1));
            _columnsCategories.put("paylite_account_id",
                new TableInfo.Column("paylite_account_id", "TEXT", true, 0, null, 1));
            _columnsCategories.put("name",
                new TableInfo.Column("name", "TEXT", true, 0, null, 1));
            _columnsCategories.put("color",
                new TableInfo.Column("color", "TEXT", true, 0, null, 1));
            final HashSet<TableInfo.ForeignKey> _foreignKeysCategories =
                new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesCategories = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoCategories =
                new TableInfo("categories", _columnsCategories, _foreignKeysCategories, _indicesCategories);
            final TableInfo _existingCategories = TableInfo.read(_db, "categories");
            // TableInfo.equals compares columns, foreign keys and indices. The empty sets above
            // mean any extra foreign key or index found in the file also counts as a mismatch.
            if (!_infoCategories.equals(_existingCategories)) {
              return new RoomOpenHelper.ValidationResult(false,
                  "categories(com.midavo.mobile.aprivapay.data.room.DBCategory).\n"
                      + " Expected:\n"
                      + _infoCategories
                      + "\n"
                      + " Found:\n"
                      + _existingCategories);
            }
            // Capacity 15 matches the inventory column count. categoryUUID is the only column tied
            // to another table.
            final HashMap<String, TableInfo.Column> _columnsInventory =
                new HashMap<String, TableInfo.Column>(15);
            _columnsInventory.put("uid",
                new TableInfo.Column("uid", "TEXT", true, 1, null, 1));
            _columnsInventory.put("paylite_account_id",
                new TableInfo.Column("paylite_account_id", "TEXT", true, 0, null, 1));
            _columnsInventory.put("name",
                new TableInfo.Column("name", "TEXT", true, 0, null, 1));
            _columnsInventory.put("description",
                new TableInfo.Column("description", "TEXT", false, 0, null, 1));
            _columnsInventory.put("price",
                new TableInfo.Column("price", "TEXT", true, 0, null, 1));
            _columnsInventory.put("is_taxable",
                new TableInfo.Column("is_taxable", "INTEGER", true, 0, null, 1));
            _columnsInventory.put("upc",
                new TableInfo.Column("upc", "TEXT", false, 0, null, 1));
            _columnsInventory.put("image_check_sum",
                new TableInfo.Column("image_check_sum", "TEXT", false, 0, null, 1));
            _columnsInventory.put("needs_image_upload",
                new TableInfo.Column("needs_image_upload", "INTEGER", true, 0, null, 1));
            _columnsInventory.put("excluded_uuids",
                new TableInfo.Column("excluded_uuids", "TEXT", false, 0, null, 1));
            _columnsInventory.put("unit_of_measure",
                new TableInfo.Column("unit_of_measure", "TEXT", false, 0, null, 1));
            _columnsInventory.put("categoryUUID",
                new TableInfo.Column("categoryUUID", "TEXT", false, 0, null, 1));
            _columnsInventory.put("color",
                new TableInfo.Column("color", "INTEGER", false, 0, null, 1));
            _columnsInventory.put("quantity",
                new TableInfo.Column("quantity", "INTEGER", false, 0, null, 1));
            _columnsInventory.put("low_quantity_alert_threshold",
                new TableInfo.Column("low_quantity_alert_threshold", "INTEGER", false, 0, null, 1));
            final HashSet<TableInfo.ForeignKey> _foreignKeysInventory =
                new HashSet<TableInfo.ForeignKey>(1);
            // Argument order is referenced table, ON DELETE action, ON UPDATE action, local
            // columns, referenced columns, which mirrors the SET NULL / CASCADE clause in the
            // inventory DDL.
            _foreignKeysInventory.add(
                new TableInfo.ForeignKey("categories", "SET NULL", "CASCADE",
                    Arrays.asList("categoryUUID"), Arrays.asList("uid")));
            final HashSet<TableInfo.Index> _indicesInventory = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoInventory =
                new TableInfo("inventory", _columnsInventory, _foreignKeysInventory, _indicesInventory);
            final TableInfo _existingInventory = TableInfo.read(_db, "inventory");
            if (!_infoInventory.equals(_existingInventory)) {
              return new RoomOpenHelper.ValidationResult(false,
                  "inventory(com.midavo.mobile.aprivapay.data.room.DBInventoryItem).\n"
                      + " Expected:\n"
                      + _infoInventory
                      + "\n"
                      + " Found:\n"
                      + _existingInventory);
            }
            final HashMap<String, TableInfo.Column> _columnsTax =
                new HashMap<String, TableInfo.Column>(7);
            // Position 1 marks id as the key. AUTOINCREMENT is not part of what TableInfo.read
            // reports, so only the INTEGER type and key position are compared.
            _columnsTax.put("id",
                new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            _columnsTax.put("paylite_account_id",
                new TableInfo.Column("paylite_account_id", "TEXT", true, 0, null, 1));
            _columnsTax.put("name",
                new TableInfo.Column("name", "TEXT", true, 0, null, 1));
            _columnsTax.put("rate",
                new TableInfo.Column("rate", "TEXT", true, 0, null, 1));
            _columnsTax.put("enabled",
                new TableInfo.Column("enabled", "INTEGER", true, 0, null, 1));
            _columnsTax.put("apply_to_quick_items",
                new TableInfo.Column("apply_to_quick_items", "INTEGER", true, 0, null, 1));
            _columnsTax.put("uuid",
                new TableInfo.Column("uuid", "TEXT", true, 0, null, 1));
            final HashSet<TableInfo.ForeignKey> _foreignKeysTax =
                new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesTax = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoTax =
                new TableInfo("tax", _columnsTax, _foreignKeysTax, _indicesTax);
            final TableInfo _existingTax = TableInfo.read(_db, "tax");
            if (!_infoTax.equals(_existingTax)) {
              return new RoomOpenHelper.ValidationResult(false,
                  "tax(com.midavo.mobile.aprivapay.data.room.Tax).\n"
                      + " Expected:\n"
                      + _infoTax
                      + "\n"
                      + " Found:\n"
                      + _existingTax);
            }
            final HashMap<String, TableInfo.Column> _columnsUserSettings =
                new HashMap<String, TableInfo.Column>(4);
            _columnsUserSettings.put("id",
                new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            _columnsUserSettings.put("username",
                new TableInfo.Column("username", "TEXT", true, 0, null, 1));
            _columnsUserSettings.put("name",
                new TableInfo.Column("name", "TEXT", true, 0, null, 1));
            _columnsUserSettings.put("value",
                new TableInfo.Column("value", "TEXT", false, 0, null, 1));
            final HashSet<TableInfo.ForeignKey> _foreignKeysUserSettings =
                new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesUserSettings = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoUserSettings =
                new TableInfo("user_settings", _columnsUserSettings, _foreignKeysUserSettings, _indicesUserSettings);
            final TableInfo _existingUserSettings = TableInfo.read(_db, "user_settings");
            if (!_infoUserSettings.equals(_existingUserSettings)) {
              return new RoomOpenHelper.ValidationResult(false,
                  "user_settings(com.midavo.mobile.aprivapay.data.room.UserSetting).\n"
                      + " Expected:\n"
                      + _infoUserSettings
                      + "\n"
                      + " Found:\n"
                      + _existingUserSettings);
            }
            final HashMap<String, TableInfo.Column> _columnsEmvDeviceStatus =
                new HashMap<String, TableInfo.Column>(3);
            // ksn is TEXT with key position 1, which matches the PRIMARY KEY(`ksn`) clause.
            _columnsEmvDeviceStatus.put("ksn",
                new TableInfo.Column("ksn", "TEXT", true, 1, null, 1));
            _columnsEmvDeviceStatus.put("file_descriptor",
                new TableInfo.Column("file_descriptor", "TEXT", false, 0, null, 1));
            _columnsEmvDeviceStatus.put("last_success",
                new TableInfo.Column("last_success", "TEXT", false, 0, null, 1));
            final HashSet<TableInfo.ForeignKey> _foreignKeysEmvDeviceStatus =
                new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesEmvDeviceStatus = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoEmvDeviceStatus =
                new TableInfo("emv_device_status", _columnsEmvDeviceStatus, _foreignKeysEmvDeviceStatus, _indicesEmvDeviceStatus);
            final TableInfo _existingEmvDeviceStatus = TableInfo.read(_db, "emv_device_status");
            if (!_infoEmvDeviceStatus.equals(_existingEmvDeviceStatus)) {
              return new RoomOpenHelper.ValidationResult(false,
                  "emv_device_status(com.midavo.mobile.aprivapay.data.room.EMVDeviceStatus).\n"
                      + " Expected:\n"
                      + _infoEmvDeviceStatus
                      + "\n"
                      + " Found:\n"
                      + _existingEmvDeviceStatus);
            }
            final HashMap<String, TableInfo.Column> _columnsSaveWithCashUserDetails =
                new HashMap<String, TableInfo.Column>(5);
            // user_id is the key of both save-with-cash tables, each checked separately.
            _columnsSaveWithCashUserDetails.put("user_id",
                new TableInfo.Column("user_id", "INTEGER", true, 1, null, 1));
            _columnsSaveWithCashUserDetails.put("save_with_cash_type",
                new TableInfo.Column("save_with_cash_type", "TEXT", true, 0, null, 1));
            _columnsSaveWithCashUserDetails.put("save_with_cash_percentage_rate",
                new TableInfo.Column("save_with_cash_percentage_rate", "TEXT", true, 0, null, 1));
            _columnsSaveWithCashUserDetails.put("has_surcharge_agreement_been_accepted",
                new TableInfo.Column("has_surcharge_agreement_been_accepted", "INTEGER", true, 0, null, 1));
            _columnsSaveWithCashUserDetails.put("has_cash_discount_agreement_been_accepted",
                new TableInfo.Column("has_cash_discount_agreement_been_accepted", "INTEGER", true, 0, null, 1));
            final HashSet<TableInfo.ForeignKey> _foreignKeysSaveWithCashUserDetails =
                new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesSaveWithCashUserDetails = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoSaveWithCashUserDetails =
                new TableInfo("save_with_cash_user_details", _columnsSaveWithCashUserDetails, _foreignKeysSaveWithCashUserDetails, _indicesSaveWithCashUserDetails);
            final TableInfo _existingSaveWithCashUserDetails = TableInfo.read(_db, "save_with_cash_user_details");
            if (!_infoSaveWithCashUserDetails.equals(_existingSaveWithCashUserDetails)) {
              return new RoomOpenHelper.ValidationResult(false,
                  "save_with_cash_user_details(com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.entities.DBSaveWithCashUserDetails).\n"
                      + " Expected:\n"
                      + _infoSaveWithCashUserDetails
                      + "\n"
                      + " Found:\n"
                      + _existingSaveWithCashUserDetails);
            }
            final HashMap<String, TableInfo.Column> _columnsSaveWithCashSettings =
                new HashMap<String, TableInfo.Column>(3);
            _columnsSaveWithCashSettings.put("user_id",
                new TableInfo.Column("user_id", "INTEGER", true, 1, null, 1));
            _columnsSaveWithCashSettings.put("is_cash_discount_enabled",
                new TableInfo.Column("is_cash_discount_enabled", "INTEGER", true, 0, null, 1));
            _columnsSaveWithCashSettings.put("is_surcharge_enabled",
                new TableInfo.Column("is_surcharge_enabled", "INTEGER", true, 0, null, 1));
            final HashSet<TableInfo.ForeignKey> _foreignKeysSaveWithCashSettings =
                new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesSaveWithCashSettings = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoSaveWithCashSettings =
                new TableInfo("save_with_cash_settings", _columnsSaveWithCashSettings, _foreignKeysSaveWithCashSettings, _indicesSaveWithCashSettings);
            final TableInfo _existingSaveWithCashSettings = TableInfo.read(_db, "save_with_cash_settings");
            if (!_infoSaveWithCashSettings.equals(_existingSaveWithCashSettings)) {
              return new RoomOpenHelper.ValidationResult(false,
                  "save_with_cash_settings(com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.entities.DBSaveWithCashSettings).\n"
                      + " Expected:\n"
                      + _infoSaveWithCashSettings
                      + "\n"
                      + " Found:\n"
                      + _existingSaveWithCashSettings);
            }
            // Reached only when all seven tables match their expected layout.
            return new RoomOpenHelper.ValidationResult(true, null);
          }
        }, "1d5cefc022567602bf3dde5e6b1adfdd", "7d2c5740e0ded35eab1093cf819357c3");
    // The configuration name picks the file; Room passes a null name for an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig =
        SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    // The factory comes from the builder configuration, so a replacement SQLite implementation
    // supplied there is used here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty. Only the seven listed
    // names notify observers, so any new table has to be added here too.
    HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "categories","inventory","tax","user_settings","emv_device_status","save_with_cash_user_details","save_with_cash_settings");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed on the
    // builder.
    super.assertNotMainThread();
    // Empties every table but keeps the schema and room_master_table, so the next open has nothing
    // to recreate.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Defers foreign key checks to commit, so the delete order cannot break a constraint midway.
      // Deleting categories first sets items' categoryUUID to NULL through the ON DELETE action,
      // and the inventory rows are then removed anyway.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `categories`");
      _db.execSQL("DELETE FROM `inventory`");
      _db.execSQL("DELETE FROM `tax`");
      _db.execSQL("DELETE FROM `user_settings`");
      _db.execSQL("DELETE FROM `emv_device_status`");
      _db.execSQL("DELETE FROM `save_with_cash_user_details`");
      _db.execSQL("DELETE FROM `save_with_cash_settings`");
      super.setTransactionSuccessful();
    } finally {
      // These steps run even if a DELETE throws. The checkpoint cursor is closed at once because
      // only its side effect of moving WAL content into the main file is wanted.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so the file is only compacted when the caller
      // has no outer transaction open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Room checks at build time that every converter class listed for a DAO was supplied to the
    // builder. Each list comes from a static method on that DAO's implementation class.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CategoryDao.class, CategoryDao_Impl.emptyList());
    _typeConvertersMap.put(UserSettingDao.class, UserSettingDao_Impl.emptyList());
    _typeConvertersMap.put(TaxDao.class, TaxDao_Impl.emptyList());
    _typeConvertersMap.put(InventoryDao.class, InventoryDao_Impl.getEmptyList());
    _typeConvertersMap.put(EMVDeviceStatusDao.class, EMVDeviceStatusDao_Impl.emptyList());
    _typeConvertersMap.put(SaveWithCashDao.class, SaveWithCashDao_Impl.getConverterList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // The set is empty, so neither auto-migration below relies on a spec class.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Only the 1→2 and 4→5 steps are automatic. Upgrading across 2→3 or 3→4 needs migrations given
    // to the builder or an enabled destructive fallback, or opening fails.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    _autoMigrations.add(new MidavoDatabase_AutoMigration_1_2_Impl());
    _autoMigrations.add(new MidavoDatabase_AutoMigration_4_5_Impl());
    return _autoMigrations;
  }

  @Override
  public CategoryDao categoryDao() {
    // Double-checked locking: the fast path reads the volatile field without a lock. Only early
    // callers synchronize on the database, and the second null check stops two threads from both
    // creating a DAO.
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new CategoryDao_Impl(this);
        }
        return _categoryDao;
      }
    }
  }

  @Override
  public UserSettingDao userSettingDao() {
    // Same pattern as categoryDao(), with all DAO getters sharing the database object as their
    // lock.
    if (_userSettingDao != null) {
      return _userSettingDao;
    } else {
      synchronized(this) {
        if(_userSettingDao == null) {
          _userSettingDao = new UserSettingDao_Impl(this);
        }
        return _userSettingDao;
      }
    }
  }

  @Override
  public TaxDao taxDao() {
    // Once set, later calls return here without taking the lock.
    if (_taxDao != null) {
      return _taxDao;
    } else {
      synchronized(this) {
        if(_taxDao == null) {
          _taxDao = new TaxDao_Impl(this);
        }
        return _taxDao;
      }
    }
  }

  @Override
  public InventoryDao inventoryDao() {
    // The inner check makes sure a thread that waited on the lock reuses the DAO built by the
    // thread ahead of it.
    if (_inventoryDao != null) {
      return _inventoryDao;
    } else {
      synchronized(this) {
        if(_inventoryDao == null) {
          _inventoryDao = new InventoryDao_Impl(this);
        }
        return _inventoryDao;
      }
    }
  }

  @Override
  public EMVDeviceStatusDao emvDeviceStatusDao() {
    // The DAO receives this database, so it runs its queries through the same open helper and
    // invalidation tracker.
    if (_emvDeviceStatusDao != null) {
      return _emvDeviceStatusDao;
    } else {
      synchronized(this) {
        if(_emvDeviceStatusDao == null) {
          _emvDeviceStatusDao = new EMVDeviceStatusDao_Impl(this);
        }
        return _emvDeviceStatusDao;
      }
    }
  }

  @Override
  public SaveWithCashDao saveWithCashDao() {
    // After the first call, every caller gets this same instance for the lifetime of the database
    // object.
    if (_saveWithCashDao != null) {
      return _saveWithCashDao;
    } else {
      synchronized(this) {
        if(_saveWithCashDao == null) {
          _saveWithCashDao = new SaveWithCashDao_Impl(this);
        }
        return _saveWithCashDao;
      }
    }
  }
}
