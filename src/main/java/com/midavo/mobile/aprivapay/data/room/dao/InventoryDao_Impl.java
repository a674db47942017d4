/*
 * Stores inventory items in SQLite through Room, mapping each DBInventoryItem to the fifteen
 * columns of the `inventory` table and back. Suspending writes run through CoroutinesRoom.execute
 * inside explicit transactions. Blocking writes reuse pooled SharedSQLiteStatement instances,
 * which must be acquired, bound and released in that order. Reads bind a RoomSQLiteQuery, walk a
 * Cursor and rebuild items column by column, and the Flow variants re-run that mapping whenever
 * Room reports that a watched table changed. upsert, bulkUpsert and deleteAllExcept run the
 * superclass logic inside withTransaction, and observeItemsByCategory attaches each item's
 * DBCategory through a second, keyed query.
 */
package com.midavo.mobile.aprivapay.data.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.ArrayMap;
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

import com.midavo.mobile.aprivapay.data.room.DBCategory;
import com.midavo.mobile.aprivapay.data.room.DBInventoryItem;
import com.midavo.mobile.aprivapay.data.room.DBInventoryItemWithCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Concrete InventoryDao bound to one RoomDatabase. Every adapter and shared statement below is
 * created once in the constructor and reused for the object's whole lifetime, so all calls on this
 * instance share them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class InventoryDao_Impl extends InventoryDao {
  // Single database handle behind every query, transaction and invalidation-tracked Flow here.
  // Each beginTransaction on it is paired with an endTransaction in a finally block, so an
  // exception never leaves a transaction open.
  private final RoomDatabase __db;

  // Writer that replaces a conflicting row; accessInsertionAdapter hands it out.
  private final EntityInsertionAdapter<DBInventoryItem> __insertionAdapterOfDBInventoryItem;

  // Writer that skips a conflicting row; insert and insertAll go through it, so those two never
  // overwrite a stored item.
  private final EntityInsertionAdapter<DBInventoryItem> __insertionAdapterOfDBInventoryItem_1;

  // Writer keyed on uid that overwrites all fifteen columns of the matching row; update and
  // updateAll use it.
  private final EntityDeletionOrUpdateAdapter<DBInventoryItem> __updateAdapterOfDBInventoryItem;

  // Sets image_check_sum by uid; updateLocation acquires it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateImageChecksum;

  // Sets the quantity column by uid; updateMinimumStock acquires it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateQuantity;

  // Sets color by uid.
  private final SharedSQLiteStatement __preparedStmtOfUpdateColor;

  // Resets needs_image_upload for one account and uid; updateQuantity acquires it.
  private final SharedSQLiteStatement __preparedStmtOfClearFlag;

  // Deletes by uid; deleteByAccountId acquires it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByAccount;

  // Clears categoryUUID on rows that match an account and a category; updateCategory acquires it.
  private final SharedSQLiteStatement __preparedStmtOfClearFlagForCategory;

  // Only builds the writers. No SQL is compiled here: Room compiles each adapter's and shared
  // statement's query on first use, then reuses the compiled form while no other call is holding
  // it.
  public InventoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBInventoryItem = new EntityInsertionAdapter<DBInventoryItem>(__db) {
      @Override
      protected String createQuery() {
        // On a uniqueness conflict SQLite deletes the existing row and inserts this one, so every
        // column is replaced, including those the caller left null.
        return "INSERT OR REPLACE INTO `inventory` (`uid`,`paylite_account_id`,`name`,`description`,`price`,`is_taxable`,`upc`,`image_check_sum`,`needs_image_upload`,`excluded_uuids`,`unit_of_measure`,`categoryUUID`,`color`,`quantity`,`low_quantity_alert_threshold`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DBInventoryItem value) {
        // Placeholder numbers follow the column list in createQuery, from 1 for uid to 15 for
        // low_quantity_alert_threshold, and reordering either side writes values into the wrong
        // columns. uid, account id, name and price are bound with no null check, so they must be
        // non-null.
        stmt.bindString(1, value.getUid());
        stmt.bindString(2, value.getPayliteAccountId());
        stmt.bindString(3, value.getName());
        // Nullable text columns get an explicit NULL, and every optional field below follows the
        // same pattern.
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        stmt.bindString(5, value.getPrice());
        final int _tmp;
        // SQLite has no boolean type, so flags are stored as 1 or 0, and the readers below turn
        // any non-zero value back into true.
        _tmp = value.isTaxable() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        if (value.getUpc() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUpc());
        }
        if (value.getImageCheckSum() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getImageCheckSum());
        }
        final int _tmp_1;
        _tmp_1 = value.getNeedsImageUpload() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.getExcludedUUIDs() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getExcludedUUIDs());
        }
        if (value.getUnitOfMeasure() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUnitOfMeasure());
        }
        if (value.getCategoryUUID() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCategoryUUID());
        }
        // color, quantity and the threshold are nullable Integers that are unboxed for bindLong
        // only after the null check, so a null never reaches the unboxing.
        if (value.getColor() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getColor());
        }
        if (value.getQuantity() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getQuantity());
        }
        if (value.getLowQtyThreshold() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getLowQtyThreshold());
        }
      }
    };
    this.__insertionAdapterOfDBInventoryItem_1 = new EntityInsertionAdapter<DBInventoryItem>(__db) {
      @Override
      protected String createQuery() {
        // On a conflict the stored row is left untouched and nothing is inserted, which makes
        // insertAndReturnId report -1 for that item.
        return "INSERT OR IGNORE INTO `inventory` (`uid`,`paylite_account_id`,`name`,`description`,`price`,`is_taxable`,`upc`,`image_check_sum`,`needs_image_upload`,`excluded_uuids`,`unit_of_measure`,`categoryUUID`,`color`,`quantity`,`low_quantity_alert_threshold`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DBInventoryItem value) {
        // Same fifteen bindings, in the same order, as the replacing writer above. Both must
        // change together whenever the table's columns change.
        stmt.bindString(1, value.getUid());
        stmt.bindString(2, value.getPayliteAccountId());
        stmt.bindString(3, value.getName());
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        stmt.bindString(5, value.getPrice());
        final int _tmp;
        _tmp = value.isTaxable() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        if (value.getUpc() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUpc());
        }
        if (value.getImageCheckSum() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getImageCheckSum());
        }
        final int _tmp_1;
        _tmp_1 = value.getNeedsImageUpload() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.getExcludedUUIDs() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getExcludedUUIDs());
        }
        if (value.getUnitOfMeasure() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUnitOfMeasure());
        }
        if (value.getCategoryUUID() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCategoryUUID());
        }
        if (value.getColor() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getColor());
        }
        if (value.getQuantity() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getQuantity());
        }
        if (value.getLowQtyThreshold() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getLowQtyThreshold());
        }
      }
    };
    this.__updateAdapterOfDBInventoryItem = new EntityDeletionOrUpdateAdapter<DBInventoryItem>(__db) {
      @Override
      protected String createQuery() {
        // Sixteen placeholders: the first fifteen set every column and the last selects the row by
        // uid. An item whose uid matches no row changes nothing and raises no error, while a
        // constraint violation aborts this statement with an exception.
        return "UPDATE OR ABORT `inventory` SET `uid` = ?,`paylite_account_id` = ?,`name` = ?,`description` = ?,`price` = ?,`is_taxable` = ?,`upc` = ?,`image_check_sum` = ?,`needs_image_upload` = ?,`excluded_uuids` = ?,`unit_of_measure` = ?,`categoryUUID` = ?,`color` = ?,`quantity` = ?,`low_quantity_alert_threshold` = ? WHERE `uid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DBInventoryItem value) {
        stmt.bindString(1, value.getUid());
        stmt.bindString(2, value.getPayliteAccountId());
        stmt.bindString(3, value.getName());
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        stmt.bindString(5, value.getPrice());
        final int _tmp;
        _tmp = value.isTaxable() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        if (value.getUpc() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUpc());
        }
        if (value.getImageCheckSum() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getImageCheckSum());
        }
        final int _tmp_1;
        _tmp_1 = value.getNeedsImageUpload() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.getExcludedUUIDs() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getExcludedUUIDs());
        }
        if (value.getUnitOfMeasure() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUnitOfMeasure());
        }
        if (value.getCategoryUUID() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCategoryUUID());
        }
        if (value.getColor() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getColor());
        }
        if (value.getQuantity() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getQuantity());
        }
        if (value.getLowQtyThreshold() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getLowQtyThreshold());
        }
        // The WHERE clause reuses the item's own uid, so the row keeps its key and only a row
        // already stored under that uid is touched.
        stmt.bindString(16, value.getUid());
      }
    };
    this.__preparedStmtOfUpdateImageChecksum = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The checksum is placeholder 1 and the uid is placeholder 2; updateLocation binds them in
        // that order.
        final String _query = "UPDATE inventory SET image_check_sum = ? WHERE uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateQuantity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches column names without regard to case, so Quantity here writes the same
        // quantity column that the adapters fill.
        final String _query = "UPDATE inventory SET Quantity = ? WHERE uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateColor = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The color value is placeholder 1 and the uid is placeholder 2.
        final String _query = "UPDATE inventory SET color = ? WHERE uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The 0 is literal, so only the account id and uid are bound, and a uid stored under
        // another account is left alone.
        final String _query = "UPDATE inventory SET needs_image_upload = 0 WHERE paylite_account_id = ? AND uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByAccount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only a uid is bound; the filter does not look at paylite_account_id.
        final String _query = "DELETE FROM inventory WHERE uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearFlagForCategory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is matched against paylite_account_id and placeholder 2 against
        // categoryUUID. Matching rows lose their category but are not deleted.
        final String _query = "UPDATE inventory SET categoryUUID = null WHERE paylite_account_id = ? AND categoryUUID = ?";
        return _query;
      }
    };
  }

  // Accessors used by the standalone callables in this package.
  static RoomDatabase accessDatabase(InventoryDao_Impl dao) {
    return dao.__db;
  }

  // Exposes the replacing writer, not the ignoring one that insert and insertAll use.
  static EntityInsertionAdapter<DBInventoryItem> accessInsertionAdapter(InventoryDao_Impl dao) {
    return dao.__insertionAdapterOfDBInventoryItem;
  }

  // Returns the shared immutable empty list, so a caller that adds to it gets an
  // UnsupportedOperationException.
  public static List getEmptyList() {
    return Collections.emptyList();
  }

  // The true flag makes Room run the callable on its transaction executor, off the caller's
  // thread, and the method suspends until it finishes. The result is the new row id, or -1 when a
  // conflict made the IGNORE insert skip the item.
  @Override
  public Object insert(final DBInventoryItem item, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // setTransactionSuccessful is reached only if the insert did not throw. endTransaction in
        // the finally then commits, or rolls back when an exception propagates to the coroutine.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfDBInventoryItem_1.insertAndReturnId(item);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final DBInventoryItem item, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed, but that number is dropped here, so a
          // caller cannot tell an update of zero rows from one that hit a row.
          __updateAdapterOfDBInventoryItem.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsert(final DBInventoryItem item,
      final Continuation<? super Unit> $completion) {
    // Runs the superclass body inside one suspending transaction, so every DAO write it makes
    // commits or rolls back together. The blocking methods here that call
    // assertNotSuspendingTransaction would trip that assertion if invoked directly inside it.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> InventoryDao_Impl.super.upsert(item, __cont), $completion);
  }

  @Override
  public Object insertAll(final List<? extends DBInventoryItem> list,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // Ids come back in list order, one per item. With items a and b, where b's uid already
          // exists, the result is [a's row id, -1]. All the inserts share one transaction, so a
          // thrown error undoes the ones before it.
          final List<Long> _result = __insertionAdapterOfDBInventoryItem_1.insertAndReturnIdsList(list);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateAll(final List<? extends DBInventoryItem> list,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Each item is updated in turn within one transaction, and an exception on any of them
          // rolls back the whole batch.
          __updateAdapterOfDBInventoryItem.handleMultiple(list);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object bulkUpsert(final List<? extends DBInventoryItem> list,
      final Continuation<? super Unit> $completion) {
    // Same wrapping as upsert: the superclass's batch logic runs in one suspending transaction and
    // commits all or nothing.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> InventoryDao_Impl.super.bulkUpsert(list, __cont), $completion);
  }

  // Removes the account's rows whose uid is not in chunk. The SQL is rebuilt on every call because
  // the number of placeholders equals chunk.size().
  @Override
  protected Object deleteExceptChunk(final String accountId, final List<String> chunk,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // For a three-uid chunk this builds "DELETE FROM inventory WHERE paylite_account_id = ?
        // AND uid NOT IN (?,?,?)", four placeholders in all. The chunk size plus one must stay
        // within SQLite's host-parameter limit.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM inventory WHERE paylite_account_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND uid NOT IN (");
        final int _inputSize = chunk.size();
        // An empty chunk yields NOT IN (), which SQLite accepts and evaluates as true, so every
        // row of the account is deleted.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ");
        final String _sql = _stringBuilder.toString();
        // Compiled fresh for this placeholder count rather than taken from a shared statement.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        // The account id takes placeholder 1, so the chunk's uids fill placeholders 2 onward in
        // iteration order.
        int _argIndex = 1;
        _stmt.bindString(_argIndex, accountId);
        _argIndex = 2;
        for (String _item : chunk) {
          _stmt.bindString(_argIndex, _item);
          _argIndex++;
        }
        // The transaction opens only after compiling and binding, so a failure in either step
        // leaves no transaction to close.
        __db.beginTransaction();
        try {
          // The count of deleted rows is discarded, so the caller learns nothing about how many
          // rows went.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByUuids(final List<String> uuids,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // For uuids [a, b] this builds "DELETE FROM inventory WHERE uid IN (?,?)". An empty list
        // gives IN (), which matches no row, so nothing is deleted. No account filter applies, and
        // the list size must stay within SQLite's host-parameter limit.
        _stringBuilder.append("DELETE FROM inventory WHERE uid IN (");
        final int _inputSize = uuids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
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

  @Override
  public void deleteByAccountId(final String id) {
    // Fails fast when called from the thread of a suspending withTransaction block. This blocking
    // method runs on whatever thread calls it.
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, or a new one while another call holds it.
    // The outer finally returns it even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAccount.acquire();
    int _argIndex = 1;
    // id is compared with uid alone, so only rows stored under that uid are removed, whichever
    // account they belong to.
    _stmt.bindString(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByAccount.release(_stmt);
    }
  }

  @Override
  public Object deleteAllExcept(final String accountId, final List<String> uuids,
      final Continuation<? super Unit> $completion) {
    // Wraps the superclass logic in one suspending transaction, so everything it changes commits
    // together or not at all.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> InventoryDao_Impl.super.deleteAllExcept(accountId, uuids, __cont), $completion);
  }

  @Override
  public void updateCategory(final String oldCategory, final String newCategory) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the try, so release in the outer finally always matches a successful
    // acquire.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearFlagForCategory.acquire();
    int _argIndex = 1;
    // oldCategory fills the paylite_account_id placeholder and newCategory the categoryUUID one.
    // Rows of that account whose categoryUUID equals newCategory end with a NULL category, and no
    // row receives a new category value.
    _stmt.bindString(_argIndex, oldCategory);
    _argIndex = 2;
    _stmt.bindString(_argIndex, newCategory);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearFlagForCategory.release(_stmt);
    }
  }

  // Blocking read of one account's items sorted by name with SQLite's default binary collation, so
  // "Zebra" sorts before "apple". An account with no rows gives an empty list, never null.
  @Override
  public List<DBInventoryItem> getItemsForAccount(final String paylite_account_id) {
    final String _sql = "SELECT * from inventory WHERE paylite_account_id = ? ORDER BY name";
    // acquire takes a pooled query sized for one argument, and the release in the finally returns
    // it to the pool even if the mapping throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, paylite_account_id);
    __db.assertNotSuspendingTransaction();
    // The last two arguments ask for no cursor copy and no cancellation signal, so the query runs
    // on the calling thread and cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are resolved once, by column name, before the loop. getColumnIndexOrThrow fails at
      // once if the table lacks a column, instead of misreading every row.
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
      // getCount sizes the list up front; with no matching rows the list stays empty.
      final List<DBInventoryItem> _result = new ArrayList<DBInventoryItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DBInventoryItem _item;
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpPayliteAccountId;
        _tmpPayliteAccountId = _cursor.getString(_cursorIndexOfPayliteAccountId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpDescription;
        // The isNull check keeps a NULL description as null rather than relying on what getString
        // returns for NULL.
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmpPrice;
        // Price stays text: it is read with no null check and passed on unparsed.
        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        final boolean _tmpIsTaxable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTaxable);
        // Any non-zero stored value counts as true, for example 1 or 2, and only 0 is false.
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
        // Without this isNull check, getInt would read a NULL color as 0. The boxed Integer keeps
        // "unset" distinct from zero, and quantity and the threshold below do the same.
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
        // Arguments follow the DBInventoryItem constructor order, which matches the column order
        // the writers bind.
        _item = new DBInventoryItem(_tmpUid,_tmpPayliteAccountId,_tmpName,_tmpDescription,_tmpPrice,_tmpIsTaxable,_tmpUpc,_tmpImageCheckSum,_tmpNeedsImageUpload,_tmpExcludedUUIDs,_tmpUnitOfMeasure,_tmpCategoryUUID,_tmpColor,_tmpQuantity,_tmpLowQtyThreshold);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns a cold Flow that runs the query when collected and again each time Room's invalidation
  // tracker reports a write to inventory, emitting a fresh list each time. The false flag means no
  // run is wrapped in a transaction.
  @Override
  public Flow<List<DBInventoryItem>> observeItemsForAccount(final String paylite_account_id) {
    final String _sql = "SELECT * from inventory WHERE paylite_account_id = ? ORDER BY name";
    // The query is bound once here and reused by every re-run, so it cannot be released after a
    // single query. The callable's finalize releases it instead.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, paylite_account_id);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"inventory"}, new Callable<List<DBInventoryItem>>() {
      @Override
      public List<DBInventoryItem> call() throws Exception {
        // The cursor is closed at the end of each run, while the bound statement stays usable for
        // the next invalidation.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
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
          // Same column-by-column mapping as getItemsForAccount, so the two must change together
          // with the table.
          final List<DBInventoryItem> _result = new ArrayList<DBInventoryItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DBInventoryItem _item;
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            final String _tmpPayliteAccountId;
            _tmpPayliteAccountId = _cursor.getString(_cursorIndexOfPayliteAccountId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpPrice;
            _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            final boolean _tmpIsTaxable;
            final int _tmp;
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
            _item = new DBInventoryItem(_tmpUid,_tmpPayliteAccountId,_tmpName,_tmpDescription,_tmpPrice,_tmpIsTaxable,_tmpUpc,_tmpImageCheckSum,_tmpNeedsImageUpload,_tmpExcludedUUIDs,_tmpUnitOfMeasure,_tmpCategoryUUID,_tmpColor,_tmpQuantity,_tmpLowQtyThreshold);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Ties the pooled statement's release to garbage collection of this callable, which the Flow
      // keeps alive while it is referenced.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits items paired with their category, refreshed when either the categories or the inventory
  // table changes. A category edit therefore reaches the pairs even if no item row changed.
  @Override
  public Flow<List<DBInventoryItemWithCategory>> observeItemsByCategory(
      final String paylite_account_id) {
    final String _sql = "SELECT * from inventory WHERE paylite_account_id = ? ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, paylite_account_id);
    // The true flag runs each refresh on the transaction executor, and the explicit transaction
    // inside keeps the item query and the category lookup on one consistent view of the data.
    return CoroutinesRoom.createFlow(__db, true, new String[]{"categories","inventory"}, new Callable<List<DBInventoryItemWithCategory>>() {
      @Override
      public List<DBInventoryItemWithCategory> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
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
            // First pass: collect each distinct non-null categoryUUID as a key with a null value.
            // For rows tagged c1, c1 and NULL, the map ends as {c1: null}, so c1 is fetched only
            // once.
            final ArrayMap<String, DBCategory> _collectionCategories = new ArrayMap<String, DBCategory>();
            while (_cursor.moveToNext()) {
              final String _tmpKey;
              if (_cursor.isNull(_cursorIndexOfCategoryUUID)) {
                _tmpKey = null;
              } else {
                _tmpKey = _cursor.getString(_cursorIndexOfCategoryUUID);
              }
              if (_tmpKey != null) {
                _collectionCategories.put(_tmpKey, null);
              }
            }
            // Rewinds to before the first row so that the second pass visits every row again.
            _cursor.moveToPosition(-1);
            // Replaces the null values with DBCategory objects for the keys found in categories;
            // keys with no category row keep null.
            fillCategories(_collectionCategories);
            final List<DBInventoryItemWithCategory> _result = new ArrayList<DBInventoryItemWithCategory>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final DBInventoryItemWithCategory _item;
              final DBInventoryItem _tmpItem;
              final String _tmpUid;
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
              final String _tmpPayliteAccountId;
              _tmpPayliteAccountId = _cursor.getString(_cursorIndexOfPayliteAccountId);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final String _tmpDescription;
              if (_cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null;
              } else {
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              }
              final String _tmpPrice;
              _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
              final boolean _tmpIsTaxable;
              final int _tmp;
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
              _tmpItem = new DBInventoryItem(_tmpUid,_tmpPayliteAccountId,_tmpName,_tmpDescription,_tmpPrice,_tmpIsTaxable,_tmpUpc,_tmpImageCheckSum,_tmpNeedsImageUpload,_tmpExcludedUUIDs,_tmpUnitOfMeasure,_tmpCategoryUUID,_tmpColor,_tmpQuantity,_tmpLowQtyThreshold);
              // The key is read from the row again, giving the same value that the first pass put
              // into the map.
              final String _tmpKey_1;
              if (_cursor.isNull(_cursorIndexOfCategoryUUID)) {
                _tmpKey_1 = null;
              } else {
                _tmpKey_1 = _cursor.getString(_cursorIndexOfCategoryUUID);
              }
              final DBCategory _tmpCategory;
              // An item with no category, or whose category uid has no row in categories, is
              // paired with a null DBCategory.
              if (_tmpKey_1 != null) {
                _tmpCategory = _collectionCategories.get(_tmpKey_1);
              } else {
                _tmpCategory = null;
              }
              _item = new DBInventoryItemWithCategory(_tmpItem,_tmpCategory);
              _result.add(_item);
            }
            // Marked successful only after both passes finish. The read transaction is then ended
            // by the outer finally, after the cursor is closed.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // Released here for the same reason as in observeItemsForAccount: every refresh reuses the
        // bound query.
        _statement.release();
      }
    });
  }

  // Suspending lookup by uid that returns the first matching row, or null when none exists.
  @Override
  public Object findByUuid(final String uuid,
      final Continuation<? super DBInventoryItem> $completion) {
    final String _sql = "SELECT * from inventory WHERE uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, uuid);
    // The cancellation signal lets cancelling the calling coroutine abort the running query, and
    // the false flag means no transaction is opened for this read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DBInventoryItem>() {
      @Override
      public DBInventoryItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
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
          final DBInventoryItem _result;
          // Only the first row is mapped; any further rows that share the uid are ignored.
          if (_cursor.moveToFirst()) {
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            final String _tmpPayliteAccountId;
            _tmpPayliteAccountId = _cursor.getString(_cursorIndexOfPayliteAccountId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpPrice;
            _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            final boolean _tmpIsTaxable;
            final int _tmp;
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
            _result = new DBInventoryItem(_tmpUid,_tmpPayliteAccountId,_tmpName,_tmpDescription,_tmpPrice,_tmpIsTaxable,_tmpUpc,_tmpImageCheckSum,_tmpNeedsImageUpload,_tmpExcludedUUIDs,_tmpUnitOfMeasure,_tmpCategoryUUID,_tmpColor,_tmpQuantity,_tmpLowQtyThreshold);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after this single run, unlike in the Flow queries, because this callable
          // executes only once.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public List<DBInventoryItem> getLowStockItems(final String accountId) {
    // Selects the account's rows whose needs_image_upload flag is 1, with no ORDER BY, so row
    // order is whatever SQLite returns. Quantity and the threshold play no part in the filter.
    final String _sql = "SELECT * from inventory WHERE paylite_account_id = ? AND needs_image_upload = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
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
      // Same mapping as the other readers; an account with no flagged rows yields an empty list.
      final List<DBInventoryItem> _result = new ArrayList<DBInventoryItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DBInventoryItem _item;
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpPayliteAccountId;
        _tmpPayliteAccountId = _cursor.getString(_cursorIndexOfPayliteAccountId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmpPrice;
        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        final boolean _tmpIsTaxable;
        final int _tmp;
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
        _item = new DBInventoryItem(_tmpUid,_tmpPayliteAccountId,_tmpName,_tmpDescription,_tmpPrice,_tmpIsTaxable,_tmpUpc,_tmpImageCheckSum,_tmpNeedsImageUpload,_tmpExcludedUUIDs,_tmpUnitOfMeasure,_tmpCategoryUUID,_tmpColor,_tmpQuantity,_tmpLowQtyThreshold);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DBInventoryItem> getItemsByUuids(final String accountId, final String uuids) {
    // The second argument is compared by equality with the upc column, as one value rather than a
    // list. Rows whose upc is NULL never match, because NULL = ? is never true.
    final String _sql = "SELECT * from inventory WHERE paylite_account_id = ? AND upc = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, accountId);
    _argIndex = 2;
    _statement.bindString(_argIndex, uuids);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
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
      // Several rows can share a upc, so the result can hold more than one item.
      final List<DBInventoryItem> _result = new ArrayList<DBInventoryItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DBInventoryItem _item;
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpPayliteAccountId;
        _tmpPayliteAccountId = _cursor.getString(_cursorIndexOfPayliteAccountId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmpPrice;
        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        final boolean _tmpIsTaxable;
        final int _tmp;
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
        _item = new DBInventoryItem(_tmpUid,_tmpPayliteAccountId,_tmpName,_tmpDescription,_tmpPrice,_tmpIsTaxable,_tmpUpc,_tmpImageCheckSum,_tmpNeedsImageUpload,_tmpExcludedUUIDs,_tmpUnitOfMeasure,_tmpCategoryUUID,_tmpColor,_tmpQuantity,_tmpLowQtyThreshold);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateQuantity(final String accountId, final String uuid) {
    __db.assertNotSuspendingTransaction();
    // Uses the needs_image_upload reset statement, with accountId as placeholder 1 and uuid as
    // placeholder 2. A call clears that flag for one item of the account and leaves quantity
    // unchanged.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearFlag.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, accountId);
    _argIndex = 2;
    _stmt.bindString(_argIndex, uuid);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearFlag.release(_stmt);
    }
  }

  @Override
  public void updateLocation(final String uuid, final String checkSum) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateImageChecksum.acquire();
    int _argIndex = 1;
    // checkSum is bound first because the SQL lists image_check_sum = ? before uid = ?. Swapping
    // the two would store the uid as the checksum of whichever row's uid equals the checksum.
    _stmt.bindString(_argIndex, checkSum);
    _argIndex = 2;
    _stmt.bindString(_argIndex, uuid);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateImageChecksum.release(_stmt);
    }
  }

  @Override
  public void updateMinimumStock(final String uuid, final Integer qty) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateQuantity.acquire();
    int _argIndex = 1;
    // qty goes into the quantity column. A null qty stores NULL, which the readers map back to a
    // null Integer, while 0 stays 0.
    if (qty == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, qty);
    }
    _argIndex = 2;
    _stmt.bindString(_argIndex, uuid);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateQuantity.release(_stmt);
    }
  }

  // Fills the values of _map in place with categories looked up by its keys; a key with no
  // matching category keeps its null value.
  private void fillCategories(final ArrayMap<String, DBCategory> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // With no keys there is nothing to fetch, so it returns without running a query.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Above Room's bind-parameter cap, RelationUtil splits the map into smaller maps, calls
    // fillCategoriesUnit on each and copies the filled values back, so no single query exceeds the
    // cap.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      RelationUtil.recursiveFetchArrayMap(_map, false, (__map) -> {
        fillCategoriesUnit((ArrayMap)__map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selecting exactly these four columns, in this order, is what lets the fixed indices below
    // read them without name lookups.
    _stringBuilder.append("SELECT `uid`,`paylite_account_id`,`name`,`color` FROM `categories` WHERE `uid` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The query takes one bound argument per key; for example, three keys give IN (?,?,?) with
    // three arguments.
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      _stmt.bindString(_argIndex, _item);
      _argIndex++;
    }
    // When called from observeItemsByCategory this runs inside that caller's transaction, so both
    // queries see the same data.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // If the result lacks a uid column, it returns with every value still null; the cursor is
      // still closed by the finally.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "uid");
      if (_itemKeyIndex == -1) {
        return;
      }
      // The fixed positions match the SELECT list order: uid 0, paylite_account_id 1, name 2,
      // color 3.
      final int _cursorIndexOfUid = 0;
      final int _cursorIndexOfPayliteAccountId = 1;
      final int _cursorIndexOfName = 2;
      final int _cursorIndexOfColor = 3;
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_itemKeyIndex);
        // The containsKey check keeps the map from gaining keys it did not request.
        if (_map.containsKey(_tmpKey)) {
          final DBCategory _item_1;
          final String _tmpUid;
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
          final String _tmpPayliteAccountId;
          _tmpPayliteAccountId = _cursor.getString(_cursorIndexOfPayliteAccountId);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          final String _tmpColor;
          // Category color is read as text, unlike the Integer color of inventory items.
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
          _item_1 = new DBCategory(_tmpUid,_tmpPayliteAccountId,_tmpName,_tmpColor);
          // put overwrites the null placeholder; if two rows shared a uid, the later one would
          // win.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Wraps fillCategories so it fits the Unit-returning callback that RelationUtil expects. The
  // recursion ends because each batch RelationUtil passes in is within the cap.
  private Unit fillCategoriesUnit(final ArrayMap<String, DBCategory> _map) {
    fillCategories(_map);
    return Unit.INSTANCE;
  }
}
