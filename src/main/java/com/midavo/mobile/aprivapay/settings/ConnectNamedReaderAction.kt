/*
 * No-argument action that opens the screen's reader settings for its stored name.
 */
package com.midavo.mobile.aprivapay.settings

class ConnectNamedReaderAction(
    private val screen: CardReaderScreen,
    private val name: String
) : () -> Unit {
    override fun invoke() {
        screen.showReaderSettings(name)
    }
}
