/*
 * Per-item list callbacks; both default to doing nothing.
 */
package com.midavo.mobile.aprivapay.base.viewstates

/**
 * List item callbacks
 */
interface ListActions<T> {
    fun onAction(item: T) {}

    fun onToggle(item: T, isSelected: Boolean) {}
}
