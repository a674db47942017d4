/*
 * Implements MiuraLogger by passing each call straight to android.util.Log at the same level (d, w
 * or e), keeping the caller's tag; the three-argument e also passes on the throwable, so logcat
 * prints its stack trace.
 */
package com.midavo.mobile.miura

import android.util.Log

/**
 * Logger the Miura reader controller installs when logging is on: every driver line goes to
 * logcat under the tag given.
 */
class MiuraCardReaderLogger : MiuraLogger {
    override fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    override fun w(tag: String, message: String) {
        Log.w(tag, message)
    }

    override fun e(tag: String, message: String) {
        Log.e(tag, message)
    }

    override fun e(tag: String, message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }
}
