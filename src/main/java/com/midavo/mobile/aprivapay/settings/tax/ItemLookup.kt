package com.midavo.mobile.aprivapay.settings.tax

/**
 * Maps an index to its content type. Both fields must be set before invoking, or it throws.
 */
class ItemLookup : (Int) -> Any? {
    private lateinit var items: List<Any?>
    private lateinit var contentType: (Any?) -> Any?
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
