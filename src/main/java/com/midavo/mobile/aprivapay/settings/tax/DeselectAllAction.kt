/*
 * Action that calls its checked callback with false, deselecting all.
 */
package com.midavo.mobile.aprivapay.settings.tax

internal class DeselectAllAction(
    private val onChecked: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        onChecked(false)
    }
}
