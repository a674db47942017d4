/*
 * Tears down the card reader screen when its composition disposes, removing its lifecycle
 * observer, Bluetooth receiver and event bus registration, then cancelling its coroutines.
 */
package com.midavo.mobile.aprivapay.settings

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import com.midavo.mobile.aprivapay.eventbus.BusProvider
import kotlinx.coroutines.cancel

class ContainerDisposeEffect(
    private val screen: CardReaderScreen,
    private val observer: LifecycleEventObserver
): DisposableEffectResult {
    override fun dispose() {
        screen.activity.lifecycle.removeObserver(observer)

        // unregisterReceiver throws if this receiver is not currently registered, so dispose
        // relies on the matching registration having happened earlier.
        screen.activity.unregisterReceiver(screen.bluetoothReceiver)
        BusProvider.getBus().unregister(screen)

        screen.cancel()
    }
}
