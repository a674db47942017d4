/*
 * Wraps a batch user insert as a Callable returning Unit, with one adapter call inside one
 * transaction on the DAO's database.
 */
package com.midavo.mobile.aprivapay.users.data.local.db;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Inserts a list of users with the REPLACE adapter. All rows commit together or none do.
 */
class InsertUserListCallable implements Callable<Unit> {
    UserDao_Impl dao;
    List users;

    InsertUserListCallable(UserDao_Impl dao, List users) {
        this.dao = dao;
        this.users = users;
    }

    @Override
    public Unit call() {
        UserDao_Impl.accessDb(this.dao).beginTransaction();
        try {
            // An exception from any row skips the success mark below, so endTransaction discards
            // every row of the batch.
            UserDao_Impl.accessInsertionAdapterOfDBUser(this.dao).insert(this.users);
            UserDao_Impl.accessDb(this.dao).setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            UserDao_Impl.accessDb(this.dao).endTransaction();
        }
    }
}
