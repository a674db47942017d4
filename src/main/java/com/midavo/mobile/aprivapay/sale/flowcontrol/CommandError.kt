package com.midavo.mobile.aprivapay.sale.flowcontrol

/**
 * Represents an error that can occur during command execution.
 *
 * This sealed class defines possible error conditions that may
 * occur when executing commands in the system.
 *
 * Possible error types:
 * - [Error]: represents a general command error with a specific code and message.
 * - [Timeout]: represents a command execution timeout.
 * - [Unknown]: represents an unknown error with associated information.
 *
 */
sealed class CommandError {
    /**
     * errorCode is the code reported by the reader's error callback, kept next to its message
     * text.
     */
    data class Error(val messageBody: String, val errorCode: Int) : CommandError()
    object Timeout: CommandError()
    /**
     * Wraps any throwable other than a timeout raised while sending the command.
     */
    data class Unknown(val throwable: Throwable) : CommandError()
}
