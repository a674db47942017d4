/*
 * Saves the cash-savings setting and can refuse the change while the current sale holds payment
 * items. Inside an either block, the config is split into its flag and type. The sale revision is
 * read only when checkItemsInCart is true, because && short-circuits. A Left from that read, from
 * the cart check or from the save ends the block with that error.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.domain.usecases

import arrow.core.Either
import arrow.core.computations.either
import arrow.core.left
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashConfig
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashException
import com.midavo.mobile.aprivapay.common.domain.usecases.GetCurrentSaleRevisionUseCase
import com.midavo.mobile.aprivapay.settings.savewithcash.domain.SaveWithCashRepository
import kotlinx.coroutines.flow.first

class SaveSaveWithCashConfigUseCase(
    private val getCurrentSaleRevisionUseCase: GetCurrentSaleRevisionUseCase,
    private val repository: SaveWithCashRepository
) {
    suspend operator fun invoke(
        saveWithCashConfig: SaveWithCashConfig,
        checkItemsInCart: Boolean
    ): Either<MidavoException, Unit> =
        either {
            // Destructuring relies on the enabled flag then the type being the first two
            // components of SaveWithCashConfig.
            val (isEnabled, saveWithCashType) = saveWithCashConfig

            // The setting may not change while the current sale still has items
            if (checkItemsInCart &&
                getCurrentSaleRevisionUseCase.getCurrentSaleRevision()
                    .first().bind().paymentItems.isNotEmpty()
            ) {
                // Binding a Left leaves the either block here, so the save below never runs.
                // Example: checkItemsInCart true with one payment item gives
                // Left(ItemsInCartException).
                SaveWithCashException.ItemsInCartException.left().bind()
            }

            // Reached only when the cart check was skipped or the sale had no items; the
            // repository's Left is passed out unchanged.
            repository.saveConfig(saveWithCashType, isEnabled).bind()
        }
}
