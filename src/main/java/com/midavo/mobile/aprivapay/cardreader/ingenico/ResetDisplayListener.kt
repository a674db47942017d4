/*
 * Response-map handler that logs a display reset and then runs a callback assigned after
 * construction.
 */
package com.midavo.mobile.aprivapay.cardreader.ingenico

import com.midavo.mobile.aprivapay.util.Logger
import com.valnetia.roamreaderunifiedapi.constants.Parameter

class ResetDisplayListener: (Map<Parameter, Any?>) -> Unit {

    /**
     * Must be assigned before the first response arrives, otherwise invoking throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callback: () -> Unit

    override fun invoke(p1: Map<Parameter, Any?>) = onDisplayReset(p1)

    @Suppress("UNUSED_PARAMETER")
    private fun onDisplayReset(map: Map<Parameter, Any?>) {
        Logger.debug("INGENICO", "Display Reset!")
        callback.invoke()
    }

}
