/*
 * Answers the reader's LED pairing prompt by confirming every proposed sequence without looking at
 * it, and ignores the success, failure, cancel and unsupported outcomes.
 */
package com.midavo.mobile.aprivapay.cardreader.ingenico

import com.midavo.mobile.aprivapay.util.Logger
import com.valnetia.roamreaderunifiedapi.callback.LedPairingCallback
import com.valnetia.roamreaderunifiedapi.callback.LedPairingConfirmationCallback

class LedPairingHandler : LedPairingCallback {

    override fun confirmLedSequence(
        structure: MutableList<*>?,
        respond: LedPairingConfirmationCallback?
    ) {
        Logger.debug("INGENICO", "Confirming..")
        // When the SDK supplies no confirmation callback, nothing is confirmed.
        respond?.confirm()
    }

    override fun notSupported() {}
    override fun success() {}
    override fun fail() {}
    override fun canceled() {}

}
