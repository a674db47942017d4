/*
 * Wraps one insert of a low-quantity alert method as a Callable that returns Unit, so the DAO can
 * hand it to whatever runs it. call() opens a transaction on the DAO's database, writes the row
 * through the DAO's insertion adapter and marks the transaction successful. It always ends the
 * transaction.
 */
package com.midavo.mobile.aprivapay.users.data.local.db;

import com.midavo.mobile.aprivapay.users.data.local.db.entities.DBUserLowQuantityAlertMethod;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Inserts one alert method with the REPLACE adapter in its own transaction. An existing row with
 * the same key is replaced.
 */
class InsertLowQuantityAlertMethodCallable implements Callable<Unit> {
    UserDao_Impl dao;
    DBUserLowQuantityAlertMethod method;

    InsertLowQuantityAlertMethodCallable(UserDao_Impl dao, DBUserLowQuantityAlertMethod method) {
        this.dao = dao;
        this.method = method;
    }

    @Override
    public Unit call() {
        UserDao_Impl.accessDb(this.dao).beginTransaction();
        try {
            // An unknown enum value throws during binding, which rolls the transaction back.
            UserDao_Impl.accessInsertionAdapterOfDBUserLowQuantityAlertMethod(this.dao).insert(this.method);
            // This is reached only when the insert returns normally, so a throw leaves the
            // transaction unmarked and endTransaction rolls it back.
            UserDao_Impl.accessDb(this.dao).setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            UserDao_Impl.accessDb(this.dao).endTransaction();
        }
    }
}
