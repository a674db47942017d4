/*
 * Implements MiuraLogger by passing every tag and message unchanged to the Logger method of the
 * same or nearest level.
 */
package com.midavo.mobile.aprivapay.cardreader.miura

import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.miura.MiuraLogger

/**
 * Hands the Miura driver's log lines to the app's Logger, so they follow the app's log settings
 * and files. Warnings are logged at info level, the Logger having no warning level.
 */
class MiuraLogConverter : MiuraLogger {
    override fun d(tag: String, message: String) {
        Logger.d(tag, message)
    }

    override fun w(tag: String, message: String) {
        Logger.i(tag, message)
    }

    override fun e(tag: String, message: String) {
        Logger.e(tag, message)
    }

    override fun e(tag: String, message: String, throwable: Throwable) {
        // Passes the throwable on so its stack trace reaches the log.
        Logger.e(tag, message, throwable)
    }
}
