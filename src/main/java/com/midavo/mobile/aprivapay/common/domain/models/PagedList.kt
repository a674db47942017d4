package com.midavo.mobile.aprivapay.common.domain.models

/**
 * The items loaded so far, and whether the server has another page after them.
 */
data class PagedList<out T>(val hasMore: Boolean, val items: List<T>)
