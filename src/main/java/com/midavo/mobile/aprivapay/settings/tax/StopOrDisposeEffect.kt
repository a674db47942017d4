/*
 * Runs when the lifecycle stops or the effect leaves composition. It removes the owner's observers
 * from the tax view model's save and delete events.
 */
package com.midavo.mobile.aprivapay.settings.tax

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.lifecycle.compose.LifecycleStopOrDisposeEffectResult

class StopOrDisposeEffect(
    private val scope: LifecycleStartStopEffectScope,
    private val screen: TaxDetailScreen,
    private val owner: LifecycleOwner
) : LifecycleStopOrDisposeEffectResult {
    override fun runStopOrDisposeEffect() {
        // Removal is per owner, so observers registered by other owners stay attached.
        TaxDetailScreen.taxViewModel(screen).getSaveEvent().removeObservers(owner)
        TaxDetailScreen.taxViewModel(screen).getDeleteEvent().removeObservers(owner)
        TaxDetailScreen.activity(screen).onBackPressedDispatcher
    }
}
