/*
 * Inserts a whole list in one transaction, so either every element is written or, if any insert
 * throws, none of them is.
 */
package com.midavo.mobile.aprivapay.data.room.dao;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * List form of the callable above. It uses the same REPLACE adapter for every element of `list`.
 */
class InsertInventoryItemListCallable implements Callable<Unit> {
  List list;
  InventoryDao_Impl dao;

  @Override
  public Unit call() throws Exception {
    InventoryDao_Impl.accessDatabase(dao).beginTransaction();
    try {
      // The raw List goes straight to the adapter, which loops over it; an empty list commits a
      // transaction that writes nothing.
      InventoryDao_Impl.accessInsertionAdapter(dao).insert(list);
      InventoryDao_Impl.accessDatabase(dao).setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      InventoryDao_Impl.accessDatabase(dao).endTransaction();
    }
  }
}
