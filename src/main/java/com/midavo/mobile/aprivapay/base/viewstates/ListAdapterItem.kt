package com.midavo.mobile.aprivapay.base.viewstates

/**
 * List view item
 *
 * @param T : Object type that will be listed
 * @property item : The object itself
 * @property isClickable : Is the item clickable
 */
data class ListAdapterItem<T>(val item: T, val isClickable: Boolean, val isSelected: Boolean)
