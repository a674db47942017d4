/*
 * Provides null-check helpers and lowercasing that uses the JVM default locale.
 */
package com.midavo.mobile.aprivapay.common.data.utils

import java.util.Locale

fun isNotNull(obj: Any?): Boolean = obj != null
fun isNull(obj: Any?): Boolean = obj == null
fun String.toLowerCase(): String = this.lowercase(Locale.getDefault())
