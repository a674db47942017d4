/*
 * Contract for command error enums: device code plus log-extraction flag.
 */
package com.midavo.mobile.miura.command

interface MiuraCommandError {
    fun getCode(): Int
    fun generateLogFile(): Boolean
}
