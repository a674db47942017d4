/*
 * Declares a generic Room data-access base for two entity types, with insert, update and delete
 * for the primary type and insert and update for the secondary one. Inserts ignore conflicts and
 * report -1 for each skipped row. The upsert helpers then send only those rows to the matching
 * update, so callers get insert-or-update without reading first.
 */
package com.midavo.mobile.aprivapay.common.data

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

abstract class DualEntityDao<PRIMARY, SECONDARY> {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertPrimary(entity: PRIMARY): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertPrimaries(entities: List<PRIMARY>): List<Long>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun updatePrimary(entity: PRIMARY)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun updatePrimaries(entities: List<PRIMARY>)

    @Delete
    abstract suspend fun deletePrimary(entity: PRIMARY)

    @Delete
    abstract suspend fun deletePrimaries(entities: List<PRIMARY>)

    // An ignored insert reports -1; such rows already exist and are updated instead.
    open suspend fun upsertPrimary(entity: PRIMARY) {
        val insertResult = insertPrimary(entity)
        if (insertResult.toInt() == -1) updatePrimary(entity)
    }

    /**
     * insertPrimaries returns one row id per entity in the same order, so the index maps a -1 back
     * to its entity; for [a, b, c] returning [5, -1, 7], only b is passed to updatePrimaries.
     */
    open suspend fun bulkUpsertPrimary(entities: List<PRIMARY>) {
        val insertResult = insertPrimaries(entities)
        val updateList = arrayListOf<PRIMARY>()
        insertResult.forEachIndexed { index, insertRowId ->
            if (insertRowId.toInt() == -1) {
                updateList.add(entities[index])
            }
        }
        // The update call is skipped when every row was newly inserted.
        if (updateList.isNotEmpty()) {
            updatePrimaries(updateList)
        }
    }

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertSecondary(entity: SECONDARY): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertSecondaries(entities: List<SECONDARY>): List<Long>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun updateSecondary(entity: SECONDARY)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun updateSecondaries(entities: List<SECONDARY>)

    /**
     * Secondary upserts follow the primary pattern; this class declares no secondary delete.
     */
    open suspend fun upsertSecondary(entity: SECONDARY) {
        val insertResult = insertSecondary(entity)
        if (insertResult.toInt() == -1) updateSecondary(entity)
    }

    /**
     * Same split as bulkUpsertPrimary, using the secondary insert and update, so ids and entities
     * must stay aligned by index here too.
     */
    open suspend fun bulkUpsertSecondary(entities: List<SECONDARY>) {
        val insertResult = insertSecondaries(entities)
        val updateList = arrayListOf<SECONDARY>()
        insertResult.forEachIndexed { index, insertRowId ->
            if (insertRowId.toInt() == -1) {
                updateList.add(entities[index])
            }
        }
        if (updateList.isNotEmpty()) {
            updateSecondaries(updateList)
        }
    }
}
