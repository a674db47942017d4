/*
 * Gives a single-entity Room base with conflict-ignoring inserts, updates, and upsert helpers
 * built from them; an insert's row id decides whether the row still needs an update.
 */
package com.midavo.mobile.aprivapay.common.data

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

abstract class EntityDao<T> {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insert(entity: T): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertAll(entities: List<T>): List<Long>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun update(entity: T)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun updateAll(entities: List<T>)

    // An ignored insert reports -1; such rows already exist and are updated instead.
    open suspend fun upsert(entity: T) {
        val insertResult = insert(entity)
        if (insertResult.toInt() == -1) update(entity)
    }

    /**
     * Row ids line up with entities by index: if insertAll on [a, b] returns [-1, 12], only a goes
     * to updateAll, and no update runs when none returned -1.
     */
    open suspend fun bulkUpsert(entities: List<T>) {
        val insertResult = insertAll(entities)
        val updateList = arrayListOf<T>()
        insertResult.forEachIndexed { index, insertRowId ->
            if (insertRowId.toInt() == -1) {
                updateList.add(entities[index])
            }
        }
        if (updateList.isNotEmpty()) {
            updateAll(updateList)
        }
    }
}
