/*
 * Callbacks for showing or hiding a scroll shadow and for scroll direction.
 */
package com.midavo.mobile.aprivapay.widgets.listeners

interface OnScrollShadowListener {
    fun onShadowVisible()
    fun onShadowHidden()
    fun onScrollUp()
    fun onScrollDown()
}
