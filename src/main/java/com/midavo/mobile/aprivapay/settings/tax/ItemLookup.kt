package com.midavo.mobile.aprivapay.settings.tax

/**
 * Maps an index to its content type, from the items and the content type function it is given.
 */
class ItemLookup(
    private val items: List<Any?>,
    private val contentType: (Any?) -> Any?
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
