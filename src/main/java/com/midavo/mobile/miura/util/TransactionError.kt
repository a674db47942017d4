/*
 * Lists transaction error statuses, each with a numeric code and a flag saying whether a log file
 * should be generated, both exposed through MiuraCommandError. The companion maps a code back to
 * an entry. Its String form parses hex, so "9f41" and "9F41" both give USER_CANCELLED. Both forms
 * fall back to UNKNOWN for unmatched or unparseable input.
 */
package com.midavo.mobile.miura.util

import com.midavo.mobile.miura.command.MiuraCommandError
import java.util.Collections

/**
 * Error status codes for transaction commands, each flagged with whether a log file
 * should be generated when it occurs.
 */
enum class TransactionError(code: Int, generateLogFile: Boolean) : MiuraCommandError {

    INVALID_DATA_IN_COMMAND_APDU(0x9F21, true),
    TERMINAL_NOT_READY(0x9F22, false),
    NO_SMARTCARD_IN_SLOT(0x9F23, false),
    INVALID_CARD_CARD_RESPONDED_INCORRECTLY_NO_MSR_FALLBACK_ALLOWED(0x9F25, false),
    TRANSACTION_ALREADY_IN_PROGRESS(0x9F26, false),
    DATA_MISSING_FROM_COMMAND_APDU(0x9F27, true),
    UNSUPPORTED_CARD_EMV_KERNEL_NOT_CONFIGURED_FOR_THIS_CARD_MSR_FALLBACK_ALLOWED(0x9F28, false),
    MISSING_FILE(0x9F2A, false),
    ICC_READ_ERROR(0x9F30, true),
    INVALID_ISSUER_PUBLIC_KEY_HASH_CHECK_FAILED(0x9F40, true),
    USER_CANCELLED(0x9F41, false),
    TRANSACTION_TIMED_OUT(0x9F42, false),
    ABORTED_BY_INSERT(0x9F43, false),
    ABORTED_BY_SWIPE(0x9F44, false),
    NO_APPLICATIONS(0x9F81, false),
    TRANSACTION_NOT_POSSIBLE(0x9F82, false),
    CARD_ASKED_FOR_CHIP(0x9F83, false),
    HARDWARE_ERROR(0x9F8F, true),
    /**
     * UNKNOWN is the fallback for unrecognized codes and asks for a log file.
     */
    UNKNOWN(0x0, true);

    private val mCode = code

    override fun getCode(): Int = mCode

    private val mGenerateLogFile = generateLogFile

    override fun generateLogFile() = mGenerateLogFile

    companion object {

        /**
         * Built once, since values() returns a new array on every call.
         */
        private val sValues = Collections.unmodifiableList(values().toList())
        /**
         * Any exception from parsing, such as non-hex text, yields UNKNOWN instead of propagating.
         */
        fun fromValue(value: String) = try { fromValue(value.toInt(16)) } catch (ex: Exception) { UNKNOWN }
        /**
         * Scans in declaration order and returns the first entry whose code equals value; 0x0
         * matches UNKNOWN itself.
         */
        fun fromValue(value: Int): TransactionError {
            var result = UNKNOWN
            for (item in sValues) {
                if (item.getCode() == value) {
                    result = item
                    break
                }
            }
            return result
        }
    }
}
