/*
 * A predicate that is true when a pair's two elements are equal by equals.
 */
package com.midavo.mobile.aprivapay.util.extensions

private object PairEqualityCheck : (Pair<*, *>) -> Boolean {
    override fun invoke(pair: Pair<*, *>): Boolean {
        return pair.first == pair.second
    }
}
