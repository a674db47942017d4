/*
 * Wraps a no-argument callback as a module-internal handler for reader response maps. Each call
 * ignores the map, logs that the EMV transaction stopped, then runs the callback.
 */
package com.midavo.mobile.aprivapay.cardreader.ingenico

import com.midavo.mobile.aprivapay.util.Logger
import com.valnetia.roamreaderunifiedapi.constants.Parameter

internal class EmvTransactionStopListener(
    private val callback: () -> Unit,
) : (Map<Parameter, Any?>) -> Unit {

    override fun invoke(map: Map<Parameter, Any?>) = onEmvTransactionStopped(map)

    @Suppress("UNUSED_PARAMETER")
    private fun onEmvTransactionStopped(map: Map<Parameter, Any?>) {
        Logger.debug("INGENICO", "EMV Transaction Stopped!")
        callback.invoke()
    }
}
