/*
 * Immutable snapshot of the surcharge settings screen: a progress flag, an optional failure, three
 * dialog and permission flags, and the save-with-cash config. The defaults describe an idle
 * screen.
 */
package com.midavo.mobile.aprivapay.settings.surcharge

import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashConfig
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType
import java.math.BigDecimal
import java.math.BigInteger

data class SurchargeUIState(
  val isInProgress: Boolean = false,
  val exception: MidavoException? = null,
  val hasItemsInCartBeenShown: Boolean = false,
  val canEditSettings: Boolean = false,
  val hasUserAcceptedAgreement: Boolean = false,
  val state: SaveWithCashConfig = SaveWithCashConfig(false, SaveWithCashType.CASH_DISCOUNT, BigDecimal(BigInteger.ZERO, 6)),
)
