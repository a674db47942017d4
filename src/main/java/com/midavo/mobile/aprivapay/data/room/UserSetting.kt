package com.midavo.mobile.aprivapay.data.room

import androidx.room.Entity

/**
 * value may be null; settings are keyed by username and name.
 */
@Entity
data class UserSetting constructor(
	val id: Int,
	val username: String,
	val name: String,
	val value: String?
)
