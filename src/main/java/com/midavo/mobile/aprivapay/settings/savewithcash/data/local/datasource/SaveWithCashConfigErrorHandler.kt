/*
 * Turns a throwable caught from a config flow into a Left holding MidavoException.UnknownException
 * and emits it into the same collector.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.data.utils.emitLeft
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashConfig
import kotlinx.coroutines.flow.FlowCollector

class SaveWithCashConfigErrorHandler {
        suspend operator fun FlowCollector<Either<MidavoException, SaveWithCashConfig>>.invoke(cause: Throwable) {
            // The cause is wrapped rather than rethrown, so downstream collectors receive it as an
            // ordinary value.
            this.emitLeft(MidavoException.UnknownException(cause))
        }
    }
