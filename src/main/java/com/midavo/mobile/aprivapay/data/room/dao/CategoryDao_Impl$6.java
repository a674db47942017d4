package com.midavo.mobile.aprivapay.data.room.dao;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Inserts or replaces a list of categories in one transaction.
 */
class CategoryDao_Impl$6 implements Callable<Unit> {
  List categories;

  CategoryDao_Impl dao;

  @Override
  public Unit call() {
    CategoryDao_Impl.getDatabase(this.dao).beginTransaction();
    try {
      // The whole list commits together, or none of it commits if any insert throws.
      CategoryDao_Impl.getInsertAdapter(this.dao).insert(this.categories);
      CategoryDao_Impl.getDatabase(this.dao).setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      CategoryDao_Impl.getDatabase(this.dao).endTransaction();
    }
  }
}
