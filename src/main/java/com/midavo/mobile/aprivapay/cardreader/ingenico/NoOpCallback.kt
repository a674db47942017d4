/*
 * A shared callback that does nothing, for slots that require a no-argument function.
 */
package com.midavo.mobile.aprivapay.cardreader.ingenico

object NoOpCallback : () -> Unit {

    override fun invoke() = noOp()
    private fun noOp() {}

}
