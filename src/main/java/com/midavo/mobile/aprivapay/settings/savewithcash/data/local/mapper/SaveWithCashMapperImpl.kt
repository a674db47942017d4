/*
 * Implements the save-with-cash mapping by copying fields one to one, except when reading a
 * config, where the stored type picks which single enabled flag from the settings row is used.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.data.local.mapper

import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashConfig
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashSettings
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashUserDetails
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.entities.DBSaveWithCashConfig
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.entities.DBSaveWithCashSettings
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.entities.DBSaveWithCashUserDetails

class SaveWithCashMapperImpl : SaveWithCashLocalMapper {
    /**
     * A null joined row maps to null. Otherwise the type, the rate and the chosen flag build the
     * config, and both agreement flags are dropped.
     */
    override fun mapToConfig(config: DBSaveWithCashConfig?): SaveWithCashConfig? = config?.run {
        val type = userDetails.saveWithCashType
        // For example, type SURCHARGE with isSurchargeEnabled true and isCashDiscountEnabled false
        // gives isEnabled true, and a missing settings row gives false for either type. The when
        // has no else, so a new SaveWithCashType constant will not compile until it gets a branch
        // here.
        val isEnabled = when (type) {
            SaveWithCashType.CASH_DISCOUNT -> settingsConfig?.isCashDiscountEnabled == true
            SaveWithCashType.SURCHARGE -> settingsConfig?.isSurchargeEnabled == true
        }

        SaveWithCashConfig(
            isEnabled = isEnabled,
            saveWithCashType = type,
            percentageRate = userDetails.saveWithCashPercentageRate
        )
    }

    /**
     * The userId passed in becomes the row's primary key, so the userId argument alone decides
     * which user's row gets written.
     */
    override fun toDbUserDetails(userId: Int, userDetails: SaveWithCashUserDetails) = DBSaveWithCashUserDetails(
        userId = userId,
        saveWithCashType = userDetails.saveWithCashType,
        saveWithCashPercentageRate = userDetails.saveWithCashPercentageRate,
        hasSurchargeAgreementBeenAccepted = userDetails.hasSurchargeAgreementBeenAccepted,
        hasCashDiscountAgreementBeenAccepted = userDetails.hasCashDiscountAgreementBeenAccepted
    )

    override fun toDbSettings(userId: Int, settings: SaveWithCashSettings) = DBSaveWithCashSettings(
        userId = userId,
        isCashDiscountEnabled = settings.isCashDiscountEnabled,
        isSurchargeEnabled = settings.isSurchargeEnabled
    )

    /**
     * Drops userId and keeps only the two flags.
     */
    override fun toSettings(dbSettings: DBSaveWithCashSettings) = SaveWithCashSettings(
        isCashDiscountEnabled = dbSettings.isCashDiscountEnabled,
        isSurchargeEnabled = dbSettings.isSurchargeEnabled
    )
}
