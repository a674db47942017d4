/*
 * Writes timestamped messages to Android's Log under a settable default tag, and splits long
 * messages into pieces of 4000 characters. Debug and verbose output only prints if its level is in
 * the set stored by setLogLevel; until that is called the set is null and those calls print
 * nothing. Error messages skip this check and always print.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.EnumSet
import java.util.Locale

object MidavoMobileLogger {
    private const val MAX_CHUNK_SIZE = 4000 // Define the maximum chunk size
    private var defaultTag = "MidavoMobile"

    enum class LogLevel {
        ERROR, WARNING, INFO, DEBUG, VERBOSE
    }
    /**
     * Null until setLogLevel runs; setLogLevel(null) stores an empty set, which also blocks debug
     * and verbose output.
     */
    private var enabledLevels: Set<LogLevel>? = null
    @JvmStatic
    fun logDebug(message: String?) {
        debugWithTag(defaultTag, message)
    }
    @JvmStatic
    fun logError(message: String?) {
        errorWithTag(defaultTag, message)
    }
    @JvmStatic
    fun logException(message: String, throwable: Throwable?) {
        errorWithTagAndThrowable(defaultTag, message, throwable)
    }
    private fun formatTimestamp(): String {
        // Twelve digits, two each for year, month, day, hour, minute and second, are put before
        // the message with no separator.
        val sdf = SimpleDateFormat("yyMMddHHmmss", Locale.US)
        return sdf.format(Date())
    }
    private fun printLog(level: LogLevel, tag: String, message: String) {
        when (level) {
            // Verbose and debug messages go out at Android's info priority, so they show up as
            // info entries in logcat.
            LogLevel.VERBOSE -> Log.i(tag, formatTimestamp() + message)
            LogLevel.DEBUG -> Log.i(tag, formatTimestamp() + message)
            LogLevel.INFO -> Log.i(tag, formatTimestamp() + message)
            LogLevel.WARNING -> Log.w(tag, formatTimestamp() + message)
            LogLevel.ERROR -> Log.e(tag, formatTimestamp() + message)
        }
    }

    private fun printChunked(level: LogLevel, tag: String, message: String?) {
        if (message == null) return

        // Recurses on what is left: a 9000-character message prints as pieces of 4000, 4000 and
        // 1000 characters, each with its own timestamp.
        if (message.length > MAX_CHUNK_SIZE) {
            val chunk = message.substring(0, MAX_CHUNK_SIZE)
            printLog(level, tag, chunk)
            printChunked(level, tag, message.substring(MAX_CHUNK_SIZE))
        } else {
            printLog(level, tag, message)
        }
    }
    @JvmStatic
    fun logVerbose(message: String?) {
        verboseWithTag(defaultTag, message)
    }

    fun debugWithTag(tag: String, message: String?) {
        // Check if Debug logging is enabled before printing
        enabledLevels?.let {
            if (it.contains(LogLevel.DEBUG)) {
                printChunked(LogLevel.DEBUG, tag, message)
            }
        }
    }

    fun errorWithTag(tag: String, message: String?) {
        // Error is critical and always printed
        printChunked(LogLevel.ERROR, tag, message)
    }

    fun errorWithTagAndThrowable(tag: String?, message: String, throwable: Throwable?) {
        // Writes directly without chunking, so a message logged with a throwable is not split at
        // 4000 characters.
        Log.e(tag, formatTimestamp() + message, throwable)
    }
    fun setDefaultTag(tag: String) {
        defaultTag = tag
    }
    fun setLogLevel(level: LogLevel?) {
        enabledLevels = EnumSet.noneOf(LogLevel::class.java).apply {
            when (level) {
                // Each level turns on itself and every more severe level; for example, WARNING
                // stores WARNING and ERROR.
                LogLevel.VERBOSE -> addAll(EnumSet.of(LogLevel.VERBOSE, LogLevel.DEBUG, LogLevel.INFO, LogLevel.WARNING, LogLevel.ERROR))
                LogLevel.DEBUG -> addAll(EnumSet.of(LogLevel.DEBUG, LogLevel.INFO, LogLevel.WARNING, LogLevel.ERROR))
                LogLevel.INFO -> addAll(EnumSet.of(LogLevel.INFO, LogLevel.WARNING, LogLevel.ERROR))
                LogLevel.WARNING -> addAll(EnumSet.of(LogLevel.WARNING, LogLevel.ERROR))
                LogLevel.ERROR -> add(LogLevel.ERROR)
                null -> {}
            }
        }
    }
    fun verboseWithTag(tag: String, message: String?) {
        // Check if Verbose logging is enabled before printing
        enabledLevels?.let {
            if (it.contains(LogLevel.VERBOSE)) {
                printChunked(LogLevel.VERBOSE, tag, message)
            }
        }
    }
}
