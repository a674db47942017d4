/*
 * Maps DBCategory objects to rows of the categories table and back, implementing CategoryDao with
 * SQLite statements run through Room. Writes go through CoroutinesRoom.execute, so they suspend
 * and run in a transaction. Each transaction commits only when setTransactionSuccessful is reached
 * before endTransaction. Reads either block (getByUuid) or are re-run by Room's invalidation
 * tracker whenever the categories table changes (the LiveData and Flow observers). Two insert
 * adapters bind the same four columns but differ on conflict: one replaces the existing row, the
 * other keeps it and skips the new one. The static accessors give the nested Callable classes the
 * private database handle, adapters and delete statement.
 */
package com.midavo.mobile.aprivapay.data.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.midavo.mobile.aprivapay.data.room.DBCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Holds one RoomDatabase and four reusable statements built once in the constructor; every query
 * and write goes through __db, so an instance is tied to the database it was created with.
 */
@SuppressWarnings("unchecked")
public final class CategoryDao_Impl extends CategoryDao {
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE: on a uniqueness conflict the existing row is replaced by the new values;
   * only the nested insert callables use this adapter.
   */
  private final EntityInsertionAdapter<DBCategory> __insertAdapterOfDBCategory;

  /**
   * INSERT OR IGNORE: on a conflict the existing row stays and the new one is dropped; insert and
   * insertAll use this adapter.
   */
  private final EntityInsertionAdapter<DBCategory> __insertionAdapterOfDBCategory;

  /**
   * Updates the row matched by uid and aborts the statement with an exception on a constraint
   * violation, which then rolls back the surrounding transaction.
   */
  private final EntityDeletionOrUpdateAdapter<DBCategory> __updateAdapterOfDBCategory;

  /**
   * Compiled once and shared; acquire and release hand out the compiled statement so repeated
   * deletes reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public CategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfDBCategory = new EntityInsertionAdapter<DBCategory>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `categories` (`uid`,`paylite_account_id`,`name`,`color`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, final DBCategory value) {
        // The getters are bound without null checks, so all four DBCategory fields must be
        // non-null here; Android's bindString rejects a null value.
        stmt.bindString(1, value.getUid());
        stmt.bindString(2, value.getPayliteAccountId());
        stmt.bindString(3, value.getName());
        stmt.bindString(4, value.getColor());
      }
    };
    this.__insertionAdapterOfDBCategory = new EntityInsertionAdapter<DBCategory>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `categories` (`uid`,`paylite_account_id`,`name`,`color`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, final DBCategory value) {
        stmt.bindString(1, value.getUid());
        stmt.bindString(2, value.getPayliteAccountId());
        stmt.bindString(3, value.getName());
        stmt.bindString(4, value.getColor());
      }
    };
    this.__updateAdapterOfDBCategory = new EntityDeletionOrUpdateAdapter<DBCategory>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `categories` SET `uid` = ?,`paylite_account_id` = ?,`name` = ?,`color` = ? WHERE `uid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, final DBCategory value) {
        stmt.bindString(1, value.getUid());
        stmt.bindString(2, value.getPayliteAccountId());
        stmt.bindString(3, value.getName());
        stmt.bindString(4, value.getColor());
        // The fifth parameter fills WHERE uid = ?; since it reuses getUid(), an update rewrites
        // the row under the same key and cannot move it to another uid.
        stmt.bindString(5, value.getUid());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM categories WHERE uid = ?";
        return _query;
      }
    };
  }

  // Accessors for the nested callable classes at the end of this DAO.
  static RoomDatabase getDatabase(CategoryDao_Impl impl) {
    return impl.__db;
  }

  static EntityInsertionAdapter getInsertAdapter(CategoryDao_Impl impl) {
    return impl.__insertAdapterOfDBCategory;
  }

  static EntityInsertionAdapter getInsertOrIgnoreAdapter(CategoryDao_Impl impl) {
    return impl.__insertionAdapterOfDBCategory;
  }

  static SharedSQLiteStatement getDeleteStatement(CategoryDao_Impl impl) {
    return impl.__preparedStmtOfDelete;
  }

  static EntityDeletionOrUpdateAdapter getUpdateAdapter(CategoryDao_Impl impl) {
    return impl.__updateAdapterOfDBCategory;
  }

  /**
   * Suspending update of one category. handle returns the count of changed rows but the count is
   * dropped, so updating a uid that has no row still completes with Unit.
   */
  @Override
  public Object update(final DBCategory category, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          __updateAdapterOfDBCategory.handle(category);
          // Reached only if handle did not throw; without it, endTransaction rolls the update
          // back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Inserts the whole list in one transaction with the OR IGNORE adapter. The ids follow input
   * order, and a category whose uid already exists gets -1 instead of a row id: [new A, existing
   * B] gives [rowIdOfA, -1]. If any insert throws, none of them commit.
   */
  @Override
  public Object insertAll(final List<? extends DBCategory> categories,
      Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() {
        __db.beginTransaction();
        try {
          List<Long> _result = __insertionAdapterOfDBCategory.insertAndReturnIdsList(categories);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateAll(final List<? extends DBCategory> category,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          // handleMultiple runs the update once per element inside this single transaction, so
          // either every update commits or, on an exception, none does.
          __updateAdapterOfDBCategory.handleMultiple(category);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Deletes the row whose uid equals the argument and resolves to the number of removed rows, 0
   * when nothing matched.
   */
  @Override
  public Object deleteByAccountId(final String uid, Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() {
        // Bound before the transaction starts; the outer finally releases the statement even when
        // the delete throws, leaving it free for the next caller.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, uid);
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Builds its SQL on every call because the NOT IN list needs one placeholder per uuid. For
   * account A with [u1, u2] the text ends in NOT IN (?,?), with A at index 1, u1 at 2 and u2 at 3.
   * Every row of account A except u1 and u2 is deleted. With an empty list the clause is NOT IN
   * (), which SQLite treats as true, so all categories of the account go.
   */
  @Override
  public Object deleteExceptUuids(final String payliteAccountId, final List<String> uuids,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM categories WHERE paylite_account_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND uid NOT IN (");
        final int _inputSize = uuids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ");
        final String _sql = _stringBuilder.toString();
        // Compiled fresh instead of kept in a field, since the statement text depends on the list
        // size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindString(_argIndex, payliteAccountId);
        // The uuids start at index 2 because index 1 holds the account id.
        _argIndex = 2;
        for (String _item : uuids) {
          _stmt.bindString(_argIndex, _item);
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Blocking lookup of one category by uid; returns null when no row matches and reads only the
   * first row if several do.
   */
  @Override
  public DBCategory getByUuid(final String uid) {
    final String _sql = "SELECT * from categories WHERE uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, uid);
    // Rejects the call when the current thread is inside a suspending Room transaction, because
    // this method blocks.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name, so the column order of SELECT * does not matter; a missing
      // column throws IllegalArgumentException.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfPayliteAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "paylite_account_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final DBCategory _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUid;
        // Each column is null-checked, and SQL NULL reaches the DBCategory constructor as a null
        // String.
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
        _result = new DBCategory(_tmpUid,_tmpPayliteAccountId,_tmpName,_tmpColor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * LiveData of all categories of one account, sorted by name. The query is bound once, and Room
   * re-runs the callable each time the categories table is invalidated while the LiveData is
   * active.
   */
  @Override
  public LiveData<List<DBCategory>> observeByUuid(final String payliteAccountId) {
    final String _sql = "SELECT * from categories WHERE paylite_account_id = ? ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, payliteAccountId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"categories"}, false, new Callable<List<DBCategory>>() {
      @Override
      public List<DBCategory> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfPayliteAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "paylite_account_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          // Pre-sized to the row count; an account with no categories yields an empty list, not
          // null.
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
        }
      }

      // The same bound query serves every re-run, so it is released only when this callable is
      // finalized, not after each call.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Flow that re-queries the category with the given uid whenever the categories table changes; it
   * emits null while no such row exists.
   */
  @Override
  public Flow<DBCategory> observeByAccountId(final String uid) {
    final String _sql = "SELECT * from categories WHERE uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, uid);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"categories"}, new Callable<DBCategory>() {
      @Override
      public DBCategory call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfPayliteAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "paylite_account_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final DBCategory _result;
          if(_cursor.moveToFirst()) {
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
            _result = new DBCategory(_tmpUid,_tmpPayliteAccountId,_tmpName,_tmpColor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Single-row insert with the OR IGNORE adapter. It resolves to the new row id, or to -1 when a
   * row with that uid already exists and the insert is skipped.
   */
  @Override
  public Object insert(final DBCategory category, Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() {
        __db.beginTransaction();
        try {
          Long _result = __insertionAdapterOfDBCategory.insertAndReturnId(category);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Returns the shared immutable empty list from Collections; adding to it throws
   * UnsupportedOperationException.
   */
  public static List emptyList() {
    return Collections.emptyList();
  }

  /**
   * Calls the inherited bulkUpsert; the override below goes through this helper because calling
   * bulkUpsert on this would re-enter the override and recurse.
   */
  private Object upsertAllDefault(List<? extends DBCategory> list, Continuation $result) {
    return super.bulkUpsert(list, $result);
  }

  private Object upsertDefault(DBCategory dBCategory, Continuation $result) {
    return super.upsert(dBCategory, $result);
  }

  /**
   * Runs the inherited upsert inside withTransaction, so every statement it issues commits
   * together or rolls back together if it throws.
   */
  @Override
  public Object upsert(final DBCategory dBCategory, Continuation<? super Unit> $result) {
    return RoomDatabaseKt.withTransaction(this.__db, (_cont) -> this.upsertDefault(dBCategory,_cont), $result);
  }

  /**
   * List form of upsert: the inherited bulkUpsert runs as one transaction.
   */
  @Override
  public Object bulkUpsert(final List<? extends DBCategory> list, Continuation<? super Unit> $result) {
    return RoomDatabaseKt.withTransaction(this.__db, (_cont) -> this.upsertAllDefault(list,_cont), $result);
  }

  /**
   * Inserts one category with the OR REPLACE adapter in its own transaction; both category and dao
   * must be assigned before call.
   */
  static class InsertCategoryCallable implements Callable<Unit> {
    DBCategory category;

    CategoryDao_Impl dao;

    @Override
    public Unit call() {
      CategoryDao_Impl.getDatabase(this.dao).beginTransaction();
      try {
        CategoryDao_Impl.getInsertAdapter(this.dao).insert(this.category);
        CategoryDao_Impl.getDatabase(this.dao).setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        CategoryDao_Impl.getDatabase(this.dao).endTransaction();
      }
    }
  }

  /**
   * List form of InsertCategoryCallable: every element goes through the OR REPLACE adapter in one
   * transaction, so a failure leaves none of them written.
   */
  static class InsertCategoryListCallable implements Callable<Unit> {
    List categories;

    CategoryDao_Impl dao;

    @Override
    public Unit call() {
      CategoryDao_Impl.getDatabase(this.dao).beginTransaction();
      try {
        CategoryDao_Impl.getInsertAdapter(this.dao).insert(this.categories);
        CategoryDao_Impl.getDatabase(this.dao).setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        CategoryDao_Impl.getDatabase(this.dao).endTransaction();
      }
    }
  }

  // Reads all category rows for the bound query and releases the query afterwards.
  static class QueryCategoriesCallable implements Callable<List<DBCategory>> {
    /**
     * Must hold a bound query before call; because call releases it, an instance serves one call
     * only.
     */
    RoomSQLiteQuery query;

    CategoryDao_Impl dao;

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
        this.query.release();
      }
    }
  }
}
