/*
 * Encrypts a setting name and value and inserts them as a row for the current encrypted user id;
 * the write runs on the default dispatcher while the caller waits.
 */
package com.midavo.mobile.aprivapay.data

import com.midavo.mobile.aprivapay.common.data.utils.getDefaultDispatcher
import com.midavo.mobile.aprivapay.data.room.UserSetting
import com.midavo.mobile.aprivapay.data.room.dao.UserSettingDao
import com.midavo.mobile.aprivapay.util.crypto.CryptographyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.saveUserSetting(name: String, value: String?, userSettingDao: UserSettingDao) {
    async(context = getDefaultDispatcher) {
        // If there is no encrypted user id, nothing is written.
        val userId = User.userEncryptedId ?: return@async
        // A name that fails to encrypt is stored as an empty string.
        val encryptedName = CryptographyUtil.encrypt(name) ?: ""
        val encryptedValue = CryptographyUtil.encrypt(value ?: "")

        userSettingDao.insert(
            UserSetting(
                0,
                userId,
                encryptedName,
                encryptedValue
            )
        )
    }.await()
}
