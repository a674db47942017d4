/*
 * Stores EMV device status rows and reads them back, either a single value by key or a whole row
 * by account.
 */
package com.midavo.mobile.aprivapay.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.midavo.mobile.aprivapay.data.room.EMVDeviceStatus

@Dao
interface EMVDeviceStatusDao {

	@Insert
	fun insert(emvDeviceStatus: EMVDeviceStatus )

	/**
	 * key is backticked because it is an SQL keyword; returns null when no row has that key.
	 */
	@Query("SELECT value FROM emvDeviceStatus WHERE `key` = :key")
	fun getStatusValue(key: String): String?

	@Query("SELECT * FROM emvDeviceStatus WHERE payliteAccountId = :id" )
	fun getByAccountId(id: String): EMVDeviceStatus?
}
