package com.midavo.mobile.miura

/**
 * Logging abstraction used to forward log output to a custom logger.
 */
interface MiuraLogger {
    /**
     * Implementations receive every debug, warning and error line; a no-op implementation silences
     * output.
     */
    fun d(tag: String, message: String)
    fun w(tag: String, message: String)
    fun e(tag: String, message: String)
    /**
     * This overload carries the throwable, which the two-argument error variant does not.
     */
    fun e(tag: String, message: String, throwable: Throwable)
}
