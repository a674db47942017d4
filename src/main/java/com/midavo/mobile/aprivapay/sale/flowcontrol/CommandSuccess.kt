/*
 * Holds the message body returned by a successful command.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

data class CommandSuccess(
    val messageBody: String
)
