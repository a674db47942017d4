/*
 * Reads and writes values in the app's default SharedPreferences. Each key is given as a string
 * resource id and resolved through the context before the lookup.
 */
package com.midavo.mobile.aprivapay.util

import android.content.Context
import androidx.preference.PreferenceManager

object PreferenceUtils {
    fun getBooleanPref(context: Context, keyResId: Int, defaultValue: Boolean): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(context.getString(keyResId), defaultValue)
    }

    fun getIntPref(context: Context, keyResId: Int, defaultValue: Int): Int {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getInt(context.getString(keyResId), defaultValue)
    }

    /**
     * If the lookup yields null, an empty set is returned instead of null.
     */
    fun getStringSetPref(context: Context, keyResId: Int, defaultValue: Set<String>): Set<String> {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getStringSet(context.getString(keyResId), defaultValue)?: emptySet()
    }

    /**
     * apply returns at once and writes to disk asynchronously. Per SharedPreferences, a null value
     * removes the key.
     */
    fun putStringPref(context: Context, keyResId: Int, value: String?) {
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putString(context.getString(keyResId), value)
            .apply()
    }
}
