package com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db;

import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.entities.DBSaveWithCashUserDetails;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Inserts a single user-details row through the INSERT OR REPLACE adapter, inside a transaction,
 * and returns Unit.
 */
class InsertUserDetailsCallable implements Callable<Unit> {
    DBSaveWithCashUserDetails userDetails;
    SaveWithCashDao_Impl dao;

    @Override
    public Unit call() throws Exception {
        SaveWithCashDao_Impl.getDatabase(dao).beginTransaction();
        try {
            SaveWithCashDao_Impl.getUserDetailsInsertionAdapter(dao).insert(userDetails);
            SaveWithCashDao_Impl.getDatabase(dao).setTransactionSuccessful();
            Unit unit = Unit.INSTANCE;
            return unit;
        } finally {
            SaveWithCashDao_Impl.getDatabase(dao).endTransaction();
        }
    }
}
