/*
 * Extends the two-entity base with a third entity type, adding the same conflict-ignoring insert,
 * update and upsert helpers for it while inheriting everything for the primary and secondary
 * types.
 */
package com.midavo.mobile.aprivapay.common.data

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

abstract class MultipleEntityDao<
    PRIMARY,
    SECONDARY,
    TERTIARY,
    > : DualEntityDao<PRIMARY, SECONDARY>() {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertTertiary(entity: TERTIARY): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertTertiaries(entities: List<TERTIARY>): List<Long>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun updateTertiary(entity: TERTIARY)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun updateTertiaries(entities: List<TERTIARY>)

    // An ignored insert reports -1; such rows already exist and are updated instead.
    open suspend fun upsertTertiary(entity: TERTIARY) {
        val insertResult = insertTertiary(entity)
        if (insertResult.toInt() == -1) updateTertiary(entity)
    }

    /**
     * Each -1 in the result of insertTertiaries marks the entity at that index as already stored;
     * with three entities returning [-1, -1, 9], the first two go to one updateTertiaries call.
     */
    open suspend fun bulkUpsertTertiary(entities: List<TERTIARY>) {
        val insertResult = insertTertiaries(entities)
        val updateList = arrayListOf<TERTIARY>()
        insertResult.forEachIndexed { index, insertRowId ->
            if (insertRowId.toInt() == -1) {
                updateList.add(entities[index])
            }
        }
        if (updateList.isNotEmpty()) {
            updateTertiaries(updateList)
        }
    }
}
