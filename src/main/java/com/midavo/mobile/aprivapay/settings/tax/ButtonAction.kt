/*
 * Wraps a lambda as an action that simply runs it.
 */
package com.midavo.mobile.aprivapay.settings.tax

internal class ButtonAction(
    private val action: () -> Unit
) : () -> Unit {

    override fun invoke() {
        action.invoke()
    }
}
