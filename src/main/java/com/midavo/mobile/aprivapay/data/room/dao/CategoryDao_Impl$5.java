package com.midavo.mobile.aprivapay.data.room.dao;

import com.midavo.mobile.aprivapay.data.room.DBCategory;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Inserts or replaces one category in its own transaction.
 */
class CategoryDao_Impl$5 implements Callable<Unit> {
  DBCategory category;

  CategoryDao_Impl dao;

  @Override
  public Unit call() {
    CategoryDao_Impl.getDatabase(this.dao).beginTransaction();
    try {
      // This uses the REPLACE adapter, so an existing uid is overwritten.
      CategoryDao_Impl.getInsertAdapter(this.dao).insert(this.category);
      CategoryDao_Impl.getDatabase(this.dao).setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      CategoryDao_Impl.getDatabase(this.dao).endTransaction();
    }
  }
}
