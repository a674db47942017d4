/*
 * Wraps a batch insert of alert methods as a Callable returning Unit. The whole list goes through
 * one adapter call between beginTransaction and endTransaction on the DAO's database.
 */
package com.midavo.mobile.aprivapay.users.data.local.db;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Inserts a list of alert methods with the REPLACE adapter. All rows commit together or none do.
 */
class InsertLowQuantityAlertMethodListCallable implements Callable<Unit> {
    UserDao_Impl dao;
    List methods;

    InsertLowQuantityAlertMethodListCallable(UserDao_Impl dao, List methods) {
        this.dao = dao;
        this.methods = methods;
    }

    @Override
    public Unit call() {
        UserDao_Impl.accessDb(this.dao).beginTransaction();
        try {
            // A throw partway through the list skips setTransactionSuccessful, so rows already
            // written are rolled back with the rest.
            UserDao_Impl.accessInsertionAdapterOfDBUserLowQuantityAlertMethod(this.dao).insert(this.methods);
            UserDao_Impl.accessDb(this.dao).setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            UserDao_Impl.accessDb(this.dao).endTransaction();
        }
    }
}
