/*
 * Saves and loads rows of the tax table for an account. insertAll replaces conflicting rows and
 * writes an id of 0 as NULL. It stores the two boolean flags as integers 1 and 0, and reading
 * turns any non-zero integer back into true. Both calls block and are rejected inside a suspending
 * Room transaction.
 */
package com.midavo.mobile.aprivapay.data.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.midavo.mobile.aprivapay.data.room.Tax;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TaxDao_Impl implements TaxDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Tax> __insertionAdapterOfTax;

  public TaxDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTax = new EntityInsertionAdapter<Tax>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) writes NULL in place of an id of 0 and keeps any other id: id 0 becomes
        // NULL, id 12 stays 12.
        return "INSERT OR REPLACE INTO `tax` (`id`,`paylite_account_id`,`name`,`rate`,`enabled`,`apply_to_quick_items`,`uuid`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, final Tax value) {
        // The account id, name, rate and uuid are bound without null checks and must be non-null.
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getPayliteAccountId());
        stmt.bindString(3, value.getName());
        stmt.bindString(4, value.getRate());
        final int _tmp;
        // Booleans are stored as integers, e.g. enabled true becomes 1 and false becomes 0.
        _tmp = value.getEnabled() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getApplyToQuickItems() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        stmt.bindString(7, value.getUuid());
      }
    };
  }

  @Override
  public List<Tax> getTaxesForAccount(final String payliteAccountId) {
    final String _sql = "SELECT * from tax WHERE paylite_account_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, payliteAccountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPayliteAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "paylite_account_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfApplyToQuickItems = CursorUtil.getColumnIndexOrThrow(_cursor, "apply_to_quick_items");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final List<Tax> _result = new ArrayList<Tax>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Tax _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpPayliteAccountId;
        if (_cursor.isNull(_cursorIndexOfPayliteAccountId)) {
          _tmpPayliteAccountId = null;
        } else {
          _tmpPayliteAccountId = _cursor.getString(_cursorIndexOfPayliteAccountId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpRate;
        if (_cursor.isNull(_cursorIndexOfRate)) {
          _tmpRate = null;
        } else {
          _tmpRate = _cursor.getString(_cursorIndexOfRate);
        }
        final boolean _tmpEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        // Any non-zero value reads as true, so a stored 2 also becomes enabled.
        _tmpEnabled = _tmp != 0;
        final boolean _tmpApplyToQuickItems;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfApplyToQuickItems);
        _tmpApplyToQuickItems = _tmp_1 != 0;
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        _item = new Tax(_tmpId,_tmpPayliteAccountId,_tmpName,_tmpRate,_tmpEnabled,_tmpApplyToQuickItems,_tmpUuid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<Tax> taxes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTax.insert(taxes);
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
