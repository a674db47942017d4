/*
 * Stores and observes save-with-cash data through Room: one user-details row and one settings row
 * per user_id, kept in save_with_cash_user_details and save_with_cash_settings. The constructor
 * builds every SQL statement once against the shared RoomDatabase: REPLACE and IGNORE insert
 * adapters, update-by-user_id adapters and four single-column UPDATE statements. The suspend-style
 * methods pass a Callable to CoroutinesRoom.execute, which runs it on Room's transaction executor,
 * and each Callable opens and ends its own transaction there. The set* methods write synchronously
 * on the caller's thread instead. The observe* methods return Flows that re-run their query
 * whenever a listed table changes, and observeUserDetails fills in each details row's settings
 * through loadSettings.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db;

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

import com.midavo.mobile.aprivapay.common.data.serializers.BigDecimalSerializer;
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType;
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.entities.DBSaveWithCashConfig;
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.entities.DBSaveWithCashSettings;
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.entities.DBSaveWithCashUserDetails;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class SaveWithCashDao_Impl extends SaveWithCashDao {
    /**
     * Database that every adapter and statement below is bound to; every transaction in this class
     * begins and ends on it.
     */
    private final RoomDatabase __db;

    /**
     * INSERT OR REPLACE adapter for user details: a row that conflicts on a unique constraint is
     * deleted and replaced by the new one. Only the nested callables reach it, through
     * getUserDetailsInsertionAdapter.
     */
    private final EntityInsertionAdapter<DBSaveWithCashUserDetails> __insertionAdapterOfDBSaveWithCashUserDetails;

    /**
     * Settings counterpart of the REPLACE adapter above, returned by getSettingsInsertionAdapter.
     */
    private final EntityInsertionAdapter<DBSaveWithCashSettings> __insertionAdapterOfDBSaveWithCashSettings;

    /**
     * INSERT OR IGNORE adapter for user details: on a conflict the existing row stays as it is and
     * nothing is written. Used by insertUserDetailsIgnore and insertAllUserDetailsIgnore.
     */
    private final EntityInsertionAdapter<DBSaveWithCashUserDetails> __insertionAdapterOfDBSaveWithCashUserDetails_1;

    /**
     * INSERT OR IGNORE adapter for settings, used by insertSettingsIgnore and
     * insertAllSettingsIgnore.
     */
    private final EntityInsertionAdapter<DBSaveWithCashSettings> __insertionAdapterOfDBSaveWithCashSettings_1;

    /**
     * Rewrites every column of the details row whose user_id equals the entity's own user_id.
     * UPDATE OR ABORT makes a constraint conflict throw and undo that statement.
     */
    private final EntityDeletionOrUpdateAdapter<DBSaveWithCashUserDetails> __updateAdapterOfDBSaveWithCashUserDetails;

    /**
     * Settings counterpart of the update adapter above, matching rows on user_id in the same way.
     */
    private final EntityDeletionOrUpdateAdapter<DBSaveWithCashSettings> __updateAdapterOfDBSaveWithCashSettings;

    /**
     * Single-column statements built once and shared. Each call acquires one, binds it, runs it
     * and releases it again. When the shared statement is already in use, Room's acquire hands out
     * a separate one.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateSurchargeEnabled;

    private final SharedSQLiteStatement __preparedStmtOfUpdateCashDiscountEnabled;

    private final SharedSQLiteStatement __preparedStmtOfUpdateSurchargeAgreement;

    private final SharedSQLiteStatement __preparedStmtOfUpdateCashDiscountAgreement;

    /**
     * Builds each adapter and statement without touching the database. SQL is compiled only when a
     * statement is first acquired.
     */
    public SaveWithCashDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDBSaveWithCashUserDetails = new EntityInsertionAdapter<DBSaveWithCashUserDetails>(__db) {
            @Override
            protected String createQuery() {
                // Placeholder order must match the bind indexes below: 1 user_id, 2 type, 3 rate,
                // 4 surcharge agreement, 5 cash discount agreement.
                return "INSERT OR REPLACE INTO `save_with_cash_user_details` (`user_id`,`save_with_cash_type`,`save_with_cash_percentage_rate`,`has_surcharge_agreement_been_accepted`,`has_cash_discount_agreement_been_accepted`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, DBSaveWithCashUserDetails val) {
                stmt.bindLong(1, val.getUserId());
                // The type is stored as the literal text SURCHARGE or CASH_DISCOUNT.
                // __SaveWithCashType_stringToEnum must accept exactly the same strings, or stored
                // rows cannot be read back.
                final String __tmp = __SaveWithCashType_enumToString(val.getSaveWithCashType());
                stmt.bindString(2, __tmp);
                // The rate is bound as text produced by BigDecimalSerializer.toText.
                // observeUserDetails turns it back into a BigDecimal with fromString.
                final String _tmp = BigDecimalSerializer.INSTANCE.toText(val.getSaveWithCashPercentageRate());
                stmt.bindString(3, _tmp);
                // Booleans are stored as 1 or 0. Readers in this class treat any nonzero value as
                // true.
                final int _tmp_1 = val.getHasSurchargeAgreementBeenAccepted() ? 1 : 0;
                stmt.bindLong(4, _tmp_1);
                final int _tmp_2 = val.getHasCashDiscountAgreementBeenAccepted() ? 1 : 0;
                stmt.bindLong(5, _tmp_2);
            }
        };
        this.__insertionAdapterOfDBSaveWithCashUserDetails_1 = new EntityInsertionAdapter<DBSaveWithCashUserDetails>(__db) {
            @Override
            protected String createQuery() {
                // Same columns and bindings as the REPLACE adapter; only the conflict clause
                // differs, so the two bind methods must be changed together.
                return "INSERT OR IGNORE INTO `save_with_cash_user_details` (`user_id`,`save_with_cash_type`,`save_with_cash_percentage_rate`,`has_surcharge_agreement_been_accepted`,`has_cash_discount_agreement_been_accepted`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, DBSaveWithCashUserDetails val) {
                stmt.bindLong(1, val.getUserId());
                final String __tmp = __SaveWithCashType_enumToString(val.getSaveWithCashType());
                stmt.bindString(2, __tmp);
                final String _tmp = BigDecimalSerializer.INSTANCE.toText(val.getSaveWithCashPercentageRate());
                stmt.bindString(3, _tmp);
                final int _tmp_1 = val.getHasSurchargeAgreementBeenAccepted() ? 1 : 0;
                stmt.bindLong(4, _tmp_1);
                final int _tmp_2 = val.getHasCashDiscountAgreementBeenAccepted() ? 1 : 0;
                stmt.bindLong(5, _tmp_2);
            }
        };
        this.__insertionAdapterOfDBSaveWithCashSettings = new EntityInsertionAdapter<DBSaveWithCashSettings>(__db) {
            @Override
            protected String createQuery() {
                // Settings placeholders: 1 user_id, 2 is_cash_discount_enabled, 3
                // is_surcharge_enabled. Cash discount comes before surcharge here and in the
                // entity constructor.
                return "INSERT OR REPLACE INTO `save_with_cash_settings` (`user_id`,`is_cash_discount_enabled`,`is_surcharge_enabled`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, DBSaveWithCashSettings val) {
                stmt.bindLong(1, val.getUserId());
                final int _tmp = val.isCashDiscountEnabled() ? 1 : 0;
                stmt.bindLong(2, _tmp);
                final int _tmp_1 = val.isSurchargeEnabled() ? 1 : 0;
                stmt.bindLong(3, _tmp_1);
            }
        };
        this.__insertionAdapterOfDBSaveWithCashSettings_1 = new EntityInsertionAdapter<DBSaveWithCashSettings>(__db) {
            @Override
            protected String createQuery() {
                // IGNORE twin of the settings REPLACE insert; keep its bindings in step with that
                // adapter.
                return "INSERT OR IGNORE INTO `save_with_cash_settings` (`user_id`,`is_cash_discount_enabled`,`is_surcharge_enabled`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, DBSaveWithCashSettings val) {
                stmt.bindLong(1, val.getUserId());
                final int _tmp = val.isCashDiscountEnabled() ? 1 : 0;
                stmt.bindLong(2, _tmp);
                final int _tmp_1 = val.isSurchargeEnabled() ? 1 : 0;
                stmt.bindLong(3, _tmp_1);
            }
        };
        this.__updateAdapterOfDBSaveWithCashUserDetails = new EntityDeletionOrUpdateAdapter<DBSaveWithCashUserDetails>(__db) {
            @Override
            protected String createQuery() {
                // user_id is both set and matched. Index 6 binds it again for the WHERE clause. An
                // entity whose user_id has no row updates nothing and raises no error.
                return "UPDATE OR ABORT `save_with_cash_user_details` SET `user_id` = ?,`save_with_cash_type` = ?,`save_with_cash_percentage_rate` = ?,`has_surcharge_agreement_been_accepted` = ?,`has_cash_discount_agreement_been_accepted` = ? WHERE `user_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, DBSaveWithCashUserDetails val) {
                stmt.bindLong(1, val.getUserId());
                final String __tmp = __SaveWithCashType_enumToString(val.getSaveWithCashType());
                stmt.bindString(2, __tmp);
                final String _tmp = BigDecimalSerializer.INSTANCE.toText(val.getSaveWithCashPercentageRate());
                stmt.bindString(3, _tmp);
                final int _tmp_1 = val.getHasSurchargeAgreementBeenAccepted() ? 1 : 0;
                stmt.bindLong(4, _tmp_1);
                final int _tmp_2 = val.getHasCashDiscountAgreementBeenAccepted() ? 1 : 0;
                stmt.bindLong(5, _tmp_2);
                // The WHERE binding takes the same user_id as index 1, so the row's key is
                // rewritten to the value it already has.
                stmt.bindLong(6, val.getUserId());
            }
        };
        this.__updateAdapterOfDBSaveWithCashSettings = new EntityDeletionOrUpdateAdapter<DBSaveWithCashSettings>(__db) {
            @Override
            protected String createQuery() {
                // Four parameters: three SET values, then user_id again at index 4 for the WHERE
                // clause.
                return "UPDATE OR ABORT `save_with_cash_settings` SET `user_id` = ?,`is_cash_discount_enabled` = ?,`is_surcharge_enabled` = ? WHERE `user_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, DBSaveWithCashSettings val) {
                stmt.bindLong(1, val.getUserId());
                final int _tmp = val.isCashDiscountEnabled() ? 1 : 0;
                stmt.bindLong(2, _tmp);
                final int _tmp_1 = val.isSurchargeEnabled() ? 1 : 0;
                stmt.bindLong(3, _tmp_1);
                stmt.bindLong(4, val.getUserId());
            }
        };
        this.__preparedStmtOfUpdateSurchargeEnabled = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Index 1 takes the 0/1 flag and index 2 the user_id, the order the set* methods
                // bind them in.
                final String _query = "UPDATE save_with_cash_settings SET is_surcharge_enabled=? WHERE user_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateCashDiscountEnabled = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Changes only the cash discount flag; the surcharge flag in the same row is left
                // as it is.
                final String _query = "UPDATE save_with_cash_settings SET is_cash_discount_enabled=? WHERE user_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateSurchargeAgreement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Changes only the surcharge agreement flag, leaving type, rate and the other
                // agreement untouched.
                final String _query = "UPDATE save_with_cash_user_details SET has_surcharge_agreement_been_accepted=? WHERE user_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateCashDiscountAgreement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Changes only the cash discount agreement flag of the user's details row.
                final String _query = "UPDATE save_with_cash_user_details SET has_cash_discount_agreement_been_accepted=? WHERE user_id = ?";
                return _query;
            }
        };
    }

    /**
     * Static accessors let the nested Callable classes reach the private database and REPLACE
     * adapters.
     */
    static RoomDatabase getDatabase(SaveWithCashDao_Impl dao) {
        return dao.__db;
    }

    static EntityInsertionAdapter getSettingsInsertionAdapter(SaveWithCashDao_Impl dao) {
        // Returns the REPLACE settings adapter, not the IGNORE one, so inserts through the nested
        // callables overwrite conflicting rows.
        return dao.__insertionAdapterOfDBSaveWithCashSettings;
    }

    static EntityInsertionAdapter getUserDetailsInsertionAdapter(SaveWithCashDao_Impl dao) {
        // Returns the REPLACE user-details adapter, with the same overwrite-on-conflict behaviour.
        return dao.__insertionAdapterOfDBSaveWithCashUserDetails;
    }

    /**
     * Suspends until the IGNORE insert finishes, then resumes with the new rowid. When a
     * conflicting row already exists, the insert is skipped and Room reports -1.
     */
    @Override
    public Object insertUserDetailsIgnore(final DBSaveWithCashUserDetails userDetails,
            final Continuation<? super Long> arg1) {
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // The transaction commits only if setTransactionSuccessful runs. An exception from
                // the insert skips that call, so endTransaction rolls back.
                __db.beginTransaction();
                try {
                    final Long _result = __insertionAdapterOfDBSaveWithCashUserDetails_1.insertAndReturnId(userDetails);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, arg1);
    }

    /**
     * Settings twin of insertUserDetailsIgnore: resumes with the new rowid, or -1 when a
     * conflicting settings row kept the insert from happening.
     */
    @Override
    public Object insertSettingsIgnore(final DBSaveWithCashSettings settings,
            final Continuation<? super Long> arg1) {
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                __db.beginTransaction();
                try {
                    final Long _result = __insertionAdapterOfDBSaveWithCashSettings_1.insertAndReturnId(settings);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, arg1);
    }

    /**
     * Rewrites the matching details row in its own transaction. The row count from handle is
     * dropped, and Unit is returned whether or not any row matched.
     */
    @Override
    public Object updateUserDetails(final DBSaveWithCashUserDetails userDetails,
            final Continuation<? super Unit> arg1) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __updateAdapterOfDBSaveWithCashUserDetails.handle(userDetails);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, arg1);
    }

    /**
     * Rewrites the matching settings row. A conflict makes UPDATE OR ABORT throw, and the
     * transaction then rolls back.
     */
    @Override
    public Object updateSettings(final DBSaveWithCashSettings settings,
            final Continuation<? super Unit> arg1) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __updateAdapterOfDBSaveWithCashSettings.handle(settings);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, arg1);
    }

    /**
     * Inserts every element inside one transaction, so an exception undoes the whole batch. The
     * result holds one id per input, in input order, with -1 for each skipped conflict. An empty
     * list gives an empty result.
     */
    @Override
    public Object insertAllUserDetailsIgnore(final List<DBSaveWithCashUserDetails> list,
            final Continuation<? super List<Long>> arg1) {
        return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                __db.beginTransaction();
                try {
                    final List<Long> _result = __insertionAdapterOfDBSaveWithCashUserDetails_1.insertAndReturnIdsList(list);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, arg1);
    }

    /**
     * Runs the superclass upsertUserDetails inside a Room suspending transaction, so all the DAO
     * calls it makes commit or roll back together.
     */
    @Override
    public Object upsertUserDetails(final DBSaveWithCashUserDetails userDetails,
            final Continuation<? super Unit> arg1) {
        return RoomDatabaseKt.withTransaction(__db, (__cont) -> SaveWithCashDao_Impl.super.upsertUserDetails(userDetails, __cont), arg1);
    }

    @Override
    public Object insertAllSettingsIgnore(final List<DBSaveWithCashSettings> list,
            final Continuation<? super List<Long>> arg1) {
        return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                __db.beginTransaction();
                try {
                    final List<Long> _result = __insertionAdapterOfDBSaveWithCashSettings_1.insertAndReturnIdsList(list);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, arg1);
    }

    @Override
    public Object upsertSettings(final DBSaveWithCashSettings settings,
            final Continuation<? super Unit> arg1) {
        // Same wrapping for settings: the superclass upsertSettings runs inside one suspending
        // transaction.
        return RoomDatabaseKt.withTransaction(__db, (__cont) -> SaveWithCashDao_Impl.super.upsertSettings(settings, __cont), arg1);
    }

    /**
     * handleMultiple runs the UPDATE once per element inside one transaction. An abort on any
     * element also rolls back the elements updated before it.
     */
    @Override
    public Object updateAllUserDetails(final List<DBSaveWithCashUserDetails> list,
            final Continuation<? super Unit> arg1) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __updateAdapterOfDBSaveWithCashUserDetails.handleMultiple(list);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, arg1);
    }

    /**
     * Settings twin of updateAllUserDetails, with the same all-or-nothing behaviour for the list.
     */
    @Override
    public Object updateAllSettings(final List<DBSaveWithCashSettings> list,
            final Continuation<? super Unit> arg1) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __updateAdapterOfDBSaveWithCashSettings.handleMultiple(list);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, arg1);
    }

    /**
     * Emits has_cash_discount_agreement_been_accepted from the user's details row as a Boolean,
     * again after each change to save_with_cash_user_details. Emits null when the user has no row
     * or the column is NULL.
     */
    @Override
    public Flow observeCashDiscountEnabled(final int userId) {
        final String _sql = "SELECT has_cash_discount_agreement_been_accepted from save_with_cash_user_details WHERE user_id = ?";
        // The pooled query is bound once with the user_id. Every re-run of the Flow reuses it, so
        // it is released only in finalize and not after each read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        // inTransaction is false: a single read needs no transaction. Only
        // save_with_cash_user_details is watched, so changes to settings do not re-emit.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"save_with_cash_user_details"}, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Boolean _result;
                    // Only the first row is read; any further rows for the same user_id are
                    // ignored.
                    if(_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        if (_tmp == null) {
                            _result = null;
                        } else {
                            // Nonzero maps to true, for example 1 gives true and 0 gives false.
                            _result = _tmp != 0;
                        }
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns the query to Room's pool when this Callable is garbage-collected, which
            // happens after the Flow is no longer referenced.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Emits has_surcharge_agreement_been_accepted from the user's details row, or null when there
     * is no row or the value is NULL, re-emitting on each change to the details table.
     */
    @Override
    public Flow observeSurchargeEnabled(final int userId) {
        final String _sql = "SELECT has_surcharge_agreement_been_accepted from save_with_cash_user_details WHERE user_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        return CoroutinesRoom.createFlow(__db, false, new String[] {"save_with_cash_user_details"}, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Boolean _result;
                    if(_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        if (_tmp == null) {
                            _result = null;
                        } else {
                            _result = _tmp != 0;
                        }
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
     * Emits a DBSaveWithCashConfig that pairs the user's details row with the settings row of the
     * same user_id, or null when there is no details row. Both tables are watched, so a change to
     * either one re-emits.
     */
    @Override
    public Flow observeUserDetails(final int userId) {
        final String _sql = "SELECT * from save_with_cash_user_details WHERE user_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        // inTransaction is true, so the details query and the settings query in loadSettings read
        // the same database state.
        return CoroutinesRoom.createFlow(__db, true, new String[] {"save_with_cash_settings",
            "save_with_cash_user_details"}, new Callable<DBSaveWithCashConfig>() {
            @Override
            public DBSaveWithCashConfig call() throws Exception {
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                    try {
                        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                        final int _cursorIndexOfSaveWithCashType = CursorUtil.getColumnIndexOrThrow(_cursor, "save_with_cash_type");
                        final int _cursorIndexOfSaveWithCashPercentageRate = CursorUtil.getColumnIndexOrThrow(_cursor, "save_with_cash_percentage_rate");
                        final int _cursorIndexOfHasSurchargeAgreementBeenAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "has_surcharge_agreement_been_accepted");
                        final int _cursorIndexOfHasCashDiscountAgreementBeenAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "has_cash_discount_agreement_been_accepted");
                        // First pass: every user_id in the result becomes a key with a null value.
                        // loadSettings replaces a value only where it finds a settings row.
                        final LongSparseArray<DBSaveWithCashSettings> _collectionSettings = new LongSparseArray<DBSaveWithCashSettings>();
                        while (_cursor.moveToNext()) {
                            final long _tmpKey = _cursor.getLong(_cursorIndexOfUserId);
                            _collectionSettings.put(_tmpKey, null);
                        }
                        // Rewinds to before the first row, so the moveToFirst below starts again
                        // after the key scan.
                        _cursor.moveToPosition(-1);
                        // Must run before the row is built, because the config takes its settings
                        // from the filled map.
                        loadSettings(_collectionSettings);
                        final DBSaveWithCashConfig _result;
                        if(_cursor.moveToFirst()) {
                            final DBSaveWithCashUserDetails _tmpUserDetails;
                            final int _tmpUserId;
                            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                            final SaveWithCashType _tmpSaveWithCashType;
                            final String _tmp;
                            _tmp = _cursor.getString(_cursorIndexOfSaveWithCashType);
                            // An unknown type string throws IllegalArgumentException and a NULL
                            // one throws NullPointerException. Either way the query fails instead
                            // of emitting.
                            _tmpSaveWithCashType = __SaveWithCashType_stringToEnum(_tmp);
                            final BigDecimal _tmpSaveWithCashPercentageRate;
                            final String _tmp_1;
                            _tmp_1 = _cursor.getString(_cursorIndexOfSaveWithCashPercentageRate);
                            _tmpSaveWithCashPercentageRate = BigDecimalSerializer.INSTANCE.fromString(_tmp_1);
                            final boolean _tmpHasSurchargeAgreementBeenAccepted;
                            final int _tmp_2;
                            _tmp_2 = _cursor.getInt(_cursorIndexOfHasSurchargeAgreementBeenAccepted);
                            _tmpHasSurchargeAgreementBeenAccepted = _tmp_2 != 0;
                            final boolean _tmpHasCashDiscountAgreementBeenAccepted;
                            final int _tmp_3;
                            _tmp_3 = _cursor.getInt(_cursorIndexOfHasCashDiscountAgreementBeenAccepted);
                            _tmpHasCashDiscountAgreementBeenAccepted = _tmp_3 != 0;
                            _tmpUserDetails = new DBSaveWithCashUserDetails(_tmpUserId, _tmpSaveWithCashType, _tmpSaveWithCashPercentageRate, _tmpHasSurchargeAgreementBeenAccepted, _tmpHasCashDiscountAgreementBeenAccepted);
                            final DBSaveWithCashSettings _tmpSettings;
                            final long _tmpKey_1;
                            _tmpKey_1 = _cursor.getLong(_cursorIndexOfUserId);
                            // Null when the user has no settings row. Example: a details row for
                            // user 7 with no settings row leaves the map as {7: null}, so the
                            // config is built with null settings.
                            _tmpSettings = _collectionSettings.get(_tmpKey_1);
                            _result = new DBSaveWithCashConfig(_tmpUserDetails, _tmpSettings);
                        } else {
                            _result = null;
                        }
                        // Marked successful only so the transaction ends normally; this path
                        // writes nothing.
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

    /**
     * Emits the user's settings row whenever save_with_cash_settings changes, or null when no row
     * exists for that user_id.
     */
    @Override
    public Flow observeSettings(final int userId) {
        final String _sql = "SELECT * from save_with_cash_settings WHERE user_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        return CoroutinesRoom.createFlow(__db, true, new String[] {"save_with_cash_settings"}, new Callable<DBSaveWithCashSettings>() {
            @Override
            public DBSaveWithCashSettings call() throws Exception {
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                    try {
                        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                        final int _cursorIndexOfIsCashDiscountEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_cash_discount_enabled");
                        final int _cursorIndexOfIsSurchargeEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_surcharge_enabled");
                        final DBSaveWithCashSettings _result;
                        // Only the first row becomes the result; a missing row gives null rather
                        // than an exception.
                        if(_cursor.moveToFirst()) {
                            final int _tmpUserId;
                            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                            final boolean _tmpIsCashDiscountEnabled;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfIsCashDiscountEnabled);
                            _tmpIsCashDiscountEnabled = _tmp != 0;
                            final boolean _tmpIsSurchargeEnabled;
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfIsSurchargeEnabled);
                            _tmpIsSurchargeEnabled = _tmp_1 != 0;
                            // Constructor order is userId, cash discount enabled, surcharge
                            // enabled, matching the column order of the table.
                            _result = new DBSaveWithCashSettings(_tmpUserId, _tmpIsCashDiscountEnabled, _tmpIsSurchargeEnabled);
                        } else {
                            _result = null;
                        }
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

    /**
     * Blocking write on the caller's thread, unlike the suspend methods above. When the user has
     * no details row it updates zero rows and returns without error.
     */
    @Override
    public void setSurchargeAgreementAccepted(final int userId, final boolean accepted) {
        // Room's check that throws when this blocking write is made from a coroutine context with
        // a suspending transaction open on a different thread.
        __db.assertNotSuspendingTransaction();
        // Acquired before binding. The outer finally releases it even when the transaction throws,
        // so the shared statement is never left marked as in use.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSurchargeAgreement.acquire();
        int _argIndex = 1;
        // The flag goes to index 1 and the user_id to index 2, matching the SET ... WHERE order of
        // the statement.
        final int _tmp = accepted ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, userId);
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfUpdateSurchargeAgreement.release(_stmt);
        }
    }

    /**
     * Sets is_cash_discount_enabled for the user's settings row synchronously, in its own
     * transaction. With no matching row nothing changes.
     */
    @Override
    public void setCashDiscountEnabled(final int userId, final boolean enabled) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCashDiscountEnabled.acquire();
        int _argIndex = 1;
        final int _tmp = enabled ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, userId);
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfUpdateCashDiscountEnabled.release(_stmt);
        }
    }

    /**
     * Sets the cash discount agreement flag of the user's details row, following the same acquire,
     * bind, transaction and release order as the other setters.
     */
    @Override
    public void setCashDiscountAgreementAccepted(final int userId, final boolean accepted) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCashDiscountAgreement.acquire();
        int _argIndex = 1;
        final int _tmp = accepted ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, userId);
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfUpdateCashDiscountAgreement.release(_stmt);
        }
    }

    /**
     * Sets is_surcharge_enabled for the user's settings row. The statement is released in the
     * outer finally whatever the transaction does.
     */
    @Override
    public void setSurchargeEnabled(final int userId, final boolean enabled) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSurchargeEnabled.acquire();
        int _argIndex = 1;
        final int _tmp = enabled ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, userId);
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfUpdateSurchargeEnabled.release(_stmt);
        }
    }

    /**
     * Maps each SaveWithCashType constant to its stored text. A null value throws
     * NullPointerException from the switch itself. The default branch is reached only by a
     * constant with no case here.
     */
    private String __SaveWithCashType_enumToString(final SaveWithCashType _value) {
        switch (_value) {
            case SURCHARGE: {
                return "SURCHARGE";
            }
            case CASH_DISCOUNT: {
                return "CASH_DISCOUNT";
            }
            default: {
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
            }
        }
    }

    /**
     * Inverse of __SaveWithCashType_enumToString and case-sensitive: stored text "surcharge"
     * throws IllegalArgumentException, and a null string throws NullPointerException.
     */
    private SaveWithCashType __SaveWithCashType_stringToEnum(final String _value) {
        switch (_value) {
            case "SURCHARGE": {
                return SaveWithCashType.SURCHARGE;
            }
            case "CASH_DISCOUNT": {
                return SaveWithCashType.CASH_DISCOUNT;
            }
            default: {
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
            }
        }
    }

    /**
     * Fills the values of _map with settings rows whose user_id is one of its keys. Keys with no
     * matching row keep their current value, which is null when called from observeUserDetails.
     */
    private void loadSettings(final LongSparseArray<DBSaveWithCashSettings> _map) {
        // With no keys there is nothing to look up, so no query is built.
        if(_map.isEmpty()) {
            return;
        }
        // Above 999 keys, RelationUtil splits the map into smaller chunks, runs each one back
        // through loadSettings and copies the results into _map. For example, 1,500 keys never end
        // up bound in a single query.
        if (_map.size() > 999) {
            RelationUtil.recursiveFetchLongSparseArray(_map, false, (_chunk) -> {
                loadSettings(_chunk);
                return Unit.INSTANCE;
            });
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Columns are named in a fixed order, so the loop below reads user_id, cash discount and
        // surcharge by position 0, 1 and 2.
        _stringBuilder.append("SELECT `user_id`,`is_cash_discount_enabled`,`is_surcharge_enabled` FROM `save_with_cash_settings` WHERE `user_id` IN (");
        final int _inputSize = _map.size();
        // One placeholder per key; for example, 3 keys give IN (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The keys are the only arguments, so the argument count equals the number of keys.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int i = 0; i < _map.size(); i++) {
            final long _item = _map.keyAt(i);
            // Keys are bound in the map's index order, one to each placeholder.
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // Without a user_id column, rows cannot be matched to keys, so the map is left as it
            // was. The finally block still closes the cursor.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "user_id");
            if(_itemKeyIndex == -1) {
                return;
            }
            while (_cursor.moveToNext()) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_itemKeyIndex);
                // Rows for keys that were not requested are skipped. A second row with the same
                // user_id would overwrite the first, leaving the last one read.
                if (_map.containsKey(_tmpKey)) {
                    final DBSaveWithCashSettings _item_1;
                    final int _tmpUserId;
                    _tmpUserId = _cursor.getInt(0);
                    final boolean _tmpIsCashDiscountEnabled;
                    final int _tmp;
                    _tmp = _cursor.getInt(1);
                    _tmpIsCashDiscountEnabled = _tmp != 0;
                    final boolean _tmpIsSurchargeEnabled;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(2);
                    _tmpIsSurchargeEnabled = _tmp_1 != 0;
                    _item_1 = new DBSaveWithCashSettings(_tmpUserId, _tmpIsCashDiscountEnabled, _tmpIsSurchargeEnabled);
                    _map.put(_tmpKey, _item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * This DAO registers no type converter classes; the enum and BigDecimal conversions are done
     * inline in this class.
     */
    public static List getConverterList() {
        return Collections.emptyList();
    }

    /**
     * Inserts one user-details row through the REPLACE adapter in its own transaction and returns
     * Unit, not a rowid. Both fields must be set before call, or it throws NullPointerException.
     */
    static class InsertUserDetailsCallable implements Callable<Unit> {
        DBSaveWithCashUserDetails userDetails;
        SaveWithCashDao_Impl dao;

        @Override
        public Unit call() throws Exception {
            // Each getDatabase call returns the same RoomDatabase, so begin, success and end all
            // act on one transaction.
            SaveWithCashDao_Impl.getDatabase(dao).beginTransaction();
            try {
                SaveWithCashDao_Impl.getUserDetailsInsertionAdapter(dao).insert(userDetails);
                SaveWithCashDao_Impl.getDatabase(dao).setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                SaveWithCashDao_Impl.getDatabase(dao).endTransaction();
            }
        }
    }

    /**
     * List form: every element goes through the REPLACE adapter's insert inside one transaction,
     * so an exception undoes all of them. No ids are returned.
     */
    static class InsertUserDetailsListCallable implements Callable<Unit> {
        List userDetails;
        SaveWithCashDao_Impl dao;

        @Override
        public Unit call() throws Exception {
            SaveWithCashDao_Impl.getDatabase(dao).beginTransaction();
            try {
                SaveWithCashDao_Impl.getUserDetailsInsertionAdapter(dao).insert(userDetails);
                SaveWithCashDao_Impl.getDatabase(dao).setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                SaveWithCashDao_Impl.getDatabase(dao).endTransaction();
            }
        }
    }

    /**
     * Settings counterpart of InsertUserDetailsCallable: a REPLACE insert of one row inside its
     * own transaction, with both fields required before call.
     */
    static class InsertSettingsCallable implements Callable<Unit> {
        DBSaveWithCashSettings settings;
        SaveWithCashDao_Impl dao;

        @Override
        public Unit call() throws Exception {
            SaveWithCashDao_Impl.getDatabase(dao).beginTransaction();
            try {
                SaveWithCashDao_Impl.getSettingsInsertionAdapter(dao).insert(settings);
                SaveWithCashDao_Impl.getDatabase(dao).setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                SaveWithCashDao_Impl.getDatabase(dao).endTransaction();
            }
        }
    }

    /**
     * Inserts a list of settings rows through the REPLACE adapter in one transaction. An empty
     * list commits without writing anything.
     */
    static class InsertSettingsListCallable implements Callable<Unit> {
        List settings;
        SaveWithCashDao_Impl dao;

        @Override
        public Unit call() throws Exception {
            SaveWithCashDao_Impl.getDatabase(dao).beginTransaction();
            try {
                SaveWithCashDao_Impl.getSettingsInsertionAdapter(dao).insert(settings);
                SaveWithCashDao_Impl.getDatabase(dao).setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                SaveWithCashDao_Impl.getDatabase(dao).endTransaction();
            }
        }
    }
}
