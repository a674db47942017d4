package com.midavo.mobile.aprivapay.data.room.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.midavo.mobile.aprivapay.data.room.DBCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

// Reads all category rows for the bound query and releases the query afterwards.
class CategoryDao_Impl$13 implements Callable<List<DBCategory>> {
  /**
   * This is released in call(), so an instance must be called at most once.
   */
  RoomSQLiteQuery query;

  CategoryDao_Impl dao;

  /**
   * Maps every row of the query to a DBCategory and releases the query afterwards. No rows gives
   * an empty list.
   */
  @Override
  public List<DBCategory> call() {
    final Cursor _cursor = DBUtil.query(CategoryDao_Impl.getDatabase(this.dao), this.query, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfPayliteAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "paylite_account_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final List<DBCategory> _result = new ArrayList<DBCategory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DBCategory _item;
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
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
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        _item = new DBCategory(_tmpUid,_tmpPayliteAccountId,_tmpName,_tmpColor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The query is released after the single read, so calling this again would use a released
      // query.
      this.query.release();
    }
  }
}
