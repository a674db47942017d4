/*
 * Wraps a no-argument callback as a handler for reader response maps. Each call ignores the map,
 * logs that the display was cleared, then runs the callback.
 */
package com.midavo.mobile.aprivapay.cardreader.ingenico

import com.midavo.mobile.aprivapay.util.Logger
import com.valnetia.roamreaderunifiedapi.constants.Parameter

class ClearDisplayListener(
    private val callback: () -> Unit
) : (Map<Parameter, Any?>) -> Unit {

    override fun invoke(map: Map<Parameter, Any?>) = onDisplayCleared(map)

    @Suppress("UNUSED_PARAMETER")
    private fun onDisplayCleared(map: Map<Parameter, Any?>) {
        Logger.debug("INGENICO", "Display Cleared!")
        callback.invoke()
    }
}
