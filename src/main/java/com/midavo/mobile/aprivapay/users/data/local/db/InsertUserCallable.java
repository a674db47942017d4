/*
 * Wraps one user insert as a Callable returning Unit for the DAO to run. call() brackets the
 * adapter insert with beginTransaction and endTransaction on the DAO's database.
 */
package com.midavo.mobile.aprivapay.users.data.local.db;

import com.midavo.mobile.aprivapay.users.data.local.db.entities.DBUser;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Inserts one user with the REPLACE adapter in its own transaction, overwriting any row with the
 * same key.
 */
class InsertUserCallable implements Callable<Unit> {
    UserDao_Impl dao;
    DBUser user;

    InsertUserCallable(UserDao_Impl dao, DBUser user) {
        this.dao = dao;
        this.user = user;
    }

    @Override
    public Unit call() {
        UserDao_Impl.accessDb(this.dao).beginTransaction();
        try {
            // REPLACE removes and reinserts a conflicting row rather than updating it in place.
            UserDao_Impl.accessInsertionAdapterOfDBUser(this.dao).insert(this.user);
            // This is reached only when the insert did not throw. The finally block then commits
            // rather than rolls back.
            UserDao_Impl.accessDb(this.dao).setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            UserDao_Impl.accessDb(this.dao).endTransaction();
        }
    }
}
