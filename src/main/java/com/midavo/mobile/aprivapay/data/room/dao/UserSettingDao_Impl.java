/*
 * Persists per-username name/value settings in user_settings and reads them back as UserSetting
 * objects. insert replaces a conflicting row and writes an id of 0 as NULL. getSettingsForUser
 * returns all rows for a username. Both block and are rejected inside a suspending Room
 * transaction.
 */
package com.midavo.mobile.aprivapay.data.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.midavo.mobile.aprivapay.data.room.UserSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UserSettingDao_Impl implements UserSettingDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserSetting> __insertionAdapterOfUserSetting;

  public UserSettingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserSetting = new EntityInsertionAdapter<UserSetting>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns an id of 0 into NULL and keeps others: id 0 becomes NULL, id 5 stays 5.
        return "INSERT OR REPLACE INTO `user_settings` (`id`,`username`,`name`,`value`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, final UserSetting value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getUsername());
        stmt.bindString(3, value.getName());
        // value is the one nullable field and is stored as SQL NULL when absent; username and name
        // are bound unchecked and must be non-null.
        if (value.getValue() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getValue());
        }
      }
    };
  }

  @Override
  public List<UserSetting> getSettingsForUser(final String username) {
    final String _sql = "SELECT * from user_settings WHERE username = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, username);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final List<UserSetting> _result = new ArrayList<UserSetting>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserSetting _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
        }
        _item = new UserSetting(_tmpId,_tmpUsername,_tmpName,_tmpValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final UserSetting setting) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserSetting.insert(setting);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns Collections' immutable empty list, which rejects additions.
   */
  public static List emptyList() {
    return Collections.emptyList();
  }
}
