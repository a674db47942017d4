/*
 * Room row holding one named setting value, possibly null, for a username, with a Room-generated
 * id.
 */
package com.midavo.mobile.aprivapay.data.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class UserSetting constructor(
	@PrimaryKey(autoGenerate = true) val id: Int,
	val username: String,
	val name: String,
	val value: String?
)
