package com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Inserts a list of settings with INSERT OR REPLACE in one transaction. Either all rows are stored
 * or none are.
 */
class InsertSettingsListCallable implements Callable<Unit> {
    List settings;
    SaveWithCashDao_Impl dao;

    @Override
    public Unit call() throws Exception {
        SaveWithCashDao_Impl.getDatabase(dao).beginTransaction();
        try {
            SaveWithCashDao_Impl.getSettingsInsertionAdapter(dao).insert(settings);
            SaveWithCashDao_Impl.getDatabase(dao).setTransactionSuccessful();
            Unit unit = Unit.INSTANCE;
            return unit;
        } finally {
            SaveWithCashDao_Impl.getDatabase(dao).endTransaction();
        }
    }
}
