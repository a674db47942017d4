/*
 * A reusable predicate that tells whether an item is in a fixed collection.
 */
package com.midavo.mobile.aprivapay.util.extensions

private class CollectionMembershipCheck(val collection: Collection<Any?>) : (Any?) -> Boolean {
    override fun invoke(item: Any?): Boolean {
        return collection.contains(item)
    }
}
