/*
 * Stores and reads users, their per-account details and their low-quantity alert methods in three
 * SQLite tables through Room. The constructor builds, for each table, one insert adapter per
 * conflict policy (replace or ignore) and one update adapter, plus a shared delete statement. The
 * write methods each run one of these inside a coroutine-executed transaction. The two observe
 * methods return Flows that rerun their query when any of the three tables changes: they read user
 * rows first, then batch-load the matching details and alert methods by user id through
 * loadAccountDetails and loadLowQtyAlertMethods.
 */
package com.midavo.mobile.aprivapay.users.data.local.db;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.midavo.mobile.aprivapay.common.data.serializers.DateSerializer;
import com.midavo.mobile.aprivapay.common.data.serializers.EmailSerializer;
import com.midavo.mobile.aprivapay.common.data.serializers.PhoneNumberSerializer;
import com.midavo.mobile.aprivapay.common.domain.models.Email;
import com.midavo.mobile.aprivapay.common.domain.models.users.UserAlertMethodType;
import com.midavo.mobile.aprivapay.users.data.local.db.entities.DBAccountUser;
import com.midavo.mobile.aprivapay.users.data.local.db.entities.DBUser;
import com.midavo.mobile.aprivapay.users.data.local.db.entities.DBUserAccountDetails;
import com.midavo.mobile.aprivapay.users.data.local.db.entities.DBUserLowQuantityAlertMethod;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * All database work here goes through the RoomDatabase passed to the constructor, and the adapters
 * and statements built there are reused for the lifetime of the object.
 */
public final class UserDao_Impl extends UserDao {
  /**
   * Shared by every adapter, statement and transaction below. Each beginTransaction on it is
   * paired with endTransaction in a finally block, so an exception rolls back instead of leaving a
   * transaction open.
   */
  private final RoomDatabase __db;

  /**
   * Insert for users that uses INSERT OR REPLACE, so a row with a conflicting key is removed and
   * the new one written. The adapter pairs below differ only in this clause: the ones with the _1
   * suffix use INSERT OR IGNORE.
   */
  private final EntityInsertionAdapter<DBUser> __insertionAdapterOfDBUser;

  /**
   * Keeps an existing row and drops the new values on a key conflict. insertUser and insertUsers
   * go through this adapter.
   */
  private final EntityInsertionAdapter<DBUser> __insertionAdapterOfDBUser_1;

  /**
   * Replace policy for account details, used by replaceAccountDetail and replaceAccountDetails.
   */
  private final EntityInsertionAdapter<DBUserAccountDetails> __insertionAdapterOfDBUserAccountDetails;

  /**
   * Ignore policy for account details, used by insertAccountDetail and insertAccountDetails.
   */
  private final EntityInsertionAdapter<DBUserAccountDetails> __insertionAdapterOfDBUserAccountDetails_1;

  /**
   * Replace policy for alert-method rows.
   */
  private final EntityInsertionAdapter<DBUserLowQuantityAlertMethod> __insertionAdapterOfDBUserLowQuantityAlertMethod;

  /**
   * Ignore policy for alert-method rows, used by insertLowQtyAlertMethod and
   * insertLowQtyAlertMethods.
   */
  private final EntityInsertionAdapter<DBUserLowQuantityAlertMethod> __insertionAdapterOfDBUserLowQuantityAlertMethod_1;

  /**
   * Updates a user row found by its id, for updateUser and updateUsers.
   */
  private final EntityDeletionOrUpdateAdapter<DBUser> __updateAdapterOfDBUser;

  /**
   * Updates an account-details row found by user_id.
   */
  private final EntityDeletionOrUpdateAdapter<DBUserAccountDetails> __updateAdapterOfDBUserAccountDetails;

  /**
   * Updates an alert-method row found by user_id and method text together.
   */
  private final EntityDeletionOrUpdateAdapter<DBUserLowQuantityAlertMethod> __updateAdapterOfDBUserLowQuantityAlertMethod;

  /**
   * One compiled DELETE reused across calls. Each use must be bracketed by acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteUserById;

  /**
   * Each bind method fills the ? slots in the same column order as its query text, so adding or
   * reordering a column means editing both in step.
   */
  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBUser = new EntityInsertionAdapter<DBUser>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `user` (`account_id`,`id`,`user_name`,`first_name`,`last_name`,`email`,`is_master_user`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DBUser value) {
        stmt.bindLong(1, (long)value.getAccountId());
        stmt.bindLong(2, (long)value.getId());
        // The name columns are bound with bindString and have no null branch, so these getters are
        // expected to return non-null values.
        stmt.bindString(3, value.getUserName());
        stmt.bindString(4, value.getFirstName());
        stmt.bindString(5, value.getLastName());
        // Email is stored as the text produced by EmailSerializer, and a null result is written as
        // SQL NULL. The observe methods throw when fromString gives null on reading it back, so a
        // user saved this way cannot be read.
        String email = EmailSerializer.INSTANCE.toText(value.getEmail());
        if (email == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, email);
        }

        // Booleans are stored as the integers 1 or 0. The readers treat any non-zero value as
        // true.
        stmt.bindLong(7, value.isMasterUser() ? 1L : 0L);
      }
    };
    this.__insertionAdapterOfDBUser_1 = new EntityInsertionAdapter<DBUser>(__db) {
      @Override
      protected String createQuery() {
        // Binds exactly as the adapter above. Only the conflict clause differs.
        return "INSERT OR IGNORE INTO `user` (`account_id`,`id`,`user_name`,`first_name`,`last_name`,`email`,`is_master_user`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DBUser value) {
        stmt.bindLong(1, (long)value.getAccountId());
        stmt.bindLong(2, (long)value.getId());
        stmt.bindString(3, value.getUserName());
        stmt.bindString(4, value.getFirstName());
        stmt.bindString(5, value.getLastName());
        String email = EmailSerializer.INSTANCE.toText(value.getEmail());
        if (email == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, email);
        }

        stmt.bindLong(7, value.isMasterUser() ? 1L : 0L);
      }
    };
    this.__insertionAdapterOfDBUserAccountDetails = new EntityInsertionAdapter<DBUserAccountDetails>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `user_account_details` (`user_id`,`account_id`,`mobile_phone`,`enabled_on`,`disabled_on`,`is_enabled`,`is_verified`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DBUserAccountDetails value) {
        stmt.bindLong(1, (long)value.getUserId());
        stmt.bindLong(2, (long)value.getAccountId());
        // The phone number is stored as serializer text, or as NULL when the serializer returns
        // null.
        String mobilePhone = PhoneNumberSerializer.INSTANCE.toText(value.getMobilePhone());
        if (mobilePhone == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, mobilePhone);
        }

        // Dates are stored as text from DateSerializer. enabledOn and disabledOn each become NULL
        // when the serializer returns null.
        String enabledOn = DateSerializer.INSTANCE.toText(value.getEnabledOn());
        if (enabledOn == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, enabledOn);
        }

        String disabledOn = DateSerializer.INSTANCE.toText(value.getDisabledOn());
        if (disabledOn == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, disabledOn);
        }

        stmt.bindLong(6, value.isEnabled() ? 1L : 0L);
        stmt.bindLong(7, value.isVerified() ? 1L : 0L);
      }
    };
    this.__insertionAdapterOfDBUserAccountDetails_1 = new EntityInsertionAdapter<DBUserAccountDetails>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `user_account_details` (`user_id`,`account_id`,`mobile_phone`,`enabled_on`,`disabled_on`,`is_enabled`,`is_verified`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DBUserAccountDetails value) {
        stmt.bindLong(1, (long)value.getUserId());
        stmt.bindLong(2, (long)value.getAccountId());
        String mobilePhone = PhoneNumberSerializer.INSTANCE.toText(value.getMobilePhone());
        if (mobilePhone == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, mobilePhone);
        }

        String enabledOn = DateSerializer.INSTANCE.toText(value.getEnabledOn());
        if (enabledOn == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, enabledOn);
        }

        String disabledOn = DateSerializer.INSTANCE.toText(value.getDisabledOn());
        if (disabledOn == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, disabledOn);
        }

        stmt.bindLong(6, value.isEnabled() ? 1L : 0L);
        stmt.bindLong(7, value.isVerified() ? 1L : 0L);
      }
    };
    this.__insertionAdapterOfDBUserLowQuantityAlertMethod = new EntityInsertionAdapter<DBUserLowQuantityAlertMethod>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `user_low_qty_alert_method` (`user_id`,`user_alert_method`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DBUserLowQuantityAlertMethod value) {
        stmt.bindLong(1, (long)value.getUserId());
        // Alert methods are stored by name. A null method makes the enum switch in
        // alertMethodToString throw NullPointerException.
        String _tmp = UserDao_Impl.this.alertMethodToString(value.getAlertMethod());
        stmt.bindString(2, _tmp);
      }
    };
    this.__insertionAdapterOfDBUserLowQuantityAlertMethod_1 = new EntityInsertionAdapter<DBUserLowQuantityAlertMethod>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `user_low_qty_alert_method` (`user_id`,`user_alert_method`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DBUserLowQuantityAlertMethod value) {
        stmt.bindLong(1, (long)value.getUserId());
        String _tmp = UserDao_Impl.this.alertMethodToString(value.getAlertMethod());
        stmt.bindString(2, _tmp);
      }
    };
    this.__updateAdapterOfDBUser = new EntityDeletionOrUpdateAdapter<DBUser>(__db) {
      @Override
      protected String createQuery() {
        // The id is both set and used as the WHERE key. It is bound from the same getter at slots
        // 2 and 8, so the update only matches the row that already has this id.
        return "UPDATE OR ABORT `user` SET `account_id` = ?,`id` = ?,`user_name` = ?,`first_name` = ?,`last_name` = ?,`email` = ?,`is_master_user` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DBUser value) {
        stmt.bindLong(1, (long)value.getAccountId());
        stmt.bindLong(2, (long)value.getId());
        stmt.bindString(3, value.getUserName());
        stmt.bindString(4, value.getFirstName());
        stmt.bindString(5, value.getLastName());
        String email = EmailSerializer.INSTANCE.toText(value.getEmail());
        if (email == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, email);
        }

        stmt.bindLong(7, value.isMasterUser() ? 1L : 0L);
        // Slot 8 fills the WHERE id = ? clause.
        stmt.bindLong(8, (long)value.getId());
      }
    };
    this.__updateAdapterOfDBUserAccountDetails = new EntityDeletionOrUpdateAdapter<DBUserAccountDetails>(__db) {
      @Override
      protected String createQuery() {
        // The WHERE clause uses user_id alone, so this update treats user_id as the single key of
        // a details row.
        return "UPDATE OR ABORT `user_account_details` SET `user_id` = ?,`account_id` = ?,`mobile_phone` = ?,`enabled_on` = ?,`disabled_on` = ?,`is_enabled` = ?,`is_verified` = ? WHERE `user_id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DBUserAccountDetails value) {
        stmt.bindLong(1, (long)value.getUserId());
        stmt.bindLong(2, (long)value.getAccountId());
        String mobilePhone = PhoneNumberSerializer.INSTANCE.toText(value.getMobilePhone());
        if (mobilePhone == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, mobilePhone);
        }

        String enabledOn = DateSerializer.INSTANCE.toText(value.getEnabledOn());
        if (enabledOn == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, enabledOn);
        }

        String disabledOn = DateSerializer.INSTANCE.toText(value.getDisabledOn());
        if (disabledOn == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, disabledOn);
        }

        stmt.bindLong(6, value.isEnabled() ? 1L : 0L);
        stmt.bindLong(7, value.isVerified() ? 1L : 0L);
        // Slot 8 fills WHERE user_id = ?.
        stmt.bindLong(8, (long)value.getUserId());
      }
    };
    this.__updateAdapterOfDBUserLowQuantityAlertMethod = new EntityDeletionOrUpdateAdapter<DBUserLowQuantityAlertMethod>(__db) {
      @Override
      protected String createQuery() {
        // The WHERE clause uses both columns, so a row is found by its complete value and the SET
        // writes the same two values back.
        return "UPDATE OR ABORT `user_low_qty_alert_method` SET `user_id` = ?,`user_alert_method` = ? WHERE `user_id` = ? AND `user_alert_method` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DBUserLowQuantityAlertMethod value) {
        stmt.bindLong(1, (long)value.getUserId());
        String _tmp = UserDao_Impl.this.alertMethodToString(value.getAlertMethod());
        stmt.bindString(2, _tmp);
        stmt.bindLong(3, (long)value.getUserId());
        // Recomputes the text for slot 4, which is the WHERE copy of the method.
        _tmp = UserDao_Impl.this.alertMethodToString(value.getAlertMethod());
        stmt.bindString(4, _tmp);
      }
    };
    this.__preparedStmtOfDeleteUserById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on the user table's id column. Used by deleteUserById.
        return "DELETE FROM user WHERE id = ?";
      }
    };
  }

  // Accessors for the callables that live in their own class files
  static RoomDatabase accessDb(UserDao_Impl impl) {
    return impl.__db;
  }

  /**
   * Exposes the private replace-policy user adapter to code outside this class.
   */
  static EntityInsertionAdapter<DBUser> accessInsertionAdapterOfDBUser(UserDao_Impl impl) {
    return impl.__insertionAdapterOfDBUser;
  }

  static EntityInsertionAdapter<DBUserLowQuantityAlertMethod> accessInsertionAdapterOfDBUserLowQuantityAlertMethod(UserDao_Impl impl) {
    return impl.__insertionAdapterOfDBUserLowQuantityAlertMethod;
  }

  /**
   * Maps each enum constant to the exact text stored in user_alert_method. alertMethodFromString
   * must remain its inverse, or stored rows can no longer be read. A constant with no case here
   * throws IllegalArgumentException.
   */
  private final String alertMethodToString(UserAlertMethodType _value) {
    String _result;
    switch(_value) {
      case EMAIL:
        _result = "EMAIL";
        break;
      case MOBILE_PHONE:
        _result = "MOBILE_PHONE";
        break;
      default:
        throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }

    return _result;
  }

  /**
   * Reverses alertMethodToString with exact, case-sensitive matching. "EMAIL" gives EMAIL, while
   * "email" throws IllegalArgumentException, and a null string makes the switch throw
   * NullPointerException.
   */
  private final UserAlertMethodType alertMethodFromString(String _value) {
    UserAlertMethodType _result;
    switch(_value) {
      case "EMAIL":
        _result = UserAlertMethodType.EMAIL;
        break;
      case "MOBILE_PHONE":
        _result = UserAlertMethodType.MOBILE_PHONE;
        break;
      default:
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }

    return _result;
  }

  /**
   * Takes a map from user id to a null value and replaces each value with that user's details row.
   * Keys with no row keep null. The caller creates the map and reads the results from it
   * afterwards.
   */
  private final void loadAccountDetails(LongSparseArray<DBUserAccountDetails> _map) {
    // An empty map issues no query.
    if (!_map.isEmpty()) {
      // SQLite caps how many ? parameters one statement may hold, so maps above 999 keys are split
      // by RelationUtil into chunks. Each chunk goes back through this method, and the results are
      // placed into this map.
      if (_map.size() > 999) {
        // false marks the map values as single rows rather than lists.
        RelationUtil.recursiveFetchLongSparseArray(_map, false, _tmpMap -> {
          UserDao_Impl.this.loadAccountDetails(_tmpMap);
          return Unit.INSTANCE;
        });
      } else {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `user_id`,`account_id`,`mobile_phone`,`enabled_on`,`disabled_on`,`is_enabled`,`is_verified` FROM `user_account_details` WHERE `user_id` IN (");
        int _inputSize = _map.size();
        // For three keys this builds WHERE `user_id` IN (?,?,?), and _argCount becomes 3.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        int _argCount = _inputSize + 0;
        RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;

        // Binds keys in map order from index 1, one per placeholder.
        for (int _i = 0; _i < _map.size(); ++_i) {
          long _itemKey = _map.keyAt(_i);
          _stmt.bindLong(_argIndex, _itemKey);
          ++_argIndex;
        }

        // The cursor is closed in the finally block even if converting a row throws.
        Cursor _cursor = DBUtil.query(this.__db, _stmt, false, null);

        try {
          int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "user_id");
          // If the result has no user_id column the map is left as it was, with every value still
          // null.
          if (_itemKeyIndex == -1) {
            return;
          }

          while (_cursor.moveToNext()) {
            long _key = _cursor.getLong(_itemKeyIndex);
            // Rows whose user_id was not requested are skipped.
            if (_map.containsKey(_key)) {
              // Columns are read by fixed positions 0 to 6. This works only because the SELECT
              // above lists them in exactly this order.
              int _tmpUserId = _cursor.getInt(0);
              int _tmpAccountId = _cursor.getInt(1);
              String _tmp;
              if (_cursor.isNull(2)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(2);
              }

              Phonenumber.PhoneNumber _tmpMobilePhone = PhoneNumberSerializer.INSTANCE.fromString(_tmp);
              if (_cursor.isNull(3)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(3);
              }

              Date _tmpEnabledOn = DateSerializer.INSTANCE.fromString(_tmp);
              if (_cursor.isNull(4)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(4);
              }

              Date _tmpDisabledOn = DateSerializer.INSTANCE.fromString(_tmp);
              boolean _tmpIsEnabled;
              if (_cursor.getInt(5) != 0) {
                _tmpIsEnabled = true;
              } else {
                _tmpIsEnabled = false;
              }

              boolean _tmpIsVerified;
              if (_cursor.getInt(6) != 0) {
                _tmpIsVerified = true;
              } else {
                _tmpIsVerified = false;
              }

              DBUserAccountDetails _value = new DBUserAccountDetails(_tmpUserId, _tmpAccountId, _tmpMobilePhone, _tmpEnabledOn, _tmpDisabledOn, _tmpIsEnabled, _tmpIsVerified);
              // If several rows share one user_id, put overwrites, so the last row read wins.
              _map.put(_key, _value);
            }
          }
        } finally {
          _cursor.close();
        }
      }
    }
  }

  /**
   * Batches like loadAccountDetails, but each key maps to a list the caller has already created,
   * and every matching row is appended to it. A user with no rows keeps an empty list.
   */
  private final void loadLowQtyAlertMethods(LongSparseArray<ArrayList<DBUserLowQuantityAlertMethod>> _map) {
    if (!_map.isEmpty()) {
      if (_map.size() > 999) {
        // true marks the map values as lists of rows.
        RelationUtil.recursiveFetchLongSparseArray(_map, true, _tmpMap -> {
          UserDao_Impl.this.loadLowQtyAlertMethods(_tmpMap);
          return Unit.INSTANCE;
        });
      } else {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `user_id`,`user_alert_method` FROM `user_low_qty_alert_method` WHERE `user_id` IN (");
        int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        int _argCount = _inputSize + 0;
        RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;

        for (int _i = 0; _i < _map.size(); ++_i) {
          long _itemKey = _map.keyAt(_i);
          _stmt.bindLong(_argIndex, _itemKey);
          ++_argIndex;
        }

        Cursor _cursor = DBUtil.query(this.__db, _stmt, false, null);

        try {
          int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "user_id");
          if (_itemKeyIndex == -1) {
            return;
          }

          while (_cursor.moveToNext()) {
            long _key = _cursor.getLong(_itemKeyIndex);
            // A null list means this user_id was not requested, so the row is ignored.
            ArrayList<DBUserLowQuantityAlertMethod> _tmpRelation = _map.get(_key);
            if (_tmpRelation != null) {
              int _tmpUserId = _cursor.getInt(0);
              // The stored text must be one of the two names alertMethodFromString accepts.
              // Otherwise reading throws and the whole query fails.
              String _tmpAlertMethodText = _cursor.getString(1);
              UserAlertMethodType _tmpAlertMethod = this.alertMethodFromString(_tmpAlertMethodText);
              DBUserLowQuantityAlertMethod _value = new DBUserLowQuantityAlertMethod(_tmpUserId, _tmpAlertMethod);
              _tmpRelation.add(_value);
            }
          }
        } finally {
          _cursor.close();
        }
      }
    }
  }

  /**
   * No Room type converters are declared. Email, phone number and date values are converted by
   * calling the serializers directly in the binders and readers.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object deleteUserById(final int id, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // The shared statement is acquired before the transaction and released in the outer
        // finally, so it goes back for reuse whether the delete succeeds or throws.
        SupportSQLiteStatement _stmt = UserDao_Impl.this.__preparedStmtOfDeleteUserById.acquire();
        _stmt.bindLong(1, (long)id);

        Unit _result;
        try {
          UserDao_Impl.this.__db.beginTransaction();

          try {
            _stmt.executeUpdateDelete();
            // Marked successful only after the delete runs. An exception skips this line, and
            // endTransaction then rolls back.
            UserDao_Impl.this.__db.setTransactionSuccessful();
            _result = Unit.INSTANCE;
          } finally {
            UserDao_Impl.this.__db.endTransaction();
          }
        } finally {
          UserDao_Impl.this.__preparedStmtOfDeleteUserById.release(_stmt);
        }

        return _result;
      }
    }, $completion);
  }

  @Override
  public Flow<DBAccountUser> observeUser(int id) {
    String _sql = "SELECT * from user WHERE id = ?";
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, (long)id);
    // This table list drives invalidation: a write to user, user_account_details or
    // user_low_qty_alert_method reruns call(). The true argument asks Room to run the query in a
    // transaction.
    return CoroutinesRoom.createFlow(this.__db, true, new String[]{"user_account_details", "user_low_qty_alert_method", "user"}, new Callable<DBAccountUser>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public DBAccountUser call() {
        // The user query and both relation loads run in one transaction so they see the same data.
        UserDao_Impl.this.__db.beginTransaction();

        try {
          Cursor _cursor = DBUtil.query(UserDao_Impl.this.__db, _statement, true, null);

          try {
            int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
            int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
            int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
            int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            int _cursorIndexOfIsMasterUser = CursorUtil.getColumnIndexOrThrow(_cursor, "is_master_user");
            LongSparseArray<DBUserAccountDetails> _collectionAccountDetails = new LongSparseArray<>();
            LongSparseArray<ArrayList<DBUserLowQuantityAlertMethod>> _collectionLowQtyAlertMethods = new LongSparseArray<>();

            // The first pass only collects user ids as keys, with a null placeholder for details
            // and an empty list for alert methods, so the loaders know which ids to fetch.
            while (_cursor.moveToNext()) {
              long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              _collectionAccountDetails.put(_tmpKey, null);
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              // The containsKey check keeps the existing list when an id appears more than once.
              if (!_collectionLowQtyAlertMethods.containsKey(_tmpKey)) {
                _collectionLowQtyAlertMethods.put(_tmpKey, new ArrayList<>());
              }
            }

            // Rewinds the cursor, which the first loop left past the last row.
            _cursor.moveToPosition(-1);
            UserDao_Impl.this.loadAccountDetails(_collectionAccountDetails);
            UserDao_Impl.this.loadLowQtyAlertMethods(_collectionLowQtyAlertMethods);
            DBAccountUser _result;
            // Only the first row becomes a result. With no rows, the flow emits null.
            if (_cursor.moveToFirst()) {
              int _tmpAccountId = _cursor.getInt(_cursorIndexOfAccountId);
              int _tmpId = _cursor.getInt(_cursorIndexOfId);
              String _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
              String _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
              String _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
              String _tmp;
              if (_cursor.isNull(_cursorIndexOfEmail)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfEmail);
              }

              Email _tmpEmail = EmailSerializer.INSTANCE.fromString(_tmp);
              // A NULL email column is passed to fromString as null. Whenever fromString returns
              // null, the read aborts with IllegalStateException.
              if (_tmpEmail == null) {
                throw new IllegalStateException("Expected NON-NULL 'com.midavo.mobile.aprivapay.common.domain.models.Email', but it was NULL.");
              }

              boolean _tmpIsMasterUser;
              if (_cursor.getInt(_cursorIndexOfIsMasterUser) != 0) {
                _tmpIsMasterUser = true;
              } else {
                _tmpIsMasterUser = false;
              }

              DBUser _tmpUser = new DBUser(_tmpAccountId, _tmpId, _tmpUserName, _tmpFirstName, _tmpLastName, _tmpEmail, _tmpIsMasterUser);
              // Details are null when the user has no details row. The alert list is the one
              // created in the first pass, so it is empty rather than null when no rows matched.
              DBUserAccountDetails _tmpAccountDetails = _collectionAccountDetails.get(_cursor.getLong(_cursorIndexOfId));
              ArrayList<DBUserLowQuantityAlertMethod> _tmpLowQtyAlertMethods = _collectionLowQtyAlertMethods.get(_cursor.getLong(_cursorIndexOfId));
              _result = new DBAccountUser(_tmpUser, _tmpAccountDetails, _tmpLowQtyAlertMethods);
            } else {
              _result = null;
            }

            UserDao_Impl.this.__db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          UserDao_Impl.this.__db.endTransaction();
        }
      }
    });
  }

  @Override
  public Flow<List<DBAccountUser>> observeAccountDetails(int accountId) {
    String _sql = "SELECT * from user WHERE account_id = ?";
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, (long)accountId);
    return CoroutinesRoom.createFlow(this.__db, true, new String[]{"user_account_details", "user_low_qty_alert_method", "user"}, new Callable<List<DBAccountUser>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<DBAccountUser> call() {
        UserDao_Impl.this.__db.beginTransaction();

        try {
          Cursor _cursor = DBUtil.query(UserDao_Impl.this.__db, _statement, true, null);

          try {
            int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
            int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
            int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
            int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            int _cursorIndexOfIsMasterUser = CursorUtil.getColumnIndexOrThrow(_cursor, "is_master_user");
            LongSparseArray<DBUserAccountDetails> _collectionAccountDetails = new LongSparseArray<>();
            LongSparseArray<ArrayList<DBUserLowQuantityAlertMethod>> _collectionLowQtyAlertMethods = new LongSparseArray<>();

            while (_cursor.moveToNext()) {
              long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              _collectionAccountDetails.put(_tmpKey, null);
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionLowQtyAlertMethods.containsKey(_tmpKey)) {
                _collectionLowQtyAlertMethods.put(_tmpKey, new ArrayList<>());
              }
            }

            _cursor.moveToPosition(-1);
            UserDao_Impl.this.loadAccountDetails(_collectionAccountDetails);
            UserDao_Impl.this.loadLowQtyAlertMethods(_collectionLowQtyAlertMethods);
            // Sized to the row count, since each row yields one entry.
            List<DBAccountUser> _result = new ArrayList<>(_cursor.getCount());

            // The second pass starts from the rewound position and builds one DBAccountUser per
            // row.
            while (_cursor.moveToNext()) {
              int _tmpAccountId = _cursor.getInt(_cursorIndexOfAccountId);
              int _tmpId = _cursor.getInt(_cursorIndexOfId);
              String _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
              String _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
              String _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
              String _tmp;
              if (_cursor.isNull(_cursorIndexOfEmail)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfEmail);
              }

              Email _tmpEmail = EmailSerializer.INSTANCE.fromString(_tmp);
              if (_tmpEmail == null) {
                throw new IllegalStateException("Expected NON-NULL 'com.midavo.mobile.aprivapay.common.domain.models.Email', but it was NULL.");
              }

              boolean _tmpIsMasterUser;
              if (_cursor.getInt(_cursorIndexOfIsMasterUser) != 0) {
                _tmpIsMasterUser = true;
              } else {
                _tmpIsMasterUser = false;
              }

              DBUser _tmpUser = new DBUser(_tmpAccountId, _tmpId, _tmpUserName, _tmpFirstName, _tmpLastName, _tmpEmail, _tmpIsMasterUser);
              DBUserAccountDetails _tmpAccountDetails = _collectionAccountDetails.get(_cursor.getLong(_cursorIndexOfId));
              ArrayList<DBUserLowQuantityAlertMethod> _tmpLowQtyAlertMethods = _collectionLowQtyAlertMethods.get(_cursor.getLong(_cursorIndexOfId));
              _result.add(new DBAccountUser(_tmpUser, _tmpAccountDetails, _tmpLowQtyAlertMethods));
            }

            UserDao_Impl.this.__db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          UserDao_Impl.this.__db.endTransaction();
        }
      }
    });
  }

  @Override
  public Object insertUsers(final List<DBUser> users, Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(this.__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() {
        List<Long> _result;
        UserDao_Impl.this.__db.beginTransaction();

        try {
          _result = UserDao_Impl.this.__insertionAdapterOfDBUser_1.insertAndReturnIdsList(users);
          UserDao_Impl.this.__db.setTransactionSuccessful();
        } finally {
          UserDao_Impl.this.__db.endTransaction();
        }

        return _result;
      }
    }, $completion);
  }

  @Override
  public Object insertAccountDetails(final List<DBUserAccountDetails> accounts, Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(this.__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() {
        List<Long> _result;
        UserDao_Impl.this.__db.beginTransaction();

        try {
          _result = UserDao_Impl.this.__insertionAdapterOfDBUserAccountDetails_1.insertAndReturnIdsList(accounts);
          UserDao_Impl.this.__db.setTransactionSuccessful();
        } finally {
          UserDao_Impl.this.__db.endTransaction();
        }

        return _result;
      }
    }, $completion);
  }

  @Override
  public Object replaceAccountDetails(final List<DBUserAccountDetails> accounts, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        UserDao_Impl.this.__db.beginTransaction();

        try {
          UserDao_Impl.this.__insertionAdapterOfDBUserAccountDetails.insert(accounts);
          UserDao_Impl.this.__db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          UserDao_Impl.this.__db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateUsers(final List<DBUser> users, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        UserDao_Impl.this.__db.beginTransaction();

        try {
          UserDao_Impl.this.__updateAdapterOfDBUser.handleMultiple(users);
          UserDao_Impl.this.__db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          UserDao_Impl.this.__db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateAccountDetails(final List<DBUserAccountDetails> accounts, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        UserDao_Impl.this.__db.beginTransaction();

        try {
          UserDao_Impl.this.__updateAdapterOfDBUserAccountDetails.handleMultiple(accounts);
          UserDao_Impl.this.__db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          UserDao_Impl.this.__db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertUser(final DBUser user, Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
      @Override
      public Long call() {
        Long _result;
        UserDao_Impl.this.__db.beginTransaction();

        try {
          _result = UserDao_Impl.this.__insertionAdapterOfDBUser_1.insertAndReturnId(user);
          UserDao_Impl.this.__db.setTransactionSuccessful();
        } finally {
          UserDao_Impl.this.__db.endTransaction();
        }

        return _result;
      }
    }, $completion);
  }

  @Override
  public Object saveUsers(final List users, final Continuation $completion) {
    // Runs the base implementation inside a database transaction
    return RoomDatabaseKt.withTransaction(this.__db, (__cont) -> UserDao_Impl.super.saveUsers(users, __cont), $completion);
  }

  @Override
  public Object insertAccountDetail(final DBUserAccountDetails account, Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
      @Override
      public Long call() {
        Long _result;
        UserDao_Impl.this.__db.beginTransaction();

        try {
          _result = UserDao_Impl.this.__insertionAdapterOfDBUserAccountDetails_1.insertAndReturnId(account);
          UserDao_Impl.this.__db.setTransactionSuccessful();
        } finally {
          UserDao_Impl.this.__db.endTransaction();
        }

        return _result;
      }
    }, $completion);
  }

  @Override
  public Object replaceAccountDetail(final DBUserAccountDetails account, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        UserDao_Impl.this.__db.beginTransaction();

        try {
          UserDao_Impl.this.__insertionAdapterOfDBUserAccountDetails.insert(account);
          UserDao_Impl.this.__db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          UserDao_Impl.this.__db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateUser(final DBUser user, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        UserDao_Impl.this.__db.beginTransaction();

        try {
          UserDao_Impl.this.__updateAdapterOfDBUser.handle(user);
          UserDao_Impl.this.__db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          UserDao_Impl.this.__db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateAccountDetail(final DBUserAccountDetails account, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        UserDao_Impl.this.__db.beginTransaction();

        try {
          UserDao_Impl.this.__updateAdapterOfDBUserAccountDetails.handle(account);
          UserDao_Impl.this.__db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          UserDao_Impl.this.__db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object saveUser(final DBUser user, final Continuation $completion) {
    // Runs the base implementation inside a database transaction
    return RoomDatabaseKt.withTransaction(this.__db, (__cont) -> UserDao_Impl.super.saveUser(user, __cont), $completion);
  }

  @Override
  public Object insertLowQtyAlertMethods(final List<DBUserLowQuantityAlertMethod> methods, Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(this.__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() {
        List<Long> _result;
        UserDao_Impl.this.__db.beginTransaction();

        try {
          _result = UserDao_Impl.this.__insertionAdapterOfDBUserLowQuantityAlertMethod_1.insertAndReturnIdsList(methods);
          UserDao_Impl.this.__db.setTransactionSuccessful();
        } finally {
          UserDao_Impl.this.__db.endTransaction();
        }

        return _result;
      }
    }, $completion);
  }

  @Override
  public Object updateLowQtyAlertMethods(final List<DBUserLowQuantityAlertMethod> methods, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        UserDao_Impl.this.__db.beginTransaction();

        try {
          UserDao_Impl.this.__updateAdapterOfDBUserLowQuantityAlertMethod.handleMultiple(methods);
          UserDao_Impl.this.__db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          UserDao_Impl.this.__db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object saveLowQtyAlertMethods(final List methods, final Continuation $completion) {
    // Runs the base implementation inside a database transaction
    return RoomDatabaseKt.withTransaction(this.__db, (__cont) -> UserDao_Impl.super.saveLowQtyAlertMethods(methods, __cont), $completion);
  }

  @Override
  public Object insertLowQtyAlertMethod(final DBUserLowQuantityAlertMethod method, Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
      @Override
      public Long call() {
        Long _result;
        UserDao_Impl.this.__db.beginTransaction();

        try {
          _result = UserDao_Impl.this.__insertionAdapterOfDBUserLowQuantityAlertMethod_1.insertAndReturnId(method);
          UserDao_Impl.this.__db.setTransactionSuccessful();
        } finally {
          UserDao_Impl.this.__db.endTransaction();
        }

        return _result;
      }
    }, $completion);
  }

  @Override
  public Object updateLowQtyAlertMethod(final DBUserLowQuantityAlertMethod method, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        UserDao_Impl.this.__db.beginTransaction();

        try {
          UserDao_Impl.this.__updateAdapterOfDBUserLowQuantityAlertMethod.handle(method);
          UserDao_Impl.this.__db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          UserDao_Impl.this.__db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object replaceLowQuantityAlertMethods(final int accountId, final List<Integer> keepUserIds, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // Example: accountId 7 and keepUserIds [3, 5] give DELETE FROM user WHERE account_id = ?
        // AND id NOT IN (?,?), with 7 bound at 1, 3 at 2 and 5 at 3. Every other user of account 7
        // is deleted.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM user WHERE account_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND id NOT IN (");
        StringUtil.appendPlaceholders(_stringBuilder, keepUserIds.size());
        _stringBuilder.append(") ");
        String _sql = _stringBuilder.toString();
        // Compiled on each call because the placeholder count depends on the size of the list.
        SupportSQLiteStatement _stmt = UserDao_Impl.this.__db.compileStatement(_sql);
        _stmt.bindLong(1, (long)accountId);
        int _argIndex = 2;

        // Parameter 1 holds accountId, so ids start at index 2. A null element throws
        // NullPointerException on intValue.
        for (Integer _item : keepUserIds) {
          _stmt.bindLong(_argIndex, (long)_item.intValue());
          ++_argIndex;
        }

        // Only execution is inside the transaction. The SQL is built and bound before it begins.
        UserDao_Impl.this.__db.beginTransaction();

        try {
          _stmt.executeUpdateDelete();
          UserDao_Impl.this.__db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          UserDao_Impl.this.__db.endTransaction();
        }
      }
    }, $completion);
  }
}
