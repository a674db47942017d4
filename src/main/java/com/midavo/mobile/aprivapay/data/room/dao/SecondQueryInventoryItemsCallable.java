/*
 * Runs the query stored in this object against the dao's database on each call and maps every row
 * to a DBInventoryItem in cursor order. The index lookups come first and fix which cursor column
 * feeds each constructor argument; the loop then reads the text, integer and flag columns row by
 * row. The cursor is opened and closed within one call, so nothing from an earlier call's cursor
 * carries over.
 */
package com.midavo.mobile.aprivapay.data.room.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.midavo.mobile.aprivapay.data.room.DBInventoryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Same row mapping as the class above, for a second query held in `query`. The `query` and `dao`
 * fields must be set before the first call, and no transaction is used. Each call builds a new
 * list presized to the row count, so an empty result gives an empty list, never null. The query is
 * reused across calls and released only on finalization, so it must not be returned to the pool
 * elsewhere while this callable can still run. A result without one of the fifteen named columns
 * throws on lookup rather than producing partial items.
 */
class SecondQueryInventoryItemsCallable implements Callable<List<DBInventoryItem>> {
  RoomSQLiteQuery query;
  InventoryDao_Impl dao;

  @Override
  public List<DBInventoryItem> call() throws Exception {
    // The cursor is taken from the dao's database with no in-memory copy and no cancellation
    // signal, so the read runs to completion or throws.
    final Cursor _cursor = DBUtil.query(InventoryDao_Impl.accessDatabase(dao), query, false, null);
    try {
      // Positions are fixed before any row is read; if the query's column order changes, only
      // these lookups adjust and the mapping below stays correct.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfPayliteAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "paylite_account_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfIsTaxable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_taxable");
      final int _cursorIndexOfUpc = CursorUtil.getColumnIndexOrThrow(_cursor, "upc");
      final int _cursorIndexOfImageChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "image_check_sum");
      final int _cursorIndexOfNeedsImageUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "needs_image_upload");
      final int _cursorIndexOfExcludedUUIDs = CursorUtil.getColumnIndexOrThrow(_cursor, "excluded_uuids");
      final int _cursorIndexOfUnitOfMeasure = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_of_measure");
      final int _cursorIndexOfCategoryUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryUUID");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
      final int _cursorIndexOfLowQtyThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "low_quantity_alert_threshold");
      final List<DBInventoryItem> _result = new ArrayList<DBInventoryItem>(_cursor.getCount());
      // Each moveToNext advances one row and returns false past the end, so for 2 rows the body
      // runs exactly twice.
      while (_cursor.moveToNext()) {
        final DBInventoryItem _item;
        final String _tmpUid;
        // These four text columns have no NULL guard, so the value from getString is passed on as
        // is.
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpPayliteAccountId;
        _tmpPayliteAccountId = _cursor.getString(_cursorIndexOfPayliteAccountId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpDescription;
        // Description is optional: a SQL NULL stays null in the item rather than becoming an empty
        // string.
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmpPrice;
        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        final boolean _tmpIsTaxable;
        final int _tmp;
        // A stored 0 means false and any other integer means true, so 1 and 5 both give true.
        _tmp = _cursor.getInt(_cursorIndexOfIsTaxable);
        _tmpIsTaxable = _tmp != 0;
        final String _tmpUpc;
        if (_cursor.isNull(_cursorIndexOfUpc)) {
          _tmpUpc = null;
        } else {
          _tmpUpc = _cursor.getString(_cursorIndexOfUpc);
        }
        final String _tmpImageCheckSum;
        if (_cursor.isNull(_cursorIndexOfImageChecksum)) {
          _tmpImageCheckSum = null;
        } else {
          _tmpImageCheckSum = _cursor.getString(_cursorIndexOfImageChecksum);
        }
        final boolean _tmpNeedsImageUpload;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNeedsImageUpload);
        _tmpNeedsImageUpload = _tmp_1 != 0;
        final String _tmpExcludedUUIDs;
        if (_cursor.isNull(_cursorIndexOfExcludedUUIDs)) {
          _tmpExcludedUUIDs = null;
        } else {
          _tmpExcludedUUIDs = _cursor.getString(_cursorIndexOfExcludedUUIDs);
        }
        final String _tmpUnitOfMeasure;
        if (_cursor.isNull(_cursorIndexOfUnitOfMeasure)) {
          _tmpUnitOfMeasure = null;
        } else {
          _tmpUnitOfMeasure = _cursor.getString(_cursorIndexOfUnitOfMeasure);
        }
        final String _tmpCategoryUUID;
        if (_cursor.isNull(_cursorIndexOfCategoryUUID)) {
          _tmpCategoryUUID = null;
        } else {
          _tmpCategoryUUID = _cursor.getString(_cursorIndexOfCategoryUUID);
        }
        final Integer _tmpColor;
        // Color, quantity and the low-quantity threshold are boxed Integers so that NULL can stay
        // null; reading them with getInt alone would turn NULL into a number.
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        }
        final Integer _tmpQuantity;
        if (_cursor.isNull(_cursorIndexOfQuantity)) {
          _tmpQuantity = null;
        } else {
          _tmpQuantity = _cursor.getInt(_cursorIndexOfQuantity);
        }
        final Integer _tmpLowQtyThreshold;
        if (_cursor.isNull(_cursorIndexOfLowQtyThreshold)) {
          _tmpLowQtyThreshold = null;
        } else {
          _tmpLowQtyThreshold = _cursor.getInt(_cursorIndexOfLowQtyThreshold);
        }
        // The fifteen values must be passed in the constructor's parameter order; several
        // neighbours share a type, so a wrong order would compile and silently mis-map.
        _item = new DBInventoryItem(_tmpUid,_tmpPayliteAccountId,_tmpName,_tmpDescription,_tmpPrice,_tmpIsTaxable,_tmpUpc,_tmpImageCheckSum,_tmpNeedsImageUpload,_tmpExcludedUUIDs,_tmpUnitOfMeasure,_tmpCategoryUUID,_tmpColor,_tmpQuantity,_tmpLowQtyThreshold);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing here releases the cursor whether the loop finished or a read threw; the query
      // object itself stays open for the next call.
      _cursor.close();
    }
  }

  @Override
  protected void finalize() {
    // Releases the shared query only when this callable is garbage-collected, after which it must
    // not run again.
    query.release();
  }
}
