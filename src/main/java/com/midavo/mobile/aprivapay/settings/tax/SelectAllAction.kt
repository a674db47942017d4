/*
 * Action that calls its checked callback with true, selecting all.
 */
package com.midavo.mobile.aprivapay.settings.tax

internal class SelectAllAction(
    private val onChecked: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        onChecked(true)
    }
}
