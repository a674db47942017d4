/*
 * Room row for one tax of an account, with its rate kept as text and its id assigned by Room on
 * insert.
 */
package com.midavo.mobile.aprivapay.data.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Tax constructor(
	@PrimaryKey(autoGenerate = true) val id: Int,
	val payliteAccountId: String,
	val name: String,
	val rate: String,
	val enabled: Boolean,
	val applyToQuickItems: Boolean,
	val uuid: String,
)
