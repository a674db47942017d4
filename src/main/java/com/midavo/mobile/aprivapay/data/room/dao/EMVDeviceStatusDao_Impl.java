/*
 * Stores and reads rows of the emv_device_status table keyed by ksn, each holding a nullable
 * file_descriptor string and a last_success Date saved as text through DateSerializer. insert
 * replaces any row with a conflicting key. The two getters return null when no row has the ksn.
 * All three block and are rejected when called inside a suspending Room transaction.
 */
package com.midavo.mobile.aprivapay.data.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.midavo.mobile.aprivapay.common.data.serializers.DateSerializer;
import com.midavo.mobile.aprivapay.data.room.EMVDeviceStatus;

import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unchecked")
public final class EMVDeviceStatusDao_Impl implements EMVDeviceStatusDao {
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE: writing a status whose key already exists overwrites that row.
   */
  private final EntityInsertionAdapter<EMVDeviceStatus> __insertionAdapterOfEMVDeviceStatus;

  public EMVDeviceStatusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEMVDeviceStatus = new EntityInsertionAdapter<EMVDeviceStatus>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `emv_device_status` (`ksn`,`file_descriptor`,`last_success`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, final EMVDeviceStatus value) {
        // ksn is bound without a null check and must be non-null; file_descriptor and the
        // serialized date fall back to SQL NULL.
        stmt.bindString(1, value.getKsn());
        if (value.getFileDescriptor() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFileDescriptor());
        }
        // The Date is stored as the text DateSerializer.toText produces; a null result is written
        // as NULL.
        final String _tmp = DateSerializer.INSTANCE.toText(value.getLastSuccess());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
      }
    };
  }

  @Override
  public void insert(final EMVDeviceStatus status) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEMVDeviceStatus.insert(status);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public String getStatusValue(final String ksn) {
    final String _sql = "SELECT file_descriptor from emv_device_status WHERE ksn = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, ksn);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is the single selected column, so no lookup by name is needed.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EMVDeviceStatus getByAccountId(final String ksn) {
    final String _sql = "SELECT * from emv_device_status WHERE ksn = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, ksn);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKsn = CursorUtil.getColumnIndexOrThrow(_cursor, "ksn");
      final int _cursorIndexOfFileDescriptor = CursorUtil.getColumnIndexOrThrow(_cursor, "file_descriptor");
      final int _cursorIndexOfLastSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "last_success");
      final EMVDeviceStatus _result;
      if(_cursor.moveToFirst()) {
        final String _tmpKsn;
        if (_cursor.isNull(_cursorIndexOfKsn)) {
          _tmpKsn = null;
        } else {
          _tmpKsn = _cursor.getString(_cursorIndexOfKsn);
        }
        final String _tmpFileDescriptor;
        if (_cursor.isNull(_cursorIndexOfFileDescriptor)) {
          _tmpFileDescriptor = null;
        } else {
          _tmpFileDescriptor = _cursor.getString(_cursorIndexOfFileDescriptor);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfLastSuccess)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfLastSuccess);
        }
        final Date _tmpLastSuccess;
        // last_success must map back to a Date: if fromString returns null, the read throws
        // IllegalStateException instead of building an EMVDeviceStatus.
        final Date _tmpProp = DateSerializer.INSTANCE.fromString(_tmp);
        if (_tmpProp == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        } else {
          _tmpLastSuccess = _tmpProp;
        }
        _result = new EMVDeviceStatus(_tmpKsn,_tmpFileDescriptor,_tmpLastSuccess);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns Collections' immutable empty list, which rejects additions.
   */
  public static List emptyList() {
    return Collections.emptyList();
  }
}
