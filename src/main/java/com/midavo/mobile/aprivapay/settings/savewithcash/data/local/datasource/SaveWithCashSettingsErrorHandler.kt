/*
 * Catch handler for the settings flow that converts any throwable into
 * MidavoException.UnknownException and emits it to the collector as a Left.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.data.utils.emitLeft
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashSettings
import kotlinx.coroutines.flow.FlowCollector

class SaveWithCashSettingsErrorHandler {
        suspend operator fun FlowCollector<Either<MidavoException, SaveWithCashSettings>>.invoke(cause: Throwable) {
            // Every cause maps to the same unknown-error type, and none is rethrown.
            this.emitLeft(MidavoException.UnknownException(cause))
        }
    }
