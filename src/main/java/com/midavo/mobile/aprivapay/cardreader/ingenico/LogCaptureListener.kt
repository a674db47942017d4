/*
 * A single shared handler with no state that logs the whole response map at debug level when log
 * capture starts.
 */
package com.midavo.mobile.aprivapay.cardreader.ingenico

import com.midavo.mobile.aprivapay.util.Logger
import com.valnetia.roamreaderunifiedapi.constants.Parameter

object LogCaptureListener : (Map<Parameter, Any?>) -> Unit {

    override fun invoke(p1: Map<Parameter, Any?>) = logCaptureStarted(p1)

    private fun logCaptureStarted(map: Map<Parameter, Any?>) {
        Logger.debug("INGENICO", "Start Log Capture: $map ")
    }

}
