package com.midavo.mobile.aprivapay.util

import android.util.Log
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Wrapper class for app level logging. Use instead of the [Log] library.
 */
object Logger {

    /**
     * Send a DEBUG log message when logging is enabled in [GlobalSettings].
     *
     * The value passed to the [tag] argument identifies the log messages. A good example is
     * the simple class name: MyClass::class.java.simpleName
     */
    @JvmStatic
    fun logDebugIfEnabled(tag: String, message: String?, exception: Throwable? = null) =
        if (GlobalSettings.getInstance().hasRefreshToken) {
            // "Enabled" here means GlobalSettings.getInstance().hasRefreshToken is true. A null message is
            // logged as "", and the byte count from Log.d is returned.
            Log.d(tag, message ?: "", exception)
        } else {
            // 0 stands for nothing written and keeps both branches Int.
            0
        }

    /**
     * Send an ERROR log message with the provided message.
     *
     * The value passed to the [tag] argument identifies the log messages. A good example is
     * the simple class name: MyClass::class.java.simpleName
     */
    @JvmStatic
    fun logError(tag: String, message: String?, throwable: Throwable? = null) =
        Log.e(tag, message ?: "", throwable)

    /**
     * Send an ERROR log message with the provided message.
     *
     * The value passed to the [tag] argument identifies the log messages. A good example is
     * the simple class name: MyClass::class.java.simpleName
     */
    @JvmStatic
    fun logErrorMessage(tag: String, message: String?) = logError(tag, message, null)

    /**
     * Log the exception as a non-fatal, including to Firebase.
     */
    @JvmStatic
    fun logException(exception: Throwable?) {
        // Always tracks in Firebase, because the trackInFirebase default is used.
        logNonFatal(exception)
    }

    /**
     * Send an INFO log message when logging is enabled in [GlobalSettings].
     *
     * The value passed to the [tag] argument identifies the log messages. A good example is
     * the simple class name: MyClass::class.java.simpleName
     */
    @JvmStatic
    fun logInfoIfEnabled(tag: String, message: String?, exception: Throwable? = null) =
        if (GlobalSettings.getInstance().hasRefreshToken) {
            // Logged only while hasRefreshToken() is true; a null message becomes "".
            Log.i(tag, message ?: "", exception)
        } else {
            0
        }

    /**
     * Log a non-fatal exception as a warning, record it in Firebase when [trackInFirebase] is set,
     * and pass it on to the log helper.
     */
    @JvmStatic
    fun logNonFatal(exception: Throwable?, trackInFirebase: Boolean = true) {
        // The warning is written first under the global tag, whatever happens below.
        logWarning(GlobalSettings.getFlavorLogTag(), "logNonFatalException", exception)

        // Log to Firebase.
        if (trackInFirebase && exception != null) {
            // A null exception is not recorded in Firebase; it still reaches LoggerHelper below.
            FirebaseCrashlytics.getInstance().recordException(exception)
        }

        // Log to the log helper.
        LoggerHelper.logNonFatal(exception)
    }

    /**
     * Send a VERBOSE log message when logging is enabled in [GlobalSettings].
     *
     * The value passed to the [tag] argument identifies the log messages. A good example is
     * the simple class name: MyClass::class.java.simpleName
     */
    @JvmStatic
    fun logVerboseIfEnabled(tag: String, message: String?, exception: Throwable? = null) =
        if (GlobalSettings.getInstance().hasRefreshToken) {
            // Logged only while hasRefreshToken() is true; 0 is returned otherwise.
            Log.v(tag, message ?: "", exception)
        } else {
            0
        }

    /**
     * Send a WARNING log message with the provided message.
     *
     * The value passed to the [tag] argument identifies the log messages. A good example is
     * the simple class name: MyClass::class.java.simpleName
     */
    @JvmStatic
    fun logWarning(tag: String, message: String? = null, throwable: Throwable? = null) =
        Log.w(tag, message ?: "", throwable)

    /**
     * Send a WARNING log message with the provided message.
     *
     * The value passed to the [tag] argument identifies the log messages. A good example is
     * the simple class name: MyClass::class.java.simpleName
     */
    @JvmStatic
    fun logWarningMessage(tag: String, message: String?) = logWarning(tag, message, null)

    /**
     * Log a debug message using [logDebugIfEnabled] and pass the entry on to the log helper.
     *
     * The value passed to the [tag] argument identifies the log messages. A good example is
     * the simple class name: MyClass::class.java.simpleName
     */
    @JvmStatic
    fun logWithHelper(tag: String, message: String?, throwable: Throwable? = null) {

        // Write out the log entry using the standard Android log facility.
        logDebugIfEnabled(tag, message, throwable)

        // Write the log entry using the log helper.
        LoggerHelper.logNonFatalError(tag, message, throwable)
    }

    /** Short forms of the calls above, as the app's callers use them. */
    @JvmStatic
    fun d(tag: String, message: String?, exception: Throwable? = null) = logDebugIfEnabled(tag, message, exception)

    @JvmStatic
    fun debug(tag: String, message: String?) = logDebugIfEnabled(tag, message)

    @JvmStatic
    fun logDebug(tag: String, message: String?) = logDebugIfEnabled(tag, message)

    /** Debug messages that are also handed to the log helper. */
    @JvmStatic
    fun log(tag: String, message: String?) = logWithHelper(tag, message)

    @JvmStatic
    fun write(tag: String, message: String?) = logWithHelper(tag, message)

    @JvmStatic
    fun i(tag: String, message: String?, exception: Throwable? = null) = logInfoIfEnabled(tag, message, exception)

    @JvmStatic
    fun b(tag: String, message: String?) = logInfoIfEnabled(tag, message)

    @JvmStatic
    fun q(tag: String, message: String?) = logVerboseIfEnabled(tag, message)

    @JvmStatic
    fun e(tag: String, message: String?, throwable: Throwable? = null) = logError(tag, message, throwable)

    @JvmStatic
    fun error(tag: String, message: String?) = logError(tag, message, null)

    /** An error logged under the global tag with the throwable's message. */
    @JvmStatic
    fun logError(throwable: Throwable) = logError(GlobalSettings.getFlavorLogTag(), throwable.message, throwable)

    /** Non-fatal exceptions, tracked in Firebase unless [trackInFirebase] is false. */
    @JvmStatic
    fun log(exception: Throwable?, trackInFirebase: Boolean = true) = logNonFatal(exception, trackInFirebase)

    @JvmStatic
    fun l(exception: Throwable?) = logNonFatal(exception)

    @JvmStatic
    fun reportException(exception: Throwable?, trackInFirebase: Boolean = true) = logNonFatal(exception, trackInFirebase)

    @JvmStatic
    fun warn(tag: String, message: String?) = logWarning(tag, message)
}

/**
 * Logs [exception] as a non-fatal, as [Logger.logException] does.
 */
fun logException(exception: Throwable?) = Logger.logException(exception)

@JvmName("logThrowable")
fun Throwable.logException() = Logger.logException(this)
