package com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db;

import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.entities.DBSaveWithCashSettings;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Inserts one settings row with INSERT OR REPLACE, replacing any row that has the same user_id.
 */
class InsertSettingsCallable implements Callable<Unit> {
    DBSaveWithCashSettings settings;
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
