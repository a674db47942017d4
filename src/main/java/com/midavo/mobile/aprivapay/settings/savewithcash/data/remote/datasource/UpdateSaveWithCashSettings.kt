package com.midavo.mobile.aprivapay.settings.savewithcash.data.remote.datasource

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException

/**
 * Sends the locally stored save-with-cash settings to the server; the DI module supplies it as a
 * lambda that schedules the settings push.
 */
typealias UpdateSaveWithCashSettings = suspend () -> Either<MidavoException, Unit>
