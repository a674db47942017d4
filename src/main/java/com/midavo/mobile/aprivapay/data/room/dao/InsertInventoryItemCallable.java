/*
 * Inserts one item through the dao's adapter inside a transaction, and commits only when the
 * insert returns without throwing.
 */
package com.midavo.mobile.aprivapay.data.room.dao;

import com.midavo.mobile.aprivapay.data.room.DBInventoryItem;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Standalone callable that works through the dao's REPLACE insert adapter. Both fields must be set
 * before `call` runs.
 */
class InsertInventoryItemCallable implements Callable<Unit> {
  DBInventoryItem item;
  InventoryDao_Impl dao;

  @Override
  public Unit call() throws Exception {
    InventoryDao_Impl.accessDatabase(dao).beginTransaction();
    try {
      InventoryDao_Impl.accessInsertionAdapter(dao).insert(item);
      // Marking success is what makes endTransaction commit; if insert throws, this line is
      // skipped and the finally block rolls the write back.
      InventoryDao_Impl.accessDatabase(dao).setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      InventoryDao_Impl.accessDatabase(dao).endTransaction();
    }
  }
}
