/*
 * Gives list code a single text key per item.
 */
package com.midavo.mobile.aprivapay.common.domain.models

/**
 * An item that lists and master/detail screens can tell apart by a stable text id.
 */
interface Unique {
    val uniqueId: String
}
