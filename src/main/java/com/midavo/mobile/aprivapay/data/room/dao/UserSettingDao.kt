/*
 * Reads every setting row stored for a username and inserts setting rows one at a time.
 */
package com.midavo.mobile.aprivapay.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.midavo.mobile.aprivapay.data.room.UserSetting

@Dao
interface UserSettingDao {
	@Query("SELECT * FROM user_settings WHERE username = :username")
	fun getSettingsForUser(username: String): List<UserSetting>

	/**
	 * Each call adds a new row; nothing here replaces an existing setting with the same name.
	 */
	@Insert
	fun insert(userSettings: UserSetting)

}
