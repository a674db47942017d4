package com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Inserts a list with INSERT OR REPLACE in one transaction, so a failure rolls back the whole
 * list.
 */
class InsertUserDetailsListCallable implements Callable<Unit> {
    List userDetails;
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
