/*
 * Implements the Room cache database that holds customer and user records in five tables at schema
 * version 1. createOpenHelper wraps a delegate that creates, drops, validates and opens the
 * schema, then hands it to the configured SQLite helper factory. createInvalidationTracker
 * registers the same five tables for change tracking. The two DAOs are created lazily and shared,
 * and clearAllTables empties every table in one transaction before compacting the file. The schema
 * is written three times here, in the CREATE statements, the validation maps and the hash strings,
 * and the three must agree or validation fails on open.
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

import com.midavo.mobile.aprivapay.customer.data.local.db.CustomerDao;
import com.midavo.mobile.aprivapay.customer.data.local.db.CustomerDao_Impl;
import com.midavo.mobile.aprivapay.users.data.local.db.UserDao;
import com.midavo.mobile.aprivapay.users.data.local.db.UserDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "cast"})
public final class MidavoCacheDatabase_Impl extends MidavoCacheDatabase {

  // volatile, so a DAO published inside the synchronized block below is seen fully built by
  // threads that read it without locking.
  private volatile CustomerDao customerDao;

  private volatile UserDao userDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback =
        new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
          @Override
          public void createAllTables(SupportSQLiteDatabase _db) {
            _db.execSQL("CREATE TABLE IF NOT EXISTS `customer` (`uid` TEXT NOT NULL, `account_id` INTEGER NOT NULL, `type` TEXT NOT NULL, `first_name` TEXT, `last_name` TEXT, `business_name` TEXT, `job_title` TEXT, PRIMARY KEY(`uid`))");
            // customer_details has at most one row per customer, because its primary key is the
            // customer_id that also references customer.uid. With foreign keys on, deleting or
            // re-keying a customer cascades to its details.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `customer_details` (`customer_id` TEXT NOT NULL, `email` TEXT, `mobile_phone` TEXT, `home_phone` TEXT, `street` TEXT, `city` TEXT, `state` TEXT, `postal_code` TEXT, `country` TEXT, `comments` TEXT, PRIMARY KEY(`customer_id`), FOREIGN KEY(`customer_id`) REFERENCES `customer`(`uid`) ON UPDATE CASCADE ON DELETE CASCADE )");
            // user.id is the key that user_account_details references, and every profile column is
            // NOT NULL, unlike the name columns of customer.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`account_id` INTEGER NOT NULL, `id` INTEGER NOT NULL, `user_name` TEXT NOT NULL, `first_name` TEXT NOT NULL, `last_name` TEXT NOT NULL, `email` TEXT NOT NULL, `is_master_user` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // One row per user, keyed and cascaded by user_id from user.id.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `user_account_details` (`user_id` INTEGER NOT NULL, `account_id` INTEGER NOT NULL, `mobile_phone` TEXT, `enabled_on` TEXT, `disabled_on` TEXT, `is_enabled` INTEGER NOT NULL, `is_verified` INTEGER NOT NULL, PRIMARY KEY(`user_id`), FOREIGN KEY(`user_id`) REFERENCES `user`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            // The composite key lets one user hold several alert methods but each method only
            // once. Cascades run two levels deep, so deleting a user removes its account details
            // and then their alert methods.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `user_low_qty_alert_method` (`user_id` INTEGER NOT NULL, `user_alert_method` TEXT NOT NULL, PRIMARY KEY(`user_id`, `user_alert_method`), FOREIGN KEY(`user_id`) REFERENCES `user_account_details`(`user_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            // room_master_table records the schema identity hash. The value written here must
            // equal the first hash string passed to RoomOpenHelper below, or the identity check
            // fails when the file is opened.
            _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5168d33903525bffcc2521d3f7d02d65')");
          }

          @Override
          public void dropAllTables(SupportSQLiteDatabase _db) {
            // Drops only the five data tables and leaves room_master_table in place, then tells
            // each registered callback that a destructive migration happened.
            _db.execSQL("DROP TABLE IF EXISTS `customer`");
            _db.execSQL("DROP TABLE IF EXISTS `customer_details`");
            _db.execSQL("DROP TABLE IF EXISTS `user`");
            _db.execSQL("DROP TABLE IF EXISTS `user_account_details`");
            _db.execSQL("DROP TABLE IF EXISTS `user_low_qty_alert_method`");
            if (mCallbacks != null) {
              for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onDestructiveMigration(_db);
              }
            }
          }

          // Forwards the creation of a new file to the registered callbacks; the tables themselves
          // are made in createAllTables.
          @Override
          public void onCreate(SupportSQLiteDatabase _db) {
            if (mCallbacks != null) {
              for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onCreate(_db);
              }
            }
          }

          @Override
          public void onOpen(SupportSQLiteDatabase _db) {
            mDatabase = _db;
            _db.execSQL("PRAGMA foreign_keys = ON");
            // Sets up change tracking for this connection before the user callbacks see the
            // database.
            internalInitInvalidationTracker(_db);
            if (mCallbacks != null) {
              for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onOpen(_db);
              }
            }
          }

          @Override
          public void onPostMigrate(SupportSQLiteDatabase _db) {
          }

          @Override
          public void onPreMigrate(SupportSQLiteDatabase _db) {
            // Removes any full-text-search sync triggers before a migration runs.
            DBUtil.dropFtsSyncTriggers(_db);
          }

          @Override
          public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
            // Each expected table maps column names to TableInfo.Column, whose leading arguments
            // are name, type, NOT NULL, primary key position and default. Each table is then
            // compared with TableInfo.read of the live table. The first mismatch returns a failure
            // that names the entity class and prints the expected and found descriptions. The
            // primary key position is 1 for a sole key column and 0 for every other column.
            final HashMap<String, TableInfo.Column> _columnsCustomer =
                new HashMap<String, TableInfo.Column>(7);
            _columnsCustomer.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, 1));
            _columnsCustomer.put("account_id",
                new TableInfo.Column("account_id", "INTEGER", true, 0, null, 1));
            _columnsCustomer.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
            _columnsCustomer.put("first_name",
                new TableInfo.Column("first_name", "TEXT", false, 0, null, 1));
            _columnsCustomer.put("last_name",
                new TableInfo.Column("last_name", "TEXT", false, 0, null, 1));
            _columnsCustomer.put("business_name",
                new TableInfo.Column("business_name", "TEXT", false, 0, null, 1));
            _columnsCustomer.put("job_title",
                new TableInfo.Column("job_title", "TEXT", false, 0, null, 1));
            final HashSet<TableInfo.ForeignKey> _foreignKeysCustomer =
                new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesCustomer = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoCustomer =
                new TableInfo("customer", _columnsCustomer, _foreignKeysCustomer, _indicesCustomer);
            final TableInfo _existingCustomer = TableInfo.read(_db, "customer");
            // TableInfo equality covers columns, foreign keys and indices, so a changed
            // nullability, key or cascade action in the file also fails here.
            if (!_infoCustomer.equals(_existingCustomer)) {
              return new RoomOpenHelper.ValidationResult(false,
                  "customer(com.midavo.mobile.aprivapay.customer.data.local.db.entities.DBCustomer).\n"
                      + " Expected:\n"
                      + _infoCustomer
                      + "\n"
                      + " Found:\n"
                      + _existingCustomer);
            }
            final HashMap<String, TableInfo.Column> _columnsCustomerDetails =
                new HashMap<String, TableInfo.Column>(10);
            _columnsCustomerDetails.put("customer_id",
                new TableInfo.Column("customer_id", "TEXT", true, 1, null, 1));
            _columnsCustomerDetails.put("email",
                new TableInfo.Column("email", "TEXT", false, 0, null, 1));
            _columnsCustomerDetails.put("mobile_phone",
                new TableInfo.Column("mobile_phone", "TEXT", false, 0, null, 1));
            _columnsCustomerDetails.put("home_phone",
                new TableInfo.Column("home_phone", "TEXT", false, 0, null, 1));
            _columnsCustomerDetails.put("street",
                new TableInfo.Column("street", "TEXT", false, 0, null, 1));
            _columnsCustomerDetails.put("city",
                new TableInfo.Column("city", "TEXT", false, 0, null, 1));
            _columnsCustomerDetails.put("state",
                new TableInfo.Column("state", "TEXT", false, 0, null, 1));
            _columnsCustomerDetails.put("postal_code",
                new TableInfo.Column("postal_code", "TEXT", false, 0, null, 1));
            _columnsCustomerDetails.put("country",
                new TableInfo.Column("country", "TEXT", false, 0, null, 1));
            _columnsCustomerDetails.put("comments",
                new TableInfo.Column("comments", "TEXT", false, 0, null, 1));
            final HashSet<TableInfo.ForeignKey> _foreignKeysCustomerDetails =
                new HashSet<TableInfo.ForeignKey>(1);
            // The arguments are the referenced table, the on-delete and on-update actions, then
            // the local and referenced columns, matching the FOREIGN KEY clause in
            // createAllTables.
            _foreignKeysCustomerDetails.add(
                new TableInfo.ForeignKey("customer", "CASCADE", "CASCADE",
                    Arrays.asList("customer_id"), Arrays.asList("uid")));
            final HashSet<TableInfo.Index> _indicesCustomerDetails = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoCustomerDetails =
                new TableInfo("customer_details", _columnsCustomerDetails,
                    _foreignKeysCustomerDetails, _indicesCustomerDetails);
            final TableInfo _existingCustomerDetails = TableInfo.read(_db, "customer_details");
            if (!_infoCustomerDetails.equals(_existingCustomerDetails)) {
              return new RoomOpenHelper.ValidationResult(false,
                  "customer_details(com.midavo.mobile.aprivapay.customer.data.local.db.entities.DBCustomerDetails).\n"
                      + " Expected:\n"
                      + _infoCustomerDetails
                      + "\n"
                      + " Found:\n"
                      + _existingCustomerDetails);
            }
            final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(7);
            _columnsUser.put("account_id",
                new TableInfo.Column("account_id", "INTEGER", true, 0, null, 1));
            _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            _columnsUser.put("user_name",
                new TableInfo.Column("user_name", "TEXT", true, 0, null, 1));
            _columnsUser.put("first_name",
                new TableInfo.Column("first_name", "TEXT", true, 0, null, 1));
            _columnsUser.put("last_name",
                new TableInfo.Column("last_name", "TEXT", true, 0, null, 1));
            _columnsUser.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, 1));
            _columnsUser.put("is_master_user",
                new TableInfo.Column("is_master_user", "INTEGER", true, 0, null, 1));
            final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
            final TableInfo _existingUser = TableInfo.read(_db, "user");
            if (!_infoUser.equals(_existingUser)) {
              return new RoomOpenHelper.ValidationResult(false,
                  "user(com.midavo.mobile.aprivapay.users.data.local.db.entities.DBUser).\n"
                      + " Expected:\n"
                      + _infoUser
                      + "\n"
                      + " Found:\n"
                      + _existingUser);
            }
            final HashMap<String, TableInfo.Column> _columnsUserAccountDetails =
                new HashMap<String, TableInfo.Column>(7);
            _columnsUserAccountDetails.put("user_id",
                new TableInfo.Column("user_id", "INTEGER", true, 1, null, 1));
            _columnsUserAccountDetails.put("account_id",
                new TableInfo.Column("account_id", "INTEGER", true, 0, null, 1));
            _columnsUserAccountDetails.put("mobile_phone",
                new TableInfo.Column("mobile_phone", "TEXT", false, 0, null, 1));
            _columnsUserAccountDetails.put("enabled_on",
                new TableInfo.Column("enabled_on", "TEXT", false, 0, null, 1));
            _columnsUserAccountDetails.put("disabled_on",
                new TableInfo.Column("disabled_on", "TEXT", false, 0, null, 1));
            _columnsUserAccountDetails.put("is_enabled",
                new TableInfo.Column("is_enabled", "INTEGER", true, 0, null, 1));
            _columnsUserAccountDetails.put("is_verified",
                new TableInfo.Column("is_verified", "INTEGER", true, 0, null, 1));
            final HashSet<TableInfo.ForeignKey> _foreignKeysUserAccountDetails =
                new HashSet<TableInfo.ForeignKey>(1);
            _foreignKeysUserAccountDetails.add(
                new TableInfo.ForeignKey("user", "CASCADE", "CASCADE",
                    Arrays.asList("user_id"), Arrays.asList("id")));
            final HashSet<TableInfo.Index> _indicesUserAccountDetails =
                new HashSet<TableInfo.Index>(0);
            final TableInfo _infoUserAccountDetails =
                new TableInfo("user_account_details", _columnsUserAccountDetails,
                    _foreignKeysUserAccountDetails, _indicesUserAccountDetails);
            final TableInfo _existingUserAccountDetails =
                TableInfo.read(_db, "user_account_details");
            if (!_infoUserAccountDetails.equals(_existingUserAccountDetails)) {
              return new RoomOpenHelper.ValidationResult(false,
                  "user_account_details(com.midavo.mobile.aprivapay.users.data.local.db.entities.DBUserAccountDetails).\n"
                      + " Expected:\n"
                      + _infoUserAccountDetails
                      + "\n"
                      + " Found:\n"
                      + _existingUserAccountDetails);
            }
            final HashMap<String, TableInfo.Column> _columnsUserLowQtyAlertMethod =
                new HashMap<String, TableInfo.Column>(2);
            // Positions 1 and 2 record the composite key order of PRIMARY KEY(user_id,
            // user_alert_method). Swapping them would fail validation against a file made by
            // createAllTables.
            _columnsUserLowQtyAlertMethod.put("user_id",
                new TableInfo.Column("user_id", "INTEGER", true, 1, null, 1));
            _columnsUserLowQtyAlertMethod.put("user_alert_method",
                new TableInfo.Column("user_alert_method", "TEXT", true, 2, null, 1));
            final HashSet<TableInfo.ForeignKey> _foreignKeysUserLowQtyAlertMethod =
                new HashSet<TableInfo.ForeignKey>(1);
            _foreignKeysUserLowQtyAlertMethod.add(
                new TableInfo.ForeignKey("user_account_details", "CASCADE", "CASCADE",
                    Arrays.asList("user_id"), Arrays.asList("user_id")));
            final HashSet<TableInfo.Index> _indicesUserLowQtyAlertMethod =
                new HashSet<TableInfo.Index>(0);
            final TableInfo _infoUserLowQtyAlertMethod =
                new TableInfo("user_low_qty_alert_method", _columnsUserLowQtyAlertMethod,
                    _foreignKeysUserLowQtyAlertMethod, _indicesUserLowQtyAlertMethod);
            final TableInfo _existingUserLowQtyAlertMethod =
                TableInfo.read(_db, "user_low_qty_alert_method");
            if (!_infoUserLowQtyAlertMethod.equals(_existingUserLowQtyAlertMethod)) {
              return new RoomOpenHelper.ValidationResult(false,
                  "user_low_qty_alert_method(com.midavo.mobile.aprivapay.users.data.local.db.entities.DBUserLowQuantityAlertMethod).\n"
                      + " Expected:\n"
                      + _infoUserLowQtyAlertMethod
                      + "\n"
                      + " Found:\n"
                      + _existingUserLowQtyAlertMethod);
            }
            // Reached only when all five tables match.
            return new RoomOpenHelper.ValidationResult(true, null);
          }
        }, "5168d33903525bffcc2521d3f7d02d65", "30f2b04dcd56d8274b18a8e6509e3768");
    // The helper takes the file name from the Room configuration and routes create, upgrade and
    // open events to the callback above; the factory picks the concrete SQLite implementation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig =
        SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: no full-text shadow tables or views depend on these tables, so only the
    // five listed names are tracked.
    HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "customer","customer_details","user","user_account_details","user_low_qty_alert_method");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the deletes and the VACUUM block on disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deferring foreign key enforcement until commit keeps the order of parent and child deletes
      // from tripping a constraint partway through the transaction.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `customer`");
      _db.execSQL("DELETE FROM `customer_details`");
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `user_account_details`");
      _db.execSQL("DELETE FROM `user_low_qty_alert_method`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, after the transaction ends whether it succeeded or not, to copy any
      // write-ahead log into the main file before compacting.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction on
      // this connection is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs, so Room can match
    // them against the converters supplied when the database is built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CustomerDao.class, CustomerDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // This database declares no automatic migrations, so this method and getAutoMigrations both
    // return empty collections.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return new ArrayList<Migration>();
  }

  @Override
  public CustomerDao customerDao() {
    // Double-checked locking: the unlocked read skips the lock once the DAO exists. The second
    // check inside the lock stops two threads that both saw null from creating two instances.
    if (customerDao != null) {
      return customerDao;
    } else {
      synchronized(this) {
        if(customerDao == null) {
          customerDao = new CustomerDao_Impl(this);
        }
        return customerDao;
      }
    }
  }

  @Override
  public UserDao userDao() {
    // Same lazy single-instance pattern as customerDao, guarded by the same lock on this database.
    if (userDao != null) {
      return userDao;
    } else {
      synchronized(this) {
        if(userDao == null) {
          userDao = new UserDao_Impl(this);
        }
        return userDao;
      }
    }
  }
}
