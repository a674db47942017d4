/*
 * Decrypts a user's stored settings into User.cache by name; a name that fails to decrypt becomes
 * an empty-string key, and a null value is decrypted from an empty string.
 */
package com.midavo.mobile.aprivapay.data

import com.midavo.mobile.aprivapay.data.room.dao.UserSettingDao
import com.midavo.mobile.aprivapay.util.crypto.CryptographyUtil

internal fun loadUserSettings(userSettingDao: UserSettingDao, username: String) {
    val settings = userSettingDao.getSettingsForUser(username) ?: return
    for (setting in settings) {
        User.cache.put(
            CryptographyUtil.decrypt(setting.name) ?: "",
            CryptographyUtil.decrypt(setting.value ?: "")
        )
    }
}
