/*
 * Converts between the Room rows and the domain models of the save-with-cash feature. On reads,
 * the joined row becomes a config and a settings row becomes settings. On writes, the domain
 * models go the other way, and the caller supplies userId, which becomes each row's primary key.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.data.local.mapper

import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashConfig
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashSettings
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashUserDetails
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.entities.DBSaveWithCashConfig
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.entities.DBSaveWithCashSettings
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.entities.DBSaveWithCashUserDetails

interface SaveWithCashLocalMapper {
    /**
     * Takes a nullable joined row, matching what observeUserDetails emits when no details row
     * exists.
     */
    fun mapToConfig(config: DBSaveWithCashConfig?): SaveWithCashConfig?
    fun toDbUserDetails(userId: Int, userDetails: SaveWithCashUserDetails): DBSaveWithCashUserDetails
    fun toDbSettings(userId: Int, settings: SaveWithCashSettings): DBSaveWithCashSettings
    fun toSettings(dbSettings: DBSaveWithCashSettings): SaveWithCashSettings
}
