/*
 * Maps customer and customer_details rows to DBCustomer and DBCustomerDetails objects and back
 * through Room. Writes go through adapters built once in the constructor, which bind an entity's
 * fields into a fixed SQL statement. Each write method wraps its adapter call in a transaction run
 * by CoroutinesRoom.execute. Reads hand Room a Callable that it reruns whenever a watched table
 * changes, and each result is emitted on a Flow. UUIDs, emails and phone numbers are stored as
 * text through their serializers, so the customer_id to uid link compares text forms.
 */
package com.midavo.mobile.aprivapay.customer.data.local.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.midavo.mobile.aprivapay.common.data.serializers.EmailSerializer;
import com.midavo.mobile.aprivapay.common.data.serializers.PhoneNumberSerializer;
import com.midavo.mobile.aprivapay.common.data.serializers.UUIDSerializer;
import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerType;
import com.midavo.mobile.aprivapay.customer.data.local.db.entities.DBCustomer;
import com.midavo.mobile.aprivapay.customer.data.local.db.entities.DBCustomerDetails;
import com.midavo.mobile.aprivapay.customer.data.local.db.entities.DBCustomerWithDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO over the customer and customer_details tables. Each write runs in its own transaction;
 * the observe methods re-query whenever a table they read changes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CustomerDao_Impl extends CustomerDao {
  // The database every statement runs against. It also owns the transactions around each write and
  // the table tracking that reruns the observers.
  private final RoomDatabase __db;

  // Binds a DBCustomer into the customer insert. It is shared by insertPrimary and
  // insertPrimaries.
  private final EntityInsertionAdapter<DBCustomer> __insertionAdapterOfDBCustomer;

  private final EntityInsertionAdapter<DBCustomerDetails> __insertionAdapterOfDBCustomerDetails;

  // Deletes by primary key only. Just the uid of the passed DBCustomer is bound, so its other
  // fields need not match the stored row.
  private final EntityDeletionOrUpdateAdapter<DBCustomer> __deletionAdapterOfDBCustomer;

  // Rewrites every column of the customer row whose uid matches the entity's uid.
  private final EntityDeletionOrUpdateAdapter<DBCustomer> __updateAdapterOfDBCustomer;

  private final EntityDeletionOrUpdateAdapter<DBCustomerDetails> __updateAdapterOfDBCustomerDetails;

  // Each adapter pairs one SQL string with a bind method. Room runs that string once per entity
  // handed to it, after calling bind to fill the placeholders.
  public CustomerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBCustomer = new EntityInsertionAdapter<DBCustomer>(__db) {
      @Override
      protected String createQuery() {
        // OR IGNORE skips a row whose uid already exists instead of raising a constraint error.
        // The seven placeholders are filled by bind below in column order.
        return "INSERT OR IGNORE INTO `customer` (`uid`,`account_id`,`type`,`first_name`,`last_name`,`business_name`,`job_title`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, final DBCustomer value) {
        // The uid goes in as text. A null from the serializer binds SQL NULL instead.
        final String _tmp = UUIDSerializer.INSTANCE.toText(value.getUid());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        stmt.bindLong(2, value.getAccountId());
        // The type column stores the enum's name, so BUSINESS is stored as the text BUSINESS. A
        // null type throws NullPointerException, because a Java switch cannot take null.
        stmt.bindString(3, __CustomerType_enumToString(value.getType()));
        if (value.getFirstName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastName());
        }
        if (value.getBusinessName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBusinessName());
        }
        if (value.getJobTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getJobTitle());
        }
      }
    };
    this.__insertionAdapterOfDBCustomerDetails = new EntityInsertionAdapter<DBCustomerDetails>(__db) {
      @Override
      protected String createQuery() {
        // Ten placeholders, one per column. bind fills them in this order, from customer_id at 1
        // to comments at 10.
        return "INSERT OR IGNORE INTO `customer_details` (`customer_id`,`email`,`mobile_phone`,`home_phone`,`street`,`city`,`state`,`postal_code`,`country`,`comments`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, final DBCustomerDetails value) {
        final String _tmp = UUIDSerializer.INSTANCE.toText(value.getCustomerUid());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        // Email and phone values are stored in the text form their serializers return, or as NULL
        // when that form is null.
        final String _tmp_1 = EmailSerializer.INSTANCE.toText(value.getEmail());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        final String _tmp_2 = PhoneNumberSerializer.INSTANCE.toText(value.getMobilePhone());
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_2);
        }
        final String _tmp_3 = PhoneNumberSerializer.INSTANCE.toText(value.getHomePhone());
        if (_tmp_3 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_3);
        }
        final String _tmp_5 = value.getStreet();
        if (_tmp_5 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_5);
        }
        final String _tmp_6 = value.getCity();
        if (_tmp_6 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_6);
        }
        final String _tmp_7 = value.getState();
        if (_tmp_7 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_7);
        }
        final String _tmp_8 = value.getPostalCode();
        if (_tmp_8 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_8);
        }
        final String _tmp_9 = value.getCountry();
        if (_tmp_9 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_9);
        }
        final String _tmp_10 = value.getComments();
        if (_tmp_10 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_10);
        }
      }
    };
    // The statement deletes at most one row, since uid is the key it matches on.
    this.__deletionAdapterOfDBCustomer = new EntityDeletionOrUpdateAdapter<DBCustomer>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `customer` WHERE `uid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, final DBCustomer value) {
        final String _tmpKey = UUIDSerializer.INSTANCE.toText(value.getUid());
        if (_tmpKey == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmpKey);
        }
      }
    };
    this.__updateAdapterOfDBCustomer = new EntityDeletionOrUpdateAdapter<DBCustomer>(__db) {
      @Override
      protected String createQuery() {
        // With UPDATE OR REPLACE, if the new values break a uniqueness constraint, SQLite deletes
        // the conflicting row and then completes the update. The first seven placeholders take the
        // new values and the eighth takes the uid that picks the row.
        return "UPDATE OR REPLACE `customer` SET `uid` = ?,`account_id` = ?,`type` = ?,`first_name` = ?,`last_name` = ?,`business_name` = ?,`job_title` = ? WHERE `uid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, final DBCustomer value) {
        final String _tmp = UUIDSerializer.INSTANCE.toText(value.getUid());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        stmt.bindLong(2, value.getAccountId());
        stmt.bindString(3, __CustomerType_enumToString(value.getType()));
        if (value.getFirstName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastName());
        }
        if (value.getBusinessName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBusinessName());
        }
        if (value.getJobTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getJobTitle());
        }
        // The WHERE key is the same uid bound in the SET list, so this statement never changes a
        // row's key.
        final String _tmpKey = UUIDSerializer.INSTANCE.toText(value.getUid());
        if (_tmpKey == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmpKey);
        }
      }
    };
    this.__updateAdapterOfDBCustomerDetails = new EntityDeletionOrUpdateAdapter<DBCustomerDetails>(__db) {
      @Override
      protected String createQuery() {
        // Same shape for customer_details: ten new values, then customer_id again at 11 as the
        // WHERE key.
        return "UPDATE OR REPLACE `customer_details` SET `customer_id` = ?,`email` = ?,`mobile_phone` = ?,`home_phone` = ?,`street` = ?,`city` = ?,`state` = ?,`postal_code` = ?,`country` = ?,`comments` = ? WHERE `customer_id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, final DBCustomerDetails value) {
        final String _tmp = UUIDSerializer.INSTANCE.toText(value.getCustomerUid());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final String _tmp_1 = EmailSerializer.INSTANCE.toText(value.getEmail());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        final String _tmp_2 = PhoneNumberSerializer.INSTANCE.toText(value.getMobilePhone());
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_2);
        }
        final String _tmp_3 = PhoneNumberSerializer.INSTANCE.toText(value.getHomePhone());
        if (_tmp_3 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_3);
        }
        final String _tmp_5 = value.getStreet();
        if (_tmp_5 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_5);
        }
        final String _tmp_6 = value.getCity();
        if (_tmp_6 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_6);
        }
        final String _tmp_7 = value.getState();
        if (_tmp_7 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_7);
        }
        final String _tmp_8 = value.getPostalCode();
        if (_tmp_8 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_8);
        }
        final String _tmp_9 = value.getCountry();
        if (_tmp_9 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_9);
        }
        final String _tmp_10 = value.getComments();
        if (_tmp_10 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_10);
        }
        final String _tmpKey = UUIDSerializer.INSTANCE.toText(value.getCustomerUid());
        if (_tmpKey == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmpKey);
        }
      }
    };
  }

  @Override
  public Object insertPrimary(final DBCustomer entity, final Continuation<? super Long> $completion) {
    // The true flag makes Room run the Callable as a transaction on its own executor. The suspend
    // call then resumes with the Callable's result.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the write back. Every write method below uses the same begin, mark-successful, end
        // pattern.
        __db.beginTransaction();
        try {
          // Returns the new rowid, or -1 when OR IGNORE skipped the row because its uid already
          // exists.
          final Long _result = __insertionAdapterOfDBCustomer.insertAndReturnId(entity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertPrimaries(final List<? extends DBCustomer> entities, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // Gives one id per entity in list order, with -1 wherever the uid already existed. All
          // the inserts share one transaction.
          final List<Long> _result = __insertionAdapterOfDBCustomer.insertAndReturnIdsList(entities);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updatePrimary(final DBCustomer entity, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Matches by uid. A uid with no stored row changes nothing and raises no error.
          __updateAdapterOfDBCustomer.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updatePrimaries(final List<? extends DBCustomer> entities, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple runs the update once per entity inside this single transaction, so an
          // error on any entity undoes the whole batch.
          __updateAdapterOfDBCustomer.handleMultiple(entities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deletePrimary(final DBCustomer entity, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // A uid with no stored row deletes nothing.
          __deletionAdapterOfDBCustomer.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deletePrimaries(final List<? extends DBCustomer> entities, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Every listed uid is deleted within one transaction, or none is if a delete throws.
          __deletionAdapterOfDBCustomer.handleMultiple(entities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertSecondary(final DBCustomerDetails entity, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Same OR IGNORE rule as for customers: the result is -1 when a details row with this
          // customer_id already exists.
          final Long _result = __insertionAdapterOfDBCustomerDetails.insertAndReturnId(entity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertSecondaries(final List<? extends DBCustomerDetails> entities, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // One id per details entity in list order, all inserted in one transaction.
          final List<Long> _result = __insertionAdapterOfDBCustomerDetails.insertAndReturnIdsList(entities);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateSecondary(final DBCustomerDetails entity, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Rewrites the details row keyed by the entity's customer_id. A customer_id with no row
          // changes nothing.
          __updateAdapterOfDBCustomerDetails.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateSecondaries(final List<? extends DBCustomerDetails> entities, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // All the details updates share one transaction and roll back together on an error.
          __updateAdapterOfDBCustomerDetails.handleMultiple(entities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsertPrimary(final DBCustomer entity, final Continuation<? super Unit> $completion) {
    // The default insert-then-update body runs in one transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> CustomerDao_Impl.super.upsertPrimary(entity, __cont), $completion);
  }

  // Wrapping the whole list means an error on any entity rolls back every row already written in
  // this call.
  @Override
  public Object bulkUpsertPrimary(final List<? extends DBCustomer> entity, final Continuation<? super Unit> $completion) {
    // The default insert-then-update body runs in one transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> CustomerDao_Impl.super.bulkUpsertPrimary(entity, __cont), $completion);
  }

  @Override
  public Object upsertSecondary(final DBCustomerDetails entity, final Continuation<? super Unit> $completion) {
    // The default insert-then-update body runs in one transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> CustomerDao_Impl.super.upsertSecondary(entity, __cont), $completion);
  }

  // The same single-transaction rule applies to a list of details rows.
  @Override
  public Object bulkUpsertSecondary(final List<? extends DBCustomerDetails> entity, final Continuation<? super Unit> $completion) {
    // The default insert-then-update body runs in one transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> CustomerDao_Impl.super.bulkUpsertSecondary(entity, __cont), $completion);
  }

  @Override
  public Flow<List<DBCustomer>> observeCustomersByAccountId(final int accountId) {
    // One bound argument, the account id. It is bound once here, and the same statement serves
    // every rerun of the query.
    final String _sql = "SELECT * FROM customer WHERE account_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // Room reruns the Callable and emits a fresh list whenever the customer table is written, even
    // when the write touched another account. The false flag means the read runs outside a
    // transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"customer"}, new Callable<List<DBCustomer>>() {
      @Override
      public List<DBCustomer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The cursor's row count sizes the list up front, so adding rows never grows it.
          final List<DBCustomer> _result = new ArrayList<DBCustomer>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DBCustomer _item = __readDBCustomer(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is returned to Room only when this Callable is finalized, because
      // every rerun of the flow still needs it bound.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<DBCustomer> observeCustomer(final UUID uid) {
    // Only the customer table is watched, so a change to customer_details does not re-emit.
    final RoomSQLiteQuery _statement = __customerByUid(uid);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"customer"}, new Callable<DBCustomer>() {
      @Override
      public DBCustomer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final DBCustomer _result;
          // Only the first row is read, and uid matches at most one row. With no match, the flow
          // emits null.
          if (_cursor.moveToFirst()) {
            final DBCustomer _item = __readDBCustomer(_cursor);
            _result = _item;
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

  @Override
  public Flow<DBCustomerWithDetails> observeCustomerWithDetails(final UUID uid) {
    final RoomSQLiteQuery _statement = __customerByUid(uid);
    // Both tables are watched. The true flag runs each rerun in a transaction, so the customer row
    // and its details come from the same state of the database.
    return CoroutinesRoom.createFlow(__db, true, new String[]{"customer_details","customer"}, new Callable<DBCustomerWithDetails>() {
      @Override
      public DBCustomerWithDetails call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final HashMap<String, DBCustomerDetails> _collectionDetails = new HashMap<String, DBCustomerDetails>();
            // First pass: each customer's uid text becomes a key with a null value. Because the
            // query filters on uid, there is at most one key.
            while (_cursor.moveToNext()) {
              _collectionDetails.put(_cursor.getString(_cursorIndexOfUid), null);
            }
            // Moves the cursor back before the first row, ready for the second pass.
            _cursor.moveToPosition(-1);
            // Replaces each null value with the customer_details row whose customer_id text equals
            // the key.
            __fetchRelationshipcustomerDetails(_collectionDetails);
            final DBCustomerWithDetails _result;
            if (_cursor.moveToFirst()) {
              final DBCustomer _item = __readDBCustomer(_cursor);
              final DBCustomerDetails _tmpDetails = _collectionDetails.get(_cursor.getString(_cursorIndexOfUid));
              // Every customer observed this way must have a details row. A customer without one
              // throws here, which ends the flow with this exception. No customer at all emits
              // null instead.
              if (_tmpDetails == null) {
                throw new IllegalStateException("Relationship item 'details' was expected to be NON-NULL but is NULL in @Relation involving a parent column named 'uid' and entityColumn named 'customer_id'.");
              }
              _result = new DBCustomerWithDetails(_item,_tmpDetails);
            } else {
              _result = null;
            }
            // The transaction only groups the two reads. Marking it successful commits nothing,
            // because nothing was written.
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
        _statement.release();
      }
    });
  }

  @Override
  public Object deleteByUids(final UUID[] uids, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Builds one placeholder per uid. For example, three uids give DELETE FROM customer WHERE
        // uid IN (?,?,?), bound from index 1 in array order.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM customer WHERE uid IN (");
        final int _inputSize = uids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Each uid is bound as the same text the insert adapter stores, so the IN comparison
        // matches stored rows.
        for (UUID _item : uids) {
          final String _tmp = UUIDSerializer.INSTANCE.toText(_item);
          if (_tmp == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _tmp);
          }
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          // A single statement deletes all the matching rows, inside one transaction.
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
  public Object deleteByAccountIdExcept(final int accountId, final List<UUID> uids,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // For account 7 with two kept uids, this becomes DELETE FROM customer WHERE account_id = ?
        // AND uid NOT IN (?,?). The 7 goes at index 1 and the uids at 2 and 3. Rows of other
        // accounts are never touched.
        _stringBuilder.append("DELETE FROM customer WHERE account_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND uid NOT IN (");
        final int _inputSize = uids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, accountId);
        _argIndex = 2;
        // Kept uids start at index 2, right after the account id.
        for (UUID _item : uids) {
          final String _tmp = UUIDSerializer.INSTANCE.toText(_item);
          if (_tmp == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _tmp);
          }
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

  // Room asks for this list of converter classes to supply. It is empty because the serializers
  // are called directly through their INSTANCE.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Stores the enum by name. Any CustomerType constant without a case here throws
  // IllegalArgumentException instead of being written.
  private String __CustomerType_enumToString(final CustomerType _value) {
    switch (_value) {
      case INDIVIDUAL: return "INDIVIDUAL";
      case BUSINESS: return "BUSINESS";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // The inverse of the mapping above, and case-sensitive. A type column holding any other text,
  // such as a lowercase name, throws and fails the query or flow that reads it.
  private CustomerType __CustomerType_stringToEnum(final String _value) {
    switch (_value) {
      case "INDIVIDUAL": return CustomerType.INDIVIDUAL;
      case "BUSINESS": return CustomerType.BUSINESS;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  // The customer row by its uid, for the observers of one customer.
  private static RoomSQLiteQuery __customerByUid(final UUID uid) {
    // Acquires a pooled statement with one bind slot. It stays acquired until the observing
    // Callable releases it in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM customer WHERE uid = ?", 1);
    final String _tmpArg = UUIDSerializer.INSTANCE.toText(uid);
    if (_tmpArg == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmpArg);
    }
    return _statement;
  }

  // Reads the customer at the cursor's current row (a SELECT * FROM customer).
  private DBCustomer __readDBCustomer(final Cursor _cursor) {
    // Columns are found by name, not position, so this reader works whatever order SELECT *
    // returns. A missing column throws.
    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
    final String _tmp = _cursor.isNull(_cursorIndexOfUid) ? null : _cursor.getString(_cursorIndexOfUid);
    final UUID _tmpUid = UUIDSerializer.INSTANCE.fromString(_tmp);
    // uid is required. A NULL column, or a null from the serializer, throws instead of building a
    // customer without a key.
    if (_tmpUid == null) {
      throw new IllegalStateException("Expected NON-NULL 'java.util.UUID', but it was NULL.");
    }
    // account_id is read as an int, the same type the observe query binds.
    final int _tmpAccountId = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "account_id"));
    final CustomerType _tmpType = __CustomerType_stringToEnum(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "type")));
    return new DBCustomer(_tmpUid, _tmpAccountId, _tmpType, __nullableString(_cursor, "first_name"),
        __nullableString(_cursor, "last_name"), __nullableString(_cursor, "business_name"), __nullableString(_cursor, "job_title"));
  }

  // Returns null for SQL NULL and the column's text otherwise. It serves the four optional name
  // and title columns.
  private static String __nullableString(final Cursor _cursor, final String _column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(_cursor, _column);
    return _cursor.isNull(_index) ? null : _cursor.getString(_index);
  }

  // Fills each key of _map with the details row whose customer_id equals it. Keys with no row
  // keep their null value.
  private void __fetchRelationshipcustomerDetails(final HashMap<String, DBCustomerDetails> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty map runs no query at all.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Above Room's bind parameter limit, RelationUtil splits the map into smaller maps, calls this
    // method on each and copies the results back. Each query therefore stays under the limit.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      androidx.room.util.RelationUtil.recursiveFetchHashMap(_map, false, (__map) -> {
        __fetchRelationshipcustomerDetails(__map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The selected columns are listed explicitly, so the reads below can rely on fixed positions 0
    // to 9.
    _stringBuilder.append("SELECT `customer_id`,`email`,`mobile_phone`,`home_phone`,`street`,`city`,`state`,`postal_code`,`country`,`comments` FROM `customer_details` WHERE `customer_id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    // Binds each key once, in the key set's iteration order. The order does not matter for IN.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // A one-off read outside any flow. It runs inside the caller's transaction when there is one,
    // as in observeCustomerWithDetails.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 instead of throwing when customer_id is absent. The method then
      // returns and leaves every value null.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "customer_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      while (_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        // Rows whose key is not in the map are skipped. A matched key gets that row's details in
        // place of its null value.
        if (_map.containsKey(_tmpKey)) {
          // Position 0 is customer_id, which the serializer turns back into the UUID. A null
          // result throws.
          final UUID _tmpCustomerUid = UUIDSerializer.INSTANCE.fromString(_cursor.getString(0));
          if (_tmpCustomerUid == null) {
            throw new IllegalStateException("Expected NON-NULL 'java.util.UUID', but it was NULL.");
          }
          // Positions 1 to 9 follow the SELECT order. Email and the two phones go through their
          // serializers, the other columns are plain text, and SQL NULL stays null.
          final DBCustomerDetails _item_1 = new DBCustomerDetails(_tmpCustomerUid,
              EmailSerializer.INSTANCE.fromString(_cursor.isNull(1) ? null : _cursor.getString(1)),
              PhoneNumberSerializer.INSTANCE.fromString(_cursor.isNull(2) ? null : _cursor.getString(2)),
              PhoneNumberSerializer.INSTANCE.fromString(_cursor.isNull(3) ? null : _cursor.getString(3)),
              _cursor.isNull(4) ? null : _cursor.getString(4),
              _cursor.isNull(5) ? null : _cursor.getString(5),
              _cursor.isNull(6) ? null : _cursor.getString(6),
              _cursor.isNull(7) ? null : _cursor.getString(7),
              _cursor.isNull(8) ? null : _cursor.getString(8),
              _cursor.isNull(9) ? null : _cursor.getString(9));
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      // This statement is used once, so it is released here, unlike the observe statements, which
      // are released in finalize.
      _cursor.close();
      _stmt.release();
    }
  }
}
