package com.midavo.mobile.aprivapay.analytics

import android.os.Bundle

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

object FirebaseSanitizer {

    /** The sanitizer itself, for callers that reach it as an instance. */
    @JvmStatic
    val instance: FirebaseSanitizer
        get() = this

    fun log(eventName: String, bundle: Bundle? = null) = logEvent(eventName, bundle)

    fun logVoidRefundEvent(eventName: String) = logEvent(eventName)

    fun sanitizeEventName(eventName: String): String = toEventName(eventName)

    fun sanitizeParameter(parameter: String): String = toParameterValue(parameter)

    fun sanitize(parameter: String): String = toParameterValue(parameter)

    /**
     * Log Firebase custom event.
     *
     * Firebase requirements:
     * - consists of alphanumeric characters and underscores '_'
     * - must start with an alphabetic character
     * - can't begin with the reserved prefixes "firebase", "google" or "ga"
     */
    fun logEvent(eventName: String, bundle: Bundle? = null) {
        val firebaseEventName = toEventName(eventName)
        // The bundle may be null, in which case the event is logged without parameters.
        Firebase.analytics.logEvent(firebaseEventName, bundle)
    }

    /**
     * Converts into Firebase compliant event name.
     *
     * Firebase requirements:
     * - consists of alphanumeric characters and underscores '_'
     * - must start with an alphabetic character
     * - can't begin with the reserved prefixes "firebase", "google" or "ga"
     */
    fun toEventName(eventName: String): String {

        // must start with an alphabetic character
        var ret = eventName.replace("[^A-Za-z0-9]".toRegex(), "_")
        // An empty name throws here because ret[0] is read before any length check. A leading
        // underscore gets "AP" so the name stays single-underscored, e.g. "-pay" becomes "AP_pay".
        ret = if (ret[0] == '_') {
            "AP${ret}"
        } else if (ret[0].isDigit()) {
            "AP_${ret}"
        } else {
            // Only the first character is examined, and alphabetic first characters pass through
            // unchanged.
            ret
        }

        // replace reserved prefixes
        ret = replaceReservedPrefix(ret)


        // maximum characters - 40
        ret = ret.take(40)

        return ret
    }



    /**
     * Converts into Firebase compliant event parameter value.
     *
     * Firebase requirements:
     * - maximum 100 characters long
     * - can't begin with the reserved prefixes "firebase", "google" or "ga"
     */
    fun toParameterValue(parameterValue: String): String {
        // replace reserved prefixes
        var ret = replaceReservedPrefix(parameterValue)

        // maximum characters - 100
        ret = ret.take(100)

        return ret
    }

    /**
     * Log boolean parameter firebase event.
     */
    fun logBooleanEvent(eventType: String, value: Boolean = true) {
        val bundle = Bundle()
        // The parameter key is always "value", so every boolean event carries a single entry under
        // that key.
        bundle.putBoolean("value", value)
        logEvent(eventType, bundle)
    }

    /**
     * Replaces the occurrences of the first reserved prefix found.
     *
     * Firebase requirements:
     * - can't begin with the reserved prefixes "firebase", "google" or "ga"
     */
    private fun replaceReservedPrefix(string: String): String {
        return when {
            // Every occurrence is replaced, not just a leading one, and only the first matching
            // rule applies, so "gateway" becomes "APteway". The match is case-sensitive.
            string.contains("firebase") -> string.replace("firebase", "AP")
            string.contains("google") -> string.replace("google", "AP")
            string.contains("ga") -> string.replace("ga", "AP")
            else -> string
        }
    }
}
