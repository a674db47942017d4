/*
 * Pairs a sort field with an ascending or descending direction.
 */
package com.midavo.mobile.aprivapay.tipreport

data class Sorting(val type: Type, val order: Order) {
    enum class Type { FIRST_NAME, LAST_NAME, USERNAME, TIPS_EARNED }
    enum class Order { ASCENDING, DECENDING }
}
