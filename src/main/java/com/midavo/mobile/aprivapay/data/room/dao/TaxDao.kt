/*
 * Reads all tax rows of an account and inserts a batch of them in one call.
 */
package com.midavo.mobile.aprivapay.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.midavo.mobile.aprivapay.data.room.Tax

@Dao
interface TaxDao {
	@Query("SELECT * FROM taxes WHERE payliteAccountId = :accountId")
	fun getTaxesForAccount(accountId: String): List<Tax>

	/**
	 * No conflict strategy is given, so Room's default aborts on a clashing primary key.
	 */
	@Insert
	fun insertAll(taxes: List<Tax>)

}
